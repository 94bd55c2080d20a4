/*
 * Sets the app-wide default Glide request options once, when Glide builds itself. It picks a
 * lower-memory bitmap format on low-RAM devices and turns off hardware bitmaps.
 */
package com.galvadex.audiofun.utils.glide;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class LowGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        RequestOptions requestOptions = new RequestOptions();
        // On low-RAM devices, RGB_565 uses 2 bytes per pixel against ARGB_8888's 4, halving
        // decoded image memory at the cost of alpha.
        requestOptions.format(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice() ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        // Keeps decoded bitmaps out of Bitmap.Config.HARDWARE, so their pixels stay readable in
        // software.
        requestOptions.disallowHardwareConfig();

        // The finished options become the builder's defaults, replacing its previous ones.
        builder.setDefaultRequestOptions(requestOptions);
    }
}
