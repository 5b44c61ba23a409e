/*
 * Loads one page of an audiobook's chapter directory from the directory API without an activity.
 * parseObject turns the "chapterList" array of a code-100 response into BookDirectoryBean entries
 * inside a BookDirectoryList. interceptResponse then hands that result, or the error message, to
 * the listener. Every listener call here has a null check, so a null listener is allowed.
 */
package audiobook;

import android.content.Context;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.fread.commonlib.external.ActivityFreeRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有声书  目录
 */
public class DirectoryRequest extends ActivityFreeRequest {

    /**
     * String.valueOf turns a null getNum into the text "null".
     */
    public DirectoryRequest(Context context, String bookId, int chapterNum, String getNum, int isOrder, RequestCallback listener) {
        super(listener);
        String url = AppConstants.getApiHost() + "/api/audiobook/directory";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));//当前章节数
        params.put("getNum", String.valueOf(getNum));//获取章节数
        params.put("isOrder", String.valueOf(isOrder));
        requestGetNoActivity(url, params);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object) {
        // Only code 100 with a parsed directory counts as success. The listener is told here either
        // way, and the method always returns true.
        if(code != 100 || object == null){
            if(listener != null){
                listener.onFailure(msg);
            }
        }else{
            if(listener != null){
                listener.onSuccess(object);
            }
        }
        return true;
    }


    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        try {
            BookDirectoryList bookDirectoryList = new BookDirectoryList();
            // For any code other than 100, the returned BookDirectoryList has no list set; it is
            // still not null, so it passes interceptResponse's null test.
            if (responseCode == 100) {
                List<BookDirectoryBean> list = new ArrayList();
                // getJSONArray and getJSONObject throw when "chapterList" is missing or an entry
                // is not an object. The catch below then drops the whole page and returns null,
                // which interceptResponse reports as a failure.
                JSONArray arrayList = object.getJSONArray("chapterList");
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject childJsonObject = arrayList.getJSONObject(i);
                    BookDirectoryBean bookDirectoryBean = new BookDirectoryBean();
                    bookDirectoryBean.setChapterNum(childJsonObject.optInt("chapterNum"));
                    bookDirectoryBean.setChapterId(childJsonObject.optString("chapterId"));
                    bookDirectoryBean.setChapterName(childJsonObject.optString("chapterName"));
                    // These flags are true only for the value 1, so a missing key (optInt gives 0)
                    // or a value of 2 both read as false.
                    bookDirectoryBean.setIsVipChapter(childJsonObject.optInt("isVipChapter") == 1 ? true : false);
                    bookDirectoryBean.setIsPay(childJsonObject.optInt("isPay") == 1 ? true : false);
                    bookDirectoryBean.setCreateTime(childJsonObject.optString("createTime"));
                    bookDirectoryBean.setUrl(childJsonObject.optString("url"));
                    // A missing duration reads as 0 through optLong.
                    bookDirectoryBean.setDuration(childJsonObject.optLong("duration"));
                    list.add(bookDirectoryBean);
                }
                bookDirectoryList.setList(list);
            }
            return bookDirectoryList;
        } catch (Exception e) {
            // Catching Exception covers runtime errors from the setters as well as JSONException.
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean shouldIgnoreError(String msg) {
        if(listener != null){
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        if(listener != null){
            listener.onSuccess(object);
        }
    }

    @Override
    public void onRequestCancel() {

    }

}
