/*
 * Builds its whole UI in code: a list view over a frame layout that holds an empty-text view.
 * Settings arrive as a ParamEntity extra. showDir refills the files list and the adapter side by
 * side. An item click either descends through showDir or returns the tapped path and finishes, and
 * onBackPressed climbs back through showDir until it reaches the start directory.
 */
package com.tortemex.fread.blockchain.view.widget.filepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.fread.blockchain.view.widget.filepicker.model.ParamEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import filechooser.FileChooserKeys;

/**
 * 选择一个文件：列出目录内容，点目录进入，点文件返回其路径，返回键回上一级
 */
public class LFilePickerActivity extends Activity {
    private ParamEntity param;
    /**
     * Start directory, also the upper bound for back navigation.
     */
    private File rootDir;
    private File currentDir;
    /**
     * Kept index-for-index with the adapter's labels, so a clicked position maps straight to its
     * File.
     */
    private final ArrayList<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (ParamEntity) getIntent().getSerializableExtra("param");
        // Without the extra, a blank entity is used: every file type shows, the default empty text
        // appears and browsing starts at external storage.
        if (param == null) {
            param = new ParamEntity();
        }
        if (param.getTitle() != null) {
            setTitle(param.getTitle());
        }
        ListView listView = new ListView(this);
        emptyView = new TextView(this);
        emptyView.setText(param.getNotFoundFiles() != null ? param.getNotFoundFiles() : "没有文件");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(file.getAbsolutePath());
                    // Even a single pick is returned as a one-element list under
                    // FileChooserKeys.EXTRA_FILE_PATHS.
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(FileChooserKeys.EXTRA_FILE_PATHS, paths));
                    finish();
                }
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(emptyView);
        root.addView(listView);
        // The list view hides itself and shows emptyView whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        setContentView(root);
        rootDir = param.getPath() != null ? new File(param.getPath()) : Environment.getExternalStorageDirectory();
        showDir(rootDir);
    }

    private void showDir(File dir) {
        currentDir = dir;
        files.clear();
        adapter.clear();
        // listFiles returns null when the path is not a readable directory; the list then stays
        // empty and the empty text shows.
        File[] list = dir.listFiles();
        if (list != null) {
            // File ordering compares path strings, so directories and files are interleaved
            // alphabetically rather than grouped.
            Arrays.sort(list);
            for (File file : list) {
                // Directories always show so the user can descend into them; files must pass the
                // type filter.
                if (file.isDirectory() || matchesType(file.getName())) {
                    files.add(file);
                    adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean matchesType(String name) {
        String[] types = param.getFileTypes();
        if (types == null || types.length == 0) {
            return true;
        }
        for (String type : types) {
            // Example: the type ".PDF" accepts "Notes.pdf", because both sides are lower-cased
            // before the suffix test.
            if (name.toLowerCase().endsWith(type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Stops at the start directory, or at the filesystem root where getParentFile is null. The
        // normal back action then closes the picker with no paths returned.
        if (!currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
