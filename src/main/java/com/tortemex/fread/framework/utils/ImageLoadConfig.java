/*
 * Holds the options for one image load through Glide: source and thumbnail URLs, targets,
 * placeholders, transforms, caching, priority and quality. Instances come only from Builder.build,
 * since the constructor is private, and they expose read-only getters. toBuilder turns a config
 * back into a builder, so a variant can be derived without changing the source config. DiskCache
 * and LoadPriority wrap Glide's cache strategy and priority types in enums of this class.
 */
package com.tortemex.fread.framework.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class ImageLoadConfig {

    /**
     * 加载模式
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * Named values for scaleType; setScaleType stores any int without checking it against them.
     */
    public static final int MODE_ALTERNATE = 1;

    /**
     * Overwritten by the constructor with the builder's value, which also starts as MODE_DEFAULT.
     */
    private int scaleType = MODE_DEFAULT;
    /**
     * Boxed, so it stays null until set on the builder.
     */
    private Integer errorRes;
    private boolean crossFade;
    private int fadeDuration;
    private Size size;
    private boolean centerCrop;
    private boolean circleCrop;
    private boolean skipMemoryCache;
    private DiskCache diskCache;
    /**
     * Stays 0.0 unless the builder sets it.
     */
    private float thumbnailSizeMultiplier;
    private Integer placeholderRes;

    private String imageUrl;
    private SimpleTarget<Bitmap> bitmapTarget;
    /**
     * Accepts a target bound to any View subclass that receives a GlideDrawable.
     */
    private ViewTarget<? extends View, GlideDrawable> viewTarget;

    private NotificationTarget notificationTarget;
    private AppWidgetTarget appWidgetTarget;
    private boolean circleTransform;
    /**
     * Separate from placeholderRes. Each has its own builder setter and is copied on its own, so
     * setting one leaves the other null.
     */
    private Integer placeholder;
    private ViewPropertyAnimation.Animator animationFactory;
    /**
     * Named priority here but read through getLoadPriority; HIGH unless the builder changed it.
     */
    private LoadPriority priority;
    /**
     * 90 unless set; stored as given, with no range check.
     */
    private int quality;
    private boolean preload;
    private boolean asBitmap;
    private boolean fitCenter;
    private boolean blur;
    private String thumbnailUrl;

    public Integer getPlaceholder() {
        return placeholder;
    }

    public ViewPropertyAnimation.Animator getAnimationFactory() {
        return animationFactory;
    }

    public AppWidgetTarget getAppWidgetTarget() {
        return appWidgetTarget;
    }

    public int getScaleType() {
        return scaleType;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public Integer getErrorRes() {
        return errorRes;
    }

    public NotificationTarget getNotificationTarget() {
        return notificationTarget;
    }

    public Integer getPlaceholderRes() {
        return placeholderRes;
    }

    /**
     * Returns null if the builder was given setPriority(null), because that value is copied
     * unchanged.
     */
    public LoadPriority getLoadPriority() {
        return priority;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Null unless set. A config may carry a bitmap, view, notification and app-widget target at
     * once, since nothing here makes them exclusive.
     */
    public SimpleTarget<Bitmap> getBitmapTarget() {
        return bitmapTarget;
    }

    public Size getSize() {
        return size;
    }

    /**
     * Null unless set, and held independently of imageUrl and thumbnailSizeMultiplier.
     */
    public String getThumbnailUrl() { return thumbnailUrl; }

    public float getThumbnailSizeMultiplier() {
        return thumbnailSizeMultiplier;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ViewTarget<? extends View, GlideDrawable> getViewTarget() {
        return viewTarget;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isCircleTransform() {
        return circleTransform;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isFitCenter() {
        return fitCenter;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Defaults to false, independent of the diskCache setting.
     */
    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /**
     * Copies all 26 builder fields, so later builder calls do not change a built config. Targets,
     * Size and other objects stay shared with the builder.
     */
    private ImageLoadConfig(Builder builder) {
        this.placeholderRes = builder.placeholderRes;
        this.errorRes = builder.errorRes;
        this.crossFade = builder.crossFade;
        this.fadeDuration = builder.fadeDuration;
        this.size = builder.size;
        this.scaleType = builder.scaleType;
        this.centerCrop = builder.centerCrop;
        this.circleCrop = builder.circleCrop;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCache = builder.diskCache;
        this.thumbnailSizeMultiplier = builder.thumbnailSizeMultiplier;

        this.imageUrl = builder.imageUrl;
        this.bitmapTarget = builder.bitmapTarget;
        this.viewTarget = builder.viewTarget;
        this.notificationTarget = builder.notificationTarget;
        this.appWidgetTarget = builder.appWidgetTarget;
        this.placeholder = builder.placeholder;
        this.animationFactory = builder.animationFactory;
        this.priority = builder.priority;

        this.blur = builder.blur;
        this.circleTransform = builder.circleTransform;

        this.preload = builder.preload;
        this.asBitmap = builder.asBitmap;
        this.fitCenter = builder.fitCenter;
        this.quality = builder.quality;
        this.thumbnailUrl = builder.thumbnailUrl;
    }

    /**
     * Returns a builder holding this config's values, so build on it gives an equal config.
     * Targets, size and other objects are shared by reference, not copied.
     */
    public static Builder toBuilder(ImageLoadConfig config) {
        // Every field is assigned over the fresh builder's defaults, so a null priority or disk
        // cache comes back null rather than HIGH or ALL. A field added to this class must be
        // copied here and in the constructor, or copying a config resets it to the builder
        // default.
        Builder builder = new Builder();
        builder.placeholderRes = config.placeholderRes;
        builder.errorRes = config.errorRes;
        builder.crossFade = config.crossFade;
        builder.fadeDuration = config.fadeDuration;
        builder.size = config.size;
        builder.scaleType = config.scaleType;
        builder.centerCrop = config.centerCrop;
        builder.circleCrop = config.circleCrop;
        builder.skipMemoryCache = config.skipMemoryCache;
        builder.diskCache = config.diskCache;
        builder.thumbnailSizeMultiplier = config.thumbnailSizeMultiplier;

        builder.imageUrl = config.imageUrl;
        builder.bitmapTarget = config.bitmapTarget;
        builder.viewTarget = config.viewTarget;
        builder.notificationTarget = config.notificationTarget;
        builder.appWidgetTarget = config.appWidgetTarget;
        builder.placeholder = config.placeholder;
        builder.animationFactory = config.animationFactory;
        builder.priority = config.priority;

        builder.circleTransform = config.circleTransform;
        builder.preload = config.preload;
        builder.asBitmap = config.asBitmap;
        builder.blur = config.blur;

        builder.fitCenter = config.fitCenter;
        builder.quality = config.quality;

        builder.thumbnailUrl = config.thumbnailUrl;
        return builder;
    }

    /**
     * Mutable. Each setter overwrites one field and returns this for chaining, so the last call
     * for a field wins.
     */
    public static class Builder {

        private int scaleType = MODE_DEFAULT;
        private Integer errorRes;
        private boolean crossFade;
        private int fadeDuration;
        private Size size;
        private boolean centerCrop;
        private boolean circleCrop;
        private boolean skipMemoryCache;
        /**
         * Glide's ALL strategy unless setDiskCache replaces it, with null included.
         */
        private DiskCache diskCache = DiskCache.ALL;
        private float thumbnailSizeMultiplier;
        private Integer placeholderRes;

        private String thumbnailUrl;
        private String imageUrl;
        private SimpleTarget<Bitmap> bitmapTarget;
        private ViewTarget<? extends View, GlideDrawable> viewTarget;

        private NotificationTarget notificationTarget;
        private AppWidgetTarget appWidgetTarget;
        private Integer placeholder;
        private ViewPropertyAnimation.Animator animationFactory;
        /**
         * HIGH by default, which is what getLoadPriority reports when the caller never sets a
         * priority.
         */
        private LoadPriority priority = LoadPriority.HIGH;
        /**
         * Default quality; setQuality does not limit it to any range.
         */
        private int quality = 90;


        private boolean circleTransform;
        private boolean preload;
        private boolean asBitmap;
        private boolean fitCenter;
        private boolean blur;

        /**
         * Each call makes a new config from the current values, so one builder can produce several
         * configs that share referenced objects.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }

        public Builder setPlaceholder(Integer placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setAnimationFactory(ViewPropertyAnimation.Animator animationFactory) {
            this.animationFactory = animationFactory;
            return this;
        }

        public Builder setAppWidgetTarget(AppWidgetTarget appWidgetTarget) {
            this.appWidgetTarget = appWidgetTarget;
            return this;
        }

        /**
         * Independent of setCenterCrop and setFitCenter; nothing here stops several of these flags
         * being true at once.
         */
        public Builder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public Builder setCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public Builder setBlur(boolean blur) {
            this.blur = blur;
            return this;
        }

        /**
         * Kept apart from blur; the two flags are set and copied independently.
         */
        public Builder setCircleTransform(boolean circleTransform) {
            this.circleTransform = circleTransform;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Defaults to 0 and is stored separately from the crossFade flag.
         */
        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /**
         * Only toggles the flag; its duration comes from setFadeDuration.
         */
        public Builder setCrossFade(boolean hasAnimation) {
            this.crossFade = hasAnimation;
            return this;
        }

        public Builder setDiskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setErrorRes(Integer errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        /**
         * Only records the request for a Bitmap result; the flag is independent of bitmapTarget.
         */
        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder setNotificationTarget(NotificationTarget notificationTarget) {
            this.notificationTarget = notificationTarget;
            return this;
        }

        public Builder setPlaceholderRes(Integer placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setFitCenter(boolean fitCenter) {
            this.fitCenter = fitCenter;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /**
         * Only records the flag; nothing in this class loads or preloads images.
         */
        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setBitmapTarget(SimpleTarget<Bitmap> bitmapTarget) {
            this.bitmapTarget = bitmapTarget;
            return this;
        }

        /**
         * Stored by reference, so the same Size instance is shared with every config built from
         * this builder afterwards.
         */
        public Builder setSize(Size size) {
            this.size = size;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        /**
         * Defaults to 0.0; stored as given, with no range check.
         */
        public Builder setThumbnailSizeMultiplier(float thumbnailSizeMultiplier) {
            this.thumbnailSizeMultiplier = thumbnailSizeMultiplier;
            return this;
        }

        /**
         * Stored as given; no URL parsing or null check happens here.
         */
        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setViewTarget(ViewTarget<? extends View, GlideDrawable> viewTarget) {
            this.viewTarget = viewTarget;
            return this;
        }
    }


    /**
     * Immutable pair of dimensions; values are stored as given, including zero or negative ones.
     */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Each constant holds the matching Glide DiskCacheStrategy, fixed at enum initialisation and
     * returned by getStrategy.
     */
    public enum DiskCache {
        NONE(DiskCacheStrategy.NONE),
        SOURCE(DiskCacheStrategy.SOURCE),
        RESULT(DiskCacheStrategy.RESULT),
        ALL(DiskCacheStrategy.ALL);

        private DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public com.bumptech.glide.load.engine.DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * Maps one to one onto Glide's Priority levels; getPriority returns the wrapped value.
     */
    public enum LoadPriority {
        LOW(Priority.LOW), NORMAL(Priority.NORMAL), HIGH(Priority.HIGH), IMMEDIATE(Priority.IMMEDIATE);
        /**
         * Package-private, so code in this package can read it directly as well as through
         * getPriority.
         */
        Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }
}
