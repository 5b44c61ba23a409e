/*
 * Shows one story entry for a lead actor: a name, a round avatar, and either text or an image.
 * setInditeBean binds a bean, fills these views and registers an ActorChangeListener with
 * StoryEditor, so later renames and avatar changes of that actor update both the bean and the
 * view. Taps go out through two listeners set by the owner: the avatar to
 * ActorBarListener.onActorSelected, the text and image to
 * TypedListAdapter.OnItemListener.onItemSelected. Both constructors inflate the layout before
 * initView and setListeners, which rely on the inflated children.
 */
package com.talnoria.tapRead.view.story;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.view.circle.CircleImageView;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.model.FYStoryBean;
import com.talnoria.tapRead.utils.ViewUtils;
import com.talnoria.tapRead.view.adapter.TypedListAdapter;
import com.talnoria.tapRead.view.operation.StoryEditor;
import listener.ActorChangeListener;

public class FYStoryLeadView extends FrameLayout {

    private TextView nameView;
    private CircleImageView avatarView;
    private TextView contentView;
    private ImageView contentImageView;
    /**
     * Last bean given to setInditeBean, possibly null. The avatar click reads its actor at tap
     * time.
     */
    private FYInditeBean inditeBean;

    private View contentParent;
    private FYActorBar.ActorBarListener actorBarListener;
    private TypedListAdapter.OnItemListener itemListener;
    /**
     * Registration from the latest bind that had an actor. actorAid is the key it was added under,
     * and both are kept so the next bind can remove it.
     */
    private ActorChangeListener actorListener;
    private String actorAid;


    public FYStoryLeadView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_story_lead_layout,this);
        initView();
        setListeners();
    }

    private void setListeners(){

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actorBarListener!=null){
                    // Reads inditeBean when tapped, so the actor sent is the one from the most
                    // recent bind.
                    actorBarListener.onActorSelected(inditeBean.getActorBean());
                }
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemListener!=null){
                    // A text tap reports the container around the text, not the TextView, with
                    // position 0 and no item. The image tap below reports the image view itself.
                    itemListener.onItemSelected(contentParent,0,null);
                }
            }
        });

        contentImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemListener!=null){
                    itemListener.onItemSelected(view,0,null);
                }
            }
        });

    }


    private void initView(){
        contentParent  =findViewById(R.id.content_parent);
        avatarView = findViewById(R.id.story_lead_avatar_iv);
        contentView = findViewById(R.id.story_lead_content_view);
        nameView = findViewById(R.id.story_lead_avatar_view);
        contentImageView = findViewById(R.id.story_lead_content_iv);
    }


    public FYInditeBean getInditeBean() {
        return inditeBean;
    }

    /**
     * Avatar taps are dropped while this is null.
     */
    public void setActorBarEven(FYActorBar.ActorBarListener actorBarListener) {
        this.actorBarListener = actorBarListener;
    }

    /**
     * Loads the URL into the round avatar, passing R.mipmap.lead_icon to ViewUtils.loadImage.
     */
    public void setAvatarLead(String avatarUrl) {
        ViewUtils.loadImage(avatarView,avatarUrl,R.mipmap.lead_icon);
    }

    public void setContentText(String content){
        contentView.setText(content);
    }

    public void setInditeBean(FYInditeBean bean,boolean isImage) {
        // A null bean is stored and the method returns at once, so the views keep what they
        // showed.
        inditeBean = bean;
        if(inditeBean==null){
            return;
        }
        // The listener of the previous bind is removed first, so a reused view follows only the
        // actor it shows now.
        if(actorListener!=null){
            StoryEditor.getInstance().getActorListeners().remove(actorAid,actorListener);
        }
        FYActorBean actorBean = bean.getActorBean();
        FYStoryBean storyBean = bean.getStoryBean();
        if(actorBean!=null){
            // Name and avatar come from the actor. Without an actor they keep their old values and
            // no new listener is registered for this bind.
            setNameText(actorBean.getActor());
            setAvatarLead(actorBean.getAvatar());
            ViewUtils.loadImage(avatarView,actorBean.getAvatar(),R.mipmap.lead_icon);
            // Registered under the actor's aid, so a name or avatar change made elsewhere reaches
            // this view. The callback updates the bean passed in this call, not whatever the field
            // holds later. The listener and aid are kept for the next bind to remove.
            actorAid = actorBean.getAid();
            actorListener = new ActorChangeListener() {
                @Override
                public void onActorChange(String actor) {
                    // A rename is written into the actor held by this bind's bean and set back on
                    // it. Then the name text changes and the view is redrawn.
                    FYActorBean newActor = bean.getActorBean();
                    newActor.setActor(actor);
                    bean.setActorBean(newActor);
                    nameView.setText(actor);
                    invalidate();
                }

                @Override
                public void onAvatarChange(String avatarUrl) {
                    // An avatar change follows the same steps and reloads the round image from the
                    // new URL.
                    FYActorBean newActor = bean.getActorBean();
                    newActor.setAvatar(avatarUrl);
                    bean.setActorBean(newActor);
                    ViewUtils.loadImage(avatarView,newActor.getAvatar(),R.mipmap.lead_icon);
                    invalidate();
                }
            };
            StoryEditor.getInstance().getActorListeners().add(actorAid, actorListener);
        }

        // A null story bean leaves content visibility unchanged. With isImage false the story
        // text is shown as text. With it true the text becomes the image source and is stored as
        // the image's tag before loading.
        if(storyBean!=null){
            if(!isImage){
                contentParent.setVisibility(VISIBLE);
                contentImageView.setVisibility(GONE);
                setContentText(storyBean.getText());
            }else {
                contentParent.setVisibility(GONE);
                contentImageView.setVisibility(VISIBLE);
                contentImageView.setTag(storyBean.getText());
                ViewUtils.loadStoryImage(contentImageView,storyBean.getText(),bean);
            }
        }
    }

    public void setNameText(String nameText){
        nameView.setText(nameText);
    }

    /**
     * Taps on the text or the image are dropped while this is null.
     */
    public void setOnItemListener(TypedListAdapter.OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public FYStoryLeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_story_lead_layout,this);

        initView();
        setListeners();
    }

}
