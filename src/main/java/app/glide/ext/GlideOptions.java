/*
 * Subclass of Glide's RequestOptions where each method calls the superclass version and casts the
 * result back to GlideOptions. This keeps a chain such as new
 * GlideOptions().centerCrop().placeholder(id) typed as GlideOptions. It adds no state of its own,
 * so all settings live in the inherited fields. The casts rely on the superclass returning either
 * this object or a clone of it. clone() here keeps the runtime class because it goes through
 * super.clone().
 */
package app.glide.ext;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/** Request options whose chained calls keep returning this type. */
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  @CheckResult
  public GlideOptions clone() {
    // Copies the whole option set, and the copy is still a GlideOptions. That is what lets the
    // later casts succeed when auto-cloning hands back copies.
    return (GlideOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy value) {
    return (GlideOptions) super.diskCacheStrategy(value);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions skipMemoryCache(boolean flag) {
    return (GlideOptions) super.skipMemoryCache(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions placeholder(@DrawableRes int resId) {
    return (GlideOptions) super.placeholder(resId);
  }

  @Override @CheckResult @NonNull public GlideOptions disallowHardwareConfig() { return (GlideOptions) super.disallowHardwareConfig(); }

  @Override @CheckResult @NonNull public GlideOptions centerCrop() { return (GlideOptions) super.centerCrop(); }

  @Override
  @NonNull
  public GlideOptions lock() {
    // Glide's lock freezes the options, so later changes throw instead of mutating. Unlike the
    // other overrides it carries no @CheckResult, since the result can be ignored without losing
    // the locked state.
    return (GlideOptions) super.lock();
  }

  @Override @CheckResult @NonNull public GlideOptions optionalCenterInside() { return (GlideOptions) super.optionalCenterInside(); }

  @Override @CheckResult @NonNull public GlideOptions optionalFitCenter() { return (GlideOptions) super.optionalFitCenter(); }

  /**
   * Locks the options and makes each later change apply to a fresh clone, which leaves this
   * instance unchanged for reuse.
   */
  @Override @CheckResult @NonNull public GlideOptions autoClone() { return (GlideOptions) super.autoClone(); }

  @Override @CheckResult @NonNull public GlideOptions priority(@NonNull Priority value) { return (GlideOptions) super.priority(value); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions fallback(@DrawableRes int resId) {
    return (GlideOptions) super.fallback(resId);
  }

  @Override @CheckResult @NonNull public GlideOptions error(@DrawableRes int resId) { return (GlideOptions) super.error(resId); }

  @Override @CheckResult @NonNull public GlideOptions circleCrop() { return (GlideOptions) super.circleCrop(); }

  @Override @NonNull public GlideOptions optionalCenterCrop() { return (GlideOptions) super.optionalCenterCrop(); }

  @Override @CheckResult @NonNull public GlideOptions useAnimationPool(boolean flag) { return (GlideOptions) super.useAnimationPool(flag); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions override(int first, int second) { return (GlideOptions) super.override(first, second); }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions signature(@NonNull Key value) { return (GlideOptions) super.signature(value); }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideOptions set(@NonNull Option<Y> key, @NonNull Y value) { return (GlideOptions) super.set(key, value); }

  @Override @CheckResult @NonNull public GlideOptions decode(@NonNull Class<?> resourceClass) { return (GlideOptions) super.decode(resourceClass); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions format(@NonNull DecodeFormat value) { return (GlideOptions) super.format(value); }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions downsample(@NonNull DownsampleStrategy value) { return (GlideOptions) super.downsample(value); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions transform(@NonNull Transformation<Bitmap> value) { return (GlideOptions) super.transform(value); }

  /**
   * Narrows the return type when merging another options object into this one.
   */
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
    // Merges the settings set in other onto this object and returns it narrowed.
    // GlideRequestManager uses this to turn plain RequestOptions into GlideOptions.
    return (GlideOptions) super.apply(other);
  }
}
