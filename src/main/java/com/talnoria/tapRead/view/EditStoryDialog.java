/*
 * Dialog for writing or editing one story line and choosing which actor says it. In create mode it
 * shows an avatar button and a horizontal actor picker, preselected with the actor of the item it
 * was built from; in edit mode it hides both and prefills the text. Results leave only through
 * OnStorySubmitListener: onActorSelected for the avatar button and onStorySubmitted for the submit
 * button, each followed by dismiss. The constructor must set editMode and selectedActor before
 * findViews, which reads both and then binds the listeners.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContextHolder;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.utils.ViewUtils;
import com.talnoria.tapRead.view.adapter.ActorAdapter;
import com.talnoria.tapRead.view.adapter.TypedListAdapter;
import com.talnoria.tapRead.view.operation.StoryEditor;
import com.talnoria.tapRead.view.widget.FYAvatarView;
import com.talnoria.tapRead.view.widget.HorizontalSpaceItemDecoration;

import java.util.List;

public class EditStoryDialog extends BaseDialog {
    private TextView titleView;
    private EditText storyEdit;
    private View avatarButton;
    private View submitButton;
    private RecyclerView actorRecycler;
    private ActorAdapter actorAdapter;
    /**
     * Starts as the actor of the item the dialog was built from and changes with each tap in the
     * picker.
     */
    private FYActorBean selectedActor;
    private OnStorySubmitListener submitListener;
    private boolean editMode;

    public EditStoryDialog(Context context, boolean edit, FYInditeBean inditeBean) {
        super(context);
        editMode = edit;
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_edit_story_layout);
        this.selectedActor = inditeBean.getActorBean();
        findViews();
        if (edit) {
            titleView.setText(AppContextHolder.context.getString(R.string.fy_edit_talk));
            // Cursor is placed after the prefilled text, so typing continues at the end.
            storyEdit.setText(inditeBean.getStoryBean().getText());
            storyEdit.setSelection(storyEdit.getText().toString().length());
        }
    }

    private void bindListeners() {
        this.actorAdapter.setClickListener(new TypedListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                selectedActor = actorAdapter.getItem(postion);
                // Toggles the check state through the avatar view that the adapter's check manager
                // holds for that position.
                FYAvatarView avatarView = actorAdapter.checkChangeManager.getAvatar(postion);
                avatarView.getOnCheckChanger().onCheckChanged(avatarView);
            }
        });
        this.avatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap does nothing and the dialog stays open; the same
                // holds for submit.
                if (submitListener != null) {
                    submitListener.onActorSelected(selectedActor);
                    dismiss();
                }
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    // The text is passed untrimmed, so an empty string reaches the listener.
                    submitListener.onStorySubmitted(storyEdit.getText().toString(), selectedActor);
                    storyEdit.setText(null);
                    dismiss();
                }
            }
        });
    }

    private void findViews() {
        this.titleView = findViewById(R.id.edit_story_edit_title);
        this.storyEdit = findViewById(R.id.edit_story_edit);
        this.avatarButton = findViewById(R.id.edit_story_img);
        this.submitButton = findViewById(R.id.edit_story_create);
        this.actorAdapter = new ActorAdapter(getContext());
        this.actorRecycler = findViewById(R.id.actor_recycleview);
        this.actorRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        this.actorRecycler.addItemDecoration(new HorizontalSpaceItemDecoration((int) getContext().getResources()
                .getDimension(R.dimen.story_avatar_content_padding)));
        this.actorRecycler.setAdapter(this.actorAdapter);
        List<FYActorBean> actors = StoryEditor.getInstance().getActors();
        // Selection index is set before the items are added; indexOf gives -1 when the selected
        // actor is not in the editor's list.
        this.actorAdapter.checkChangeManager.setSelectedIndex(actors.indexOf(this.selectedActor));
        this.actorAdapter.addItems(actors);
        // Edit mode keeps the actor fixed by hiding the picker and the avatar button, though the
        // listeners are still bound.
        if (editMode) {
            avatarButton.setVisibility(View.GONE);
            actorRecycler.setVisibility(View.GONE);
        }
        this.bindListeners();
    }

    @Override
    public void dismiss() {
        // Keyboard is hidden from the text field before the window goes away.
        ViewUtils.hideKeyboard(this.getContext(), this.storyEdit);
        super.dismiss();
    }

    public void setOnSubmitListener(OnStorySubmitListener onSubmitListener) {
        this.submitListener = onSubmitListener;
    }

    public interface OnStorySubmitListener {
        void onActorSelected(FYActorBean fyActorBean);

        void onStorySubmitted(String content, FYActorBean actor);
    }
}
