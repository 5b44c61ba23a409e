/*
 * Loads images into ImageViews, custom targets and callbacks through Glide request builders. Most
 * display methods load the URL and may add a CenterCrop plus RoundedCornersTransformation2 pair,
 * placeholder and error drawables and a disk cache strategy, then call into on the view.
 * displayInternal and displayWithOptions first skip null views, views whose Activity is finishing
 * or destroyed, and calls made off the main thread. The tracking variants attach a RequestListener
 * that sends an EventStatistics event, built from query parameters of a second URL, each time a
 * resource is ready. displayUri goes through loadWithConfig, which turns an ImageLoadConfig into a
 * request, attaches a SuccessCallback through addListener and picks the final target through
 * applyFallbacks.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import statistics.EventStatistics;
import androidx.annotation.DrawableRes;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.view.widget.RoundedCornersTransformation2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    public static final int DEFAULT_LIMIT = 3;
    /**
     * Assigned once in the static block below; loadWithConfig substitutes DEFAULT_CONFIG whenever
     * it is handed a null config.
     */
    public static ImageLoadConfig DEFAULT_CONFIG;
    public static ImageLoadConfig BLUR_CONFIG;
    public static ImageLoadConfig CIRCLE_CONFIG;

    static {
        // The three configs differ only in transformation flags: DEFAULT sets neither, BLUR sets
        // blur, CIRCLE sets circleTransform. With circleCrop on, loadWithConfig turns
        // circleTransform into a GlideCircleTransform and blur into a BlurTransformation.
        DEFAULT_CONFIG = new ImageLoadConfig.Builder()
                .setScaleType(ImageLoadConfig.MODE_DEFAULT)
                .setCircleCrop(true)
                .setPlaceholderRes(R.mipmap.fy_history_item_bg)
                .setErrorRes(R.mipmap.fy_history_item_bg)
                .setDiskCache(ImageLoadConfig.DiskCache.RESULT)
                .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
                .build();

        BLUR_CONFIG = new ImageLoadConfig.Builder()
                .setScaleType(ImageLoadConfig.MODE_DEFAULT)
                .setCircleCrop(true)
                .setBlur(true)
                .setPlaceholderRes(R.mipmap.fy_history_item_bg)
                .setErrorRes(R.mipmap.fy_history_item_bg)
                .setDiskCache(ImageLoadConfig.DiskCache.RESULT)
                .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
                .build();

        CIRCLE_CONFIG = new ImageLoadConfig.Builder()
                .setScaleType(ImageLoadConfig.MODE_DEFAULT)
                .setCircleCrop(true)
                .setCircleTransform(true)
                .setPlaceholderRes(R.mipmap.fy_history_item_bg)
                .setErrorRes(R.mipmap.fy_history_item_bg)
                .setDiskCache(ImageLoadConfig.DiskCache.RESULT)
                .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
                .build();
    }

    /**
     * Clears both Glide caches. The disk clear runs on a new thread because Glide requires
     * clearDiskCache off the main thread, while clearMemory runs on the calling thread, which
     * Glide requires to be the main thread.
     */
    public static void clearCache(Context ctx) {
        clearDiskCacheAsync(ctx);
        Glide.get(ctx).clearMemory();
    }

    public static void clearDiskCacheAsync(final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ctx).clearDiskCache();
            }
        }).start();
    }

    /**
     * Uses the history item background as both placeholder and error drawable, with the thumbnail
     * preview on and no corner rounding.
     */
    public static void display(ImageView iv, String url) {
        displayInternal(iv, url, true, R.mipmap.fy_history_item_bg, R.mipmap.fy_history_item_bg, 0);
    }

    /**
     * Passing 0 for either resource makes displayInternal skip that drawable.
     */
    public static void displayWithPlaceholder(ImageView iv, String url, int phRes, int errorRes) {
        displayInternal(iv, url, true, phRes, errorRes, 0);
    }

    public static void displayWithFade(ImageView iv, String url, boolean crossFade) {
        displayInternal(iv, url, crossFade, R.mipmap.fy_history_item_bg, R.mipmap.fy_history_item_bg, 0);
    }

    /**
     * placeholderResId is forwarded into both the phRes and errorRes slots, so a 0 skips both.
     */
    public static void displayRounded(ImageView iv, String url, boolean crossFade, int placeholderResId, int corders) {
        // Example: displayRounded(iv, url, false, 0, 12) center-crops the image, passes 12 to
        // RoundedCornersTransformation2 with all four corners enabled, and sets neither a
        // placeholder nor an error drawable.
        displayInternal(iv, url, crossFade, placeholderResId, placeholderResId, corders);
    }

    /**
     * A null view returns silently. An Activity context that reports finishing or destroyed
     * also returns without building a request.
     */
    public static void displayInternal(ImageView iv, String url, boolean crossFade, int phRes, int errorRes, int corders) {
        if (iv == null)
            return;

        Context ctx = iv.getContext();
        // Glide.with throws for an Activity that is already destroyed, so this check returns first
        // instead of crashing.
        if (ctx instanceof Activity) {
            Activity a = ((Activity)ctx);
            if (a.isFinishing() || a.isDestroyed())
                return;
        }

        // A call from a background thread returns without loading anything, so nothing is shown
        // and no error is reported.
        if (!Util.isOnMainThread())
            return;

        DrawableRequestBuilder<String> req = Glide.with(ctx)
                .load(url);

        // A corders value of 0 or less leaves the request untransformed. Positive values
        // center-crop first, so the corner rounding works on the cropped bitmap.
        if (corders > 0) {
            RoundedCornersTransformation2 tr = new RoundedCornersTransformation2(ctx, corders);
            tr.setCorners(true, true, true, true);
            req.transform(new CenterCrop(ctx), tr);
        }

        if (phRes != 0)
            req = req.placeholder(phRes);

        if (errorRes != 0)
            req = req.error(errorRes);

        // The only difference between the two branches is thumbnail(0.10F), which also loads a
        // copy at 10% of the target size to show until the full image arrives. Both use
        // DiskCacheStrategy.ALL, so the source and the transformed result are cached on disk.
        if (crossFade) {
            req.diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.10F).crossFade().dontAnimate().into(iv);
        } else {
            req
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().dontAnimate().into(iv);
        }
    }

    public static void displayCircle(String url, ImageView iv, int resId) {
        // Unlike displayInternal, this method has no null, lifecycle or thread guard and sets no
        // error drawable; the circular shape comes from GlideCircleTransform.
        Glide.with(iv.getContext()).load(url).placeholder(resId).transform(new GlideCircleTransform(iv.getContext())).into(iv);
    }

    /**
     * Same guards and rounding rule as displayInternal, but the four flags choose which corners
     * are rounded. placeholderResId is both the placeholder and the error drawable, and 0 skips
     * both.
     */
    public static void displayWithOptions(ImageView iv, String url, boolean crossFade, int placeholderResId, int corders,
                                          boolean cornerLeftTop, boolean cornerRightTop, boolean cornerLeftBottom, boolean cornerRightBottom)
    {
        if (iv == null)
            return;

        Context ctx = iv.getContext();
        if (ctx instanceof Activity) {
            Activity a = ((Activity)ctx);
            if (a.isFinishing() || a.isDestroyed())
                return;
        }

        if (!Util.isOnMainThread())
            return;

        DrawableRequestBuilder<String> req = Glide.with(ctx)
                .load(url);

        if (corders > 0) {
            RoundedCornersTransformation2 tr = new RoundedCornersTransformation2(ctx, corders);
            tr.setCorners(cornerLeftTop, cornerRightTop, cornerLeftBottom, cornerRightBottom);
            req.transform(new CenterCrop(ctx), tr);
        }

        if (placeholderResId != 0) {
            req = req.placeholder(placeholderResId);
        }

        if (placeholderResId != 0) {
            req = req.error(placeholderResId);
        }

        if (crossFade) {
            req.diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.10F).crossFade().dontAnimate().into(iv);
        } else {
            req
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().dontAnimate().into(iv);
        }
    }

    /**
     * A null objUrl throws IllegalArgumentException, and a null config falls back to
     * DEFAULT_CONFIG. Any exception after that replaces the request with the config's error
     * resource on iv, when one is set, and reports failure to cb.
     */
    private static void loadWithConfig(Context context, ImageView iv, Object objUrl, ImageLoadConfig config,
                                       SuccessCallback cb) {
        if (objUrl == null)
            throw new IllegalArgumentException("objUrl is null");

        if (config == null)
            config = DEFAULT_CONFIG;

        GenericRequestBuilder request = null;
        try {
            // Exactly one request type is built, chosen by the first set flag in the order
            // centerCrop, circleCrop, crossFade. A config with both centerCrop and circleCrop set
            // therefore takes the first branch and never receives the circle or blur
            // transformations.
            if (config.isCenterCrop()) {
                DrawableRequestBuilder r = Glide.with(context)
                        .load(objUrl);
                request = r;
                // MODE_DEFAULT selects centerCrop, and any other scale type selects fitCenter; the
                // same rule repeats in the next two branches.
                if (config.getScaleType() == ImageLoadConfig.MODE_DEFAULT){
                    r.centerCrop();
                }else{
                    r.fitCenter();
                }
            } else if (config.isCircleCrop()) {
                // This branch decodes through asBitmap, so the circle and blur transformations
                // below work on a single static bitmap.
                BitmapTypeRequest r = Glide.with(context)
                        .load(objUrl).asBitmap();

                request = r;
                if (config.getScaleType() == ImageLoadConfig.MODE_DEFAULT){
                    r.centerCrop();
                }else{
                    r.fitCenter();
                }

                if (config.isCircleTransform()) {
                    r.transform(new GlideCircleTransform(context));
                }

                if (config.isBlur()) {
                    r.transform(new BlurTransformation(context));
                }
            } else if (config.isCrossFade()) {
                DrawableRequestBuilder r = Glide.with(context)
                        .load(objUrl)
                        .crossFade();
                request = r;
                if (config.getScaleType() == ImageLoadConfig.MODE_DEFAULT){
                    r.centerCrop();
                }else{
                    r.fitCenter();
                }
            } else {
                // With none of the three flags set, the request keeps Glide's default drawable
                // handling and gets no crop call.
                request = Glide.with(context).load(objUrl);
            }

            // These three settings come from the config's enums and apply to whichever branch
            // built the request.
            request.diskCacheStrategy(config.getDiskCache()
                    .getStrategy()).skipMemoryCache(config.isSkipMemoryCache())
                    .priority(config.getLoadPriority().getPriority());
            request.dontAnimate();

            // The signature is mixed into Glide's cache keys. A non-null getImageUrl keys cached
            // results by that string; otherwise the model's toString is used, for example the URI
            // text that displayUri passes in.
            if (config.getImageUrl() != null){
                request.signature(new StringSignature(config.getImageUrl()));
            }else{
                request.signature(new StringSignature(objUrl.toString()));
            }

            // The placeholder Drawable is applied only when no animation factory is set, while the
            // placeholder resource further down is applied in both cases.
            if (config.getAnimationFactory() != null){
                request.animate(config.getAnimationFactory());
            }else{
                if (config.getPlaceholder() != null){
                    request.placeholder(config.getPlaceholder());
                }

            }

            // A thumbnail size multiplier is passed on only when it is positive.
            if (config.getThumbnailSizeMultiplier() > 0)
                request.thumbnail(config.getThumbnailSizeMultiplier());

            if (config.getErrorRes() != null)
                request.error(config.getErrorRes());

            if (config.getPlaceholderRes() != null)
                request.placeholder(config.getPlaceholderRes());

            // override asks Glide to decode at the configured width and height instead of the
            // target's measured size.
            if (config.getSize() != null){
                request.override(config.getSize().getWidth(),config.getSize().getHeight());
            }

            // The listener has to be attached before into() starts the request, otherwise cb would
            // not receive the result.
            if (cb != null)
                addListener(request, cb);

            // When a thumbnail URL is set, the request always goes into iv, and any bitmap, view,
            // notification or app widget target on the config is ignored. The thumbnail URL is
            // loaded as a Bitmap and shown until the main image is ready.
            if (config.getThumbnailUrl() != null){
                request.thumbnail(
                        Glide.with(context).load(config.getThumbnailUrl()).asBitmap())
                        .into(iv);
            }else{
                applyFallbacks(request, config, iv);
            }
        } catch (Exception e) {
            if (config.getErrorRes() != null)
                iv.setImageResource(config.getErrorRes());
            if (cb != null)
                cb.onFailed();
        }
    }


    public static void loadBitmap(Context context, Object objUrl, final BitmapCallback cb) {
        // A null objUrl reports onFailed at once without touching Glide.
        if (objUrl == null) {
            if (cb !=null ) {
                cb.onFailed();
            }
        } else {
            // DiskCacheStrategy.NONE writes neither the source nor the decoded bitmap to disk, so
            // each call fetches again unless Glide's memory cache holds the result. The bitmap
            // goes to cb, not to a view.
            Glide.with(context)
                    .load(objUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy
                            .NONE)
                    .dontAnimate().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (cb != null)
                        cb.onReady(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (cb != null)
                        cb.onFailed();
                }
            });
        }
    }

    /**
     * Used by displayWithDrawableCallback, whose listener calls onReady with the loaded drawable
     * or onFailed on an exception.
     */
    public interface DrawableCallback {
        void onReady(GlideDrawable drawable);
        void onFailed();
    }

    /**
     * Used by loadBitmap, which also calls onFailed immediately when the model is null.
     */
    public interface BitmapCallback {
        void onReady(Bitmap bitmap);
        void onFailed();
    }

    /**
     * Used by displayUri, by loadWithConfig through addListener, and by loadDrawable.
     */
    public interface SuccessCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * Used by loadBitmapSized: onStart fires when the load begins, then either onReady or
     * onFailed.
     */
    public interface BitmapLoadListener {
        void onStart();
        void onReady(Bitmap bitmap);
        void onFailed();
    }

    /**
     * Uses the default background as placeholder and error drawable, center-crops, then rounds by
     * corners. There are no null, lifecycle or thread guards, so iv must be non-null.
     */
    public static void displayWithTransform(ImageView iv, String url, int corners) {
        Glide.with(iv.getContext())
                .load(url)
                .transform(new CenterCrop(iv.getContext()), new RoundedCornersTransformation2(
                        iv.getContext(),
                        corners
                )).placeholder(R.mipmap.fy_history_item_bg).error(R.mipmap.fy_history_item_bg).into(iv);
    }

    /**
     * asBitmap makes the result a static bitmap. placeholderResId doubles as the error drawable
     * and, unlike in displayInternal, a 0 is passed to Glide as is instead of being skipped.
     */
    public static void displayWithTransformAndSize(ImageView iv, String url, int corners, int placeholderResId) {
        Glide.with(iv.getContext())
                .load(url)
                .asBitmap()
                .transform(new CenterCrop(iv.getContext()), new RoundedCornersTransformation2(
                        iv.getContext(),
                        corners
                )).placeholder(placeholderResId).error(placeholderResId).into(iv);
    }

    /**
     * onResourceReady runs on every successful load, including memory cache hits, so the event is
     * sent each time the image is shown. Returning false from both callbacks lets Glide still set
     * the image or the error drawable.
     */
    public static void displayWithTracking(ImageView iv, final String url, int corners,
                                           int errorResId, final String eventId, final String webviewUrl) {
        Glide.with(iv.getContext())
                .load(url).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target  target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target  target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                String id="";
                String type="";
                String chapter="";
                try {
                    // Example: a webviewUrl whose query is id=12&type=3 gives bookid 12, type 3
                    // and chapter null, because getQueryParameter returns null for an absent key.
                    // A null or empty webviewUrl sends empty strings.
                    if (TextUtils.isEmpty(webviewUrl)){
                        id="";
                        chapter="";
                        type="";
                    }else {
                        // Uri.getQueryParameter throws UnsupportedOperationException for an opaque
                        // URI. The empty catch absorbs that, and the finally block still sends the
                        // event with whatever values were assigned before the throw.
                        Uri parse = Uri.parse(webviewUrl);
                        id = parse.getQueryParameter("id");
                        type = parse.getQueryParameter("type");
                        chapter = parse.getQueryParameter("chapter");
                    }
                } catch (Exception e) {

                } finally {
                    // The map always carries the four keys bookid, url, chapter and type, where
                    // url holds the image URL, not webviewUrl.
                    Map<String ,Object> paramsMap=new HashMap<>();
                    paramsMap.put("bookid",id);
                    paramsMap.put("url",url);
                    paramsMap.put("chapter",chapter);
                    paramsMap.put("type",type);
                    EventStatistics.onEvent(this,
                            eventId,paramsMap);

                }
                return false;
            }
        }).transform(new CenterCrop(iv.getContext()), new RoundedCornersTransformation2(
                iv.getContext(),
                corners
        )).placeholder(errorResId).error(errorResId).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().dontAnimate()

                .into(iv);
    }

    /**
     * Works like displayWithTracking, except that the one parameter map is sent twice, first under
     * eventId1 and then under eventId2.
     */
    public static void displayWithDualTracking(ImageView iv, final String url, int corners,
                                               int errorResId, final String eventId1, final String eventId2, final String webviewUrl) {
        Glide.with(iv.getContext())
                .load(url).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target  target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target  target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                String id="";
                String type="";
                String chapter="";
                try {
                    if (TextUtils.isEmpty(webviewUrl)){
                        id="";
                        chapter="";
                        type="";
                    }else {
                        Uri parse = Uri.parse(webviewUrl);
                        id = parse.getQueryParameter("id");
                        type = parse.getQueryParameter("type");
                        chapter = parse.getQueryParameter("chapter");
                    }
                } catch (Exception e) {

                } finally {
                    Map<String ,Object> paramsMap=new HashMap<>();
                    paramsMap.put("bookid",id);
                    paramsMap.put("url",url);
                    paramsMap.put("chapter",chapter);
                    paramsMap.put("type",type);
                    EventStatistics.onEvent(this,
                            eventId1,paramsMap);
                    EventStatistics.onEvent(this,
                            eventId2,paramsMap);

                }
                return false;
            }
        }).transform(new CenterCrop(iv.getContext()), new RoundedCornersTransformation2(
                iv.getContext(),
                corners
        )).placeholder(errorResId).error(errorResId).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().dontAnimate()

                .into(iv);
    }

    public static void displayRoundedWithTracking(ImageView iv, final String url, int corners,
                                                  int errorResId, final String eventId, final String webviewUrl,
                                                  boolean cornerLeftTop, boolean cornerRightTop, boolean cornerLeftBottom, boolean cornerRightBottom) {
        // The four corner flags go to setCorners before the transformation is attached; loading
        // and tracking then work as in displayWithTracking.
        RoundedCornersTransformation2 tr = new RoundedCornersTransformation2(iv.getContext(), corners);
        tr.setCorners(cornerLeftTop, cornerRightTop, cornerLeftBottom, cornerRightBottom);
        Glide.with(iv.getContext())
                .load(url).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target  target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target  target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                String id="";
                String type="";
                String chapter="";
                try {
                    if (TextUtils.isEmpty(webviewUrl)){
                        id="";
                        chapter="";
                        type="";
                    }else {
                        Uri parse = Uri.parse(webviewUrl);
                        id = parse.getQueryParameter("id");
                        type = parse.getQueryParameter("type");
                        chapter = parse.getQueryParameter("chapter");
                    }
                } catch (Exception e) {

                } finally {
                    Map<String ,Object> paramsMap=new HashMap<>();
                    paramsMap.put("bookid",id);
                    paramsMap.put("url",url);
                    paramsMap.put("chapter",chapter);
                    paramsMap.put("type",type);
                    EventStatistics.onEvent(this,
                            eventId,paramsMap);

                }
                return false;
            }
        }).transform(new CenterCrop(iv.getContext()), tr).placeholder(errorResId).error(errorResId).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().dontAnimate()

                .into(iv);
    }

    /**
     * Uses the default background as placeholder and error drawable, with no transformation and
     * Glide's default disk caching.
     */
    public static void displaySimple(ImageView iv, String url) {

        Glide.with(iv.getContext())
                .load(url)
                .placeholder(R.mipmap.fy_history_item_bg)
                .error(R.mipmap.fy_history_item_bg)
                .into(iv);
    }

    /**
     * The background resource sits behind whatever drawable Glide sets. It stays visible while
     * loading, on failure (no error drawable is set) and through any transparent parts of the
     * image.
     */
    public static void setBackgroundAndDisplay(ImageView iv, String url, @DrawableRes int defaultImage) {
        iv.setBackgroundResource(defaultImage);
        Glide.with(iv.getContext())
                .load(url)
                .into(iv);
    }

    /**
     * Takes caller-chosen placeholder and error drawables, with no size override or
     * transformation.
     */
    public static void displayResized(ImageView iv, String url, int placeholderResId, int errorResId) {
        Glide.with(iv.getContext())
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .into(iv);
    }

    /**
     * Load Image to ImageView with a {@link URI}
     *
     * @param iv {@link ImageView} to load
     * @param uri URI string, ex, https://google.com
     */
    public static void displayUri(ImageView iv, String uri, ImageLoadConfig config, SuccessCallback cb) {
        // A malformed uri is printed and reported to cb through onFailed.
        try {
            // The java.net.URI itself becomes the Glide model, so its string form is the cache
            // signature unless the config supplies an image URL.
            URI u = new URI(uri);
            loadWithConfig(iv.getContext(), iv, u, config, cb);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (cb != null)
                cb.onFailed();
        }
    }

    public static void loadDrawable(final ImageView iv, String url, final SuccessCallback cb) {
        // DiskCacheStrategy.SOURCE caches only the original download. Because the target is a
        // SimpleTarget, Glide does not set the view itself.
        Glide.with(iv.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // iv receives the drawable only inside the cb != null branch, and a null resource
                // is reported as onFailed.
                if (cb != null) {
                    if (resource != null) {
                        iv.setImageDrawable(resource);
                        cb.onSuccess();
                    } else {
                        cb.onFailed();
                    }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // Clearing the view when the load starts removes the previous image while the new
                // one loads; the try ignores any exception thrown by the view.
                try {
                    if (iv != null){
                        iv.setImageDrawable(null);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (cb != null)
                    cb.onFailed();
            }
        });
    }

    public static void loadBitmapSized(Context context, String url, int width, int height, final BitmapLoadListener listener) {
        // override makes Glide decode at width by height, while SOURCE caching keeps the original
        // on disk so other sizes can be decoded from it later.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(width, height).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null bitmap is reported to the listener as a failure.
                if (bitmap != null) {
                    if (listener != null)
                        listener.onReady(bitmap);
                } else {
                    if (listener != null)
                        listener.onFailed();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null)
                    listener.onFailed();
            }
        });
    }

    public static void displayWithDrawableCallback(ImageView iv, String url, boolean thumbnail, int placeholderResId, int errorResId, final DrawableCallback cb) {
        DrawableRequestBuilder<String> builder = Glide.with(iv.getContext())
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId);
        // thumbnail(0.1f) also loads a copy at 10% of the size, shown until the full image
        // arrives.
        if (thumbnail)
            builder = builder.thumbnail(0.1f);

        // Returning false from both callbacks lets Glide go on to show the image or the error
        // drawable in iv after cb has run.
        builder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (cb != null)
                    cb.onFailed();

                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (cb != null)
                    cb.onReady(resource);

                return false;
            }
        });

        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
    }

    @SuppressWarnings("unchecked")
    private static void addListener(GenericRequestBuilder existing, final SuccessCallback cb) {
        // cb must be non-null here; loadWithConfig calls this method only when it is.
        existing.listener(new RequestListener() {

            @Override
            public boolean onException(Exception e, Object model, Target  target, boolean isFirstResource) {

                // A null exception gives a null message, which still reports onFailed. Only a
                // message exactly equal to "divide by zero" is kept from cb.
                String msg = e != null ? e.getMessage() : null;
                if (!"divide by zero".equals(msg))
                    cb.onFailed();

                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target  target,
                                           boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                // Returning false lets Glide deliver the resource to the target after
                // cb.onSuccess.
                cb.onSuccess();

                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void applyFallbacks(GenericRequestBuilder request, ImageLoadConfig config, ImageView iv) {
        // Targets are checked in a fixed order (bitmap, view, notification, app widget), and the
        // first non-null one receives the request; iv is used only when all four are null.
        // Example: a config holding both a view target and a notification target loads into the
        // view target alone.
        if (config.getBitmapTarget() != null)
            request.into(config.getBitmapTarget());
        else if (config.getViewTarget() != null)
            request.into(config.getViewTarget());
        else if (config.getNotificationTarget() != null)
            request.into(config.getNotificationTarget());
        else if (config.getAppWidgetTarget() != null)
            request.into(config.getAppWidgetTarget());
        else
            request.into(iv);
    }
}
