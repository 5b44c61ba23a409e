/*
 * Holds the string keys under which update details, download keys and advertisement fields are
 * stored, a fixed flag, and a helper that opens the voucher screen.
 */
package com.tortemex.fread.usercenter.common;

import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.usercenter.view.UserVoucherActivity;

public final class CommonConstants {

    /**
     * 版本信息是否生效
     */
    public static final boolean FLAG_DISABLED = false;

    /**
     * UpdateManager reads LAST_UPDATE_TIME for its daily prompt throttle, and the next three keys
     * to rebuild update details when none are passed in.
     */
    public static final String LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String LAST_UPDATE_IS_FORCE = "lastUpdateIsForce";
    public static final String LAST_UPDATE_INFO = "lastUpdateInfo";
    public static final String LAST_UPDATE_URL = "lastUpdateUrl";
    public static final String LAST_UPDATE_VERSION = "lastUpdateVersion";
    public static final String LAST_DOWNLOAD_VIDEO_KEY = "lastDownloadVideoKey";
    public static final String LAST_DOWNLOAD_UPDATE_KEY = "lastDownloadUpdateKey";

    public static final String AD_IMG_URL = "ad_imgurl";
    public static final String AD_SHOW_TIME = "ad_showTime";
    public static final String AD_VALID_START_DATE = "ad_validStartData";
    public static final String AD_VALID_END_DATE = "ad_validEndData";
    public static final String AD_VIDEO_URL = "ad_videourl";
    public static final String AD_LINK_URL = "ad_linkUrl";
    public static final String AD_NATIVE_LINK_URL = "ad_nativelinkUrl";
    public static final String AD_EXT_LINK_URL = "ad_extlinkurl";

    //跳转书籍编号
    public static final String JUMP_BOOK_NUM = "jump_book_num";

    /**
     * Opens UserVoucherActivity with an explicit intent built from the given context.
     */
    public static void openVoucherActivity(Context context) {
        context.startActivity(new Intent(context, UserVoucherActivity.class));
    }
}
