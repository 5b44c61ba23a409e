/*
 * Static helpers for the reader's storage and navigation. They cover book rows in AudioBookTable,
 * directory and chapter records, and chapter file paths under the storage root's
 * /fread/books/<bookId> folder. They also open the comment, reply, reward and share dialogs and
 * launch BookViewActivity. No state is kept, and each database call builds a fresh table or DAO
 * object. Comment, reply and reward dialogs require AppConstants.openUserCenterForResult to return
 * true, while sharing does not. Every book-opening path posts a PauseMusicEvent on the default
 * EventBus before starting the activity.
 */
package com.tortemex.fread.bookview.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.AppContextHolder;
import callback.RequestCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.fread.bookview.utils.BookIntents;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.download.util.DirectoryDbUtils;
import com.tortemex.fread.commonlib.database.AudioBookTable;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.CommentDialog;
import com.tortemex.fread.commonlib.view.other.RewardDialog;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import org.greenrobot.eventbus.EventBus;
import app.request.RewardInfoRequest;
import app.request.ShareInfoRequest;

import java.util.List;

public class BookStorage {

    public static void removeFromDb(String bookId) {
        new AudioBookTable().deleteBook(bookId);
    }

    /**
     * 删除书籍对应的记录和文件
     */
    public static void deleteBookFiles(String bookId) {
        // All three steps share one try block. An exception in an earlier step skips the later
        // ones and is only printed, so the caller never sees it.
        try {
            new BookDirectoryDao().deleteBook(bookId);
            new ChapterDao().deleteChaptersByBookId(bookId);
            // Removes the book's whole folder, for example root + /fread/books/42 for id 42, which
            // holds its download and chapter files.
            FileUtils.deleteRecursively(CommonUtils.getStorageRoot() + "/fread/books/" + bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveBooks(List<BookInfo> bookList) {
        new AudioBookTable().saveBooks(bookList);
    }

    public static BookInfo findBook(String bookId) {
        return new AudioBookTable().queryBook(bookId);
    }

    public static List<BookInfo> loadAllBooks() {
        return new AudioBookTable().queryAllBooks();
    }

    /**
     * Reads the chapter directory from the database on the executor thread
     */
    public static void readDirectoryFromDbAsync(String bookId, DirectoryDbUtils.ReadCallback callback) {
        DirectoryDbUtils.readDirectoryFromDbAsync(bookId, callback);
    }

    public static String getDownloadPath(String bookId) {
        // For id 42 this yields root + /fread/books/42/42.down.
        return CommonUtils.getStorageRoot() + "/fread/books/" + bookId + "/" + bookId + ".down";

    }

    public static String getChapterPath(String bookId, int chapterNum) {
        // For id 42 and chapter 3 this yields root + /fread/books/42/42_3.ifz.
        return CommonUtils.getStorageRoot() + "/fread/books/" + bookId + "/" + bookId + "_" + chapterNum + ".ifz";
    }

    public static String getChapterFilePath(String bookId, int chapterNum, int flipMode) {
        // The mode currently set in AppConstants.flipMode is checked first, so it wins. If that
        // mode is also FLIP_MODE_SCROLL, passing FLIP_MODE_SCROLL still gives .ifz. A scroll
        // request gives .txt only while another mode is current, and any other mode falls back to
        // .ifz.
        if (AppConstants.flipMode == flipMode) {
            return CommonUtils.getStorageRoot() + "/fread/books/" + bookId + "/" + bookId + "_" + chapterNum + ".ifz";
        } else if (AppConstants.FLIP_MODE_SCROLL == flipMode) {
            return CommonUtils.getStorageRoot() + "/fread/books/" + bookId + "/" + bookId + "_" + chapterNum + ".txt";
        } else {
            return CommonUtils.getStorageRoot() + "/fread/books/" + bookId + "/" + bookId + "_" + chapterNum + ".ifz";
        }
    }

    /**
     * Reads the chapter directory from the database on the caller's thread
     */
    public static void readDirectoryFromDb(String bookId, DirectoryDbUtils.ReadCallback callback) {
        DirectoryDbUtils.readDirectoryFromDb(bookId, callback);
    }

    /**
     * 显示评论框
     */
    public static void showCommentDialog(AppCompatActivity context, String bookId) {
        // The dialog is built only when this check returns true; otherwise nothing is shown.
        if (AppConstants.openUserCenterForResult(context)) {
            // Comment dialogs pass type 0 with an empty topic id and the book id. Reply dialogs
            // below pass type 1 with a topic id and an empty book id.
            new CommentDialog(context, 0, "", bookId);
        }
    }

    public static void showCommentDialogWithListener(AppCompatActivity context, String bookId, CommentDialog.CommentListener listener) {
        if (AppConstants.openUserCenterForResult(context)) {
            new CommentDialog(context, 0, "", bookId, listener);
        }
    }

    public static void openCatalog(FragmentManager fragment, String bookId, int chapterNum) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        // Uses the same bookId and chapterNum keys as openBookAtChapter, and opens through
        // AppContextHolder.context rather than anything the caller passes.
        BookIntents.openCatalogMark(AppContextHolder.context, bundle);
    }

    public static void showReplyDialog(AppCompatActivity context, String topicId) {
        if (AppConstants.openUserCenterForResult(context)) {
            new CommentDialog(context, 1, topicId, "");
        }
    }

    public static void showReplyDialogWithListener(AppCompatActivity context, String topicId, CommentDialog.CommentListener listener) {
        if (AppConstants.openUserCenterForResult(context)) {
            new CommentDialog(context, 1, topicId, "", listener);
        }
    }


    /**
     * 显示打赏弹框
     */
    public static void showRewardDialog(AppCompatActivity context, String bookId, final RewardCallback rewardCallback) {
        if (AppConstants.openUserCenterForResult(context)) {
            // Only fetches the reward info; what to show is left to rewardCallback.
            new RewardInfoRequest(context, bookId, new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    // A null success result is dropped silently. rewardCallback must be non-null,
                    // or this line throws.
                    if (object != null) {
                        RewardInfo rewardInfo = (RewardInfo) object;
                        rewardCallback.onReward(rewardInfo);
                    }
                }

                @Override
                public void onError(String msg) {
                    // Request errors are passed to CommonUtils.showMessage.
                    CommonUtils.showMessage(msg, false);
                }
            });
        }
    }

    /**
     * 显示分享dialog
     */
    public static void showShareDialog(AppCompatActivity context, String bookId) {
        // Unlike the other dialogs, sharing does not check openUserCenterForResult, and request
        // errors are ignored.
        new ShareInfoRequest(context, bookId, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // Only a non-null result opens the share dialog.
                if (object != null) {
                    NewShareInfo shareInfo = (NewShareInfo) object;
                    new ShareDialog(context, shareInfo);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 阅读第一章
     */
    public static void openBook(Context context, String bookId) {
        EventBus.getDefault().post(new PauseMusicEvent());
        // openBookAtChapter posts PauseMusicEvent again, so this path posts it twice before
        // opening chapter 0.
        BookStorage.openBookAtChapter(context, bookId, 0);
    }

    /**
     * 阅读某一章
     */
    public static void openBookAtChapter(Context context, String bookId, int chapterNum) {
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        Intent mintent = new Intent();
        // All arguments travel in one Bundle under the extra key BookActivity, with keys bookId
        // and chapterNum.
        mintent.putExtra("BookActivity", bundle);
        mintent.setClass(context, BookViewActivity.class);
        context.startActivity(mintent);
    }

    /**
     * 阅读某一偏移量
     */
    public static void openBookAtOffset(Context context, String bookId, int chapterNum, int offset) {
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterNum", chapterNum);
        // Same bundle as openBookAtChapter, plus an offset key.
        bundle.putInt("offset", offset);
        Intent mintent = new Intent();
        mintent.putExtra("BookActivity", bundle);
        mintent.setClass(context, BookViewActivity.class);
        context.startActivity(mintent);
    }

    public static void saveBooksToDb(List<BookInfo> bookList, boolean update) {
        // Shelf saves pass true to insertOrUpdateBooks; saveRecommendBooks passes false.
        new AudioBookTable().insertOrUpdateBooks(bookList, true);
    }

    public static void saveRecommendBooks(List<BookInfo> recommendList) {
        new AudioBookTable().insertOrUpdateBooks(recommendList, false);
    }

    /**
     * 创建打赏弹框
     */
    public static RewardDialog createRewardDialog(AppCompatActivity activity, RewardInfo info, String bookId,
                                                   boolean isFirstShow, int baoyueNum, boolean showRank) {
       return new RewardDialog(activity, info, bookId, isFirstShow, baoyueNum, showRank);
    }

    /**
     * Receives the RewardInfo fetched by showRewardDialog.
     */
    public interface RewardCallback {
        void onReward(RewardInfo info);
    }

    public static void updateBookChapter(String bookId, int chapterNum) {
        new AudioBookTable().updateBookChapter(bookId, chapterNum);
    }
}
