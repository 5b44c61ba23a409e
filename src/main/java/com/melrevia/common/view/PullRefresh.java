package com.melrevia.common.view;

public class PullRefresh {
    public interface RefreshListener {}
    public static abstract class PullToRefreshBase<T extends android.view.View> extends android.widget.LinearLayout { public PullToRefreshBase(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
}
