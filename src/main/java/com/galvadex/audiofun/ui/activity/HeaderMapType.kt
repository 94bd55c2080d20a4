package com.galvadex.audiofun.ui.activity

import d0.g.c.d0.a

class HeaderMapType : a<Map<String, String>>()
