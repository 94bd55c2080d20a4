/*
 * Request manager that routes builder creation through as(), so drawable and string loads produce
 * GlideRequestBuilder instances. asDrawable and load both reach the overridden as().
 * setRequestOptions converts foreign option objects before storing them, so the default options
 * end up as GlideOptions.
 */
package app.glide.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/** Request manager that hands out {@link GlideRequestBuilder}s and applies {@link GlideOptions}. */
public class GlideRequestManager extends RequestManager {

  public GlideRequestManager(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @CheckResult
  @NonNull
  @Override
  public RequestBuilder as(@NonNull Class resourceClass) {
    // This is where builders are created. The raw Class parameter lets any resource type pass
    // through unchecked.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  @CheckResult
  @NonNull
  @Override
  public RequestBuilder asBitmap() {
    // Throws ClassCastException unless super.asBitmap() returns a GlideRequestBuilder.
    return (GlideRequestBuilder) super.asBitmap();
  }

  @CheckResult
  @NonNull
  @Override
  public RequestBuilder asDrawable() {
    // The cast holds because as() above only returns a GlideRequestBuilder.
    return (GlideRequestBuilder) as(Drawable.class);
  }

  @Override
  public void setRequestOptions(@NonNull RequestOptions options) {
    if (options instanceof GlideOptions) {
      super.setRequestOptions(options);
    } else {
      // Plain options are merged into a fresh GlideOptions, so the stored options are GlideOptions
      // in both branches.
      super.setRequestOptions(new GlideOptions().apply(options));
    }
  }

  @CheckResult
  @NonNull
  @Override
  public RequestBuilder load(@Nullable String source) {
    // A string source always goes through a drawable request.
    return (GlideRequestBuilder) asDrawable().load(source);
  }

}
