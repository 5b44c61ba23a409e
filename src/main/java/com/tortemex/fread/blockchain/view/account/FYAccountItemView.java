/*
 * One row of the account list. It inflates its layout into itself and shows the account name, the
 * balance and an address that starts masked. A checkbox flips the masking, and a copy view copies
 * the unmasked address. The action button opens the withdraw or transfer page depending on the
 * mode flag. setData stores the AccountInfo that the click handlers use, so until then the action
 * button does nothing.
 */
package com.tortemex.fread.blockchain.view.account;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.widget.FYEncryptTextView;

import app.AppContextHolder;

import wallet.PageRouter;

import app.util.AppUtils;

public class FYAccountItemView extends LinearLayout {

    private TextView nameText;
    private CheckBox seeAccountCheck;
    private View copyAccountView;
    private TextView withdrawalText;
    private TextView balanceText;
    private FYEncryptTextView addressText;
    private AccountInfo account;
    private boolean withdrawalMode=false;

    public FYAccountItemView(Context context) {
        this(context,null);
    }

    public FYAccountItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The two-argument inflate attaches the layout to this view, which lets initViews find the
        // child views with this view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_account_item_view_layout,this);
        initViews();
        withdrawalText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores clicks until setData has stored an account.
                if(account==null){
                    return;
                }
                // withdrawalMode picks the page: withdraw when true, transfer otherwise, with the
                // account passed on either way.
                if(withdrawalMode){
                    //提币按钮
                    if(account.getAddress()!=null)
                    PageRouter.openWithdraw(getContext(),account);
                }else {
                    if(account.getAddress()!=null)
                    PageRouter.openTransfer(getContext(),account);
                }

            }
        });
    }

    private void initViews(){
        nameText=findViewById(R.id.account_item_name);
        copyAccountView=findViewById(R.id.account_item_copy_account);
        seeAccountCheck=findViewById(R.id.account_item_see_account);
        withdrawalText=findViewById(R.id.account_item_withdrawals);
        balanceText=findViewById(R.id.account_item_balance);
        addressText=findViewById(R.id.account_item_account);
        bindListeners();
    }

    private void bindListeners(){
        seeAccountCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checked value is ignored, and each change flips the masking.
                addressText.toggleEncrypted();
            }
        });
        copyAccountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the unmasked address, whether or not it is currently masked.
                AppUtils.copyToClipboard(addressText.originalText);
            }
        });
    }



    /**
     * 设置是提币模式还是转账模式
     */
    public void setWithdrawalMode(boolean mode){
        // Either value sets the same label and shows the copy and visibility controls. Nothing
        // here hides them again or restores an earlier label.
        withdrawalMode=mode;
        withdrawalText.setText(AppContextHolder.context.getString(R.string.fy_exceptiongal));
        copyAccountView.setVisibility(VISIBLE);
        seeAccountCheck.setVisibility(VISIBLE);
    }
    public AccountInfo getAccount(){
        return this.account;
    }

    /**
     * 设置地址
     */
    public void setAccount(String address) {
        addressText.setOriginalText(address);
        // Each new address starts masked, whatever the checkbox state.
        addressText.showEncrypted();
    }

    /**
     * 设置账户名
     */
    public void setAccountName(String accountName){
        nameText.setText(accountName);
    }

    /**
     * 设置余额
     */
    public void setBalance(String balance){
        balanceText.setText(balance);
    }

    /**
     * 设置View的所有数据
     */
    public void setData(AccountInfo account){
        if(account==null){
            return;
        }
        this.account=account;
        // Receives "" rather than null when the account has no address.
        setAccount(account.getAddress());
        setBalance(account.getBalance());
        // A null name is shown as empty text.
        setAccountName(account.getAccountName()==null?"":account.getAccountName());
    }

    /**
     * The row only becomes clickable after this is called.
     */
    public void setItemClickListener(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored account, which is null if setData was never given a non-null
                // one.
                PageRouter.openAccountDetail(getContext(),account);
            }
        });
    }
}
