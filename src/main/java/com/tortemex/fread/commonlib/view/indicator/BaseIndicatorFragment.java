/*
 * Gives each indicator page a FrameLayout root created in onCreateView, then calls onInitView so a
 * subclass can fill that root with setContentView and look up views with findViewById. Both
 * helpers work on that root, so they can be used only from onInitView onward.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * 指示器页面的基类:子类在 onInitView 中 setContentView 并查找控件
 */
public class BaseIndicatorFragment extends Fragment {

    private FrameLayout contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new FrameLayout(inflater.getContext());
        onInitView(savedInstanceState);
        return contentView;
    }

    protected void onInitView(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResId) {
        // Clears the previous content first, so a second call swaps the layout instead of stacking
        // it.
        contentView.removeAllViews();
        // Inflates with the activity's inflater and attaches the result directly to the root, so
        // the fragment must be attached to an activity.
        LayoutInflater.from(getActivity()).inflate(layoutResId, contentView, true);
    }

    public View findViewById(int id) {
        // Searches only inside the root, never the activity's own views.
        return contentView.findViewById(id);
    }
}
