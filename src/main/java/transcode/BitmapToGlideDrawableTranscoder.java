/*
 * Adapts GlideBitmapDrawableTranscoder so that its output is typed as a GlideDrawable, and hands
 * both transcode and getId to it, so the two report the same id.
 */
package transcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class BitmapToGlideDrawableTranscoder implements ResourceTranscoder<Bitmap, GlideDrawable> {
    private final GlideBitmapDrawableTranscoder transcoder;

    public BitmapToGlideDrawableTranscoder(Context context) {
        this(new GlideBitmapDrawableTranscoder(context));
    }


    @Override
    public Resource<GlideDrawable> transcode(Resource<Bitmap> toTranscode) {
        // The double cast through raw Resource is needed because Resource<GlideBitmapDrawable> is
        // not a subtype of Resource<GlideDrawable>.
        return (Resource<GlideDrawable>) (Resource) transcoder.transcode(toTranscode);
    }


    @Override
    public String getId() {
        return transcoder.getId();
    }

    public BitmapToGlideDrawableTranscoder(GlideBitmapDrawableTranscoder transcoder) {
        this.transcoder = transcoder;
    }
}
