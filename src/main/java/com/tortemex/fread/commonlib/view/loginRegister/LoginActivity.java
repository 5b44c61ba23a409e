/*
 * Hosts the login screen: a phone panel and an account panel, each bound to an included layout,
 * plus a WeChat button and an agreement line that works as a checkbox. Every login path in the
 * code shown (account panel, history dialog and WeChat) ends in login, which stops until the
 * agreement is ticked and then runs LoginTask. On success it posts login events, tries to close
 * the book view, opens the book store for newbie entries, and finishes. Failures of account logins
 * (type 1) at the server or connection offer a switch to phone login, while other types just show
 * the error.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.melrevia.common.utils.EventBus;

import java.util.Map;

import app.router.RouterServices;
import app.user.account.LoginCallback;
import app.user.account.LoginTask;
import app.AppContextHolder;

public class LoginActivity extends BaseFinishActivity {
    /**
     * Intent extra; the value 2 opens the screen on the account panel instead of the phone panel.
     */
    public static final String INTENT_FROM_GUIDE_FLAG = "INTENT_FROM_GUIDE_FLAG";
    private TextView titleView;
    private PhoneLoginPanel phoneLoginPanel;
    private AccountLoginPanel accountLoginPanel;
    private boolean fromNewBie;
    /**
     * Defaults to 0 when the extra is absent, which leaves the layout's own visibilities, so the
     * phone panel shows.
     */
    private int fromGuideFlag = 0;//2:账号登录

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.nva_title);
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        titleView.setText(getResources().getString(R.string.fy_phone_logined));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isFinishing check avoids calling finish again when the activity is already
                // closing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        // Both panels are bound up front, whichever one is visible; switching later only slides
        // them and changes the title.
        phoneLoginPanel = new PhoneLoginPanel(this);
        phoneLoginPanel.bindViews(findViewById(R.id.include_phone_login_layout));

        accountLoginPanel = new AccountLoginPanel(this);
        accountLoginPanel.bindView(findViewById(R.id.include_account_login_layout));

        fromGuideFlag = getIntent().getIntExtra(INTENT_FROM_GUIDE_FLAG, 0);
        // Any value other than 2 keeps the phone title and the layout's default visibilities.
        if (fromGuideFlag == 2) {
            titleView.setText(getResources().getString(R.string.fy_login_with_account_type));
            findViewById(R.id.include_account_login_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.include_phone_login_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.iv_wechat_logo).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loginWithWechat();
                StatisticsHelper.onEvent(LoginActivity.this, "IF_OPEN_THIRD_LOGIN_CLICK");
            }
        });
        agreementView = (TextView)findViewById(R.id.tv_agreement_content);
        setupAgreementText();

        // Runs last, after both panels and the agreement view are set up, because confirming the
        // dialog calls login.
        showHistoryLoginDialog();
    }

    /**
     * Type 1 uses userName and password, and type 3 uses uId, openId, nickName and headPortrait;
     * arguments a caller does not use are passed as "".
     */
    public void login(int type,String userName,String password,String authCode,String uId,String openId,String nickName,String headPortrait){
        // This gate covers every caller, so no LoginTask starts while the agreement line is
        // unticked.
        if(!agreementChecked){
            ToastUtils.showError(AppContextHolder.context.getString(R.string.fy_not_read_agreement));
            return;
        }
        StatisticsHelper.onEvent(this, "IF_OPEN_LOGIN_CLICK");
        new LoginTask(this, type, userName, password, authCode, uId, openId, nickName, headPortrait, new LoginCallback() {
            @Override
            public void onFailure(String msg) {
                ToastUtils.showError(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                // Two buses are notified: a string event through getInstance and a LoginInOutEvent
                // through getDefault.
                EventBus.getInstance().post("EVENT_LOGIN");
                StatisticsHelper.onEvent(LoginActivity.this, "IF_OPEN_LOGIN_SUC_CLICK");
                // Any exception from closing the book view is swallowed, so the remaining success
                // steps still run.
                try{
                    RouterServices.getBookViewService().closeBookView();
                }catch (Exception e){}
                EventBus.getDefault().post(new LoginInOutEvent(true));
                // fromNewBie comes from the "isFromNewBie" extra read in onCreate and defaults to
                // false.
                if (fromNewBie) {
                    EventBus.getDefault().post(new ExitBrowerEvent(true));
                    RouterServices.getBookStoreService().openBookStore(LoginActivity.this);
                }
                ToastUtils.showSuccess(AppContextHolder.context.getString(R.string.fy_login_success) + "!");
                finish();
            }

            @Override
            public void onServerError(String msg) {
                // type is the login parameter, so only account logins get the switch-to-phone
                // dialog.
                if(type == 1){
                    showAccountErrorDialog();
                }else{
                    ToastUtils.showError(msg);
                }
            }

            @Override
            public void onConnectError(String msg) {
                if(type == 1) {
                    showAccountErrorDialog();
                } else {
                    ToastUtils.showError(msg);
                }
            }
        });
    }

    /**
     * Requests the WeChat profile through UMShareAPI; only onComplete acts, while errors and
     * cancellation do nothing.
     */
    public void loginWithWechat(){
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Values are read by these map keys, and a missing key yields null, which is
                // passed on to login as is.
                final String userId = map.get("uid");
                final String openid = map.get("openid");
                final String nickname = map.get("name");
                final String head_img_url = map.get("iconurl");
                String sex = map.get("gender");
                // Only the exact gender literal stores 0; any other value, including null, stores
                // 1.
                if ("男".equals(sex)) {
                    PreferenceUtils.putInt("wx_sex_key", 0);
                } else {
                    PreferenceUtils.putInt("wx_sex_key", 1);
                }
                login(3,"","",
                        "",userId,openid,nickname,head_img_url);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returning result code 10 records the third-party success event and closes
        // the screen; any other result only goes to super.
        if (requestCode == 1 && resultCode == 10) {
            StatisticsHelper.onEvent(LoginActivity.this, "IF_OPEN_THIRD_LOGIN_SUC_CLICK");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here and used only in login's success callback.
        fromNewBie = getIntent().getBooleanExtra("isFromNewBie", false);
        StatisticsHelper.onEvent(LoginActivity.this, "IF_OPEN_LOGIN_ACTIVITY_CLICK");
        // Any failure while styling the status bar is swallowed, so the screen still opens.
        try {
            ImmersionBar.with(this).statusBarColor(android.R.color.white)
                    .statusBarAlpha(0f)
                    .statusBarDarkFont(true, 0.2f)
                    .keyboardEnable(true, 32)
                    .fitsSystemWindows(true)
                    .init();
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because phoneLoginPanel is assigned only in initViews.
        if (phoneLoginPanel != null) {
            phoneLoginPanel.resetCounter();
        }
        ImmersionBar.with(this).destroy();
    }

    private TextView agreementView;
    /**
     * Starts false and is flipped by each tap on agreementView; login checks it.
     */
    public boolean agreementChecked = false;
    private BitmapDrawable checkboxDrawable;
    public void setupAgreementText(){
        String content =  getResources().getString(R.string.fy_login_argument);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ClickableSpan userAgreementClickable=new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                AppConstants.openWebPage(LoginActivity.this,"file:///android_asset/pages/user_agreement.html","", AppConstants.defaultEntry);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClickable=new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                AppConstants.openWebPage(LoginActivity.this,"file:///android_asset/pages/privacy_protocol.html","", AppConstants.defaultEntry);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // The offsets are fixed: characters 6 to 9 link the user agreement and 11 to 14 the
        // privacy page (the ends are exclusive), so the fy_login_argument text must be at least 15
        // characters long with those words at those positions.
        ssb.setSpan(userAgreementClickable, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacyClickable, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")), 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the coloured background LinkMovementMethod would draw on a
        // pressed link.
        agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(ssb);

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // intrinsic size first; the same steps repeat for each state change below.
        checkboxDrawable = (BitmapDrawable)getResources().getDrawable(R.mipmap.fy_checkbox_agreement_normal);
        checkboxDrawable.setBounds(0,0,checkboxDrawable.getIntrinsicWidth(),checkboxDrawable.getIntrinsicHeight());
        agreementView.setCompoundDrawables(checkboxDrawable,null,null,null);

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementChecked = !agreementChecked;
                if(agreementChecked){
                    checkboxDrawable = (BitmapDrawable)getResources().getDrawable(R.mipmap.fy_checkbox_agreement_selected);
                    checkboxDrawable.setBounds(0,0,checkboxDrawable.getIntrinsicWidth(),checkboxDrawable.getIntrinsicHeight());
                    agreementView.setCompoundDrawables(checkboxDrawable,null,null,null);
                }else{
                    checkboxDrawable = (BitmapDrawable)getResources().getDrawable(R.mipmap.fy_checkbox_agreement_normal);
                    checkboxDrawable.setBounds(0,0,checkboxDrawable.getIntrinsicWidth(),checkboxDrawable.getIntrinsicHeight());
                    agreementView.setCompoundDrawables(checkboxDrawable,null,null,null);
                }
            }
        });
    }

    /**
     * Only retitles the screen and slides the account panel in; it does not move the phone panel.
     */
    public void switchToAccountLogin(){
        titleView.setText(getResources().getString(R.string.fy_login_with_account_type));
        accountLoginPanel.slideIn();
    }

    public void switchToPhoneLogin(){
        titleView.setText(getResources().getString(R.string.fy_phone_logined));
        phoneLoginPanel.slideIn();
    }

    /**
     * The dialog can't be dismissed by tapping outside; "yes" slides the account panel out and
     * brings up phone login, while "no" only closes the dialog.
     */
    private void showAccountErrorDialog(){
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(com.melrevia.common.R.string.connect_message);
        dialog.setContentText(AppContextHolder.context.getString(R.string.fy_error_accoun_dialog));
        dialog.setLeftButton(AppContextHolder.context.getString(R.string.fy_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                accountLoginPanel.slideOut();
                switchToPhoneLogin();
            }
        });
        dialog.setRightButton(AppContextHolder.context.getString(R.string.fy_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void showHistoryLoginDialog(){
        UserInfo userInfo = new UserManager().loadUserInfo();
        final String userName = userInfo != null ? userInfo.getUsername() : null;
        final String password = userInfo != null ? userInfo.getPassword() : null;
        // The dialog is offered only when the saved user name is non-blank and contains "ifu" and
        // the saved password is non-blank.
        if(TextFormatUtils.isBlank(userName) || !userName.contains("ifu") || TextFormatUtils.isBlank(password)){
            return;
        }

        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(com.melrevia.common.R.string.connect_message);
        dialog.setContentText(String.format(AppContextHolder.context.getString(R.string.fy_login_for_history),userName));
        dialog.setLeftButton(AppContextHolder.context.getString(R.string.fy_do_not), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setRightButton(AppContextHolder.context.getString(R.string.fy_logined), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Goes through login's agreement check like any other path, so it stops with the
                // agreement error while agreementChecked is false.
                login(1,userName,
                        password,
                        "","","","","");
            }
        });
        // Even though the dialog is not cancelable, the back key still closes it, and returning
        // true consumes that key press.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        dialog.show();
    }
}
