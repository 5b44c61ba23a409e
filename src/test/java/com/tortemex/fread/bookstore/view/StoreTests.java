package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.user.account.LoginCallback;
import app.user.account.LoginTask;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** 书城测试共用：有界等待后台回来的结果；用应用自己的登录请求登录 */
public final class StoreTests {

    private StoreTests() {
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** 界面上（可见的）某个文字控件含有 text */
    public static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** 找到显示 text 的文字控件，点它所在的可点击的那一层 */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("nothing to click: " + text, v != null);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    public static void login(String user, String pwd) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicBoolean ok = new AtomicBoolean();
        new LoginTask(host, 1, user, pwd, "", "", "", "", "", new LoginCallback() {
            public void onSuccess(Object o) {
                ok.set(true);
            }

            public void onFailure(String msg) {
            }

            public void onServerError(String msg) {
            }

            public void onConnectError(String msg) {
            }
        });
        waitFor(ok::get);
    }
}
