// Stand-in for the Facebook SDK (outside SDK that can't be had here): the base of what can be shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
