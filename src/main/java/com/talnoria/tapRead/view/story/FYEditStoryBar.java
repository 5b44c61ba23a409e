/*
 * An input bar for writing story content: a text field, an add-image button and a release button
 * that hands the typed text to an EditStoryListener and then empties the field. The editable flag,
 * which starts true and is changed only by setEditMode, gates both buttons. setEditMode also
 * switches whether the field can take focus.
 */
package com.talnoria.tapRead.view.story;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.view.widget.FYTabEditText;

public class FYEditStoryBar extends FrameLayout {
    private FYTabEditText contentEdit;
    private View addImageView;
    private View releaseView;
    private boolean editable =true;

    private EditStoryListener listener;

    public FYEditStoryBar(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_edit_story_layout, this);
        initView();
        setListeners();
    }


    private void setListeners() {
        addImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while edit mode is off or no listener is set.
                if (listener != null&&editable) {
                    listener.onAddImage();
                }
            }
        });

        releaseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null&&editable) {
                    // The text is read and passed on before the field is cleared, so the listener
                    // receives what was typed. The clear itself is wrapped in a batch edit on the
                    // field.
                    listener.onContentSubmit(contentEdit.getText().toString());
                    contentEdit.beginBatchEdit();
                    contentEdit.setText(null);
                    contentEdit.endBatchEdit();
                }
            }
        });

    }

    private void initView() {
        contentEdit = findViewById(R.id.content_text);
        addImageView = findViewById(R.id.add_img);
        releaseView = findViewById(R.id.add_release);
    }


    /**
     * Sets the flag and both focusable settings together. Only the switch to true asks for focus,
     * so the field is ready for typing right away.
     */
    public void setEditMode(boolean editMode){
        editable = editMode;
        contentEdit.setFocusable(editMode);
        contentEdit.setFocusableInTouchMode(editMode);
        if(editable){
            contentEdit.requestFocus();
        }
    }

    /**
     * Stored as is; a null listener disables both buttons.
     */
    public void setOnEditEven(EditStoryListener listener) {
        this.listener = listener;
    }

    public FYEditStoryBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_edit_story_layout, this);

        initView();
        setListeners();
    }


    public interface EditStoryListener {
        void onContentSubmit(String content);

        void onAddImage();
    }
}
