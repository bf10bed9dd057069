/*
 * Typed counterpart of Glide's RequestOptions, so chained calls keep the GlideRequestOptions type.
 * Each method forwards to the same superclass method and casts the result. The superclass returns
 * either this object or, once autoClone is on, a modified clone, and cloning keeps the runtime
 * class, so the casts hold. GlideRequestManager.setRequestOptions creates instances by applying
 * other options onto a new one.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable
{
    /**
     * Starts with no options set; they are added by chaining or through apply().
     */
    public GlideRequestOptions() {
    }

    /**
     * Like the other optional forms, this applies only to resource types with a registered
     * transformation and skips the rest instead of failing.
     */
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.optionalCenterInside();
    }

    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions)super.optionalCircleCrop();
    }

    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions)super.optionalFitCenter();
    }

    public GlideRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions)super.optionalTransform(transformation);
    }

    public <Y> GlideRequestOptions optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequestOptions)super.optionalTransform(resourceClass, transformation);
    }

    /**
     * One value sets both dimensions, so override(64) equals override(64, 64).
     */
    public GlideRequestOptions override(int size) {
        return (GlideRequestOptions)super.override(size);
    }

    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions)super.override(width, height);
    }

    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions)super.placeholder(resourceId);
    }

    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions)super.placeholder(drawable);
    }

    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    /**
     * The type parameter ties the value's type to the option at compile time, so a mismatched
     * value does not compile.
     */
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions)super.set(option, value);
    }

    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions)super.signature(key);
    }

    public GlideRequestOptions sizeMultiplier(float multiplier) {
        return (GlideRequestOptions)super.sizeMultiplier(multiplier);
    }

    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions)super.skipMemoryCache(skip);
    }

    public GlideRequestOptions theme(Resources.Theme theme) {
        return (GlideRequestOptions)super.theme(theme);
    }

    public GlideRequestOptions timeout(int timeoutMs) {
        return (GlideRequestOptions)super.timeout(timeoutMs);
    }

    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions)super.transform(transformation);
    }

    public <Y> GlideRequestOptions transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequestOptions)super.transform(resourceClass, transformation);
    }

    @SafeVarargs
    public final GlideRequestOptions transform(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions)super.transform(transformations);
    }

    @SafeVarargs
    @Deprecated
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions)super.transforms(transformations);
    }

    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions)super.useAnimationPool(flag);
    }

    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions)super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Copies over only the fields the given options have set, so values already here survive
     * unless the other object sets them too.
     */
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        return (GlideRequestOptions)super.apply(options);
    }

    /**
     * Locks this object and makes later changes return modified clones instead of throwing, which
     * leaves the original fixed.
     */
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions)super.autoClone();
    }

    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions)super.centerCrop();
    }

    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.centerInside();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions)super.circleCrop();
    }

    /**
     * The copy is unlocked and has autoClone off, so it can be changed freely even when this
     * object is locked.
     */
    public GlideRequestOptions clone() {
        return (GlideRequestOptions)super.clone();
    }

    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions)super.decode(resourceClass);
    }

    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions)super.disallowHardwareConfig();
    }

    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions)super.diskCacheStrategy(strategy);
    }

    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions)super.dontAnimate();
    }

    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions)super.dontTransform();
    }

    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions)super.downsample(strategy);
    }

    public GlideRequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequestOptions)super.encodeFormat(format);
    }

    public GlideRequestOptions encodeQuality(int quality) {
        return (GlideRequestOptions)super.encodeQuality(quality);
    }

    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions)super.error(resourceId);
    }

    public GlideRequestOptions error(Drawable drawable) {
        return (GlideRequestOptions)super.error(drawable);
    }

    public GlideRequestOptions fallback(int resourceId) {
        return (GlideRequestOptions)super.fallback(resourceId);
    }

    public GlideRequestOptions fallback(Drawable drawable) {
        return (GlideRequestOptions)super.fallback(drawable);
    }

    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions)super.fitCenter();
    }

    /**
     * PREFER_RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, so a 100 by 100 bitmap
     * takes 20,000 bytes instead of 40,000; it is a preference, not a guarantee.
     */
    public GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions)super.format(format);
    }

    public GlideRequestOptions frame(long frameTimeMicros) {
        return (GlideRequestOptions)super.frame(frameTimeMicros);
    }

    /**
     * After this, any change throws unless autoClone is on, so shared defaults cannot be altered
     * by accident.
     */
    public GlideRequestOptions lock() {
        return (GlideRequestOptions)super.lock();
    }

    /**
     * With true, loads are served only from the memory or disk cache and fail otherwise.
     */
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions)super.onlyRetrieveFromCache(flag);
    }

    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions)super.optionalCenterCrop();
    }
}
