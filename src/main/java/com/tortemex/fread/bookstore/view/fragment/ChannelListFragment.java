/*
 * Shows channel titles in a plain ListView and opens a channel's URL when a row is tapped.
 * onCreateView builds the list, then starts a ChannelListRequest whose success result is a
 * VisitorEntity. Its channel list flows into onChannelsLoaded, which also serves the tab
 * fragment's ChannelCallback. The channels list and the adapter are filled in the same order, so a
 * clicked row position indexes straight into channels.
 */
package com.tortemex.fread.bookstore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tortemex.fread.bookstore.request.ChannelListRequest;
import com.tortemex.fread.bookstore.view.BookStoreTabFragment;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.model.VisitorEntity;

import java.util.ArrayList;
import java.util.List;

import app.link.IntentNavigator;
import callback.RequestCallback;

/**
 * 频道列表（Tab 类型 "3"）：列出 /api/bookstore/channelList 返回的频道，点击打开频道页
 */
public class ChannelListFragment extends Fragment implements BookStoreTabFragment.ChannelCallback {
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter's titles: row i in the list is channels.get(i).
     */
    private final List<ChannelEntity> channels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                IntentNavigator.openLink(getActivity(), channels.get(position).getUrl()));
        new ChannelListRequest((AppCompatActivity) getActivity(), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null result clears the list instead of being cast.
                onChannelsLoaded(data == null ? null : ((VisitorEntity) data).getChannelList());
            }

            @Override
            public void onError(String desc) {
            }
        });
        return listView;
    }

    @Override
    public void onChannelsLoaded(List<ChannelEntity> list) {
        // Both collections are cleared together, and null entries are skipped in both, which keeps
        // positions aligned; for example [A, null, B] gives two rows that map to A and B.
        channels.clear();
        adapter.clear();
        if (list != null) {
            for (ChannelEntity channel : list) {
                if (channel != null) {
                    channels.add(channel);
                    adapter.add(channel.getTitle());
                }
            }
        }
    }
}
