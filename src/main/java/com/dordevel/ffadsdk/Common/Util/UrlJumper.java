/*
 * Opens an ad's link either in the SDK's own web screen or in an outside app. jump stores the
 * context and URL on a shared instance, and checkInner picks the route from the URL text. The
 * inner route starts FFWebActivity with the URL as the "jumpUrl" extra. The outer route shows an
 * ACTION_VIEW intent through a chooser, or a toast when no app can open it.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dordevel.ffadsdk.AdViews.Activity.FFWebActivity;

public class UrlJumper {
    private Context context = null;
    private String jumpUrl = null;
    private Boolean isInner = true;

    private UrlJumper() { }

    private void checkInner(){
        // This is a plain substring test, so "isInner" anywhere in the URL, such as in a query
        // parameter, selects the inner route.
        if (jumpUrl.contains("isInner")){
            // 应用内部跳转
            isInner = true;
        }else{
            // 外部跳转
            isInner = false;
        }
    }

    private static volatile UrlJumper instance = null;

    /**
     * Creates the shared instance on first use. Each call to jump overwrites the context and URL
     * it holds.
     */
    public static UrlJumper getInstance() {
        if (instance == null) {
            instance = new UrlJumper();
        }
        return instance;
    }

    public void jump(Context mcontext,String url) {
        this.context = mcontext;
        this.jumpUrl = url;

        // 内部跳转
        checkInner();
        if (isInner) {
            Intent intent = new Intent();
            intent.putExtra("jumpUrl", jumpUrl);
            intent.setClass(mcontext, FFWebActivity.class);
            SdkLog.debug("ffadsdk inner jumpcontext == "+mcontext+"jumpUrl == " + url);
            mcontext.startActivity(intent);
        }else{

            SdkLog.debug("ffadsdk 外部跳转");
            // APP欲打开网页
            Intent intentWeb = new Intent();
            intentWeb.setAction(Intent.ACTION_VIEW);
            intentWeb.setData(Uri.parse(jumpUrl));
            //如果设备有匹配的程序，则跳出提示框，否则提示无匹配程序
            if (intentWeb.resolveActivity(context.getPackageManager()) != null) {
                ComponentName componentName =  intentWeb.resolveActivity(context.getPackageManager());
                SdkLog.debug("componentName = " + componentName.getClassName());
                context.startActivity(Intent.createChooser(intentWeb, "请选择浏览器"));
            } else {
                Toast.makeText(context.getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
