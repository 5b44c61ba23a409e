package transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

public class GifBitmapWrapperDrawableTranscoder
        implements ResourceTranscoder<GifBitmapWrapper, GlideDrawable> {
    private final ResourceTranscoder<Bitmap, GlideBitmapDrawable> transcoder;

    @Override
    public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
        GifBitmapWrapper gifBitmap = toTranscode.get();
        Resource<Bitmap> bitmapResource = gifBitmap.getBitmapResource();

        // A non-null bitmap resource from getBitmapResource() goes through the bitmap transcoder. When it is null,
        // getGifResource() is returned instead. Both are re-typed by unchecked casts through raw Resource.
        return bitmapResource != null ? (Resource<GlideDrawable>) (Resource) transcoder.transcode(bitmapResource)
                : (Resource<GlideDrawable>) (Resource) gifBitmap.getGifResource();
    }


    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }

    public GifBitmapWrapperDrawableTranscoder(ResourceTranscoder<Bitmap, GlideBitmapDrawable> transcoder) {
        this.transcoder = transcoder;
    }
}
