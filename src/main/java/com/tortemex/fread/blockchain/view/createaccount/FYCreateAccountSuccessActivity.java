/*
 * Shows a newly created account's address and lets the user back it up or skip. The AccountInfo
 * arrives as a Serializable intent extra under EXTRA_ACCOUNT and is read in initViews after the
 * views are found. Backup first goes through a storage permission check. Once permission is
 * present, either at once or after a grant reaches onRequestPermissionsResult, showBackupResult
 * writes a file and reports the outcome. Skipping, or dismissing the success dialog, ends the
 * screen with RESULT_OK.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import androidx.annotation.NonNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.dialog.NormalDialog;

import account.AccountManager;
import app.AppContextHolder;
import app.util.AppUtils;

public class FYCreateAccountSuccessActivity extends FYBaseBlockChainActivity implements View.OnClickListener {

    /**
     * Key under which the caller must put the AccountInfo; without it accountInfo stays null and
     * the address text is left unset.
     */
    public static final String EXTRA_ACCOUNT = "account";

    private TextView addressText;
    private View skipButton;
    private View backupButton;
    private AccountInfo accountInfo;

    private void backupAccount() {
        // When the check returns false nothing more happens here; the backup then runs only if a
        // grant is reported to onRequestPermissionsResult.
        if (AccountManager.ensureStoragePermission(this, accountInfo)) {
            showBackupResult();
        }
    }

    private void showBackupResult() {
        // The file name is built from the address, and the address is also the text written into
        // the file.
        String filename = AppUtils.buildUtcFileName(accountInfo.getAddress());
        int result = AppUtils.saveTextToFile(filename, accountInfo.getAddress());
        // Three outcomes from saveTextToFile: 0 shows the fy_backup_detail toast and keeps the
        // screen open, 1 shows the success dialog, and any other value shows the failure toast.
        if (result == 0) {
            AppUtils.showToast(AppContextHolder.context.getString(R.string.fy_backup_detail), false);
            return;
        } else if (result == 1) {
            NormalDialog dialog = new NormalDialog(this, false);
            // Built with needCancel false, so the dialog has a single button; its content ends
            // with BACKUP_DIR followed by the file name.
            dialog.setTitle(AppContextHolder.context.getString(R.string.fy_backup_success))
                    .setContent(AppContextHolder.context.getString(R.string.fy_backup_success_detail)
                            + AccountManager.BACKUP_DIR + filename);
            dialog.show();
            // Both the dialog's button and a touch outside dismiss it, and either way the screen
            // then finishes with RESULT_OK.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishWithResult();
                }
            });
        } else {
            AppUtils.showToast(AppContextHolder.context.getString(R.string.fy_backup_fail), false);
            return;
        }

    }

    private void bindClickListeners() {
        skipButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fycreate_account_success;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        addressText = findViewById(R.id.account_address);
        backupButton = findViewById(R.id.account_success_backup);
        skipButton = findViewById(R.id.fy_skip);
        bindClickListeners();
        // Runs after the views are found, since it writes into addressText.
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            accountInfo = (AccountInfo) intent.getSerializableExtra(EXTRA_ACCOUNT);
            if (accountInfo != null) {
                addressText.setText(accountInfo.getAddress());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_success_backup) {
            backupAccount();
        } else if (id == R.id.fy_skip) {
            finishWithResult();
        }
    }


    private void finishWithResult() {
        // RESULT_OK is set before finish so the starting activity receives it.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The request code is not checked; a granted first result runs the backup directly, without
     * calling ensureStoragePermission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showBackupResult();
        }
    }
}
