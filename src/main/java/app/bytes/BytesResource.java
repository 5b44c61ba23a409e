/*
 * Wraps an already loaded byte array as a Glide resource whose reported size is the array length.
 */
package app.bytes;

import com.bumptech.glide.load.engine.Resource;

public class BytesResource implements Resource<byte[]> {
    private final byte[] bytes;

    public BytesResource(byte[] bytes) {
        // Null is rejected here, so getSize and get can dereference the array without further
        // checks.
        if (bytes == null) {
            throw new NullPointerException("Bytes must not be null");
        }
        this.bytes = bytes;
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public int getSize() {
        return this.bytes.length;
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public byte[] get() {
        // Hands back the stored array itself, so every caller shares the same bytes.
        return this.bytes;
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public void recycle() {
    }
}
