/*
 * Shows the accounts under the current address in a pull-to-refresh list, with their total balance
 * above it. The user can add an account by creating a wallet or by binding an address read from a
 * chosen text file. File paths arrive from the file chooser result and from ADDRESS_EVENT, and
 * both go to bindAccount, which runs BindAccountTask and then refreshes state. loadAccounts runs
 * on every resume, on a pull refresh and on CHANGE_EVENT. It uses checkAccountState, the cached
 * currentAddress and the accountChanged flag to decide whether a request is needed.
 */
package com.tortemex.fread.blockchain.view.account;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.EventBus;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.adapter.AccountAdapter;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.dialog.ListDialog;
import com.tortemex.fread.blockchain.view.widget.FYPtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import app.AppContextHolder;
import app.util.AppUtils;
import callback.RequestCallback;
import filechooser.FileChooserKeys;
import task.AccountListTask;
import task.BindAccountTask;
import account.AccountManager;
import wallet.PageRouter;

/**
 * 我的账户界面
 */
public class FYAccountActivity extends FYBaseBlockChainActivity implements View.OnClickListener, PtrHandler, EventBus.EventListener {

    /**
     * The event payload is a file path whose text content is read as the address to bind.
     */
    public static final String ADDRESS_EVENT = "file_account_addres";

    /**
     * Any post under this key forces a reload, even when the address is unchanged.
     */
    public static final String CHANGE_EVENT = "file_account_chang";

    private RecyclerView recyclerView;
    private AccountAdapter adapter;
    private TextView balanceText;
    private ViewStub addAccountStub;
    private View addAccountButton;
    private View addAccountView;
    private PtrClassicFrameLayout ptrLayout;

    /**
     * The address last used for a load, compared in checkAccountState and used in bindAccount to
     * detect duplicates.
     */
    private String currentAddress=null;
    /**
     * When true, the next checkAccountState lets a load through even for the same address, and
     * then clears the flag.
     */
    private boolean accountChanged =false;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyaccount;
    }

    @Override
    protected void initViews() {
        ptrLayout=findViewById(R.id.account_parent_pfl);
        addAccountView=findViewById(R.id.account_add);
        addAccountStub=findViewById(R.id.add_account);
        balanceText=findViewById(R.id.account_all_balance);
        recyclerView=findViewById(R.id.account_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter starts empty and is filled by the AccountListTask or BindAccountTask
        // callbacks.
        adapter = new AccountAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // initPtr and bindAddClick use the views found above, so they must come after the
        // findViewById calls.
        initPtr();
        bindAddClick();
        registerEvents();
    }

    private void showAddAccountDialog() {
        List<String> list = new ArrayList<>();
        list.add(AppContextHolder.context.getString(R.string.fy_create_new_account));
        list.add(AppContextHolder.context.getString(R.string.fy_bind_account));
        ListDialog listDialog = new ListDialog(this);
        listDialog.setItemClickListener(new ListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The positions match the order in which the two strings were added to the list.
                if (position == 0) {
                    //创建钱包
                    PageRouter.openCreateWallet(FYAccountActivity.this);
                } else if (position == 1) {
                    AppUtils.openFileChooser(FYAccountActivity.this);
                }
            }
        });
        listDialog.setItems(list);
        listDialog.show();
    }

    @Override
    public void onEvent(Object o) {
        try {
            // The payload is cast to a String path. A wrong type or an unreadable file throws, the
            // exception is printed, and nothing is bound.
            String address = AppUtils.readTextFile((String) o);
            bindAccount(address);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindAccount(final String address){
        //判断是否已经绑定，如果绑定则给用户一个反馈。
        if(currentAddress!=null && currentAddress.contains(address)){

            AppUtils.showToast(AppContextHolder.context.getString(R.string.fy_the_account_isbinded),false);
            return;
        }
        new BindAccountTask(this, new BindAccountTask.Callback() {
            @Override
            public void onFailure(String errMsg) {
                AppUtils.showToast(errMsg,false);
            }

            @Override
            public void onSuccess(Object data) {
                // The returned account is added to the list directly, without reloading it.
                if(data!=null){
                    adapter.add((AccountInfo) data);
                }
                AccountManager.setCurrentAddress(address);
                checkAccountState();
            }

            @Override
            public void onErrorCode(Object obj, int errorCode) {
                // Code 211 is handled by storing the address and reloading the list. Other error
                // codes are ignored with no message.
                if(errorCode==211){
                    AccountManager.setCurrentAddress(address);
                    // Passing null asks for the loading indicator. loadAccounts caches the
                    // address, so the checkAccountState call after it returns early.
                    loadAccounts(null);
                    checkAccountState();
                }
            }
        }, address);
    }

    /**
     * Sends no request when checkAccountState returns true. ptrLayout is only used to pick the
     * indicator: null means a normal load with the indicator, and a frame means a pull refresh.
     */
    private void loadAccounts(PtrFrameLayout ptrLayout){
        if(checkAccountState()){
            return;
        }
        boolean showLoading = ptrLayout == null;
        new AccountListTask(this, new RequestCallback() {
            @Override
            public void onFailure(String errMsg) {
                // Sets the flag so the next load retries even if the address has not changed.
                accountChanged=true;
                AppUtils.showToast(errMsg,false);
            }

            @Override
            public void onSuccess(Object data) {
                AccountInfo accountInfo = (AccountInfo) data;
                // A null result leaves the balance and list as they were.
                if(accountInfo ==null){
                    return;
                }
                balanceText.setText(accountInfo.getAccountTotalAmount());
                // Gets null when the response had no accountList or an empty one, because
                // AccountInfo leaves the field null in those cases.
                adapter.setItems(accountInfo.getAccountList());
            }
        }, AccountManager.getCurrentAddress(), showLoading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because of checkAccountState, returning to this screen with the same address and no
        // pending change sends no request.
        loadAccounts(null);
    }

    private void bindAddClick(){
        addAccountView.setOnClickListener(this);
    }

    private void registerEvents(){
        EventBus.getInstance().register(FYAccountActivity.ADDRESS_EVENT,this);
        // The listener is anonymous and no reference to it is kept, which is why onDestroy removes
        // it with unregisterAll instead of unregister.
        EventBus.getInstance().register(CHANGE_EVENT,new EventBus.EventListener() {
            @Override
            public void onEvent(Object o) {
                Log.e("even","even");
                // The flag must be set before loadAccounts, or a reload for the same address would
                // be skipped.
                accountChanged=true;
                loadAccounts(null);
            }
        });
    }

    private void initPtr(){
        FYPtrClassicHeader classicHeader=new FYPtrClassicHeader(this);
        ptrLayout.setEnabledNextPtrAtOnce(true);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setPtrHandler(this);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setHeaderView(classicHeader);
        // The header is both the header view and a UI handler, so it follows the pull and refresh
        // states it draws.
        ptrLayout.addPtrUIHandler(classicHeader);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Forces the load through even when the address has not changed.
        accountChanged=true;
        loadAccounts(frame);
        // The header closes on a fixed 2-second timer, not on the task's result, because the task
        // is never given the frame.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 2000);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the content cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed chooser results are ignored.
        if(resultCode!= Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case AppUtils.FILE_CHOOSER_REQUEST_CODE:
                List<String> list = data.getStringArrayListExtra(FileChooserKeys.EXTRA_FILE_PATHS);
                try {
                    // Only the first chosen path is used. An empty list throws inside the try and
                    // is only printed.
                    String address = AppUtils.readTextFile(list.get(0));
                    bindAccount(address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        adapter = null;
        recyclerView = null;
        EventBus.getInstance().unregister(ADDRESS_EVENT,this);
        EventBus.getInstance().unregisterAll(CHANGE_EVENT);
        super.onDestroy();
    }

    /**
     * Returns true when no request is needed. With no address it clears the list, shows the
     * add-account stub and returns true. With address "A" already cached and no change flag, it
     * returns true. With a new address "B", it caches "B" and returns false. If accountChanged is
     * set, it caches the address, clears the flag and returns false.
     */
    private boolean checkAccountState(){
        String currentAddress=AccountManager.getCurrentAddress();
        if(currentAddress==null || currentAddress.equals("")){
            if (adapter.getItemCount() > 0) {
                adapter.clear();
            }
            // Making the ViewStub visible inflates its layout, so the button lookup on the next
            // line only works after this call.
            addAccountStub.setVisibility(View.VISIBLE);
            addAccountButton=findViewById(R.id.account_add_account);
            addAccountButton.setOnClickListener(this);
            return true;
        }else{
            // Any address at all hides the add-account stub, whether or not a load follows.
            addAccountStub.setVisibility(View.GONE);
            if(accountChanged){
                this.currentAddress=currentAddress;
                accountChanged=false;
                return false;
            }
            if(this.currentAddress!=null && this.currentAddress.equals(currentAddress)){
                return true;
            }else {
                this.currentAddress=currentAddress;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header add view and the add button inside the stub both open the same choice dialog.
        if (id == R.id.account_add_account || id == R.id.account_add) {
            showAddAccountDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppUtils.openFileChooser(this);
        }
    }
}
