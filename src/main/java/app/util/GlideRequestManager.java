/*
 * Makes Glide's lifecycle-bound request manager hand out the app's typed builders and options. Its
 * as() override is the one place where builders are created. The inherited asBitmap, asDrawable,
 * asFile, asGif, load and download paths build through it, which is why the casts in those
 * overrides succeed. setRequestOptions turns any plain options into GlideRequestOptions before the
 * superclass stores them.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends RequestManager
{
    /**
     * The lifecycle passed here decides when the requests of this manager pause, resume and are
     * cleared.
     */
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public GlideRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (GlideRequestManager)super.addDefaultRequestListener(requestListener);
    }

    public synchronized GlideRequestManager applyDefaultRequestOptions(RequestOptions options) {
        return (GlideRequestManager)super.applyDefaultRequestOptions(options);
    }

    /**
     * Passes in this manager and its glide and context fields, so requests started from the
     * builder are tracked by this manager's lifecycle.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    /**
     * Decodes to a Bitmap even for animated sources, so a GIF yields only its first frame.
     */
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>)super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>)super.asDrawable();
    }

    public GlideRequestBuilder<File> asFile() {
        return (GlideRequestBuilder<File>)super.asFile();
    }

    public GlideRequestBuilder<GifDrawable> asGif() {
        return (GlideRequestBuilder)super.asGif();
    }

    /**
     * Sets File output and download-only options, then loads the model; the result is the cached
     * file, not a decoded image.
     */
    public GlideRequestBuilder<File> download(Object object) {
        return (GlideRequestBuilder<File>)super.download(object);
    }

    public GlideRequestBuilder<File> downloadOnly() {
        return (GlideRequestBuilder<File>)super.downloadOnly();
    }

    /**
     * Every load overload produces Drawable output; to get another type, call asBitmap or as()
     * before load.
     */
    public GlideRequestBuilder<Drawable> load(Bitmap object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public GlideRequestBuilder<Drawable> load(Drawable object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public GlideRequestBuilder<Drawable> load(Uri object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public GlideRequestBuilder<Drawable> load(File object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public GlideRequestBuilder<Drawable> load(Integer object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public GlideRequestBuilder<Drawable> load(Object object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public GlideRequestBuilder<Drawable> load(String object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    @Deprecated
    public GlideRequestBuilder<Drawable> load(URL object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public GlideRequestBuilder<Drawable> load(byte[] object) {
        return (GlideRequestBuilder<Drawable>)super.load(object);
    }

    public synchronized GlideRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return (GlideRequestManager)super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * Ensures the stored options object is always a GlideRequestOptions. A plain RequestOptions is
     * applied onto a new GlideRequestOptions, so for example a centerCrop set on it is copied into
     * the new object, and the caller's instance is only read.
     */
    public void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions((new GlideRequestOptions()).apply(requestOptions));
        }
    }
}
