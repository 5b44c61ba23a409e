package mvpview;

import com.tortemex.mvp.MessageView;

/**
 * 接收数据结果的界面
 */
public interface ValueView extends MessageView {
}
