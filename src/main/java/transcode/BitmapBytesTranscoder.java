/*
 * Encodes a decoded Bitmap into a compressed byte array for Glide, using a format and quality
 * fixed when the transcoder is built. The default is JPEG at quality 100, and the source bitmap
 * resource is recycled once its bytes have been written.
 */
package transcode;

import android.graphics.Bitmap;

import app.bytes.BytesResource;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Compression is finished before recycle() is called on the source. toByteArray then copies the
        // stream's bytes into the returned resource.
        toTranscode.get().compress(format, quality, os);
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }


    public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.format = compressFormat;
        // quality is passed straight to Bitmap.compress, which takes 0 to 100 and ignores it for
        // PNG.
        this.quality = quality;
    }

    @Override
    public String getId() {
        return "BitmapBytesTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
