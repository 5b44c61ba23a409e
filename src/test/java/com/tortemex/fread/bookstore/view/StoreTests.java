/*
 * Shared helpers for the store tests. waitFor polls a condition while advancing the main looper;
 * find, shows and click search a view tree for visible text; login fills in LoginActivity's
 * account form; and afterConsent runs the application's post-consent initialisation. The helpers
 * hold no state of their own and act only on the main looper and on the views or activities passed
 * in.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;
import android.widget.EditText;

import com.tortemex.android.FYApplication;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** 书城测试共用：有界等待后台回来的结果；用应用自己的登录请求登录 */
public final class StoreTests {

    private StoreTests() {
    }

    /**
     * Polls for up to 5000 ms of wall time. Each round runs main-looper tasks due within the next
     * 50 ms and sleeps 10 ms so that background threads can post results. After the loop it drains
     * the looper once more and asserts, so a timeout fails with "timed out". An interrupt is
     * rethrown as a RuntimeException.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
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
        // Climbs from the matching text view through its parents to the first view that has a
        // click listener, because a row may carry the listener on a container. A parent that is
        // not a View ends the climb with null, which fails the assert.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("nothing to click: " + text, v != null);
        v.performClick();
        // Runs whatever the click posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    public static View find(View v, String text) {
        // Only shown views match: isShown requires this view and all its ancestors to be visible
        // and attached. Matching is by substring, so a longer label that contains the text also
        // matches.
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

    /** 以账号密码登录：登录页的账号面板，勾选协议，填写后点登录，等页面关闭 */
    public static void login(String user, String pwd) {
        Intent intent = new Intent().putExtra(LoginActivity.INTENT_FROM_GUIDE_FLAG, 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.tv_agreement_content).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.account_login_btn).performClick();
        // Success is judged only by LoginActivity finishing. A rejected login surfaces as the
        // waitFor timeout.
        waitFor(login::isFinishing);
    }

    /** 同意隐私协议后应用做的初始化（网络等），直接打开某页的测试先做这一步 */
    public static void afterConsent() {
        ((FYApplication) RuntimeEnvironment.getApplication()).initAsyncServices();
    }
}
