/*
 * Fetches up to 500 directory entries of a comic, starting from a given chapter, and parses them
 * into a BookDirectoryList for the caller's RequestCallback. parseObject builds the list only when
 * responseCode is 100, preferring comicInfo fields and falling back to bookInfo. interceptResponse
 * routes any non-success code through shouldIgnoreError, which calls listener.onFailure, and
 * onSuccess forwards the parsed object.
 */
package com.tortemex.fread.comic.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDirectoryRequest extends ApiRequest{

    public BookDirectoryRequest(AppCompatActivity activity, String comicId, int chapterNum, boolean isNext, RequestCallback listener) {
        super(activity,listener);
        String url= AppConstants.getApiHost()+"/api/comic/bookstore/directory";
        Map<String,String> params=new HashMap<>();
        params.put("comicId",comicId);
        params.put("chapterNum",String.valueOf(chapterNum));
        // isNext is sent as 1 or 0, and getNum always asks for 500 entries.
        params.put("isNext",isNext?"1":"0");
        params.put("getNum","500");

        requestGet(url,params,null);
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try{
            BookDirectoryList bookDirectoryList=new BookDirectoryList();
            // Any other code returns an empty BookDirectoryList rather than null; null is returned
            // only when parsing throws.
            if(responseCode==100){
                JSONObject bookInfoJSONObject=jsonObject.optJSONObject("bookInfo");
                JSONObject comicInfoJSONObject=jsonObject.optJSONObject("comicInfo");
                String id=null;
                String name=null;
                int total=0;
                if(comicInfoJSONObject!=null){
                    id=comicInfoJSONObject.optString("comicId");
                    name=comicInfoJSONObject.optString("comicName");
                    total=comicInfoJSONObject.optInt("totalNum");
                }

                // Each of id, name and total falls back to bookInfo on its own when comicInfo left
                // it empty or non-positive, and optString gives an empty string for a missing key,
                // which triggers that fallback. Example: comicInfo with comicId empty, comicName A
                // and totalNum 0, plus bookInfo with bookId b7 and totalNum 30, gives id b7, name
                // A and total 30.
                if(bookInfoJSONObject!=null&& TextUtils.isEmpty(id)){
                    id=bookInfoJSONObject.optString("bookId");
                }
                if(bookInfoJSONObject!=null&& TextUtils.isEmpty(name)){
                    name=bookInfoJSONObject.optString("bookName");
                }
                if(bookInfoJSONObject!=null&& total<=0){
                    total=bookInfoJSONObject.optInt("totalNum");
                }
                if(!TextUtils.isEmpty(id)){
                    bookDirectoryList.setBookId(id);
                }
                if(!TextUtils.isEmpty(name)){
                    bookDirectoryList.setBookName(name);
                }
                // A total of 0 or less is never stored, so BookDirectoryList keeps its own
                // default.
                if(total>0){
                    bookDirectoryList.setTotal(total);
                }
                List<BookDirectoryInfo> bookDirectoryInfos=new ArrayList<>();
                // chapterList is required: getJSONArray throws when it is absent, the catch below
                // swallows the exception and the whole result becomes null.
                JSONArray chapterListJsonArray=jsonObject.getJSONArray("chapterList");
                for(int i=0;i<chapterListJsonArray.length();i++){
                    JSONObject directoryJson=chapterListJsonArray.getJSONObject(i);
                    BookDirectoryInfo bookDirectoryInfo=new BookDirectoryInfo();
                    bookDirectoryInfo.setChapterNum(directoryJson.optInt("chapterNum"));
                    bookDirectoryInfo.setChapterID(directoryJson.optString("chapterID"));
                    bookDirectoryInfo.setChapterName(directoryJson.optString("chapterName"));
                    // The VIP flag is read from isVipChapter when that key is present, otherwise
                    // from isVipChapte; if neither key exists, optBoolean gives false.
                    if(directoryJson.has("isVipChapter")){
                        bookDirectoryInfo.setIsVipChapter(directoryJson.optBoolean("isVipChapter"));
                    }else {
                        bookDirectoryInfo.setIsVipChapter(directoryJson.optBoolean("isVipChapte"));
                    }
                    bookDirectoryInfo.setIsPay(directoryJson.optBoolean("isPay"));
                    bookDirectoryInfos.add(bookDirectoryInfo);
                }
                bookDirectoryList.setList(bookDirectoryInfos);
            }
            return bookDirectoryList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        // The return value of shouldIgnoreError is discarded here; it is called only for its
        // listener.onFailure side effect. Returning false for the success code leaves handling to
        // ApiRequest.
        if(code!=successCode){
            shouldIgnoreError(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if(listener!=null){
            listener.onFailure(errorMessage);
        }
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        if(listener!=null){
            listener.onSuccess(object);
        }
    }

    @Override
    public void onRequestCancel() {

    }
}
