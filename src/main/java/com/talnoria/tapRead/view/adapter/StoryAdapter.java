/*
 * Renders each script entry in a RecyclerView row that holds four alternative views: narrator
 * image, narrator text, lead view and minor view. bindItem hides all four, then shows one chosen
 * by the actor's role code. It routes every click from those child views to the single
 * OnItemListener. The actor bar listener is handed to the lead and minor views on each bind, so
 * rows bound before it is set keep the old value until they are bound again.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.utils.ViewUtils;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryLeadView;
import com.talnoria.tapRead.view.story.FYStoryMinorView;
import com.talnoria.tapRead.view.widget.VerticalSpaceItemDecoration;

import java.util.ArrayList;

/**
 * 剧本子视图adapter
 */
public class StoryAdapter extends TypedListAdapter<FYInditeBean>{

    private FYActorBar.ActorBarListener actorBarListener;
    private OnItemListener onItemListener;

    public StoryAdapter(Context context) {
        super(context, R.layout.item_story_view_layout, new ArrayList<FYInditeBean>());
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new VerticalSpaceItemDecoration((int) context.getResources().getDimension(R.dimen.story_avatar_content_padding));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final FYInditeBean item, int position) {
        ImageView imgView = holder.itemView.findViewById(R.id.story_narrator_img);
        TextView narratorView = holder.itemView.findViewById(R.id.story_narrator);
        FYStoryLeadView lead = holder.itemView.findViewById(R.id.story_lead);
        FYStoryMinorView minor =  holder.itemView.findViewById(R.id.story_minor);
        minor.setActorBarEven(actorBarListener);
        lead.setActorBarEven(actorBarListener);
        // Rows are recycled, so every view is hidden first; if the actor bean or its role is null,
        // or the role is not "0", "1" or "2", the row stays blank.
        narratorView.setVisibility(View.GONE);
        lead.setVisibility(View.GONE);
        minor.setVisibility(View.GONE);
        imgView.setVisibility(View.GONE);

        // All four click paths report the item's current index from getItems().indexOf(item), not
        // the bind position, so the index stays right after inserts or removals that did not
        // rebind this row. With duplicate equal items it is the first match's index, and the
        // position given by the child view is ignored.
        lead.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemSelected(View view, int position, FYInditeBean inditeBean) {
                if (onItemListener != null) {
                    onItemListener.onItemSelected(view, getItems().indexOf(item), item);
                }
            }
        });
        minor.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemSelected(View view, int position, FYInditeBean inditeBean) {
                if (onItemListener != null) {
                    onItemListener.onItemSelected(view, getItems().indexOf(item), item);
                }
            }
        });

        narratorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemSelected(v, getItems().indexOf(item), item);
                }
            }
        });

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemSelected(v, getItems().indexOf(item), item);
                }
            }
        });

        FYActorBean bean = item.getActorBean();
        // Narrator rows (role "0") show either the image, passing the story text to
        // ViewUtils.loadStoryImage, or the plain text, as isIcon says; the lead and minor views
        // get the same isIcon flag.
        if (bean != null && bean.getRole() != null) {
            switch (bean.getRole()) {
                // 旁白
                case "0":
                    if (item.isIcon()) {
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setTag(item.getStoryBean().getText());
                        ViewUtils.loadStoryImage(imgView, item.getStoryBean().getText(), item);
                    } else {
                        narratorView.setVisibility(View.VISIBLE);
                        narratorView.setText(item.getStoryBean().getText());
                    }
                    break;
                case "1":
                    lead.setVisibility(View.VISIBLE);
                    lead.setInditeBean(item, item.isIcon());
                    break;
                case "2":
                    minor.setVisibility(View.VISIBLE);
                    minor.setInditeBean(item, item.isIcon());
                    break;
            }
        }
    }

    /**
     * Takes effect only on rows bound after this call.
     */
    public void setActorBarListener(FYActorBar.ActorBarListener listener) {
        this.actorBarListener = listener;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }
}
