/*
 * Umeng share callback that shows a toast for cancel, error or success. After a success it also
 * sends the shared title, description and URL to the server through ShareResultRequest.
 */
package com.tortemex.fread.commonlib.external;

import androidx.appcompat.app.AppCompatActivity;

import app.request.ShareResultRequest;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import app.AppContextHolder;

class ShareListener implements UMShareListener {

    final ShareTask shareTask;

    ShareListener(ShareTask shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_share_cancel), false);
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable e) {
        // A null throwable leaves the message suffix empty, so only the failure text is shown.
        String s = "";
        if (e != null) {
            s = e.getMessage();
        }
        CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_share_faild) + s, false);
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_share_success), false);
        // Casts the stored context to AppCompatActivity, so the share must have been started from
        // one.
        new ShareResultRequest((AppCompatActivity) shareTask.context, shareTask.title, shareTask.description, shareTask.url);
    }

    @Override
    public void onStart(SHARE_MEDIA media) {

    }
}
