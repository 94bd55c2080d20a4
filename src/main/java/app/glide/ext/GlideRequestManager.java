package app.glide.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d0.d.a.k;
import d0.d.a.l;
import d0.d.a.q.h;
import d0.d.a.q.m;
import d0.d.a.t.g;

/** Request manager that hands out {@link GlideRequestBuilder}s and applies {@link GlideOptions}. */
public class GlideRequestManager extends l {

  public GlideRequestManager(
      @NonNull d0.d.a.c glide,
      @NonNull h lifecycle,
      @NonNull m treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Every builder handed out is a GlideRequestBuilder, which the casts below rely on.
   */
  @CheckResult
  @NonNull
  @Override
  public k a(@NonNull Class resourceClass) {
    return new GlideRequestBuilder<>(e, this, resourceClass, f);
  }

  @CheckResult
  @NonNull
  @Override
  public k e() {
    // Throws ClassCastException unless super.e() returns a GlideRequestBuilder.
    return (GlideRequestBuilder) super.e();
  }

  @CheckResult
  @NonNull
  @Override
  public k f() {
    return (GlideRequestBuilder) a(Drawable.class);
  }

  /**
   * Options of another type are copied into a new GlideOptions, so super only ever receives
   * GlideOptions.
   */
  @Override
  public void a(@NonNull g options) {
    if (options instanceof GlideOptions) {
      super.a(options);
    } else {
      super.a(new GlideOptions().a(options));
    }
  }

  @CheckResult
  @NonNull
  @Override
  public k a(@Nullable String source) {
    // String sources always load through a Drawable builder.
    return (GlideRequestBuilder) f().a(source);
  }

}
