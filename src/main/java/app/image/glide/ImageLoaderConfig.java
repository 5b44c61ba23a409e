package app.image.glide;

import android.content.Context;

import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;

/**
 * Each method receives a Context alongside the object it configures.
 */
public interface ImageLoaderConfig {

    void applyOptions(Context context, m_2 builder);

    void registerComponents(Context context, l_2 registry);

}
