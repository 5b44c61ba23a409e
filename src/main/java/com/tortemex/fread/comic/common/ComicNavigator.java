/*
 * Static entry points that the comic screens call to build the comment, reply, directory, reward
 * and share dialogs and to launch ComicReaderActivity. Reward and share data are fetched first
 * through RewardInfoRequest and ShareInfoRequest, and each dialog is built inside the request
 * callback, so it only appears once a response has arrived. The reward path chains two requests:
 * first the reward info, then IsFirstRechargeRequest, whose flag is passed into RewardDialog.
 * Comment, reply and reward do nothing unless AppConstants.openUserCenterForResult returns true.
 */
package com.tortemex.fread.comic.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.comic.request.RewardInfoRequest;
import com.tortemex.fread.comic.request.ShareInfoRequest;
import com.tortemex.fread.comic.view.ComicReaderActivity;
import com.tortemex.fread.comic.view.dialog.CommentReplyDialog;
import com.tortemex.fread.comic.view.dialog.RewardDialog;
import com.tortemex.fread.comic.view.directoryView.DirectoryDialog;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.view.other.ShareDialog;

import app.request.IsFirstRechargeRequest;

import callback.RequestCallback;

import org.greenrobot.eventbus.EventBus;

public class ComicNavigator {
    /**
     * Second step of the reward flow, reached only from loadRewardInfo with an already parsed
     * RewardInfo. The first-recharge flag comes from the server. A failed lookup still builds the
     * dialog with false, while a success that carries null builds nothing.
     */
    private static void showRewardDialog(AppCompatActivity activity, RewardInfo rewardInfo, String bookId){
        new IsFirstRechargeRequest(activity, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                if(object!=null){
                    IsFirstRechargeBean isFirstRechargeBean=(IsFirstRechargeBean)object;
                    RewardDialog rewardDialog=new RewardDialog(activity,rewardInfo,bookId,isFirstRechargeBean.getIsFirstRecharge());
                }
            }

            @Override
            public void onFailure(String message) {
                new RewardDialog(activity, rewardInfo, bookId, false);
            }
        });
    }

    /**
     * Type 0 passes an empty comment id together with the book id, and nothing is built unless
     * openUserCenterForResult returns true.
     */
    public static void showCommentDialog(AppCompatActivity activity, String bookId) {
        if (AppConstants.openUserCenterForResult(activity)) {
            new CommentReplyDialog(activity, 0, "", bookId);
        }
    }

    //弹出目录
    public static void showDirectoryView(AppCompatActivity activity,String comicId) {
        // The third DirectoryDialog argument is always 1 from this entry point, and unlike the
        // comment and reward entries no openUserCenterForResult check runs first.
        DirectoryDialog directoryDialog = new DirectoryDialog(activity,comicId,1);
    }

    public static void showReplyDialog(AppCompatActivity activity, String commentId) {
        // Type 1 is the mirror of showCommentDialog: it takes the comment id and an empty book id.
        if (AppConstants.openUserCenterForResult(activity)) {
            new CommentReplyDialog(activity, 1, commentId, "");
        }
    }

    //打赏
    public static void loadRewardInfo(AppCompatActivity activity,String bookId) {
        if (AppConstants.openUserCenterForResult(activity)) {
            // A null success result is dropped without any feedback, while a failure shows the
            // server message as a toast.
            new RewardInfoRequest(activity, bookId, new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    if(object!=null){
                        showRewardDialog(activity,(RewardInfo)object,bookId);
                    }
                }

                @Override
                public void onFailure(String message) {
                    CommonUtils.showToast(message, false);
                }
            });
        }
    }

    //分享
    public static void loadShareInfo(AppCompatActivity activity, String shareId){
        // A failed lookup is ignored and a null result builds nothing, so in either case no share
        // dialog is created.
        new ShareInfoRequest(activity, shareId, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                if(object!=null){
                    ShareDialog shareDialog=new ShareDialog(activity,(NewShareInfo)object);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public static void startComicReader(Context context, String comicId) {
        // Opens the reader at chapter 0.
        startComicReaderAtChapter(context, comicId, 0);
    }

    public static void startComicReaderAtChapter(Context context, String comicId, int chapterNum) {
        // Posted on the default EventBus before the reader activity is started.
        EventBus.getDefault().post(new PauseMusicEvent());
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        bundle.putInt("chapterNum", chapterNum);
        Intent intent = new Intent();
        // The reader has to read comicId and chapterNum from the bundle stored under the
        // ComicActivity extra, not from top-level intent extras.
        intent.putExtra("ComicActivity", bundle);
        intent.setClass(context, ComicReaderActivity.class);
        context.startActivity(intent);
    }
}
