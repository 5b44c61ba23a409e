/*
 * Shows a dialog with a list of timer choices built from TimeEntry items. Tapping a row reports
 * the position and entry to OnTimeSelectedListener, marks only that row checked and closes the
 * dialog. The list and adapter are built in onCreate, so setEntries works only after the dialog
 * has been shown once. toggle shows the dialog when hidden and hides it when shown.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.TimeListAdapter;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.view.widget.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时关闭
 */
public class TimerDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the list handed to the adapter; setEntries swaps this field and the adapter data
     * together.
     */
    private List entries = new ArrayList();
    private TimeListAdapter adapter;
    private Activity activity;
    public OnTimeSelectedListener listener;
    private String text = "";
    private TextView closeView;
    private ImageView iconView;
    private View rootView;

    public TimerDialog(Activity activity, List<TimeEntry> entries) {
        super(activity);
        this.activity = activity;
        this.entries = entries;
    }

    /**
     * Called from onCreate after setContentView, because the RecyclerView and the close button are
     * looked up in the inflated layout.
     */
    private void setupList() {
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 0, 2, activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TimeListAdapter(entries, activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int i) {
                // With no listener set, a tap does nothing: the checked flags stay as they are and
                // the dialog stays open.
                if (listener != null) {
                    listener.onTimeSelected(i, (TimeEntry) item);
                    // Exactly one entry ends up checked: for a tap at i = 2 in a list of four,
                    // entries 0, 1 and 3 get false and entry 2 gets true.
                    for (int k = 0; k < adapter.getData().size(); k++) {
                        adapter.getData().get(k).isChecked = i == k;
                    }
                    adapter.notifyDataSetChanged();
                    // Only dismiss when showing, since this click can arrive while the dialog is
                    // already closing.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        ((TextView) findViewById(R.id.tv_close)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_close){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.popwindow_timing);
        setupList();
        super.onContentReady(savedInstanceState);
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Must be called after onCreate, because adapter is null until setupList has run.
     */
    public void setEntries(List<TimeEntry> entries) {
        this.entries = entries;
        adapter.replaceData(entries);
    }

    /**
     * Switches visibility from the current state, so repeated calls alternate between show and
     * dismiss.
     */
    public void toggle(){
        if(!isShowing()) {
            show();
        }else{
            dismiss();
        }
    }


    public interface OnTimeSelectedListener {
        void onTimeSelected(int position, TimeEntry entry);
    }
}
