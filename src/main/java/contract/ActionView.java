package contract;

import com.tortemex.mvp.MessageView;

/**
 * 接收操作结果的界面
 */
public interface ActionView extends MessageView {
}
