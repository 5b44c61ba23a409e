/*
 * Pixel helpers that read sizes either from the system display metrics (screen) or from a
 * context's default display (window), and scale those widths by a ratio.
 */
package app.screen;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * FileName: ScreenUtils
 */
public class ScreenUtils {


  /**
   * 按屏幕宽度的比例计算像素值
   */
  public static int dpToPxScreenWidth(float screenRatio) {
    // Multiplies by the full display width and truncates toward zero. With a width of 1080, a
    // ratio of 0.5 gives 540 and 0.333 gives 359 (from 359.64).
    return (int) (screenRatio * getScreenWidth());
  }

  /**
   * 按窗口宽度的比例计算像素值
   */
  public static int dpToPxWindowWidth(Context context, float screenRatio) {
    return (int) (screenRatio * getWindowWidth(context));
  }

  /**
   * 按屏幕宽度的比例计算像素值
   */
  public static int dpToPxScreenWidthValue(float screenRatioValue) {
    // This is the same computation as dpToPxScreenWidth.
    return (int) (screenRatioValue * getScreenWidth());
  }

  /**
   * 按窗口宽度的比例计算像素值
   */
  public static int dpToPxWindowWidthValue(Context context, float screenRatioValue) {
    return (int) (screenRatioValue * getWindowWidth(context));
  }

  /**
   * 获取屏幕的高度
   */
  public static int getScreenHeight() {
    // Resources.getSystem() needs no context, so this reads system-wide metrics, not any app
    // window's size.
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return displayMetrics.heightPixels;
  }

  /**
   * 获取屏幕高度
   */
  public static int getWindowHeight(Context context) {
    // Needs a context whose WINDOW_SERVICE is a WindowManager.
    return ((WindowManager)context
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
  }

  /**
   * 获取屏幕的宽度
   */
  public static int getScreenWidth() {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    int width = displayMetrics.widthPixels;
    // Every width lookup logs at error level, including each ratio conversion that calls this.
    Log.e("getScreenWidth","width=="+width);
    return width;
  }

  /**
   * 获取屏幕宽度
   */
  public static int getWindowWidth(Context context) {
    return ((WindowManager)context
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
  }
}
