/*
 * Extends WebView so that page JavaScript can call methods on a Java object by name.
 * injectInterface turns on JavaScript and registers a JsInterface that wraps the object under the
 * fixed name FFjsInterface. loadWithInterface does the same and then loads a URL. Script calls to
 * invokeMethod are dispatched by reflection to a method of the wrapped object that takes a single
 * String[].
 */
package com.dordevel.ffadsdk.AdViews.Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FFWebView extends WebView {
    private final static String JS_INTERFACE_NAME = "FFjsInterface";

    public FFWebView(Context context) {
        super(context);
    }

    public FFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void onLoadUrl(String url) {
    }

    public void injectInterface(Object data) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(data), JS_INTERFACE_NAME);
    }

    /**
     * The interface is registered before loadUrl so that the page being loaded can already see
     * FFjsInterface when its scripts run.
     */
    public void loadWithInterface(Object data, String url) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(data), JS_INTERFACE_NAME);
        loadUrl(url);
    }

    private void handleEvent(String event, String params) {

    }

    public class JsInterface {

        private Object target;
        private Method cachedMethod;

        public JsInterface(Object o) {
            this.target = o;
        }

        @JavascriptInterface
        public void invokeMethod(String methodName, String[] params) {
            Class[] param = new Class[1];
            param[0] = String[].class;
            try {
                // getDeclaredMethod searches only the target's own class, not its superclasses,
                // and matches only a signature of exactly one String[] parameter; if nothing
                // matches, the stack trace is printed and nothing is invoked.
                Method method = target.getClass().getDeclaredMethod(methodName, param);
                // The array is wrapped in an Object[] so that it reaches the method as its single
                // argument and is not spread into several varargs.
                method.invoke(target, new Object[]{params});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
