/*
 * Lets any MessageView act as a ShareView with no extra code. Each ShareView callback is a default
 * method that passes its arguments straight to one MessageView method, so an implementer only has
 * to provide the message methods.
 */
package mvpview;

import com.tortemex.mvp.MessageView;

/**
 * 接收数据结果的界面;分享 presenter 的回调按 action 交给 showToggleMessage / showMessage / showCodedMessage / showValue
 */
public interface ValueView extends MessageView, ShareView {

    @Override
    default void setActionLoading(String action, boolean loading) {
        // Loading on and loading off both go to the same toggle call; the boolean tells which.
        showToggleMessage(action, loading);
    }

    @Override
    default void onActionCancel(String action) {
        showMessage(action);
    }

    @Override
    default void onActionError(String action, int code, String msg) {
        showCodedMessage(action, code, msg);
    }

    @Override
    default void onActionSuccess(String action, Object data) {
        showValue(action, data);
    }
}
