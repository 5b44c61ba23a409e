/*
 * Runs the Android photo flow for a host Activity: it launches camera, gallery or crop activities
 * with fixed request codes and turns their results into a saved JPEG path. The start methods store
 * the image Uri that onActivityResult later reads, so the Activity must forward its results here.
 * With cropping on, both camera and gallery results are sent to a square crop activity whose
 * returned bitmap is saved. With cropping off, the image is loaded scaled and saved directly. Each
 * outcome reaches PictureCallback as a path or an error string.
 */
package com.talnoria.tapRead.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.utils.BitmapUtils;
import com.talnoria.tapRead.utils.FilePathUtils;
import app.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Responsible for handling photo processing flow
 */
public class PhotoPicker{

    /**
     * These request codes route results in onActivityResult, so they must not clash with other
     * request codes the host Activity uses.
     */
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_PICK = 1002;
    public static final int REQUEST_CROP = 1003;
    /**
     * Crop output size in pixels. Together with the 1:1 aspect in buildCropIntent, it yields a
     * 200x200 bitmap.
     */
    public static final int CROP_WIDTH = 200;
    public static final int CROP_HEIGHT = 200;
    /**
     * Public so PhotoCapture can pass it to its permission checks.
     */
    public Activity activity;
    /**
     * imageUri is what the crop or load step reads. On API 24 and later, the camera path keeps the
     * FileProvider Uri there and the plain file Uri in originalUri.
     */
    private Uri imageUri,originalUri;
    //user profile crop flag
    private boolean cropEnabled = true;

    //SD card
    private static final String SDCARD_PIC_DIR ="/sdcard/examplecorp/pic/";
    //app's own
    private static final String APP_PIC_DIR="/examplecorp/pic/";

    //Handles the result of photo processing
    private PictureCallback callback;

    /**
     * Constructor
     */
    public PhotoPicker(PictureCallback callback, Activity activity){
        this.callback = callback;
        this.activity = activity;
    }
    /**
     * Start with gallery Image pick operation
     */
    public void startGalleryPick(Uri uri , File outputFile){
        // The result returns through onActivityResult with REQUEST_PICK.
        activity.startActivityForResult(buildPickIntent(uri,outputFile), REQUEST_PICK);
    }

    /**
     * Start with camera operation
     */
    public void startCamera(Uri uri ,File outputFile){
        final Intent intent = buildCameraIntent(uri,outputFile);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Picture processing flow
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Cancelled or failed results end here with no callback at all.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        String path;
        Bitmap bitmap;
        switch (requestCode) {

            // With cropping on, the crop activity reads imageUri, which is the FileProvider Uri on
            // API 24 and later. Without cropping, the file Uri is restored first so the path
            // lookup works on it.
            case REQUEST_CAMERA:
                if (cropEnabled) {
                    activity.startActivityForResult(buildCropIntent(imageUri, CROP_WIDTH, CROP_HEIGHT), REQUEST_CROP);
                } else {//Not cutting directly returns the path
                    try {
                        int sdkInt = Build.VERSION.SDK_INT;
                        if(sdkInt>=Build.VERSION_CODES.N){
                            imageUri = originalUri;

                        }
                        // Loads a scaled bitmap from the resolved path and writes it via
                        // saveBitmap. A null path means the write failed.
                        path = saveBitmap(BitmapUtils.loadScaledBitmap(activity, Uri.parse(FilePathUtils.getPath(activity, imageUri))));
                        if (path == null) {
                            callback.onImageError(AppContextHolder.context.getString(R.string.fy_error_of_picture_parsing));
                        } else {
                            callback.onImagePrepared(path, cropEnabled);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onImageError(AppContextHolder.context.getString(R.string.fy_error_of_picture_parsing));
                    }
                }
                break;
            case REQUEST_PICK:
                // The gallery's chosen Uri replaces whatever buildPickIntent stored.
                imageUri = data.getData();

                //兼容版本处理
                int sdkInt = Build.VERSION.SDK_INT;
                if(sdkInt>=Build.VERSION_CODES.N){

                    Uri uri = Uri.parse(FilePathUtils.getPath(activity,imageUri));
                    FileProvider.getUriForFile(activity, CommonUtils.getPackageName() + ".fileprovider", new File(uri.getPath()));

                }

                // The picked image goes through the same crop or direct-save choice as the camera
                // branch.
                if (cropEnabled) {
                    activity.startActivityForResult(buildCropIntent(imageUri, CROP_WIDTH, CROP_HEIGHT), REQUEST_CROP);
                } else {
                    try {
                        path = saveBitmap(BitmapUtils.loadScaledBitmap(activity, Uri.parse(FilePathUtils.getPath(activity, imageUri))));
                        if (path == null) {
                            callback.onImageError(AppContextHolder.context.getString(R.string.fy_error_of_picture_parsing));
                        } else {
                            callback.onImagePrepared(path, cropEnabled);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onImageError(AppContextHolder.context.getString(R.string.fy_error_of_picture_parsing));
                    }
                }

                break;
            case REQUEST_CROP:

                // Cropped pixels come back inline under "data" because buildCropIntent sets
                // return-data. A missing bitmap reports a different error string than a failed
                // save.
                bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    path = saveBitmap(bitmap);
                    if (path == null) {
                        callback.onImageError(AppContextHolder.context.getString(R.string.fy_error_of_picture_parsing));
                    } else {
                        callback.onImagePrepared(path, cropEnabled);
                    }
                } else {
                    callback.onImageError(AppContextHolder.context.getString(R.string.fy_null_of_picture_parsing));
                }
                break;
        }
    }

    /**
     * Save Bitmap Return path
     * @param bitmap
     * @return
     */
    public String saveBitmap(Bitmap bitmap) {
        /*
        * Get the path to save the picture
        * */
        String path = "";
        // Uses the fixed external directory when external storage is mounted. Otherwise it uses a
        // subdirectory of the app's private files directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// If mounted in an external device
            path = SDCARD_PIC_DIR;
        }else{
            path = activity.getApplicationContext().getFilesDir().getAbsolutePath() + APP_PIC_DIR;
        }
        File file;
        try {
            // The name is fixed, so each save overwrites the previous picture at the same path.
            file = new File(path + getFileNamePrefix() + ".jpg");
            if (!file.exists()) {
                file.delete();
            }

            // Creates missing parent directories before the file itself. Any IOException here or
            // while writing returns null, which callers turn into onImageError.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }


    /**
     * Sets whether the profile picture supports cropping
     * @param flag
     */
    public void setCropEnabled(boolean flag) {
        // Read when a result arrives, not at launch, so changing it mid-flow changes the branch
        // taken.
        cropEnabled = flag;
    }

    /**
     * Build an Intent for taking a photo
     * @return Intent
     */
    protected Intent buildCameraIntent(Uri imageUri,File imgfile) {
        // Camera results are never read from the returned Intent. The picture is read from this
        // stored Uri, where EXTRA_OUTPUT tells the camera to write.
        this.imageUri = imageUri;
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt>=Build.VERSION_CODES.N){
            this.imageUri = FileProvider.getUriForFile(activity, CommonUtils.getPackageName() + ".fileprovider", imgfile);
            // The unqualified imageUri is the parameter, so originalUri keeps the plain file Uri
            // while the field holds the content Uri.
            originalUri = imageUri;

        }

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
        return intent;
    }

    /**
     * Gallery Image Select
     * @return Intent
     */
    protected Intent buildPickIntent(Uri imageUri,File imgfile) {
        // Stores the Uri only. The intent itself carries no output target, since the pick result
        // supplies its own Uri.
        this.imageUri = imageUri;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Build an Intent for processing the photo
     * @param uri
     * @param outputX
     * @param outputY
     * @return
     */
    protected Intent buildCropIntent(Uri uri,int outputX,int outputY){
        // The extras request a square crop scaled to outputX by outputY, with the bitmap returned
        // inside the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop","true");
        // aspectX aspectY Aspect ratio
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY Cut image size
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded",true);
        intent.putExtra("return-data", true);
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 24 the crop input may be a content Uri, so the crop activity needs read access
        // to it.
        if(sdkInt>=Build.VERSION_CODES.N){
            //Android 7.0系统开始 需要授予临时读取Uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return intent;
    }

    /**
     * Returns the prefix for the file storage name
     * @return
     */
    private static String getFileNamePrefix(){
        // Combined with ".jpg" in saveBitmap, this gives the single file name every save reuses.
        return "pic";
    }




}
