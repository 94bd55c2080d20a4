package app.glide.ext;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import d0.d.a.h;
import d0.d.a.p.f;
import d0.d.a.p.l;
import d0.d.a.p.n.k;
import d0.d.a.p.p.c.m;
import d0.d.a.t.g;

/** Request options whose chained calls keep returning this type. */
public final class GlideOptions extends g implements Cloneable {

  /**
   * Object.clone keeps the runtime class, so the copy is a GlideOptions and the cast holds.
   */
  @Override
  @CheckResult
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  /**
   * Each override only narrows the return type so chained calls stay GlideOptions; a superclass
   * result of another class would throw ClassCastException here.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions a(@NonNull k value) {
    return (GlideOptions) super.a(value);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions b(boolean flag) {
    return (GlideOptions) super.b(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions c(@DrawableRes int resId) {
    return (GlideOptions) super.c(resId);
  }

  @Override @CheckResult @NonNull public GlideOptions d() { return (GlideOptions) super.d(); }

  @Override @CheckResult @NonNull public GlideOptions e() { return (GlideOptions) super.e(); }

  @Override
  @NonNull
  public GlideOptions i() {
    x = true;
    return this;
  }

  @Override @CheckResult @NonNull public GlideOptions j() { return (GlideOptions) super.j(); }

  @Override @CheckResult @NonNull public GlideOptions k() { return (GlideOptions) super.k(); }

  @Override @CheckResult @NonNull public GlideOptions l() { return (GlideOptions) super.l(); }

  @Override @CheckResult @NonNull public GlideOptions a(@NonNull h value) { return (GlideOptions) super.a(value); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions a(@DrawableRes int resId) {
    return (GlideOptions) super.a(resId);
  }

  @Override @CheckResult @NonNull public GlideOptions b(@DrawableRes int resId) { return (GlideOptions) super.b(resId); }

  @Override @CheckResult @NonNull public GlideOptions c() { return (GlideOptions) super.c(); }

  @Override @NonNull public GlideOptions b() { return (GlideOptions) super.b(); }

  @Override @CheckResult @NonNull public GlideOptions a(boolean flag) { return (GlideOptions) super.a(flag); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions a(int first, int second) { return (GlideOptions) super.a(first, second); }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull f value) { return (GlideOptions) super.a(value); }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull d0.d.a.p.g key, @NonNull Object value) { return (GlideOptions) super.a(key, value); }

  @Override @CheckResult @NonNull public GlideOptions a(@NonNull Class resourceClass) { return (GlideOptions) super.a(resourceClass); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions a(@NonNull d0.d.a.p.b value) { return (GlideOptions) super.a(value); }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions a(@NonNull m value) { return (GlideOptions) super.a(value); }

  /**
   * Always passes true as the second argument rather than calling super with one argument.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideOptions a(@NonNull l value) { return (GlideOptions) a(value, true); }

  /**
   * Not an override; it narrows the return type when merging another options object into this one.
   */
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull d0.d.a.t.a<?> other) {
    return (GlideOptions) super.a(other);
  }
}
