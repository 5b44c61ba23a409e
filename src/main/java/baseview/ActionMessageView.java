package baseview;

import com.tortemex.mvp.MessageView;

public interface ActionMessageView extends MessageView {
}
