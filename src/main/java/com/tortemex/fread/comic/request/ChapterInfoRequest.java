/*
 * Loads the info for one chapter of a comic, parses it into ComicInfo and stores a chapter row
 * through ChapterDao3. Responses are split by code: successCode is parsed, saved and forwarded;
 * 149 is parsed and forwarded without saving; 121 shows a toast when needLogin is set; and 152
 * with needLogin triggers the separate ChapterReadyListener before the base handling runs.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.comic.R;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.database.ChapterDao3;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;

import app.AppContextHolder;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChapterInfoRequest extends ApiRequest {

    public interface ChapterReadyListener {
        void onChapterReady();
    }

    /**
     * Optional second listener, notified only for code 152 while needLogin is set.
     */
    private ChapterReadyListener listener12;
    public ChapterInfoRequest(boolean showLoading, AppCompatActivity activity, String comicId, int chapterNum, boolean isNext, RequestCallback listener, ChapterReadyListener listener12) {
        super(activity,listener);
        // Set before requestGet, along with listener12, so both are in place before any response
        // hook reads them.
        dialogCancelable=false;
        this.listener12=listener12;
        String url= AppConstants.getApiHost()+"/api/comic/read/chapterInfo";
        Map<String,String> params=new HashMap<>();
        params.put("comicId",comicId);
        params.put("chapterNum",""+chapterNum);
        // next is sent as the text true or false, not as 1 or 0 as in BookDirectoryRequest.
        params.put("next",String.valueOf(isNext));
        requestGet(url,params,showLoading? AppContextHolder.context.getString(R.string.fy_load_of_the_text) : null);
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        ComicInfo chapterInfo=null;
        if(responseCode==successCode){
            chapterInfo=new ComicInfo(jsonObject);
            saveChapterInfo(chapterInfo);
        }else if(responseCode==149){
            chapterInfo=new ComicInfo(jsonObject);
        }
        return chapterInfo;
    }

    @Override
    protected void handleResponse(Object object) throws Exception {
        // This check runs before super.handleResponse, so onChapterReady fires ahead of whatever
        // the base class does with the response.
        if (listener12 != null && responseCode == 152 && needLogin ) {
            listener12.onChapterReady();
        }

        super.handleResponse(object);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        // The branches test the responseCode field, not the code parameter, and listener must be
        // non-null. For any code other than success, 149 and 121, the result is the inverse of
        // needLogin.
        if(responseCode==successCode){
            listener.onSuccess(object);
            return true;
        }else if(responseCode==149){
            listener.onSuccess(object);
            return true;
        }else if(responseCode==121){
            if(needLogin){
                CommonUtils.showToast(message,false);
            }
            return true;
        }else{
            return !needLogin;
        }
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        listener.onFailure(errorMessage);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        listener.onSuccess(object);
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * Copies six fields from the parsed ComicInfo into a ChapterInfo row and saves it with the
     * flag true; it runs only for successCode responses.
     */
    private void saveChapterInfo(ComicInfo chapterInfo) {
        ChapterInfo chapterRow=new ChapterInfo();
        chapterRow.setBookID(chapterInfo.getBookId());
        chapterRow.setChapterNum(chapterInfo.getChapterNum());
        chapterRow.setChapterName(chapterInfo.getChapterName());
        chapterRow.setChapterOffset(chapterInfo.getChapterOffset());
        chapterRow.setChapterUrl(chapterInfo.getChapterUrl());
        chapterRow.setChapterId(chapterInfo.getChapterId());
        ChapterDao3 chapterDao=new ChapterDao3();
        chapterDao.saveChapter(chapterRow,true);
    }
}
