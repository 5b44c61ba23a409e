/*
 * Shows one actor's circular avatar with a check marker and an edit icon layered over it.
 * setBindActor registers the view with StoryEditor's actor listeners under the actor's id. After
 * that, onActorChange and onAvatarChange write the new name or URL into the bound FYActorBean and
 * reload the image. The checked flag is kept apart from what is on screen, so edit mode can hide
 * the marker and restore it when edit mode ends. The OnCheckChangeListener is only stored here and
 * handed out through getOnCheckChanger.
 */
package com.talnoria.tapRead.view.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrevia.common.view.circle.CircleImageView;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.utils.ViewUtils;
import com.talnoria.tapRead.view.operation.StoryEditor;

import listener.ActorChangeListener;

public class FYAvatarView extends FrameLayout implements ActorChangeListener {
    private ImageView checkView;
    private CircleImageView avatarView;
    private ImageView editView;
    private boolean checked = false;
    private  FYActorBean actor;
    private OnCheckChangeListener onCheckChanger;
    private int placeholderResId;
    private boolean showChange = true;

    public FYAvatarView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_avatar_layout,this);
        initViews();
    }
    public FYAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_avatar_layout,this);
        initViews();
    }
    /**
     * Views come from widget_avatar_layout, which both constructors inflate into
     * this frame.
     */
    private void initViews() {
        checkView = findViewById(R.id.avatar_check_view);
        avatarView = findViewById(R.id.avatar_view);
        editView = findViewById(R.id.avatar_edit_view);
    }

    @Override
    public void onActorChange(String actor) {
        // Writes into the bound bean, so it relies on setBindActor having bound a non-null actor,
        // the only case in which setBindActor registers this view.
        this.actor.setActor(actor);
    }

    @Override
    public void onAvatarChange(String url) {
        this.actor.setAvatar(url);
        // Reloads with the placeholder last passed to setBindActor.
        ViewUtils.loadImage(avatarView,this.actor.getAvatar(),placeholderResId);
    }

    public interface OnCheckChangeListener{
        void onCheckChanged(FYAvatarView view);
    }
    /**
     * The state is stored even while edit mode hides the marker, so setEditMode can show it again
     * later. INVISIBLE rather than GONE keeps the marker's space in the layout.
     */
    public void setChecked(boolean checked){
        this.checked = checked;
        if(checked){
            checkView.setVisibility(VISIBLE);
        }else {
            checkView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The edit icon's clickability always follows editMode. With showChange false, the edit icon
     * stays hidden in both modes and only the marker changes: it is hidden while editing and
     * restored from checked otherwise.
     */
    public void setEditMode(boolean editMode){
        editView.setClickable(editMode);
        if(!showChange){
            editView.setVisibility(INVISIBLE);
            if(!editMode){
                this.setChecked(checked);
            }else {
                checkView.setVisibility(INVISIBLE);
            }
            return;
        }
        // Restores the marker from checked first; entering edit mode then hides it again behind
        // the edit icon.
        this.setChecked(checked);
        if(editMode){
            editView.setVisibility(VISIBLE);
            checkView.setVisibility(INVISIBLE);
        }else {
            editView.setVisibility(INVISIBLE);
        }
    }

    public FYActorBean getBindActor(){
        return actor;
    }

    public OnCheckChangeListener getOnCheckChanger() {
        return onCheckChanger;
    }

    /**
     * Passing null unbinds: the old registration is removed and the current image is left as it
     * is.
     */
    public void setBindActor(FYActorBean actor,int placeholderResId) {
        // a reused view stops following the actor it was bound to before
        if(this.actor!=null){
            StoryEditor.getInstance().getActorListeners().remove(this.actor.getAid(), this);
        }
        this.actor = actor;
        if(actor!=null) {
            // get notified when this actor's name or avatar changes
            StoryEditor.getInstance().getActorListeners().add(actor.getAid(), this);
            ViewUtils.loadImage(avatarView,this.actor.getAvatar(), placeholderResId);
        }
        // Kept so onAvatarChanged reloads the image with the same placeholder.
        this.placeholderResId = placeholderResId;
    }


    public void setOnCheckChanger(OnCheckChangeListener onCheckChanger) {
        this.onCheckChanger = onCheckChanger;
    }

    /**
     * Only setEditMode reads this flag, so it must be set before setEditMode runs to change the
     * result.
     */
    public void setShowChang(boolean showChang) {
        this.showChange = showChang;
    }
}
