/*
 * Uploads a local image file through FileUploadRequest under a type tag of "avatar", "cover" or
 * "content", and reports the outcome to one optional PictureUploadListener. The three public
 * wrappers only build a File from the path and call upload. The request's callback routes a
 * success to the listener method that matches the tag. On error it shows a toast and calls
 * onUploadFailed.
 */
package com.talnoria.tapRead.view.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;

import java.io.File;

import listeners.PictureUploadListener;
import app.remote.FileUploadRequest;
import app.upload.UploadCallback;

public class PictureUploader {

    private AppCompatActivity activity;
    private PictureUploadListener listener;

    public PictureUploader(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void dispatchResult(String type, String filePath) {
        // With no listener set, or with a tag other than the three known ones, the result is
        // dropped without notice.
        if (listener == null) return;
        switch (type) {
            case "avatar":
                listener.onAvatarUploaded(filePath);
                break;
            case "cover":
                listener.onCoverUploaded(filePath);
                break;
            case "content":
                listener.onContentUploaded(filePath);
                break;
            default:
                break;
        }
    }

    public void setListener(PictureUploadListener listener) {
        this.listener = listener;
    }

    public void uploadAvatar(String filePath) {
        File imgFile = new File(filePath);
        upload("avatar", imgFile);
    }

    public void uploadContent(String filePath) {
        File imgFile = new File(filePath);
        upload("content", imgFile);
    }

    public void uploadCover(String filePath) {
        File imgFile = new File(filePath);
        upload("cover", imgFile);
    }

    public void upload(String type, File imgFile) {
        // Without an activity no request is made and no listener method runs, not even
        // onUploadFailed.
        if (activity == null) return;
        new FileUploadRequest(activity, new UploadCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String and forwarded as the uploaded file path, routed by
                // the tag that getType() yields.
                dispatchResult(getType(), (String) result);
            }

            @Override
            public void onError(String error) {
                CommonUtils.showToast(error, false);
                if (listener != null) listener.onUploadFailed();
            }
        }, type, imgFile);
    }

}
