/*
 * Loads one book's detail over HTTP and turns its fields into display strings for a
 * BookDetailActivity. loadBookDetail sends a GET with the book ID. While the view is attached, it
 * either binds the member info and book info from the response or switches the activity to one of
 * its empty states. The format methods build strings from localized pieces in the activity's
 * resources, so they need the activity from construction but not a prior load. formatUpdateTime
 * chooses a relative phrase from the gap between two millisecond timestamps and falls back to a
 * calendar date beyond seven days.
 */
package com.tortemex.fread.bookstore.presenter;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookDetailBean;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.mvp.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class BookDetailPresenter extends BasePresenter {

    /**
     * Serves both as the target of view callbacks and as the source of string resources in every
     * format method.
     */
    private BookDetailActivity activity;

    public BookDetailPresenter(BookDetailActivity activity) {
        this.activity = activity;
    }

    public void loadBookDetail(String bookId) {
        // TreeMap keeps the parameters ordered by key; here it holds only the book ID under
        // "bookid".
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("bookid", bookId);
        new RequestBuilder()
                .tag("API_GET_BOOK_DETAIL_DATE")
                .get()
                .host(AppConstants.getApiHost())
                .path("/api/books/")
                .params(params)
                .headers(RequestHeaders.getHeaders())
                .build()
                .execute(new JsonResultCallback<BookDetailBean>() {

                    // A cancelled request leaves the view unchanged.
                    @Override
                    public void onCancelTask() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Nothing reaches the activity unless isViewAttached reports the view as
                        // attached.
                        if (isViewAttached()) {
                            // Code 104 shows the low-frame empty state and toasts the server
                            // message. Every other code ends the refresh and shows the error page.
                            if (errorCode == 104) {
                                activity.showLowFrameEmpty();
                                CommonUtils.showToast(errorMsg, false);
                            } else {
                                activity.finishRefresh();
                                activity.onDataEmpty();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BookDetailBean bookDetailBean) {
                        if (isViewAttached()) {
                            BookIBean data = null;
                            UserBean userInfo = null;
                            // A null response body leaves both parts null, so the page falls
                            // through to showNoBookEmpty.
                            if (bookDetailBean != null) {
                                data = bookDetailBean.getBookInfo();
                                userInfo = bookDetailBean.getUserInfo();
                            }
                            // Member info is bound separately from book info, so it can still show
                            // when the book itself is missing.
                            if (userInfo != null) {
                                activity.bindMonthlyDesc(userInfo);
                            }
                            if (data != null) {
                                activity.bindBookInfo(data);
                            } else {
                                activity.showNoBookEmpty();
                            }
                            // finishRefresh runs on every attached success path, whichever state
                            // was chosen above.
                            activity.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Appends a space and the fy_zhu resource after the name; StringBuilder writes a null
     * authorName as the text "null".
     */
    public String formatAuthor(String authorName) {
        StringBuilder builder = new StringBuilder();
        builder.append(authorName);
        builder.append(" ");
        builder.append(activity.getResources().getString(R.string.fy_zhu));
        return builder.toString();
    }

    /**
     * A null or blank count, as TextFormatUtils.isBlank judges it, becomes "0". The count is then
     * placed between fy_gong and fy_tiao with no spaces.
     */
    public String formatCommentCount(String commentCount) {
        if (TextFormatUtils.isBlank(commentCount)) {
            commentCount = "0";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(activity.getResources().getString(R.string.fy_gong));
        builder.append(commentCount);
        builder.append(activity.getResources().getString(R.string.fy_tiao));
        return builder.toString();
    }

    /**
     * Chooses a unit by magnitude and uses integer division, so values are truncated, not rounded.
     * For example, 999 gives 999 with the word unit, 9500 gives 9 with the thousand unit, and
     * 123456 gives 12 with fy_unit_w. Negative values take the first branch unchanged.
     */
    public String formatWordCount(long wordCount) {
        if (wordCount < 1000) {
            StringBuilder builder = new StringBuilder();
            builder.append(wordCount);
            builder.append(activity.getResources().getString(R.string.fy_unit_word));
            return builder.toString();
        } else if (wordCount < 10000) {
            StringBuilder builder = new StringBuilder();
            builder.append(wordCount / 1000);
            builder.append(activity.getResources().getString(R.string.fy_unit_thousand));
            builder.append(activity.getResources().getString(R.string.fy_unit_word));
            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(wordCount / 10000);
            builder.append(activity.getResources().getString(R.string.fy_unit_w));
            builder.append(activity.getResources().getString(R.string.fy_unit_word));
            return builder.toString();
        }
    }

    /**
     * Blank coin text becomes "0". The text is parsed with TextFormatUtils.parseDouble, scaled by
     * formatCountWithUnit and placed between fy_gong and fy_book_coin, with spaces on both sides.
     */
    public String formatBookCoin(String bookCoin) {
        if (TextFormatUtils.isBlank(bookCoin)) {
            bookCoin = "0";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(activity.getResources().getString(R.string.fy_gong));
        builder.append(" ");
        builder.append(TextFormatUtils.formatCountWithUnit(TextFormatUtils.parseDouble(bookCoin)));
        builder.append(" ");
        builder.append(activity.getResources().getString(R.string.fy_book_coin));
        return builder.toString();
    }

    /**
     * Only the exact string "true" counts as serializing; null, "false", "TRUE" or any other value
     * shows as finished.
     */
    public String formatBookStatus(String bookStatus) {
        if ("true".equals(bookStatus)) {
            return activity.getResources().getString(R.string.fy_book_status_serializing);
        } else {
            return activity.getResources().getString(R.string.fy_book_status_finish);
        }
    }

    /**
     * del is the age in milliseconds. A negative age, where createTimes is after curTimeMillis,
     * lands in the "just now" branch. For example, 90 minutes is 5,400,000 ms, which is under one
     * day, and 5,400,000 / 3,600,000 gives 1 hour.
     */
    public String formatUpdateTime(long createTimes, long curTimeMillis) {
        long del = curTimeMillis - createTimes;
        String time = "";
        if (del < 60 * 1000) {
            //在一分钟内
            time = activity.getResources().getString(R.string.fy_just_now);
        } else if (del < 60 * 60 * 1000) {
            //在一小时内
            StringBuilder builder = new StringBuilder();
            // Truncates to whole minutes, so a del of 150,000 ms gives 2.
            long min = del / 60 / 1000;
            builder.append(min <= 0 ? 1 : min);
            builder.append(activity.getResources().getString(R.string.pickerview_minute_s));
            builder.append("前");
            time = builder.toString();
        } else if (del < 24 * 60 * 60 * 1000) {
            //在一天内
            StringBuilder builder = new StringBuilder();
            // Truncates to whole hours, so a del of 7,100,000 ms gives 1.
            long hour = del / 60 / 60 / 1000;
            builder.append(hour <= 0 ? 1 : hour);
            builder.append(activity.getResources().getString(R.string.pickerview_hour_s));
            builder.append("前");
            time = builder.toString();
        } else if (del <= 7 * 24 * 60 * 60 * 1000) {
            //在一星期内
            StringBuilder builder = new StringBuilder();
            // Covers ages over one day up to exactly seven days (604,800,000 ms), inclusive. For
            // example, 3.5 days truncates to 3.
            long day = del / 24 / 60 / 60 / 1000;
            builder.append(day <= 0 ? 1 : day);
            builder.append(activity.getResources().getString(R.string._day));
            builder.append("前");
            time = builder.toString();
        } else {
            //较早
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Ages past seven days show the creation date as yyyy-MM-dd in the device's default
            // time zone and locale.
            time = format.format(new Date(createTimes));
        }
        // The fy_update suffix is appended to the text from every branch.
        StringBuilder builder = new StringBuilder();
        builder.append(time);
        builder.append(activity.getResources().getString(R.string.fy_update));
        return builder.toString();
    }
}
