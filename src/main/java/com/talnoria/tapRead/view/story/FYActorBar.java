/*
 * A horizontal strip of story actors with an add button and an edit-mode checkbox, reporting taps
 * to an ActorBarListener. Both constructors inflate the layout and then call initView, which
 * builds the ActorAdapter, fills it with three default actors, wires the listeners and makes the
 * narrator the chosen actor. Callers later replace the list with setActorList or extend it with
 * addActor and setActors, and read the chosen actor back with getChooseBean. The chosen actor
 * changes through edit-mode taps, setActorList and setChooseBean.
 */
package com.talnoria.tapRead.view.story;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContextHolder;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.adapter.ActorAdapter;
import com.talnoria.tapRead.view.adapter.TypedListAdapter;
import com.talnoria.tapRead.view.widget.FYAvatarView;
import com.talnoria.tapRead.view.widget.HorizontalSpaceItemDecoration;

import java.util.List;

public class FYActorBar extends FrameLayout {
    private RecyclerView actorRecycler;
    private CheckBox editCheckBox;
    private View addActorView;

    private ActorAdapter adapter;
    /**
     * Actor chosen for the next entry. It starts as the default narrator and is overwritten by
     * setActorList, by taps in edit mode and by setChooseBean.
     */
    private FYActorBean chooseBean;
    private ActorBarListener listener;

    public FYActorBar(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_actor_layout, this);

        initView();
    }

    private void setListeners() {
        addActorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddActorClick();
                }
            }
        });

        editCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every avatar in the adapter switches edit mode together before the listener
                // hears of the change.
                adapter.checkChangeManager.setAllEditMode(isChecked);
                if (isChecked) {
                    if (listener != null) {
                        listener.onEditModeEnter();
                    }
                } else {
                    if (listener != null) {
                        listener.onEditModeExit();
                    }
                }
            }
        });

        adapter.setClickListener(new TypedListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In edit mode a tap only updates chooseBean and toggles that avatar's check state
                // through its own changer; the listener is not told.
                if (editCheckBox.isChecked()) {
                    chooseBean = adapter.getItem(position);
                    FYAvatarView actorView = adapter.checkChangeManager.getAvatar(position);
                    actorView.getOnCheckChanger().onCheckChanged(actorView);
                } else {
                    if (listener != null) {
                        // Position 1 never reaches onActorSelected, here or on long press. The
                        // listener check comes first, so with no listener nothing happens either
                        // way.
                        if(position == 1)return;
                        listener.onActorSelected(adapter.getItem(position));
                    }
                }
            }
        });

        adapter.setLongClickListener(new TypedListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (listener != null) {
                    // Long press selects in either mode, with the same exclusion of position 1.
                    if(position == 1)return;
                    listener.onActorSelected(adapter.getItem(position));
                }
            }
        });
    }


    /**
     * Runs after inflation so the three findViewById calls find their children. The adapter must
     * exist before setListeners, which registers the click and long-press listeners on it.
     */
    private void initView() {
        adapter = new ActorAdapter(getContext());

        actorRecycler = findViewById(R.id.actor_recycleview);
        editCheckBox = findViewById(R.id.actor_edit);
        addActorView = findViewById(R.id.add_actor);

        actorRecycler.addItemDecoration(new HorizontalSpaceItemDecoration(
                (int) getContext().getResources().getDimension(R.dimen.story_avatar_content_padding)));
        actorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        actorRecycler.setAdapter(adapter);
        // Each default actor gets a fresh id from CommonUtils.createId and an empty avatar. The
        // narrator carries role "0", the role that setActorList looks for when it picks
        // chooseBean.
        FYActorBean lead = new FYActorBean();
        lead.setAid(CommonUtils.createId());
        lead.setActor(AppContextHolder.context.getString(R.string.fy_lead));
        lead.setAvatar("");
        lead.setRole("1");
        FYActorBean narrator = new FYActorBean();
        narrator.setAid(CommonUtils.createId());
        narrator.setActor(AppContextHolder.context.getString(R.string.fy_narrator));
        narrator.setAvatar("");
        narrator.setRole("0");
        FYActorBean minor = new FYActorBean();
        minor.setAid(CommonUtils.createId());
        minor.setActor(AppContextHolder.context.getString(R.string.fy_minor));
        minor.setAvatar("");
        minor.setRole("2");
        addActor(lead);
        addActor(narrator);
        addActor(minor);

        setListeners();

        // Set last, after the defaults are in the adapter, so the bar starts with the narrator
        // chosen.
        chooseBean = narrator;
    }


    public FYActorBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_actor_layout, this);

        initView();
    }

    public void addActor(FYActorBean bean) {
        adapter.addItem(bean);
    }

    /**
     * Hands the list to adapter.addItems without touching chooseBean or the add button;
     * setActorList is the path that also updates those.
     */
    public void setActors(List<FYActorBean> actors) {
        adapter.addItems(actors);
    }

    public void hideAddButton() {
        addActorView.setVisibility(View.GONE);
    }


    public List<FYActorBean> getActorBeans() {
        return adapter.getItems();
    }

    public FYActorBean getChooseBean() {
        return chooseBean;
    }

    /**
     * The loop keeps the last bean whose role equals "0": with two such beans the later one wins,
     * and with none chooseBean stays as it was. A list of 8 actors or more hides the add button,
     * and nothing in this class shows it again, so a later shorter list leaves it hidden.
     */
    public void setActorList(List<FYActorBean> actors) {
        for (FYActorBean bean : actors) {
            if (bean.getRole().equals("0")) {
                chooseBean = bean;
            }
        }
        adapter.replaceItems(actors);
        if (actors.size() >= 8) {
            hideAddButton();
        }
    }


    public void setActorBarEven(ActorBarListener listener) {
        this.listener = listener;
    }

    public void setChooseBean(FYActorBean chooseBean) {
        this.chooseBean = chooseBean;
    }

    /**
     * Callbacks for the add button, for entering and leaving edit mode, and for actor selection by
     * tap or long press. Every call site checks for a null listener first.
     */
    public interface ActorBarListener {

        void onEditModeExit();

        void onAddActorClick();

        void onActorSelected(FYActorBean actorBean);

        void onEditModeEnter();
    }
}
