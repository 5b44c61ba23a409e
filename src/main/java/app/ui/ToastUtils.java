package app.ui;

import android.app.Activity;

import com.tortemex.fread.commonlib.external.UrlOpener;

public class ToastUtils {
    public static void showToast(Activity activity, String url){
        UrlOpener.open(activity, url);
    }
}
