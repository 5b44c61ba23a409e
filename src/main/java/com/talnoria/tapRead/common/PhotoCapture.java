package com.talnoria.tapRead.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PermissionUtils;
import com.talnoria.tapRead.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks permissions before handing capture or picking to PhotoPicker.
 */
public class PhotoCapture{
    //Handle photo processing tasks
    private PhotoPicker picker;

    /**
     * Output file for the picture
     */
    File outputFile;

    /**
     * 构造方法
     * @param callback 回调
     * @param activity 上下文
     */
    public PhotoCapture(PictureCallback callback,Activity activity){
        // The name is fixed at construction, so every capture from one instance reuses the same
        // file.
        outputFile = new File(CommonUtils.getStorageRootPath()+"/fread/", createOutputFileName() );

        picker = new PhotoPicker(callback,activity);
    }

    /**
     * 生成文件名称
     * @return
     */
    private String createOutputFileName(){
        SimpleDateFormat sdf;
        Date date=new Date(System.currentTimeMillis()); //获取当前时间
        // The quoted IMG literal yields names like IMG_yyyyMMdd_HHmmss.jpg. Time fields use the
        // default locale and time zone.
        sdf=new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        return sdf.format(date)+".jpg";
    }

    /**
     * start pick action
     */
    public void pickFromGallery(){

        //判断是否有读写权限
        if(PermissionUtils.requestWriteStoragePermission(picker.activity) ){
            // Picking starts only when the permission helper returns true. Otherwise nothing is
            // launched and the caller must retry.
            Uri imageUri = Uri.fromFile(outputFile);
            picker.startGalleryPick(imageUri,outputFile);
        }

    }

    /**
     * Start photograph operation
     */
    public void takePhoto(){

        //判断是否有相机权限
        if(ViewUtils.requestCameraPermission(picker.activity) && PermissionUtils.requestWriteStoragePermission(picker.activity)) {
            // Both the camera and the write-storage permission must report true before the camera
            // launches.
            Uri imageUri = Uri.fromFile(outputFile);
            picker.startCamera(imageUri,outputFile);
        }

    }

    /**
     * Determines whether a picture can be processed in activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here, or no callback ever fires.
        picker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set whether the image supports cropping
     * @param on
     */
    public void setCropEnabled(boolean on){
        picker.setCropEnabled(on);
    }


}
