package viewcontract;

import com.tortemex.mvp.MessageView;

/**
 * 投票提交结果的界面
 */
public interface VoteTicketView extends MessageView {
}
