/*
 * Confirmation screen shown after a story is saved: it shows the cover url passed in EXTRA_COVER
 * and closes itself when the confirm text is tapped.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.tortemex.fread.framework.utils.ImageLoader;

public class OtherActivity extends FYBaseTapReadActivity {
    public static final String EXTRA_COVER = "cover";

    private ImageView coverView;
    private TextView confirmText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_releasestory_success_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.cover);
        confirmText = findViewById(R.id.story_create);
        Intent intent = getIntent();
        if (intent != null) {
            String cover = intent.getStringExtra(EXTRA_COVER);
            // MetaActivity may pass a null cover when none was chosen; loading is then skipped and
            // coverView keeps what the layout gave it.
            if (cover != null) {
                ImageLoader.displaySimple(coverView, cover);
            }
        }
        // The confirm label is set in code from a string resource, replacing any text the layout
        // had.
        confirmText.setText(getResources().getText(R.string.fy_release_confirm));
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
