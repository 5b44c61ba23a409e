/*
 * Form screen for a story's title, description, category tab and cover, which saves them with
 * BookInfoSaveRequest. initViews binds the views, starts the category request, fills the fields
 * from an optional FYChaptersBean passed in the intent, and wires the listeners. The category
 * success callback reads that bean to pick which tab starts checked. A cover chosen through the
 * picker arrives in onImagePrepared and is uploaded, and the returned url becomes coverUrl. A
 * successful save calls finish on the shared StoryEditor instance and on this activity, then opens
 * OtherActivity with the cover url.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.utils.ViewUtils;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.operation.PictureUploader;
import com.talnoria.tapRead.view.operation.StoryEditor;
import com.talnoria.tapRead.view.widget.FYTabEditText;
import com.talnoria.tapRead.view.widget.FYTabLIst;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;

import java.util.List;

import app.AppContextHolder;
import callback.RequestCallback;
import app.remote.BookInfoSaveRequest;
import app.remote.CategoryListRequest;
import listeners.PictureUploadListener;

public class MetaActivity extends FYBaseTapReadActivity {
    public static final String EXTRA_BOOK_ID    = "bid";
    public static final String EXTRA_CHAPTER_ID = "cid";
    /**
     * This extra carries a serializable FYChaptersBean whose name, keyword, cover and category
     * prefill the form.
     */
    public static final String EXTRA_OLD_CHAPTER = "old";
    /**
     * Stays null until the intent supplies a cover or an upload succeeds, and it is sent as-is on
     * save.
     */
    private String coverUrl    = null;
    private String bookId = null;
    private String chapterId = null;
    private NestedScrollView scrollView;
    private View             progressBar;
    private FYTabEditText titleEdit;
    private FYTabEditText describeEdit;
    private FYTabLIst     tabList;
    private View          addImageView;
    private ImageView     coverImage;
    private View          createView;
    private SoftKeyboardSizeWatchLayout keyboardLayout;
    private FYChaptersBean oldChapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        keyboardLayout = findViewById(R.id.softkey_layout);
        scrollView = findViewById(R.id.release_parent);
        progressBar = findViewById(R.id.gettabs_progressbar);
        titleEdit = findViewById(R.id.release_title);
        describeEdit = findViewById(R.id.release_describe);
        tabList = findViewById(R.id.release_tablist);
        addImageView = findViewById(R.id.release_addimg);
        coverImage = findViewById(R.id.release_img);
        createView = findViewById(R.id.story_create);
        // The category success callback reads oldChapter, which is set only in initFromIntent on
        // the next line.
        loadCategories();
        initFromIntent();
        bindListeners();
    }

    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        new CategoryListRequest(this, new RequestCallback() {
            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(msg, false);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Object result) {
                List<FYCategoryBean> categories = (List<FYCategoryBean>) result;
                // A category of "0" counts as none, so the first tab is checked instead. A
                // category that matches no id leaves every tab unchecked.
                if(oldChapter != null && oldChapter.getCategory() != null && !oldChapter.getCategory().equals("0")) {
                    categories = markCheckedCategory(categories);
                }else if(categories.size()>0) {
                    categories.get(0).setCheck(true);
                }
                if (categories != null) {
                    tabList.getTabAdapter().resetItems(categories);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void bindListeners() {
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               submitStory();
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add button and the cover image both open the chooser, so a cover already set
                // can be replaced.
                showPicChooser(false);
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicChooser(false);
            }
        });

        keyboardLayout.addKeyboardListener(new SoftKeyboardSizeWatchLayout.OnKeyboardListener() {

            @Override
            public void onKeyboardShown(int downSpace) {
                // The scroll view moves by the space the keyboard reports, down when it opens and
                // back up when it closes.
                scrollView.smoothScrollBy(0, downSpace);
            }

            @Override
            public void onKeyboardHidden(int upSpace) {
                scrollView.smoothScrollBy(0, -upSpace);
            }
        });
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            bookId = intent.getStringExtra(EXTRA_BOOK_ID);
            chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID);
            oldChapter = (FYChaptersBean) intent.getSerializableExtra(EXTRA_OLD_CHAPTER);
            if(oldChapter != null) {
                // Null or empty values are skipped and leave the field as the layout set it.
                if(oldChapter.getBookname() != null && !oldChapter.getBookname().equals("")) {
                    titleEdit.setText(oldChapter.getBookname());
                }
                if(oldChapter.getKeyword() != null && !oldChapter.getKeyword().equals("")) {
                    describeEdit.setText(oldChapter.getKeyword());
                }
                if(oldChapter.getCover() != null && !oldChapter.getCover().equals("")) {
                    // With a cover already present, the add-image view is hidden and the cover is
                    // shown in its place.
                    addImageView.setVisibility(View.GONE);
                    coverUrl = oldChapter.getCover();
                    ViewUtils.loadCoverImage(coverImage, coverUrl);
                }
            }
        }
    }

    private void submitStory() {
        // Field values and the selected tab are read when the button is tapped; coverUrl may still
        // be null if no cover was set.
        new BookInfoSaveRequest(this, new RequestCallback() {
            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void onSuccess(Object result) {
                // This activity finishes before OtherActivity is started, so going back from the
                // success screen does not return to this form.
                StoryEditor.getInstance().finish();
                MetaActivity.this.finish();
                Intent intent = new Intent(getApplicationContext(), OtherActivity.class);
                intent.putExtra(OtherActivity.EXTRA_COVER, coverUrl);
                startActivity(intent);
            }
        }, bookId, chapterId, titleEdit.getText().toString(), describeEdit.getText().toString(), coverUrl, tabList.getTab());
    }

    /**
     * The list is changed in place: every category whose id equals the old chapter's category is
     * checked, and the same list is returned.
     */
    private List<FYCategoryBean> markCheckedCategory(List<FYCategoryBean> categories) {
        for(FYCategoryBean category : categories) {
            if(category.getId().equals(oldChapter.getCategory())) {
                category.setCheck(true);
            }
        }
        return categories;
    }

    @Override
    public void onImagePrepared(String filePath, boolean checked) {
        PictureUploader uploader = new PictureUploader(this);
        uploader.setListener(new PictureUploadListener() {
            @Override
            public void onUploadFailed() {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_uploading_a_picture_failure), false);
            }

            @Override
            public void onCoverUploaded(String url) {
                coverUrl = url;
                ViewUtils.loadCoverImage(coverImage, coverUrl);
                addImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAvatarUploaded(String uri) {
            }

            @Override
            public void onContentUploaded(String localPath) {
            }
        });
        uploader.uploadCover(filePath);
    }

}
