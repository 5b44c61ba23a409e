/*
 * Asks the server for update info on bookshelf entries. The constructor sorts the given BookInfo
 * items by type into three pipe-separated id lists and sends them as bookIds, comicIds and
 * voicedIds in a GET with an empty loading tip. A code other than the inherited successCode goes
 * to onError. On success, parseObject turns each element of the bookInfo array into a
 * BookUpdateInfo.
 */
package app.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookUpdateInfoRequest extends ApiRequest{

    public BookUpdateInfoRequest(AppCompatActivity activity, List<BookInfo> bookInfoList, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/bookshelf/bookUpdateInfo";
        Map<String, String> params = new HashMap<>();
        // A null or empty list sends the request with no parameters at all.
        if (bookInfoList != null && bookInfoList.size() > 0) {
            StringBuilder sbBooks = new StringBuilder();
            StringBuilder sbComics = new StringBuilder();
            StringBuilder sbTts = new StringBuilder();
            for (BookInfo bookInfo : bookInfoList) {
                int type = bookInfo.getType();
                // type 0: book, 1: comic, anything else: voiced
                if (type == 0) {
                    // Each id is followed by "|": ids 12 and 34 give "12|34|" until the trailing
                    // separator is trimmed below.
                    sbBooks.append(bookInfo.getBookId()).append("|");
                } else if (type == 1) {
                    sbComics.append(bookInfo.getBookId()).append("|");
                } else {
                    sbTts.append(bookInfo.getBookId()).append("|");
                }
            }
            // Drops only the last character, so "12|34|" becomes "12|34"; the length check skips
            // an empty builder.
            if (sbBooks.length() > 0 && "|".equals(String.valueOf(sbBooks.charAt(sbBooks.length() - 1)))) {
                sbBooks.deleteCharAt(sbBooks.length() - 1);
            }
            if (sbComics.length() > 0 && "|".equals(String.valueOf(sbComics.charAt(sbComics.length() - 1)))) {
                sbComics.deleteCharAt(sbComics.length() - 1);
            }
            if (sbTts.length() > 0 && "|".equals(String.valueOf(sbTts.charAt(sbTts.length() - 1)))) {
                sbTts.deleteCharAt(sbTts.length() - 1);
            }
            // A key is added only when its list is non-empty, so a shelf holding only comics sends
            // just comicIds.
            if (!TextUtils.isEmpty(sbBooks.toString())) {
                params.put("bookIds", sbBooks.toString());
            }
            if (!TextUtils.isEmpty(sbComics.toString())) {
                params.put("comicIds", sbComics.toString());
            }
            if (!TextUtils.isEmpty(sbTts.toString())) {
                params.put("voicedIds", sbTts.toString());
            }
        }
        String loadingTip = "";
        requestGet(url, params, loadingTip);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {
        // Reports any code other than successCode and returns true; a success returns false.
        if (code != successCode) {
            shouldIgnoreError(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null){
            listener.onError(message);
        }
        return true;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null){
            listener.onSuccess(response);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException, SdcardException, NetworkException {
        // An error response yields null before the body is read.
        if(responseCode != successCode){
            return null;
        }

        List<BookUpdateInfo> updateInfoList = new ArrayList<>();
        // getJSONArray throws JSONException when "bookInfo" is missing or is not an array; an
        // empty array yields an empty list.
        JSONArray bookInfos = jsonData.getJSONArray("bookInfo");
        if(bookInfos!=null && bookInfos.length()>0){
            for(int i=0; i<bookInfos.length(); i++){
                // optJSONObject gives null for an element that is not an object, and that null is
                // passed on to the BookUpdateInfo constructor.
                updateInfoList.add(new BookUpdateInfo(bookInfos.optJSONObject(i)));
            }
        }

        return updateInfoList;
    }

    @Override
    public void onRequestCancel() {

    }
}
