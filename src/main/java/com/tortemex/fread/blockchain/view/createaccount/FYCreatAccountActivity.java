/*
 * Screen for making a new account or picking an existing account file. Tapping create hides the
 * keyboard, checks the two password fields and hands the trimmed password to CreateAccountTask. On
 * success the returned AccountInfo's address becomes the current address and the account is saved
 * through AccountStorage; on failure the error is shown as a toast. Tapping choose opens the file
 * chooser, and onActivityResult posts the first chosen path on the EventBus before closing.
 * initViews must run before any click, since it finds the views and binds this activity as their
 * listener.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;

import callback.RequestCallback;
import account.AccountManager;
import account.AccountStorage;
import app.AppContextHolder;
import app.util.AppUtils;
import filechooser.FileChooserKeys;

import java.util.List;

import task.CreateAccountTask;

public class FYCreatAccountActivity extends FYBaseBlockChainActivity implements View.OnClickListener {

    /**
     * Both password fields are compared raw for a match, while only the trimmed first one is
     * checked for length and sent.
     */
    private EditText passwordInput;
    private EditText confirmPasswordInput;

    private View chooseFileButton;
    private View createAccountButton;

    /**
     * 打开文件选择器，选择账户文件。
     */
    private void chooseAccountFile() {
        AppUtils.openFileChooser(this);
    }

    /**
     * Nothing is sent when validation fails; the toast shown by validatePasswords is the only
     * feedback.
     */
    private void createAccount() {
        CommonUtils.hideKeyboard(this);
        if (!validatePasswords()) {
            return;
        }
        // Trimmed, as the length check in validatePasswords counts it.
        final String password = passwordInput.getText().toString().trim();
        new CreateAccountTask(this, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(error,false);
            }

            @Override
            public void onSuccess(Object data) {
                // The task's result is cast without a check, so it must hand back an AccountInfo.
                AccountInfo accountInfo = (AccountInfo) data;
                AccountManager.setCurrentAddress(accountInfo.getAddress());
                AccountStorage.save(FYCreatAccountActivity.this, accountInfo);
            }
        }, password);
    }

    /**
     * Checks run in order and stop at the first failure. Mismatch comes first, so reaching the
     * empty check means both fields hold the same text. The length check counts the trimmed
     * text, the password that is sent: 8 characters pass, 7 fail.
     */
    private boolean validatePasswords() {
        // The comparison uses untrimmed text, so "password1" and "password1 " count as a mismatch
        // even though both trim to the same password.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            AppUtils.showToast(AppContextHolder.context.getString(R.string.fy_blockchain_password_fail_detail),false);
            return false;
        }
        if(passwordInput.getText().toString().equals("") || confirmPasswordInput.getText().toString().equals("")){
            AppUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_password),false);
            return false;
        }
        // Trailing or leading spaces don't count: "abcdefg " is 8 characters but trims to 7 and
        // fails.
        if(passwordInput.getText().toString().trim().length() <8){
            AppUtils.showToast(AppContextHolder.context.getString(R.string.fy_blockchain_password_detail),false);
            return false;
        }
        return true;
    }

    private void bindClickListeners() {
        chooseFileButton.setOnClickListener(this);
        createAccountButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fycreat_account;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        passwordInput = findViewById(R.id.create_account_password);
        confirmPasswordInput = findViewById(R.id.create_account_confirm_password);
        chooseFileButton = findViewById(R.id.fy_create_account_btn_choose_files);
        createAccountButton = findViewById(R.id.fy_create_account_btn_create_account);
        bindClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped before the data intent is touched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A file was picked: pass its path on and close
        if (requestCode == 17) {
            List<String> selectedFiles = data.getStringArrayListExtra(FileChooserKeys.EXTRA_FILE_PATHS);
            // Only index 0 is read, so with several files picked the rest are not passed on.
            EventBus.getInstance().postWithData("file_account_addres",selectedFiles.get(0));
            finish();
        }
        // An OK result for request code 32 reads no data and just closes this screen.
        if (requestCode == 32) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch is by view id; clicks from any other view are ignored.
        if (id == R.id.fy_create_account_btn_choose_files) {
            chooseAccountFile();
        } else if (id == R.id.fy_create_account_btn_create_account) {
            createAccount();
        }
    }

    /**
     * The request code is not checked, so any permission request whose first result is granted
     * reopens the file chooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppUtils.openFileChooser(this);
        }
    }
}
