package listener;

import com.tortemex.fread.bookview.model.VoteBean;

/**
 * 投票信息加载完成
 */
public interface VoteListener {
    void onVoteLoaded(VoteBean voteBean);
}
