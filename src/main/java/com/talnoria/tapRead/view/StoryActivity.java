/*
 * Screen for composing a story chapter as a list of items spoken by actors, driven by the
 * StoryEditor singleton. initViews finds the views, registers this activity as StoryEditor's
 * listener and activity, hands the actor bar's beans to the editor and then handles the launch
 * intent. User actions from the actor bar, edit bar, item popup and dialogs call into StoryEditor.
 * Its callbacks (onStoryAdded, onStoryInserted, onStoryTextUpdated, onActorAdded, onChaptersLoaded
 * and the upload callbacks) update the list and the actor bar. Back, close and the create button
 * all end in submit, and onDestroy releases the editor from this activity.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContextHolder;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.TypedListAdapter;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.operation.StoryEditor;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYEditStoryBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;

import java.util.List;

import listeners.StoryEditorListener;

public class StoryActivity extends FYBaseTapReadActivity implements FYActorBar.ActorBarListener, StoryEditorListener, FYEditStoryBar.EditStoryListener {
    public static final String EXTRA_BOOK_ID = "bid";
    public static final String EXTRA_CHAPTER_ID = "cid";
    public static final String EXTRA_ACTION = "action";
    /**
     * Value of EXTRA_ACTION that makes handleIntent load a chapter.
     */
    public static final String ACTION_LOAD_STORY = "loadsotry";
    public static final String ACTION_NEW_STORY = "newstory";
    private FYActorBar actorBar;
    private FYStoryRecycleView storyRecycleView;
    private FYEditStoryBar editStoryBar;
    private TextView titleView;
    /**
     * Latest actor dialog, kept so onAvatarUploaded can put an uploaded avatar into it while it is
     * showing.
     */
    private CreateActorDialog actorDialog;
    private SoftKeyboardSizeWatchLayout keyboardLayout;
    private View createButton;
    private StoryPopupMenu popupMenu;

    private void initListeners() {
        this.actorBar.setActorBarEven(this);
        this.editStoryBar.setOnEditEven(this);
        this.storyRecycleView.setActorBarEven(this);
        // Registered here, ahead of handleIntent in initViews, so the load callbacks reach this
        // activity.
        StoryEditor.getInstance().setListener(this);
        StoryEditor.getInstance().setActivity(this);
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryEditor.getInstance().submit(false);
            }
        });
        this.keyboardLayout.addKeyboardListener(new SoftKeyboardSizeWatchLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Scrolls the list up by the keyboard height when it opens and back by the same
                // amount when it closes; a 600 px keyboard scrolls 600, then -600.
                StoryActivity.this.storyRecycleView.smoothScrollBy(0, keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                StoryActivity.this.storyRecycleView.smoothScrollBy(0, -keyboardHeight);
            }
        });
        this.storyRecycleView.setOnItemListener(new TypedListAdapter.OnItemListener() {
            @Override
            public void onItemSelected(View view, final int postion, final FYInditeBean bean) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The popup's listener is replaced on every tap and captures this item's position
                // and bean; icon items switch the popup into picture mode.
                StoryActivity.this.popupMenu.setEditMode(bean.isIcon());
                StoryActivity.this.popupMenu.setActionListener(new StoryPopupMenu.OnPopupActionListener() {
                    @Override
                    public void onReply(boolean reply) {
                        StoryActivity.this.showEditDialog(false, reply, postion);
                    }

                    @Override
                    public void edit() {
                        // Picture items skip the dialog: the editor records the position, the
                        // chooser opens, and the replacement finishes in onReplacePictureUploaded.
                        if (bean.isIcon()) {
                            StoryEditor.getInstance().setPictureState(true, postion);
                            StoryActivity.this.showPicChooser(false);
                            return;
                        }
                        StoryActivity.this.showEditDialog(true, false, postion);
                    }

                    @Override
                    public void onCopy() {
                        // Preview only happens for image views; on other views the tap does
                        // nothing.
                        if (view instanceof ImageView) {
                            ImagePreviewPopup previewPopup = new ImagePreviewPopup(StoryActivity.this, ((ImageView) view).getDrawable());
                            previewPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }

                    @Override
                    public void remove() {
                        final TwoButtonDialog dialog = new TwoButtonDialog(StoryActivity.this);
                        dialog.setTitleText(AppContextHolder.context.getString(R.string.fy_delete_talk));
                        dialog.setContentText(AppContextHolder.context.getString(R.string.fy_if_delete_talk));
                        dialog.setRightButton(AppContextHolder.context.getString(R.string.fy_delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal happens only on the confirm button; cancel just closes
                                // the dialog.
                                StoryActivity.this.storyRecycleView.removeInditeBean(postion);
                                dialog.dismiss();
                            }
                        });
                        dialog.setLeftButton(com.melrevia.common.R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                // NO_GRAVITY makes x and y window coordinates. With the item at x=100 and 200 wide,
                // and a popup 120 wide, x = 100 + 100 - 60 = 140. y is the item's top minus the
                // popup height, so the popup sits just above the item.
                StoryActivity.this.popupMenu.showAtLocation(view,
                        Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - StoryActivity.this.popupMenu.getContentWidth() / 2,
                        location[1] - StoryActivity.this.popupMenu.getContentHeight());
            }
        });
        this.storyRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideSoftInput(StoryActivity.this);
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
        this.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.hideSoftInput(StoryActivity.this);
                return false;
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra(EXTRA_ACTION);
            if (action != null) {
                // Only the load action, with its book and chapter ids, reaches the editor; a null
                // intent, a missing action or ACTION_NEW_STORY leaves the list as initialized.
                if (action.equals(ACTION_LOAD_STORY)) {
                    String bid = intent.getStringExtra(EXTRA_BOOK_ID);
                    String cid = intent.getStringExtra(EXTRA_CHAPTER_ID);
                    StoryEditor.getInstance().loadChapters(bid, cid);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes to submit(true) instead of the default finish.
        StoryEditor.getInstance().submit(true);
    }

    private void showEditDialog(final boolean edit, boolean reply, final int postion) {
        // Dialog is built from the item at the tapped position; in create mode that item's actor
        // becomes the preselected one.
        EditStoryDialog editDialog = new EditStoryDialog(this, edit, storyRecycleView.getAdapter().getItem(postion));
        editDialog.show();
        editDialog.setOnSubmitListener(new EditStoryDialog.OnStorySubmitListener() {
            @Override
            public void onActorSelected(FYActorBean actor) {
                // insert at the tapped item's place or right after it
                int p = reply ? postion : postion + 1;
                // Stores the pending insert position and actor, then opens the non-avatar picture
                // chooser; the insert completes in onInsertPictureUploaded.
                StoryEditor.getInstance().setActorState(actor, true, p);
                StoryActivity.this.showPicChooser(false);
            }

            @Override
            public void onStorySubmitted(String content, FYActorBean actor) {
                if (!edit) {
                    // Reply on item 3 inserts at 3 and pushes the item down, while share inserts
                    // at 4, just after it. An edit instead replaces the text of the item at the
                    // tapped position.
                    int p = reply ? postion : postion + 1;
                    StoryEditor.getInstance().insertStoryAt(content, actor, false, p);
                } else {
                    StoryEditor.getInstance().updateText(content, storyRecycleView.getAdapter().getItem(postion), false, postion);
                }
            }
        });
    }

    @Override
    public void onContentSubmit(String content) {
        // Typed text from the edit bar is appended for the actor chosen in the actor bar, with the
        // last argument false; onContentUploaded passes true.
        StoryEditor.getInstance().addStory(content, actorBar.getChooseBean(), false);
    }

    @Override
    public void onAddImage() {
        Log.e("even", "even");
        showPicChooser(false);
    }

    @Override
    public void onEditModeExit() {
        editStoryBar.setEditMode(false);
        // Leaving edit mode also hides the keyboard, while onEditModeEnter only switches the bar.
        CommonUtils.hideSoftInput(this);
    }

    @Override
    public void onInsertPictureUploaded(String filePath, int storyIndex) {
        // The insert runs before resetActorState, which ends the pending insert.
        StoryEditor.getInstance().addStoryForCurrentActor(filePath, true, storyIndex);
        StoryEditor.getInstance().resetActorState();
    }

    @Override
    public void onAddActorClick() {
        actorDialog = new CreateActorDialog(this);
        actorDialog.setOnAvatarClickListener(new CreateActorDialog.OnAvatarClickListener() {
            @Override
            public void onAvatarClick() {
                showPicChooser(true);
            }
        });
        actorDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    public void onStoryTextUpdated(FYInditeBean bean, int postion) {
        storyRecycleView.replaceInditeBean(bean, postion);
    }

    @Override
    public void onStoryAdded(FYInditeBean bean) {
        storyRecycleView.addInditeBean(bean);
    }

    @Override
    public void onStoryInserted(FYInditeBean bean, int postion) {
        storyRecycleView.insertInditeBean(bean, postion);
    }

    @Override
    public void onActorAdded(FYActorBean actorBean) {
        // The bar is capped by the editor's list size: with 7 the actor is added and the add
        // button hidden, and at 8 or more the bar is left unchanged.
        int count = StoryEditor.getInstance().getActors().size();
        if (count < 8) {
            this.actorBar.addActor(actorBean);
            if (count == 7)
                this.actorBar.hideAddButton();
        }
    }

    @Override
    protected void initViews() {
        this.keyboardLayout = (SoftKeyboardSizeWatchLayout) findViewById(R.id.softkey_layout);
        this.popupMenu = new StoryPopupMenu(this);
        this.actorBar = (FYActorBar) findViewById(R.id.story_actor);
        this.storyRecycleView = (FYStoryRecycleView) findViewById(R.id.story_list);
        this.editStoryBar = (FYEditStoryBar) findViewById(R.id.story_edit);
        this.createButton = findViewById(R.id.story_create);
        this.titleView = (TextView) this.findViewById(R.id.story_title);
        initListeners();
        // Editor starts with the actor bar's beans; listeners are wired first and the intent is
        // handled last.
        StoryEditor.getInstance().setActors(this.actorBar.getActorBeans());
        this.handleIntent(this.getIntent());
    }

    @Override
    public void onChaptersLoaded(FYChaptersBean chapterBean, List<FYInditeBean> filterList) {
        this.storyRecycleView.setInditeBeans(filterList);
        // Actor bar is rebuilt from the editor's actor list after a load.
        this.actorBar.setActorList(StoryEditor.getInstance().getActors());
        // Title appears only when a chapter with a book name was loaded; otherwise it keeps its
        // layout state.
        if (chapterBean != null && chapterBean.getBookname() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(chapterBean.getBookname());
        }
    }

    @Override
    public void onActorSelected(FYActorBean actor) {
        actorDialog = new CreateActorDialog(this);
        actorDialog.setOnAvatarClickListener(new CreateActorDialog.OnAvatarClickListener() {
            @Override
            public void onAvatarClick() {
                showPicChooser(true);
            }
        });
        // Editing an existing actor reuses CreateActorDialog in edit mode, with the same avatar
        // handling as onAddActorClick.
        actorDialog.setActor(actor);
        actorDialog.show();
    }

    @Override
    public void close(View view) {
        // Same as back: submit(true), where the create button uses submit(false).
        StoryEditor.getInstance().submit(true);
    }

    @Override
    public void onContentUploaded(String content) {
        // Same as onContentSubmit but with the last flag true.
        StoryEditor.getInstance().addStory(content, actorBar.getChooseBean(), true);
    }

    @Override
    public void onImagePrepared(String path, boolean isAvatar) {
        // The isAvatar flag alone picks between the avatar upload and the picture upload.
        if (isAvatar) {
            StoryEditor.getInstance().uploadAvatar(path);
        } else {
            StoryEditor.getInstance().uploadPicture(path);
        }
    }

    @Override
    public void onReplacePictureUploaded(String content, int position) {
        // The item at the recorded position gets the uploaded content as its new text.
        StoryEditor.getInstance().updateText(content, storyRecycleView.getAdapter().getItem(position), true, position);
        // The replace runs before resetPictureState closes the edit.
        StoryEditor.getInstance().resetPictureState();
    }

    @Override
    public void onAvatarUploaded(String path) {
        // The path is applied only while the actor dialog is open; an upload that finishes after
        // it closed, or a null path, changes nothing.
        if (actorDialog != null && actorDialog.isShowing()) {
            if (path != null) {
                actorDialog.setAvatar(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls release on the editor singleton with this activity after the base teardown.
        StoryEditor.getInstance().release(this);
    }

    @Override
    public void onEditModeEnter() {
        editStoryBar.setEditMode(true);
    }
}
