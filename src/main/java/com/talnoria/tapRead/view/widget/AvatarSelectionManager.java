/*
 * Keeps a group of avatar views acting as a single choice: when one reports a check change, it
 * becomes the only ticked view in the group. addAvatar applies a preset index as each view is
 * added, so setSelectedIndex has to be called before the views are added for it to take effect.
 */
package com.talnoria.tapRead.view.widget;

import java.util.ArrayList;
import java.util.List;

public class AvatarSelectionManager implements FYAvatarView.OnCheckChangeListener{

    private List<FYAvatarView> avatars;
    private int selectedIndex = -1;
    public AvatarSelectionManager(){
        avatars = new ArrayList<>();
    }

    @Override
    public void onCheckChanged(FYAvatarView view) {
        // The reporting view is ticked only if it is in the list; all other listed views are
        // cleared.
        for (FYAvatarView avatarView : avatars) {
            if(view == avatarView){
                view.setChecked(true);
            }else {
                avatarView.setChecked(false);
            }
        }
    }

    public void addAvatar(FYAvatarView avatar){
        avatars.add(avatar);
        if(selectedIndex>=0){
            // With index 2 preset, the third view added is ticked and the others are unticked;
            // with no preset (-1), views keep their own state.
            if(avatars.indexOf(avatar) == selectedIndex){
                avatar.setChecked(true);
            }else {
                avatar.setChecked(false);
            }
        }
    }
    public void clearAvatars(){
        avatars.clear();
    }

    public void setAllEditMode(boolean normal) {
        if(avatars.size()<=0){
            return;
        }
        for (FYAvatarView avatar : avatars) {
            // Callers pass true for normal mode, so each view receives the opposite as its edit
            // flag.
            avatar.setEditMode(!normal);
        }
    }

    public FYAvatarView getAvatar(int index){
        return avatars.get(index);
    }

    public void setSelectedIndex(int index){
        selectedIndex = index;
    }
}
