package com.tortemex.audiobooklib.utils;

/**
 * Represents a disposable resource.
 */
public interface Disposable {


    /**
     * Release all resources.
     */
    void dispose();


    /**
     * Returns true if this resource has been disposed.
     *
     * @return true if this resource has been disposed
     */
    boolean isDisposed();

}
