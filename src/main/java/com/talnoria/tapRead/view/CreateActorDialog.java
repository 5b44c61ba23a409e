/*
 * Dialog for creating a story actor or renaming an existing one. It holds one FYActorBean and
 * fills it from the name field and the avatar path. On the create button it either adds the bean
 * to StoryEditor or dispatches it to StoryEditor's actor listeners. The constructor starts in
 * create mode with a fresh bean and a generated id; setActor swaps in an existing bean and
 * switches to edit mode, so it has to be called before the user taps create. Avatar taps are only
 * forwarded to OnAvatarClickListener, and the chosen image comes back through setAvatar.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.AppContextHolder;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.utils.ViewUtils;
import com.talnoria.tapRead.view.operation.StoryEditor;

public class CreateActorDialog extends BaseDialog {
    private CircleImageView avatarView;
    private EditText nameEdit;
    private View createButton;
    /**
     * Bean being built or edited; setActor replaces it wholesale, which drops the id generated in
     * the constructor.
     */
    private FYActorBean actorBean;
    private OnAvatarClickListener avatarListener;
    private boolean editMode = false;

    public CreateActorDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(true);
        this.actorBean = new FYActorBean();
        this.actorBean.setAid(CommonUtils.createId());
        this.setContentView(R.layout.dialog_createactor_layout);
        // Views must be found before bindListeners attaches click handlers to them.
        this.findViews();
        this.bindListeners();
    }

    private void bindListeners() {
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreateActorDialog.this.avatarListener != null) {
                    CreateActorDialog.this.avatarListener.onAvatarClick();
                }
            }
        });
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or all-space name shows a toast and returns, leaving the dialog open
                // and the bean without a name.
                String actorName = nameEdit.getText().toString().trim();
                if (actorName == null || actorName.equals("")) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_can_t_actor_is_null), false);
                    return;
                }
                actorBean.setActor(actorName);
                // New actors get role "2" and go through addActor; in edit mode the same bean is
                // dispatched to the actor listeners keyed by its own aid.
                if (!editMode) {
                    actorBean.setRole("2");
                    StoryEditor.getInstance().addActor(actorBean);
                } else {
                    StoryEditor.getInstance().getActorListeners().dispatch(actorBean.getAid(), actorBean);
                }
                dismiss();
            }
        });
    }

    private void findViews() {
        this.avatarView = (CircleImageView) findViewById(R.id.create_actor_avatar);
        this.nameEdit = (EditText) findViewById(R.id.create_actor_actor);
        this.createButton = findViewById(R.id.create_actor_create);
    }

    @Override
    public void dismiss() {
        ViewUtils.hideKeyboard(this.getContext(), this.nameEdit);
        super.dismiss();
    }

    public void setAvatar(String path) {
        this.actorBean.setAvatar(path);
        // The path is stored even when null, but the image view is only reloaded for a non-null
        // path, with the avatar mipmap as placeholder.
        if (path != null) {
            ViewUtils.loadImage(avatarView, actorBean.getAvatar(), R.mipmap.story_avatar_icon);
        }
    }

    public void setActor(FYActorBean actorBean) {
        this.actorBean = actorBean;
        this.editMode = true;
        if (actorBean != null) {
            if (actorBean.getActor() != null) {
                this.nameEdit.setText(actorBean.getActor());
            }
            if (actorBean.getAvatar() != null) {
                ViewUtils.loadImage(avatarView, actorBean.getAvatar(), R.mipmap.story_avatar_icon);
            }
        }
    }

    public void setOnAvatarClickListener(OnAvatarClickListener avatarClickListener) {
        this.avatarListener = avatarClickListener;
    }

    public interface OnAvatarClickListener {
        void onAvatarClick();
    }
}
