/*
 * Shows an audiobook's description. newInstance packs the book and an int type into the arguments
 * Bundle, and initViews reads the book back, finds the text views and the flow layout in rootView,
 * then calls showDesc, which fills only the description. initPresenter creates the presenter and
 * createPresenters hands it out. The AudioDetailView callbacks have empty bodies, so nothing the
 * presenter reports changes the screen.
 */
package com.tortemex.audiobooklib.audio.view.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.presenter.BlankDetailPresenter;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import contract.AudioDetailView;
import mvp.Presenter;

/**
 * 详情
 */
public class DetailFragment extends BaseFragment implements AudioDetailView {

    private static final String KEY_BUNDLE = "key_bundle";
    private static final String KEY_TYPE = "key_type";

    private BlankDetailPresenter detailPresenter;
    private BookIBean book;
    private TextView recommendText;
    private TextView authorDescribeText;
    private TextView copyrightText;
    private TextView authorNameText;
    private FlowLayout recommendLayout;
    private TextView descText;

    /**
     * Stores the book with putSerializable and the type with putInt, under the same keys that
     * initViews reads back.
     */
    public static DetailFragment newInstance(int type, BookIBean book) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, book);
        bundle.putInt(KEY_TYPE, type);
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Presenter[] createPresenters() {
        // Returns an array holding detailPresenter, which is still null unless initPresenter has
        // already run.
        return new Presenter[]{detailPresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void initPresenter() {
        detailPresenter = new BlankDetailPresenter(this);
    }

    @Override
    protected void initViews() {
        // getArguments is null for a fragment that was not built through newInstance, so this
        // method expects newInstance to be the only way to create the fragment.
        Bundle arguments = getArguments();
        arguments.getInt(KEY_TYPE);
        book = (BookIBean) arguments.getSerializable(KEY_BUNDLE);

        recommendText = rootView.findViewById(R.id.tv_recommend);
        authorDescribeText = rootView.findViewById(R.id.tv_author_describe);
        copyrightText = rootView.findViewById(R.id.tv_copyright);
        authorNameText = rootView.findViewById(R.id.tv_author_name);

        recommendLayout = rootView.findViewById(R.id.fl_recommend);
        descText = rootView.findViewById(R.id.tv_desc);
        showDesc();
    }


    @Override
    public void showValue(String key, Object value) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showCodedMessage(String code, int defaultRes, String message) {

    }

    @Override
    public void showToggleMessage(String msg, boolean tag) {

    }

    private void showDesc() {
        if (book != null) {
            // A null book leaves the text as laid out, and a blank description, as
            // StringHelper.isBlank judges it, shows the no-data string.
            descText.setText(StringHelper.isBlank(book.getDesc()) ? getString(R.string.string_no_data) : book.getDesc());
        }
    }
}
