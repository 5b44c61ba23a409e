/*
 * Contract for customising Glide, with one hook for builder options and one for registering
 * components.
 */
package app.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public interface ImageLoaderConfig {

    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide registry);

}
