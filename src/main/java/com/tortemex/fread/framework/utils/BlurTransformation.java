package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs with a fixed radius. Its cache identity comes from getId.
 */
public class BlurTransformation extends BitmapTransformation {

    private RenderScript renderScript;

    public BlurTransformation(Context context) {
        super(context);
        // The RenderScript context is created once and kept for the life of this object.
        renderScript = RenderScript.create(context);
    }

    /**
     * Blurs a mutable ARGB_8888 copy; toTransform stays owned by Glide and is not recycled here.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Create another bitmap that will hold the results of the filter.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        // U8_4 matches the ARGB_8888 layout of the copy made above.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setInput(input);
        // Radius [0-25]
        blur.setRadius(10);
        blur.forEach(output);
        // Copy script result into bitmap
        output.copyTo(blurredBitmap);
        // Release native RenderScript resources used for this image
        input.destroy();
        output.destroy();
        blur.destroy();
        // The original bitmap is owned by Glide, which releases it
        // Return result
        return blurredBitmap;
    }

    @Override
    public String getId() {
        // Glide caches results by this id, so a change to the blur parameters needs a new id, or
        // old cached output is reused.
        return "blur";
    }
}
