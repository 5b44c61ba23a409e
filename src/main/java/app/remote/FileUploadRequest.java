/*
 * Uploads one file as the part "file" with a type field, starting as soon as it is constructed.
 * The callback hears onUploadStart before the upload call, and the progress text joins the
 * uploading label with a label chosen by type. On success the callback receives the image URL read
 * from the response.
 */
package app.remote;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseUploadRequest;
import app.AppContextHolder;
import app.upload.UploadCallback;

import com.talnoria.tapRead.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件名：FileUploadRequest
 * 描述：上传图片
 */
public class FileUploadRequest extends BaseUploadRequest {


    /**
     * Known values for the type field; each has a matching label in getTypeLabel.
     */
    public static final String TYPE_AVATAR = "avatar";
    public static final String TYPE_CONTENT = "content";
    public static final String TYPE_COVER = "cover";

    public FileUploadRequest(AppCompatActivity mContext, final UploadCallback callback, String type, File file) {
        super(mContext, callback);
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        Map<String, File> files = new HashMap<>();
        files.put("file", file);
        if (callback != null) {
            // Runs before upload, so the caller is told the type before the upload call is made.
            callback.onUploadStart(type);
        }
        upload(com.tortemex.fread.commonlib.external.AppConstants.getApiHost() + "/api/upload/", param, files, AppContextHolder.context.getString(R.string.fy_uploading) + getTypeLabel(type));
    }


    private String getTypeLabel(String type) {
        // type must be non-null, since switching on a null String throws; any other unknown type
        // returns null, which the concatenated progress text renders as "null".
        switch (type) {
            case TYPE_AVATAR:
                return AppContextHolder.context.getString(R.string.fy_avatar);
            case TYPE_COVER:
                return AppContextHolder.context.getString(R.string.fy_cover);
            case TYPE_CONTENT:
                return AppContextHolder.context.getString(R.string.fy_img_content);
        }
        return null;
    }

    @Override
    public boolean handleStatus(int code, String message, Object data) {
        if (code != 200) {
            if (callback != null) {
                callback.onError(message);
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseResponse(JSONObject data) throws Exception {
        // optString gives an empty string when "imgurl" is absent, and a null body gives null.
        return data != null ? data.optString("imgurl") : null;
    }

    @Override
    public boolean onFailure(String message) {
        if (callback != null) {
            callback.onError(message);
        }
        return true;
    }
    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFinish() {

    }
}
