/*
 * NormalDialog whose text body is replaced by the view_rename_view layout, with the rename title
 * preset; callers read the typed name through getInputName.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.talnoria.blockChain.R;

import app.AppContextHolder;

public class RenameDialog extends NormalDialog {
    private EditText nameInput;
    public RenameDialog(Context context, boolean needCancel) {
        super(context, needCancel);
        View customView = getLayoutInflater().inflate(R.layout.view_rename_view,null);
        nameInput = customView.findViewById(R.id.rename);
        setCustomView(customView);
        setTitle(AppContextHolder.context.getString(R.string.fy_blockchain_rename));
    }

    /**
     * Returns the text untrimmed, unlike PasswordDialog's callback.
     */
    public String getInputName(){
        return nameInput.getText().toString();
    }
}
