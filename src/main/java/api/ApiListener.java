package api;

import callback.RequestErrorView;
import callback.RequestResultView;
import callback.RequestStateView;

/**
 * 启动页、主页接收其 presenter 结果的接口
 */
public interface ApiListener extends RequestResultView, RequestErrorView, RequestStateView {
}
