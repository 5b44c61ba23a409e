/*
 * Shows the change-password screen and submits it. initViews sets the title, may pre-fill the old
 * password from a stored guest password, sizes the new-password hint, and validates the three
 * fields on submit. Valid input goes to ModifyPasswordTask; on success the callback writes the
 * user name and new password to an XML credentials file through saveCredentialsXml, blanks the
 * stored guest password and closes the screen. A failure only shows the message the task returns.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EncodeUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import app.user.account.ModifyPasswordTask;
import callback.RequestCallback;
import app.AppContextHolder;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 修改密码
 */

public class ChangePswActivity extends FYBaseFragmentActivity {
    /**
     * Preference key for the login type; a missing value reads as 0 below, the same as type 0.
     */
    public static final String LOGIN_TYPE = "FY_LOGIN_TYPE";//登陆方式

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.nva_title);
        tv_title.setText(AppContextHolder.context.getString(R.string.fy_replase_password));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final EditText oldPswEt = (EditText) findViewById(R.id.change_password_activity_layout_old_password_et);
        // For type 0 or an unset type, the old-password field is filled with the stored "guestPsw"
        // value, which may be empty.
        if (PreferenceUtils.getInt(LOGIN_TYPE, 0) == 0) {
            String myPsw = PreferenceUtils.getString("guestPsw");
            oldPswEt.setText(myPsw);
        }

        final EditText newPswEt = (EditText) findViewById(R.id.change_password_activity_layout_new_password_et);
        SpannableString ss = new SpannableString(getResources().getString(R.string.fy_intput_password));
        // 13 with dip true gives a 13dp hint, regardless of the field's own text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newPswEt.setHint(new SpannedString(ss));

        final EditText surePswEt = (EditText) findViewById(R.id.change_password_activity_layout_sure_password_et);
        Button sureChangeBtn = (Button) findViewById(R.id.change_password_activity_layout_certain_btn);
        sureChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldPsw = oldPswEt.getText().toString();
                final String newPsw = newPswEt.getText().toString();
                final String surePsw = surePswEt.getText().toString();

                // The checks run in order and the first failure only toasts; for example, new
                // "abc12345" with confirm "abc12346" reports the mismatch before length is
                // checked, while "abc" typed twice reaches the length message.
                if (TextUtils.isEmpty(oldPsw)) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_old_password), false);
                    return;
                } else if (TextUtils.isEmpty(newPsw)) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_new_password), false);
                    return;
                } else if (TextUtils.isEmpty(surePsw)) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_new_password_agin), false);
                    return;
                } else if (!newPsw.equals(surePsw)) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_two_cipher_inconsistencies), false);
                    return;
                } else if (newPsw.length() < 8 || newPsw.length() > 16) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_password_tips), false);
                    return;
                }

                new ModifyPasswordTask(ChangePswActivity.this, oldPsw, newPsw, new RequestCallback() {
                    @Override
                    public void onFailure(String s) {
                        CommonUtils.showToast(s, false);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // With no user info the name becomes "", which saveCredentialsXml writes
                        // as an empty username element.
                        UserInfo userInfo = new UserManager().getUserInfo();
                        String uname = userInfo == null ? "" : userInfo.getUsername();
                        saveCredentialsXml(uname, newPsw);

                        // Cleared so that a later visit with login type 0 does not pre-fill the
                        // old password with the previous guest password.
                        PreferenceUtils.putString("guestPsw", "");

                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_change_success), false);
                        onBackPressed();
                    }
                });
            }
        });

    }

    private final String rootTag = "root";
    private final String usernameTag = "username";
    private final String passwordTag = "password";
    private String encoding = "utf-8";
    /**
     * Builds the whole document in a StringWriter and writes its bytes once at the end; any
     * exception is printed and swallowed, so the success toast and closing still happen.
     */
    private void saveCredentialsXml(String uname, String psw) {
        try {
            XmlSerializer serializer = Xml.newSerializer();

            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            // Declares the given encoding and standalone="yes" in the XML header.
            serializer.startDocument(encoding, true);

            serializer.startTag(null, rootTag);

            // An empty or null value still produces an empty element, so both username and
            // password elements are always present in the document.
            if (uname == null || uname.length() == 0) {
                serializer.startTag("", usernameTag);
                serializer.text("");
                serializer.endTag("", usernameTag);
            } else {
                serializer.startTag("", usernameTag);
                // The name's bytes, in the platform default charset, are passed through
                // EncodeUtils.encode and the result is read back as a string in the declared
                // encoding.
                String info = new String(EncodeUtils.encode(uname.getBytes()), encoding);
                serializer.text(info);
                serializer.endTag("", usernameTag);
            }

            if (psw == null || psw.length() == 0) {
                serializer.startTag("", passwordTag);
                serializer.text("");
                serializer.endTag("", passwordTag);
            } else {
                serializer.startTag("", passwordTag);
                // Unlike the name, the password is first encrypted by CryptoUtils with the fixed
                // key given here, then encoded the same way.
                byte[] pb = com.tortemex.fread.framework.utils.CryptoUtils.encrypt(psw, "6162638182835657");
                String info = new String(EncodeUtils.encode(pb), encoding);
                serializer.text(info);
                serializer.endTag("", passwordTag);
            }

            serializer.endTag(null, rootTag);
            serializer.endDocument();

            String mCredentialsXmlFile = "register.base";
            String mCredentialsPath = "/ifeng/";
            // Writes the serialised text to the file named in mCredentialsXmlFile under the
            // directory in mCredentialsPath through FileUtils.
            FileUtils.writeBytes(writer.toString().getBytes(), mCredentialsPath, mCredentialsXmlFile, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
