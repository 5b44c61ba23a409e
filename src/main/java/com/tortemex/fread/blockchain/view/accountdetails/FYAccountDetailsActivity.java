/*
 * Shows one account's details and its record list, with pull-to-refresh and a menu to back up,
 * rename or delete the account. The account arrives as a serialized intent extra. refreshDetails
 * loads fresh data by address through LoadAccountTask, then puts the account into the header item
 * view and the records into AccountDetailsAdapter. Pull-to-refresh, the "file_account_chang" event
 * and a successful rename all lead back to refreshDetails. The event listener is registered in
 * loadFromIntent and removed in onDestroy, and initViews must run before any load, since the
 * callbacks write into the views and adapter it creates.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import app.AppContextHolder;
import callback.RequestCallback;
import model.AccountDetailsResult;
import task.LoadAccountTask;
import task.RenameAccountTask;
import app.util.AppUtils;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountItemView;
import com.tortemex.fread.blockchain.view.adapter.AccountDetailsAdapter;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.dialog.ListDialog;
import com.tortemex.fread.blockchain.view.dialog.NormalDialog;
import com.tortemex.fread.blockchain.view.dialog.RenameDialog;
import com.tortemex.fread.blockchain.view.widget.FYPtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FYAccountDetailsActivity extends FYBaseBlockChainActivity implements View.OnClickListener, PtrHandler {

    /**
     * Intent extra key under which callers put the Serializable AccountInfo that loadFromIntent
     * reads.
     */
    public static final String ACCOUNT_EXTRA = "account";
    /**
     * Account taken from the intent. Its address drives loading, renaming and deleting, and its
     * public key is copied onto each freshly loaded account. If it is null, loading and renaming
     * do nothing and confirming delete only closes the screen.
     */
    private AccountInfo account;
    private FYAccountItemView accountView;
    private View menuView;
    private RecyclerView recyclerView;
    private AccountDetailsAdapter detailsAdapter;
    private PtrClassicFrameLayout refreshLayout;

    /**
     * Writes the account address as text into a file whose name AppUtils builds from that address,
     * then reports by status. STATUS_OK gives a short toast, STATUS_WRITTEN opens a dialog showing
     * the backup directory prefix plus the file name, and any other status shows a failure toast.
     * Expects account to be non-null.
     */
    private void exportBackup() {
        String address = this.account.getAddress();
        String fileName = AppUtils.buildUtcFileName(address);
        int successStatus = AppUtils.saveTextToFile(fileName, address);
        if (successStatus == AppUtils.STATUS_OK) {
            AppUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_backup_detail), false);
            return;
        }

        if (successStatus == AppUtils.STATUS_WRITTEN) {
            NormalDialog dialog = new NormalDialog(this, false);
            dialog.setTitle(AppContextHolder.appContext.getString(R.string.fy_backup_success))
                    .setContent(AppContextHolder.appContext.getString(R.string.fy_backup_success_detail)
                            + AccountManager.backupDirPrefix + fileName);
            dialog.show();
        } else {
            AppUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_backup_fail), false);
        }
    }

    /**
     * Exports at once when AccountManager reports permission for the account shown in accountView.
     * Otherwise nothing happens here, and onRequestPermissionsResult can start the export later.
     */
    private void requestBackup() {
        if (AccountManager.ensureBackupPermission(this, accountView.getAccount())) {
            exportBackup();
        }
    }

    /**
     * Asks for confirmation before deleting; cancel leaves everything as it is.
     */
    private void showDeleteDialog() {
        NormalDialog dialog = new NormalDialog(this, true);
        dialog.setTitle(AppContextHolder.appContext.getString(R.string.fy_delete_account)).setContent(AppContextHolder.appContext.getString(R.string.fy_delete_account_detail));
        dialog.setCallback(new NormalDialog.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // Deletion needs an address, but the screen closes on confirm even when there is
                // none.
                if (account != null && account.getAddress() != null) {
                    AccountManager.deleteAccount(account.getAddress());
                }

                finish();
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    /**
     * layout is the pull-to-refresh frame when called from onRefreshBegin and null otherwise. Its
     * null-ness is passed as the task's last flag, so that flag is true only for loads outside
     * pull-to-refresh. With no account or address nothing is requested, and a pending pull is
     * ended by the delayed call in onRefreshBegin.
     */
    private void refreshDetails(final PtrFrameLayout layout) {
        if (account != null && account.getAddress() != null) {
            new LoadAccountTask(this, new RequestCallback() {

                @Override
                public void onSuccess(Object data) {
                    // Ends the pull animation before anything else, so a null result still stops
                    // the spinner.
                    if (layout != null) {
                        layout.refreshComplete();
                    }

                    AccountDetailsResult details = (AccountDetailsResult) data;
                    if (details == null) {
                        return;
                    }

                    // Copies the public key from the intent's account onto the loaded one before
                    // the header view shows it, replacing whatever the loaded account held.
                    details.getAccount().setPublicKey(account.getPublicKey());
                    accountView.setData(details.getAccount());
                    // Clears and refills the adapter's list in place, then redraws the whole list.
                    detailsAdapter.replaceAll(details.getRecords());
                }

                @Override
                public void onError(String message) {
                    if (layout != null) {
                        layout.refreshComplete();
                    }

                    // Any load error shows the message and closes the screen, also when the error
                    // came from a pull refresh.
                    CommonUtils.showMessage(message, false);
                    finish();
                }
            }, account.getAddress(), layout == null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyaccount_details;
    }

    @Override
    protected void initViews() {
        // ptr
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.account_details_parent_pfl);

        menuView = findViewById(R.id.account_details_menu);
        accountView = (FYAccountItemView) findViewById(R.id.account_details_parent);
        recyclerView = (RecyclerView) findViewById(R.id.account_details_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty mutable list, because replaceAll later clears and refills this same
        // list.
        detailsAdapter = new AccountDetailsAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(detailsAdapter);
        accountView.setWithdrawalMode(true);

        // init ptr
        FYPtrClassicHeader header = new FYPtrClassicHeader(this);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // This activity decides when pulling may start and what a refresh does, through
        // checkCanDoRefresh and onRefreshBegin.
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // The custom header is both the header view and a UI handler, so it receives the pull
        // state changes it draws.
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        // Runs last because loadFromIntent starts a load whose callback writes into accountView
        // and detailsAdapter, which must already exist.
        bindMenuClick();
        loadFromIntent();
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout layout) {
        // Passing the frame lets the callback end its animation and marks this as a pull refresh
        // for the task.
        refreshDetails(layout);
        // Runs layout.refreshComplete() after 2000 ms whether or not the request has answered, so it may also
        // run a second time from the callback.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.refreshComplete();
            }

        }, 2000);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the content view cannot scroll further up, using the library's
        // default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onClick(View v) {
        // Only the menu view has this activity as its click listener, so other ids are ignored.
        if (v.getId() == R.id.account_details_menu) {
            showMenu();
        }
    }

    private void bindMenuClick() {
        menuView.setOnClickListener(this);
    }

    private void loadFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra gives null here, and refreshDetails then does nothing.
            account = (AccountInfo) intent.getSerializableExtra(ACCOUNT_EXTRA);
            refreshDetails(null);
        }

        // Registered even without an intent. Any post of this event, including the one after a
        // rename, reloads the details, and onDestroy calls unregisterAll for the same name.
        EventBus.getInstance().register("file_account_chang", new EventBus.EventListener() {
            @Override
            public void onEvent(Object data) {
                refreshDetails(null);
            }
        });
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    private void showMenu() {
        // The order of items sets the indexes checked below: 0 backup, 1 rename, 2 delete.
        List<String> items = new ArrayList<>();
        items.add(AppContextHolder.appContext.getString(R.string.fy_exporting_a_backup));
        items.add(AppContextHolder.appContext.getString(R.string.fy_rename));
        items.add(AppContextHolder.appContext.getString(R.string.fy_delete_account));
        ListDialog dialog = new ListDialog(this);
        dialog.setItemClickListener(new ListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // 删除
                if (index == 2) {
                    showDeleteDialog();
                } else if (index == 1) {
                    showRenameDialog();
                } else {
                    // Index 0, and any index other than 1 or 2, exports a backup.
                    requestBackup();
                }
            }
        });
        dialog.setItems(items);
        dialog.show();
    }


    /**
     * Renames by address through RenameAccountTask. On success it reloads this screen and posts
     * the account-changed event so other listeners refresh. This activity's own listener reacts to
     * that post too, so a reload may run twice. On error only the message is shown and the screen
     * stays open.
     */
    private void renameAccount(final String newName) {
        if (account != null && account.getAddress() != null) {
            new RenameAccountTask(this, new RequestCallback() {

                @Override
                public void onSuccess(Object data) {
                    AppUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_rename_success), false);
                    refreshDetails(null);
                    EventBus.getInstance().post("file_account_chang");
                }

                @Override
                public void onError(String message) {
                    CommonUtils.showMessage(message, false);
                }
            }, account.getAddress(), newName);
        }
    }

    private void showRenameDialog() {
        RenameDialog dialog = new RenameDialog(this, true);
        dialog.setCallback(new NormalDialog.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // Reads the typed name when confirm is pressed, not when the dialog is built, and
                // passes it on without checks.
                renameAccount(dialog.getInputName());
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener added in loadFromIntent so the event no longer reaches this destroyed
        // activity.
        EventBus.getInstance().unregisterAll("file_account_chang");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 with a grant in the first result retries the export; a denial or
        // an empty result does nothing.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportBackup();
            }
        }
    }
}
