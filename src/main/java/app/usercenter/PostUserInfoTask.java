package app.usercenter;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.SessionApiRequest;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.usercenter.R;

import app.AppContextHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户信息
 */

public class PostUserInfoTask extends SessionApiRequest {

    /**
     * Uploads the profile fields and an optional photo. A null userInfo sends an empty string for
     * every field.
     */
    public PostUserInfoTask(AppCompatActivity activity, String photo, UserInfo userInfo, RequestCallback callback) {
        super(activity, callback);
        String url = AppConstants.getApiHost() + "/api/user/postUesrInfo";
        Map<String, String> postParams = new HashMap<>();
        try {
            // The UTF-8 bytes are re-read as ISO-8859-1, one char per byte, so "é" becomes two
            // chars. Recovering the text needs the reverse conversion. A null nickname throws
            // NullPointerException, which this catch does not handle.
            postParams.put("nickname", "" + new String(userInfo == null ? "".getBytes() : userInfo.getNickname().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
        }
        postParams.put("sex", "" + (userInfo == null ? "" : userInfo.getSex()));
        postParams.put("birthday", "" + (userInfo == null ? "" : userInfo.getBirthday()));
        try {
            // Area gets the same byte re-encoding as nickname.
            postParams.put("area", "" + new String(userInfo == null ? "".getBytes() : userInfo.getArea().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
        }
        Map<String, File> files = new HashMap<>();
        // A file is added only for a non-empty photo path. Otherwise the upload carries fields
        // only.
        if (!TextUtils.isEmpty(photo)) {
            files.put("", new File("" + photo));
        }
        upload(url, postParams, files, AppContextHolder.context.getString(R.string.saving_the_data));
    }

    @Override
    public boolean interceptResult(int status, String msg, Object data) {
        return false;
    }

    @Override
    public boolean interceptError(String msg) {
        if (requestCallback != null) {
            requestCallback.onFailure(msg);
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onSuccess(Object o) {
        if (requestCallback != null) {
            requestCallback.onSuccess(o);
        }
    }
}
