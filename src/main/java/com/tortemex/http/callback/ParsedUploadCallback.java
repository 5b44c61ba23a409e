/*
 * Adds upload progress to ParsedCallback: reports from UploadListener go unchanged to
 * onProgressData, and subclasses supply a parseBody that returns a String.
 */
package com.tortemex.http.callback;

import java.io.File;

import com.tortemex.http.load.upload.UploadListener;

/**
 * Extends the raw ParsedCallback type, so onSuccess receives Object and this class's own T is not
 * passed to the parent.
 */
public abstract class ParsedUploadCallback<T> extends ParsedCallback implements UploadListener {
    @Override
    public abstract void onCancelTask();

    @Override
    public abstract void onFailed(int errorCode, String message);

    @Override
    public abstract void onSuccess(Object object);

    @Override
    public abstract String parseBody(String body);

    public abstract void onProgressData(File path, long completeCount, long totalCount, float percent, int index, int totalFileCount);

    @Override
    public void onProgress(File path, long completeCount, long totalCount, float percent, int index, int totalFileCount) {
        onProgressData(path, completeCount, totalCount, percent, index, totalFileCount);
    }
}
