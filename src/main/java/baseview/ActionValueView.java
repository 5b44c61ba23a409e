package baseview;

import com.tortemex.mvp.MessageView;

/**
 * 接收操作结果数据的界面
 */
public interface ActionValueView extends MessageView {
}
