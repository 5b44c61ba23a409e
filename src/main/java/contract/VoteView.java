package contract;

import com.tortemex.mvp.MessageView;

public interface VoteView extends MessageView {
    void showEmpty(Object data);
}
