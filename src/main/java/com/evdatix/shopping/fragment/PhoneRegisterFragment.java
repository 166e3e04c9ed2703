/*
 * Runs a registration page where the user picks a country, enters a phone number or email, solves
 * a captcha drawn on the device, requests a verification code and then registers with that code
 * and a password. Clicks are checked in onClick and sent through LoginAction together with the
 * fragment's handler. That handler receives both the network replies and its own once-a-second
 * countdown ticks for the get-code button. The captcha string is shared state: it is redrawn on
 * each click of its image and after each failure reply. Registration goes ahead only when a code
 * was requested in this fragment and for the country code chosen now.
 */
package com.evdatix.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.SelectCountryActivity;
import com.evdatix.shopping.activity.UserAgreementActivity;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.model.CountryModel;
import com.evdatix.shopping.model.LoginRespModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.CaptchaHelper;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.StringUtil;
import com.evdatix.shopping.util.WeakHandler;

import java.lang.ref.WeakReference;

/**
 * 账号注册
 */
public class PhoneRegisterFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Used only as the log tag when a picked country is shown.
     */
    private final String tag = "PhoneRegisterFragment";
    /**
     * Starts true and is not changed here, so lazyLoad's early return depends only on visibility.
     */
    private boolean isPrepared = true;
    /**
     * Sent as the register type with every registration request.
     */
    private final int registerType = 1;
    /**
     * Read from resources in onCreateView and sent with each get-code request.
     */
    private String language = "";
    // 获取验证码倒计时的消息
    private final int countdownMessage = 100;
    // 选择地区
    private TextView selectCountryText = null;
    // 手机（邮箱）号码
    private EditText phoneEdit = null;
    private EditText passwordEdit = null;
    /**
     * Holds the captcha the user types, which must equal captchaText exactly before a code is
     * requested.
     */
    private EditText appCodeEdit = null;
    // APP安全码
    private ImageView appCodeImage = null;
    // 收到的验证码
    private TextView codeText = null;
    /**
     * Must be checked before a registration request is sent.
     */
    private CheckBox agreementCheck = null;
    // 获取验证码按钮的信息
    private String timerFormat = "";
    /**
     * Seconds shown on the get-code button; each tick shows it and then decrements it, and it goes
     * back to 120 when the countdown ends.
     */
    private int countdown = 120;
    private TextView getCodeText = null;
    /**
     * Format with two arguments, the country name then its code, filled after a country is picked.
     */
    private String countryFormat = null;
    // 定制类型的国家名称与代号的data
    private CountryModel selectedCountry = null;
    /**
     * Country code of the latest get-code request; a registration goes ahead only when it equals
     * countryCode.
     */
    private String lastCountryCode = null;
    // 国家/区域代号，如：中国为+86
    private String countryCode = null;
    /**
     * The text of the captcha currently drawn in appCodeImage; it is replaced each time a new
     * image is drawn.
     */
    private String captchaText = "";
    /**
     * Page id sent with each access-log report.
     */
    private final Integer pageType = AppConstants.PAGE_PHONE_REGISTER;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // timerFormat and language are read here, before any click can need them, for the
        // countdown text and the get-code request.
        View view = inflater.inflate(R.layout.fragment_mobile_register, container, false);
        timerFormat = getString(R.string.register_get_code_timer);
        language = getString(R.string.language_value);
        initViews(view);
        // An access is reported each time the view is created, apart from the report made in
        // lazyLoad.
        StatsReporter.getInstance().reportAccessLog(getActivity(), pageType);
        return view;
    }

    /**
     * Binds the views and routes every click, apart from the agreement box and the text fields, to
     * onClick.
     */
    private void initViews(View itemView) {
        selectCountryText = (TextView) itemView.findViewById(R.id.register_select_country_tv);
        phoneEdit = (EditText) itemView.findViewById(R.id.register_phone_edt);
        getCodeText = (TextView) itemView.findViewById(R.id.register_get_code_tv);
        passwordEdit = (EditText) itemView.findViewById(R.id.register_pwd_edt);
        appCodeEdit = (EditText) itemView.findViewById(R.id.register_app_code_edt);
        appCodeImage = (ImageView) itemView.findViewById(R.id.register_app_code);
        codeText = (TextView) itemView.findViewById(R.id.register_code_tv);
        agreementCheck = (CheckBox) itemView.findViewById(R.id.register_agreement_cb);
        getCodeText.setOnClickListener(this);
        // 选择地区
        selectCountryText.setOnClickListener(this);
        itemView.findViewById(R.id.register_tv).setOnClickListener(this);
        itemView.findViewById(R.id.user_agreement_tv).setOnClickListener(this);
        appCodeImage.setOnClickListener(this);
        // Format used in onActivityResult to label the picked country.
        countryFormat = getActivity().getResources().getString(R.string.register_select_country);
        // A captcha is drawn at once, so a get-code click always has a string to compare against.
        captchaText = CaptchaHelper.getInstance().createCode();
        appCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap(captchaText));
    }

    @Override
    protected void lazyLoad() {
        // Reports an access only while the page is both shown to the user and resumed.
        if (isVisibleToUser && isResumed()) {
            StatsReporter.getInstance().reportAccessLog(getActivity(), pageType);
        }
        if (!isPrepared || !isVisibleToUser) {
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when the country picker is opened, and only a result code
        // of 201 is taken; any other result, such as a cancel, leaves the chosen country
        // unchanged.
        if (requestCode == 200
                && resultCode == 201) {
            selectedCountry = (CountryModel) data.getSerializableExtra("country");
            if (selectedCountry != null) {
                String countryName = null;
                // The shown name follows the device language; the code is the same either way.
                if (PhoneUtil.isChineseLanguage(getActivity())) {
                    countryName = selectedCountry.getName_ch();
                } else {
                    countryName = selectedCountry.getName_en();
                }
                // The field takes the new code too, so registering with a code requested for
                // another country asks for a new one.
                countryCode = selectedCountry.getCode();
                // With no name for the current language, the label keeps its old text even though
                // countryCode has already changed.
                if (countryName != null) {
                    String displayText = String.format(countryFormat, countryName, countryCode);
                    Logger.logInfo(tag, "========== return data: " + displayText);
                    selectCountryText.setText(displayText);
                }
            }
        }
    }

    // Drops the ticks and replies that come once the fragment has left its activity.
    private Handler handler = new WeakHandler(new WeakReference<>(this)) {
        // Each case matches either the countdown id or a reply code from the requests this
        // fragment hands the handler to.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 验证码120秒种倒计时
                case countdownMessage:
                    // Each tick disables the button and shows the remaining seconds. From 120: the
                    // tick showing 2 leaves countdown at 1 and schedules one more tick. That tick
                    // shows 1, drops countdown to 0 and restores the button in the same call, so
                    // the button is usable again about 119 seconds after the first tick.
                    getCodeText.setClickable(false);
                    getCodeText.setBackgroundResource(R.drawable.login_shape_corner);
                    getCodeText.setTextColor(getCodeText.getResources().getColor(R.color.colorFont98));
                    getCodeText.setText(String.format(timerFormat, countdown));
                    --countdown;
                    if (countdown > 0) {
                        handler.sendEmptyMessageDelayed(countdownMessage, 1000);
                    } else {
                        // Reset here so that the next get-code request counts down from 120 again.
                        countdown = 120;
                        getCodeText.setClickable(true);
                        getCodeText.setBackgroundResource(R.drawable.get_code_shape_corner);
                        getCodeText.setTextColor(getActivity().getResources().getColor(R.color.colorSearchBg));
                        getCodeText.setText(getString(R.string.register_get_code));
                    }
                    break;
                // 获取验证码
                case 216:
                    // The captcha is redrawn, so the next get-code request needs the new one; the
                    // reply text in msg.obj is shown as it is.
                    captchaText = CaptchaHelper.getInstance().createCode();
                    appCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap(captchaText));
                    String messageToast = (String) msg.obj;
                    Toast.makeText(getActivity(), messageToast, Toast.LENGTH_SHORT).show();
                    break;
                // 获取验证码时判断
                case 416:
                    // Zeroing countdown makes the next tick restore the button: that tick shows 0,
                    // drops countdown to -1 and takes the reset branch.
                    countdown = 0;
                    captchaText = CaptchaHelper.getInstance().createCode();
                    appCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap(captchaText));
                    String failMessage = (String) msg.obj;
                    Toast.makeText(getActivity(), failMessage, Toast.LENGTH_SHORT).show();
                    break;
                // 注册
                case 507:
                    // Removes any pending tick first, so that at most one countdown chain runs,
                    // including the restoring tick sent below.
                    if (handler.hasMessages(countdownMessage)) {
                        handler.removeMessages(countdownMessage);
                    }
                    LoginRespModel registerResponse = (LoginRespModel) msg.obj;
                    // A non-null response shows the message mapped from its code and closes the
                    // hosting activity. A null response redraws the captcha and ends the countdown
                    // at once, restoring the button.
                    if (null != registerResponse) {
                        int code = registerResponse.getCode();
                        String showTip = StringUtil.getLocalizedString(getActivity(), code);
                        Toast.makeText(getActivity(), showTip, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        captchaText = CaptchaHelper.getInstance().createCode();
                        appCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap(captchaText));
                        countdown = 0;
                        handler.sendEmptyMessage(countdownMessage);
                    }
                    break;
                // 注册时判断
                case 407:
                    // Unlike 416, this leaves the countdown running; it only redraws the captcha
                    // and shows the reason.
                    String failReason = (String) msg.obj;
                    captchaText = CaptchaHelper.getInstance().createCode();
                    appCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap(captchaText));
                    Toast.makeText(getActivity(), failReason, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown ends with the page.
        handler.removeMessages(countdownMessage);
    }

    @Override
    public void onClick(View view) {
        // Each check that fails shows its toast and returns before any request is sent.
        switch (view.getId()) {
            // 选择地区
            case R.id.register_select_country_tv:
                Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                // Request code 200 is the one onActivityResult checks for.
                startActivityForResult(intent, 200);
                break;
            // 点击APP安全码的图片后要刷新
            case R.id.register_app_code:
                // Only the image and captchaText change; the captcha already typed is left as it
                // is.
                captchaText = CaptchaHelper.getInstance().createCode();
                appCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap(captchaText));
                break;
            // 手机（邮箱）获取验证码
            case R.id.register_get_code_tv:
                String phoneNO = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNO)) {
                    Toast.makeText(getActivity(), getString(R.string.register_account_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // APP安全码
                String appCode = appCodeEdit.getText().toString();
                if (TextUtils.isEmpty(appCode)) {
                    Toast.makeText(getActivity(), getString(R.string.register_code_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exact, case-sensitive match with the drawn captcha, so typing the right letters
                // in another case still fails.
                if (!captchaText.equals(appCode)) {
                    Toast.makeText(getActivity(), getString(R.string.register_app_code_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 选择地区后取得国家/地区代号
                if (null != selectedCountry) {
                    // A picked country is used first; with none, +86 is used, and that same value
                    // is then stored in lastCountryCode.
                    countryCode = selectedCountry.getCode();
                } else {
                    countryCode = "+86";
                }
                // Recorded before the request, so a later register click can check that the
                // country has not changed since.
                lastCountryCode = countryCode;
                LoginAction.getInstance().submitCode(getActivity(), countryCode, phoneNO, language, handler);
                // Clearing a pending tick before sending a new one keeps a single tick chain;
                // countdown is not reset here, so it goes on from its current value.
                if (handler.hasMessages(countdownMessage)) {
                    handler.removeMessages(countdownMessage);
                }
                handler.sendEmptyMessage(countdownMessage);
                break;
            // 账号注册
            case R.id.register_tv:
                String account = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(getActivity(), getString(R.string.register_account_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证码
                String code = codeText.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), getString(R.string.register_code_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), getString(R.string.register_pwd_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The length bounds are inclusive: 6 to 16 characters pass, while 5 or 17 fail
                // with the same hint as an empty password.
                if (password.length() < 6 || password.length() > 16) {
                    Toast.makeText(getActivity(), getString(R.string.register_pwd_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!agreementCheck.isChecked()) {
                    Toast.makeText(getActivity(), getString(R.string.register_agreement_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // lastCountryCode is only set by a get-code request in this fragment instance, and
                // countryCode also by a country pick. Registering without first requesting a code,
                // or after picking another country, shows the re-request prompt and sends nothing.
                if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(lastCountryCode)) {
                    if (!lastCountryCode.equals(countryCode)) {
                        Toast.makeText(getActivity(), getString(R.string.register_reget_code), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Sends the country code the code was requested for, which equals countryCode
                    // at this point.
                    LoginAction.getInstance().registerByEmailOrPhone(getActivity(), countryCode,
                            account, code, password, registerType, handler);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.register_reget_code), Toast.LENGTH_SHORT).show();
                }
                break;
            // 服务协议
            case R.id.user_agreement_tv:
                // Started from the activity and not for a result, so nothing comes back to this
                // fragment.
                getActivity().startActivity(new Intent(getActivity(), UserAgreementActivity.class));
                break;
        }
    }
}
