/*
 * Converts a Glide resource of type Z into one of type R, and each converter names itself through
 * getId.
 */
package transcode;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTranscoder<Z, R> {
    Resource<R> transcode(Resource<Z> toTranscode);

    String getId();
}
