/*
 * Maps a gravity to a picker's slide-in or slide-out animation resource.
 */
package app.screen;

import android.view.Gravity;

import com.tortemex.fread.usercenter.R;

/**
 * FileName: AnimUtils
 */
public class AnimUtils {
  private static final int INVALID_ANIM = -1;

  /**
   * 获取底部Pick view的滑动动画效果
   */
  public static int getSlideAnimation(int gravity, boolean animIn) {
    // Only Gravity.BOTTOM has animations; any other gravity returns INVALID_ANIM (-1) instead of a
    // resource id.
    switch (gravity) {
      case Gravity.BOTTOM:
        return animIn ? R.anim.pick_slide_in_bottom : R.anim.pick_slide_out_bottom;
      default:
        return INVALID_ANIM;
    }
  }
}
