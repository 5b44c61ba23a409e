/*
 * Receives the end of a photo flow: a saved image path or an error.
 */
package com.talnoria.tapRead.common;

/**
 * Photo processing callback
 */
public interface PictureCallback {

    public void onImagePrepared(String imagePath, boolean isCrop);

    public void onImageError(String error);
}
