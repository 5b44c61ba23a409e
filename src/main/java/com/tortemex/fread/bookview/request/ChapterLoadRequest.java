/*
 * Loads one chapter. It asks the server for the chapter's info, downloads the chapter file to
 * local storage, and records the chapter in the chapter database before the result reaches the
 * caller. The download runs synchronously inside parseObject, trying chapterUrl first and
 * chapterFutrueUrl as the fallback. saveChapter then updates or inserts the ChapterDao row.
 * interceptResult decides which codes reach requestCallback.onSuccess, interceptError reports
 * failures, and statistics events are logged at each stage.
 */
package com.tortemex.fread.bookview.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;
import callback.DownloadCallback;
import callback.RequestCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.SessionApiRequest;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChapterLoadRequest extends SessionApiRequest {


    public ChapterLoadRequest(String bookId, int chapterNum, boolean message,
                              AppCompatActivity activity, RequestCallback callBack) {
        super(activity, callBack);
        // cancelable is set to false before get is called, so the flag is already in place when
        // the request starts.
        cancelable = false;

        String url = AppConstants.getApiHost() + "/api/read/chapterInfo";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", chapterNum+"");
        params.put("fileType", "0");

        // msg stays empty unless message is true. In that case the loading text from resources is
        // passed to get.
        String msg = "";
        if (message) {
            msg = AppContextHolder.context.getString(R.string.fy_load_of_the_text);
        }
        get(url, params, msg);

        StatisticsHelper.trackEvent(activity, "IF_BOOK_GET_CHAPTER_CLICK");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        BookInfo rst = null;
        // The response code is logged before any branch, so every reply is counted, successful or
        // not.
        StatisticsHelper.trackEventWithParam(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_CLICK", "responseCode", resultCode + "");
        if (resultCode == successCode) {
            StatisticsHelper.trackEvent(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_SUC_EVENT");
            // BookInfo is built from the body before the download because its book id and chapter
            // number determine the file path returned by BookStorage.getChapterPath.
            rst = new BookInfo(jsonObject);
            String path;
            String chapterUrl = rst.getChapterUrl();
            String chapterFutrueUrl = rst.getChapterFutrueUrl();
            path = BookStorage.getChapterPath(rst.getBookId(), rst.getChapterNum());

            LogUtils.info("onParserData path:" + path);
            boolean ret = false;
            // An exception from the first download propagates only when there is no fallback URL.
            // When chapterFutrueUrl is set, the exception is logged and ret stays false, so the
            // fallback runs.
            try {
                ret = downloadSync(chapterUrl, path, new DownloadCallback() {
                    @Override
                    public void onProgress(long totalSize, long currentSize) {
                        CommonUtils.logDebug("totalSize:" + totalSize + ",currentSize:" + currentSize);
                        LogUtils.info("totalSize:" + totalSize + ",currentSize:" + currentSize);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.info("fail:" + error);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        LogUtils.info("success");
                    }
                });
            } catch (Exception e) {
                LogUtils.info("e:" + e.getLocalizedMessage());
                if (TextUtils.isEmpty(chapterFutrueUrl)) {
                    throw e;
                }
                e.printStackTrace();
            }

            LogUtils.info("path:" + path);
            // saveChapter runs only after downloadSync returned true, so the database marks a
            // chapter as downloaded only after a download reported success.
            if (ret) {
                StatisticsHelper.trackEventWithParam(getActivity(), "IF_BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT", "download", "1");
                saveChapter(rst);
            } else {
                // The fallback download writes to the same path. An exception thrown here is not
                // caught and leaves parseObject.
                ret = downloadSync(chapterFutrueUrl, path, new DownloadCallback() {
                    @Override
                    public void onProgress(long totalSize, long currentSize) {
                        CommonUtils.logDebug("totalSize:" + totalSize + ",currentSize:" + currentSize);
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                    }
                });
                if (ret) {
                    StatisticsHelper.trackEventWithParam(getActivity(), "IF_BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT", "download", "2");
                    saveChapter(rst);
                } else {
                    StatisticsHelper.trackEventWithParam(getActivity(), "IF_BOOK_GET_CHAPTER_FAILE_EVENT", "errorMsg", "NULL");
                    // When both downloads fail the result is null, and interceptResult still
                    // forwards that null to onSuccess under the success code, so callers receive
                    // null data in this case.
                    return null;
                }
            }
        } else if (resultCode == 149) {
            StatisticsHelper.trackEvent(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_PAY_EVENT");
            rst = new BookInfo(jsonObject);
        } else {
            StatisticsHelper.trackEventWithParam(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_FAILE_EVENT", "responseCode", resultCode + "");
        }
        return rst;
    }

    @Override
    public boolean interceptResult(int responseCode, String responseMessage, Object object) {
        // Reads the field this.resultCode, not the parameter. Codes 149 and the success code
        // both reach listener.onSuccess.
        if (this.resultCode == successCode) {
            requestCallback.onSuccess(object);
            return true;
        } else if (this.resultCode == 149) {
            requestCallback.onSuccess(object);
            return true;
        } else if (this.resultCode == 121) {
            // Code 121: a ChapterLoadListener shows the server message itself. Otherwise a toast
            // is shown only when showDialog is set.
            if (requestCallback instanceof ChapterLoadListener) {
                ((ChapterLoadListener) requestCallback).showErrorMessage(responseMessage);
            } else if (showDialog){
                CommonUtils.showToast(responseMessage, false);
            }
            return true;
        } else {
            // Other codes return true unless showDialog is set, and the listener is not called.
            return !showDialog;
        }
    }

    /**
     * Every transport error is logged with its message and passed to requestCallback.onError.
     * requestCallback is used without a null check, so a callback must be supplied.
     */
    @Override
    public boolean interceptError(String errorMessage) {
        StatisticsHelper.trackEventWithParam(getActivity(), "IF_BOOK_GET_CHAPTER_FAILE_EVENT", "errorMsg", errorMessage);

        requestCallback.onError(errorMessage);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        requestCallback.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * 保存章节
     */
    private void saveChapter(BookInfo _bookInfo) {
        // 章节入库
        ChapterDao chapterDao = new ChapterDao();
        // An existing row keeps its absolute offset and VIP flag, while download status, name, id,
        // URL and pay flag are replaced. A new row gets an empty offset and VIP set to false.
        BookDirectoryInfo info = chapterDao.findChapter(_bookInfo.getBookId(), _bookInfo.getChapterNum());
        if (info != null) {
            BookDirectoryInfo item = new BookDirectoryInfo();
            item.setBookId(_bookInfo.getBookId());
            item.setChapterNum(_bookInfo.getChapterNum());
            item.setChapterName(_bookInfo.getChapterName());
            item.setChapterID(_bookInfo.getChapterId());
            item.setDownloadStatus(1);//1表示已经下载
            item.setChapterUrl(_bookInfo.getChapterUrl());
            item.setChapterAbsoluteOffset(info.getChapterAbsoluteOffset());
            // The stored pay flag is the inverse of BookInfo.isPay(): a chapter whose isPay is
            // true is saved with false, in both branches.
            item.setIsPay(!_bookInfo.isPay());
            item.setIsVipChapter(info.getIsVipChapter());

            UserManager userManager = new UserManager();
            String userId = userManager.getUsername();
            // The row is keyed by the user name from getUsername.
            new ChapterDao().updateChapter(item, userId, true);
        } else {
            info = new BookDirectoryInfo();
            info.setBookId(_bookInfo.getBookId());
            info.setChapterNum(_bookInfo.getChapterNum());
            info.setChapterName(_bookInfo.getChapterName());
            info.setChapterID(_bookInfo.getChapterId());
            info.setDownloadStatus(1);//1表示已经下载
            info.setChapterAbsoluteOffset("");
            info.setChapterUrl(_bookInfo.getChapterUrl());
            info.setIsPay(!_bookInfo.isPay());
            info.setIsVipChapter(false);
            UserManager userManager = new UserManager();
            String userId = userManager.getUsername();
            // The insert path calls saveChapter on a fresh ChapterDao, with the same username key
            // and true flag as the update path.
            new ChapterDao().saveChapter(info, userId, true);
        }
    }


    /**
     * 章节加载回调
     */
    public interface ChapterLoadListener extends RequestCallback {
        @Override
        void onError(String message);

        @Override
        void onSuccess(Object data);

        /**
         * Implementers receive the messages for code 121 here rather than through onError.
         */
        void showErrorMessage(String message);
    }
}
