package mvpview;

import callback.LoadingView;

/**
 * 书架推荐请求的加载状态与结果，按 action 回调
 */
public interface RecommendView extends LoadingView, GiftBagView {
}
