/*
 * Shows the actor avatars in a RecyclerView list and ties them all to one AvatarSelectionManager.
 * Each bind picks a background icon by row, turns the change mark off on row 1, checks row 1 on
 * its first bind, and registers the view with the manager. replaceItems empties the manager before
 * rebinding, so views from the old list are dropped from it.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.widget.AvatarSelectionManager;
import com.talnoria.tapRead.view.widget.FYAvatarView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 人物角色adapter
 */
public class ActorAdapter extends TypedListAdapter<FYActorBean>{

    /**
     * Cleared after the first bind of row 1 and never set back, not even by replaceItems, so the
     * narrator is checked by default only once per adapter.
     */
    private boolean firstNarratorPending = true;
    public AvatarSelectionManager checkChangeManager = new AvatarSelectionManager();

    public ActorAdapter(Context context) {
        super(context, R.layout.item_actor_layout, new ArrayList<FYActorBean>());
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void replaceItems(Collection<FYActorBean> items) {
        if (checkChangeManager != null) {
            checkChangeManager.clearAvatars();
        }
        super.replaceItems(items);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, FYActorBean item, int position) {
        FYAvatarView avatarView = holder.itemView.findViewById(R.id.item_actor);
        int bgIcon;
        avatarView.setShowChang(true);
        // The role is chosen by row position, not by the item: row 0 is lead, row 1 narrator, and
        // every later row minor.
        switch (position) {
            case 0:
                bgIcon = R.mipmap.lead_icon;
                break;
            case 1:
                bgIcon = R.mipmap.narrator_icon;
                avatarView.setShowChang(false);
                break;
            default:
                bgIcon = R.mipmap.minor_icon;
                break;
        }
        avatarView.setBindActor(item, bgIcon);
        if (position == 1) {
            // 默认选中旁白
            if (firstNarratorPending){
                avatarView.setChecked(true);
                firstNarratorPending = false;
            }
        }
        avatarView.setOnCheckChanger(checkChangeManager);

        checkChangeManager.addAvatar(avatarView);
    }
}
