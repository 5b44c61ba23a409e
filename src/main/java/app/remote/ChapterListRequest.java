/*
 * Loads a book's chapter data with a GET built from the book and chapter ids, showing a loading
 * message, and maps the whole response body into an FYChaptersBean for the callback. Non-200
 * statuses and failures go to onError.
 */
package app.remote;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseRequest;
import callback.RequestCallback;
import app.AppContextHolder;

import com.melrevia.common.utils.JsonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYChaptersBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件名：ChapterListRequest
 * 描述：获取章节列表
 */
public class ChapterListRequest extends BaseRequest {
    public ChapterListRequest(AppCompatActivity mContext, final RequestCallback callback, String bookid, String chapterId) {
        super(mContext, callback);
        if (chapterId == null) {
            // A null chapter id is sent as the literal segment "newbook"; bookid is used as given.
            chapterId = "newbook";
        }
        String url = com.tortemex.fread.commonlib.external.AppConstants.getApiHost() + "/data/books/" + bookid + "/chapters/" + chapterId + "/";
        Map<String, String> params = new HashMap<>();
        get(url, params, AppContextHolder.context.getString(R.string.geting_the_data));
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
    public Object parseResponse(JSONObject response) throws Exception {
        // The JSONObject is turned back into text so JsonUtils can map it onto FYChaptersBean.
        String json = response.toString();
        return JsonUtils.fromJson(json, FYChaptersBean.class);
    }

    @Override
    public boolean onFailure(String message) {
        if (callback != null) {
            callback.onError(message);
        }
        // Always reports the failure as handled, whether or not a callback exists.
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
