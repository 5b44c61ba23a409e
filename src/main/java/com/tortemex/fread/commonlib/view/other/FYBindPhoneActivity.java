/*
 * Screen for binding a phone number: the user enters a number, requests an SMS code through
 * AuthCodePresenter, then submits both through BindPhoneRequest. The presenter reports back
 * through the AuthCodeView methods, and only a successful request under the code key starts the
 * CounterButton countdown. Submitting disables the submit button and hands the result to
 * BindPhoneCallback, which re-enables it and either calls onBindSucceeded or opens the conflict
 * dialogs. A successful bind stores a masked number, posts a BindPhoneEvent and closes the screen.
 */
package com.tortemex.fread.commonlib.view.other;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.request.BindPhoneRequest;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.counter.CounterButton;
import com.melrevia.common.view.counter.TickListener;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.commonlib.presenter.AuthCodePresenter;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

import mvp.Presenter;
import presenterview.AuthCodeView;
import app.AppContextHolder;

/**
 * 绑定手机页面
 */
public class FYBindPhoneActivity extends FYBaseFragmentActivity implements AuthCodeView {

  private EditText phoneEditText;
  private EditText authCodeEditText;
  private CounterButton counterButton;
  /**
   * Package-private so that BindPhoneCallback can re-enable it after a request ends.
   */
  View submitButton;

  /**
   * Read once from the intent in initViews. It only changes the heading and the gift text block.
   */
  private boolean fromGift;

  /**
   * Built with this view as it is initialised and returned by createPresenters as the only
   * presenter.
   */
  private AuthCodePresenter presenter = new AuthCodePresenter(this);

  public static final String FROM_GIFT_KEY = "IS_FROM_GIFT";

  @Override
  protected int getLayoutId() {
    return R.layout.fy_bind_phone_activity_layout;
  }

  @Override
  protected View createLayoutView() {
    return null;
  }

  @Override
  protected Presenter[] createPresenters() {
    return new Presenter[]{presenter};
  }

  /**
   * Attached to both inputs, so each edit re-evaluates from the full current text of both fields.
   */
  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      String phone = phoneEditText.getText().toString();
      String pwd = authCodeEditText.getText().toString();
      if (CommonUtils.isPhoneNumber(phone) && !TextUtils.isEmpty(pwd)) {
        submitButton.setEnabled(true);
      } else {
        submitButton.setEnabled(false);
      }

      // Only the counter button's color follows the number; the button stays tappable, and
      // requestVerificationCode validates on its own. onStart disables the button, so isEnabled is
      // false while counting and the grey color holds until onFinish.
      if (CommonUtils.isPhoneNumber(phone) && counterButton.isEnabled()) {
        counterButton.setTextColor(Color.parseColor("#f64344"));
      } else {
        counterButton.setTextColor(Color.parseColor("#bdbdbd"));
      }
    }
  };

  @Override
  protected void initViews() {

    fromGift = getIntent().getBooleanExtra(FROM_GIFT_KEY, false);
    TextView tvTitle = (TextView) findViewById(R.id.nva_title);
    tvTitle.setText(R.string.fy_bind_phone_activity_title);
    findViewById(R.id.nva_back).setOnClickListener(clickListener);

    phoneEditText = (EditText) findViewById(R.id.bind_phone_number_et);
    authCodeEditText = (EditText) findViewById(R.id.bind_phone_auth_code_et);
    counterButton = (CounterButton) findViewById(R.id.bind_phone_counter_button);
    submitButton = findViewById(R.id.bind_phone_submit_btn);

    phoneEditText.addTextChangedListener(textWatcher);
    authCodeEditText.addTextChangedListener(textWatcher);
    counterButton.setOnClickListener(clickListener);
    submitButton.setOnClickListener(clickListener);

    counterButton.setOnTickListener(new TickListener() {
      @Override
      public void onTick(int currentTicks) {
        String s = AppContextHolder.context.getString(R.string.fy_set_agin) + "(" + currentTicks + ")";
        counterButton.setText(s);
      }

      @Override
      public void onStart(int maxTicks) {
        String s = AppContextHolder.context.getString(R.string.fy_set_agin) + "(" + maxTicks + ")";
        counterButton.setText(s);
        counterButton.setEnabled(false);
      }

      @Override
      public void onFinish() {
        String s = AppContextHolder.context.getString(R.string.fy_set_code);
        counterButton.setText(s);
        counterButton.setEnabled(true);
      }
    });

    // Both branches use the same title view; only its text and the visibility of the gift block
    // differ.
    if (fromGift) {
      ((TextView) findViewById(R.id.fy_bind_phone_activity_gift_title)).setText(R.string.fy_bind_phone_activity_gift_title);
      findViewById(R.id.fy_bind_phone_activity_gift_content).setVisibility(View.VISIBLE);
    } else {
      ((TextView) findViewById(R.id.fy_bind_phone_activity_gift_title)).setText(R.string.fy_bind_phone_activity_title);
      findViewById(R.id.fy_bind_phone_activity_gift_content).setVisibility(View.GONE);
    }
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      // These are separate ifs, but each branch tests a different id, so a click runs at most one
      // action.
      if (id == R.id.nva_back) {
        finish();
      }
      if (id == R.id.bind_phone_submit_btn) {
        submitBinding();
      }
      if (id == R.id.bind_phone_counter_button) {
        requestVerificationCode();
      }
    }
  };

  /**
   * 获取手机验证码
   */
  private void requestVerificationCode() {
    String phone = phoneEditText.getText().toString();
    if (TextUtils.isEmpty(phone)) {
      CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum), false);
    } else if (!CommonUtils.isPhoneNumber(phone)) {
      CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum_for_right), false);
    } else {
      // Only the request is sent here. The countdown starts in onRequestSuccess when the presenter
      // reports success for the code key, so a failed request leaves the button ready for another
      // try.
      if (presenter != null) {
        presenter.requestAuthCode(phone);
      }
    }
  }

  /**
   * 提交手机绑定请求
   */
  private void submitBinding() {
    final String phone = phoneEditText.getText().toString();
    String authCode = authCodeEditText.getText().toString();

    if (TextUtils.isEmpty(phone)) {
      CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum), false);
    } else if (!CommonUtils.isPhoneNumber(phone)) {
      CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum_for_right), false);
    } else if (TextUtils.isEmpty(authCode)) {
      CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_msm_code), false);
    } else {
      // Disabled to stop repeat submissions while the request runs; every BindPhoneCallback
      // outcome enables it again.
      submitButton.setEnabled(false);
      new BindPhoneRequest(this, phone, authCode, new BindPhoneCallback(this, phone, authCode));
    }
  }

  /**
   * Masks the number before storing it: replace swaps index 3 up to but not including 8, so
   * 12345678901 becomes 123*****901. An end index past the length is clamped, so a 5-character
   * value 12345 becomes 123*****. A value shorter than 3 characters makes replace throw.
   */
  final void onBindSucceeded(final String phone) {
    StringBuilder stringBuilder = new StringBuilder(phone);
    stringBuilder.replace(3, 8, "*****");
    UserManager userManager = new UserManager();
    userManager.putPrefValue("phoneNumfy", stringBuilder.toString());

    // Posted on the default EventBus so its subscribers are notified before this screen finishes.
    EventBus.getDefault().post(new BindPhoneEvent(1));

    finish();
  }

  @Override
  public void onLoadingChanged(String taskKey, boolean isEnd) {
    // Only checks the key: a null taskKey throws NullPointerException. Otherwise loading changes
    // have no visible effect here.
    Objects.requireNonNull(taskKey);
  }

  @Override
  public void onRequestFailure(String taskKey, int errorCode, String errorMsg) {
    // A switch on a String uses equals, so a null key would throw. A failed code request is only
    // traced, and the counter button stays enabled.
    switch (taskKey) {
      case "ACTION_GET_AUTH_CODE": {
        LogUtils.trace();
      }
      break;
      default:
        break;
    }
  }

  @Override
  public void onRequestSuccess(String taskKey, Object object) {
    switch (taskKey) {
      case "ACTION_GET_AUTH_CODE": {
        LogUtils.trace();
        // The grey color is set directly because the text watcher does not run when counting
        // starts.
        try {
          if (counterButton != null) {
            counterButton.start();
            counterButton.setTextColor(Color.parseColor("#bdbdbd"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      break;
      default:
        break;
    }
  }

  @Override
  public void onRequestStart(String taskKey) {

  }
}
