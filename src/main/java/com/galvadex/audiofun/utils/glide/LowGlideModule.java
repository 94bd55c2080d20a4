package com.galvadex.audiofun.utils.glide;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

import d0.d.a.d;
import d0.d.a.e;
import d0.d.a.p.b;
import d0.d.a.r.a;
import d0.d.a.t.g;

public class LowGlideModule extends a {
    @Override
    public void a(@NonNull Context context, @NonNull d builder) {
        g requestOptions = new g();
        // Low-RAM devices get RGB_565, which stores 2 bytes per pixel instead of ARGB_8888's 4.
        requestOptions.a(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice() ? b.PREFER_RGB_565 : b.PREFER_ARGB_8888);
        requestOptions.a(b.PREFER_RGB_565);
        requestOptions.d();

        // The finished options are wrapped with the builder and stored on it, replacing its
        // previous value in l.
        e optionsFactory = new e(builder, requestOptions);
        MediaSessionCompat.a(optionsFactory, "Argument must not be null");
        builder.l = optionsFactory;
    }
}
