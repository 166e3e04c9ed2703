/*
 * Resets a password by phone in two steps. Tapping get-code checks the phone field and a locally
 * drawn captcha, asks LoginAction to send a phone code and starts a one-second countdown on the
 * get-code button. Tapping confirm checks the phone code and the new password, then calls
 * modifyPasswordByPhone. Both requests report back through the shared handler, which also drives
 * the countdown with self-posted GET_CODE_TIMER messages. A country picked in
 * SelectCountryActivity sets the dialing code, which defaults to +86, and the get-code step must
 * succeed first in this instance because only it fills the dialing code that confirm requires.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.model.CountryModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.CaptchaHelper;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;

@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "ForgotPwdActivity";

    /**
     * Message id for countdown ticks, distinct from the reply ids 216, 408, 416 and 508 that the
     * same handler handles.
     */
    private final int GET_CODE_TIMER = 100;

    private TextView top_name_tv = null;
    private TextView forget_pwd_select_country_tv = null;
    private EditText forget_pwd_phone_edt = null;
    private EditText forget_pwd_app_code_edt = null;
    private ImageView forget_pwd_app_code = null;
    private EditText forget_pwd_phone_code_edt = null;
    private EditText forget_pwd_new_pwd_edt = null;
    private EditText forget_pwd_confirm_pwd_edt = null;

    /**
     * lang, fmt and format are read from string resources in onCreate; fmt takes the seconds left,
     * and format takes the country name and code.
     */
    private String lang = "";
    private String fmt = "";
    /**
     * Seconds left on the countdown. Each tick decrements before displaying, so the first run
     * shows 119 down to 1; when it ends the value is reset to 60, so later runs show 59 down to 1.
     */
    private int TIMER = 120;
    private TextView forget_pwd_get_code_tv = null;

    private String phone = "";
    private String phoneCode = "";
    private String newPwd = "";
    private String confirmPwd = "";
    /**
     * Text of the current captcha image, compared exactly with the typed code and replaced
     * whenever a new image is drawn.
     */
    private String appCode = "";

    private String format = null;
    /**
     * Set from the country picker's result; it stays null until a country is picked, which makes
     * get-code use +86.
     */
    private CountryModel country = null;
    /**
     * Both are assigned only in the get-code branch, to the same value, and confirm refuses to
     * proceed while either is still null.
     */
    private String international_code_temp = null;
    private String international_code = null;

    // 记录来源位置
    private final Integer FROM = AppConstants.MODIFY_PWD_PAGE;

    /**
     * Also draws the first captcha, so appCode is non-null before any get-code tap compares
     * against it.
     */
    private void initView() {
        this.findViewById(R.id.back_img).setOnClickListener(this);

        this.top_name_tv = (TextView) this.findViewById(R.id.top_name_tv);

        this.forget_pwd_select_country_tv = (TextView) this.findViewById(R.id.forget_pwd_select_country_tv);
        this.forget_pwd_phone_edt = (EditText) this.findViewById(R.id.forget_pwd_phone_edt);
        this.forget_pwd_app_code_edt = (EditText) this.findViewById(R.id.forget_pwd_app_code_edt);
        this.forget_pwd_app_code = (ImageView) this.findViewById(R.id.forget_pwd_app_code);
        this.forget_pwd_get_code_tv = (TextView) this.findViewById(R.id.forget_pwd_get_code_tv);
        this.forget_pwd_phone_code_edt = (EditText) this.findViewById(R.id.forget_pwd_phone_code_edt);
        this.forget_pwd_new_pwd_edt = (EditText) this.findViewById(R.id.forget_pwd_new_pwd_edt);
        this.forget_pwd_confirm_pwd_edt = (EditText) this.findViewById(R.id.forget_pwd_confirm_pwd_edt);
        this.forget_pwd_select_country_tv.setOnClickListener(this);
        this.forget_pwd_app_code.setOnClickListener(this);
        this.forget_pwd_get_code_tv.setOnClickListener(this);
        this.findViewById(R.id.forget_pwd_comfirm_tv).setOnClickListener(this);

        this.top_name_tv.setText(this.getString(R.string.forgot_pwd));

        this.appCode = CaptchaHelper.getInstance().createCode();
        this.forget_pwd_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(this.appCode));
    }

    /**
     * Accepts only the country picker's result (request 200, result 201). The displayed name
     * follows the device language; if that name is null the label is left unchanged, though the
     * country is still kept. international_code is not touched here, so a country picked after a
     * code request only takes effect on the next get-code tap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 201) {
            this.country = (CountryModel) data.getSerializableExtra("country");
            if (this.country != null) {
                String countryName = null;
                if (PhoneUtil.isChineseLanguage(this)) {
                    countryName = this.country.getName_ch();
                } else {
                    countryName = this.country.getName_en();
                }

                String countryCode = this.country.getCode();

                if (countryName != null) {
                    String countryStr = String.format(this.format, countryName, countryCode);
                    Logger.logInfo(this.TAG, "========== return data: " + countryStr);
                    this.forget_pwd_select_country_tv.setText(countryStr);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                this.finish();
                break;
            case R.id.forget_pwd_select_country_tv:
                this.startActivityForResult(new Intent(this, SelectCountryActivity.class), 200);
                break;
            case R.id.forget_pwd_app_code: // 验证码
                this.appCode = CaptchaHelper.getInstance().createCode();
                this.forget_pwd_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(this.appCode));
                break;
            case R.id.forget_pwd_get_code_tv: // 获取验证码
                this.phone = this.forget_pwd_phone_edt.getText().toString();
                if (TextUtils.isEmpty(this.phone)) {
                    Toast.makeText(this, this.getString(R.string.forgot_pwd_phone_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                String codeStr = this.forget_pwd_app_code_edt.getText().toString();
                if (TextUtils.isEmpty(codeStr)) {
                    Toast.makeText(this, this.getString(R.string.register_code_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                // check the validation of code
                if (!this.appCode.equals(codeStr)) {
                    Toast.makeText(this, this.getString(R.string.register_app_code_error), Toast.LENGTH_SHORT).show();
                    break;
                }

                // The dialing code comes from the picked country, or +86 when none has been
                // chosen.
                if (this.country != null) {
                    this.international_code = this.country.getCode();
                } else {
                    this.international_code = "+86";
                }

                this.international_code_temp = this.international_code;

                // send code to mobiles
                LoginAction.getInstance().submitCode(this, this.international_code, this.phone, this.lang, handler);

                // Removing queued ticks before starting a new chain keeps a single countdown
                // running; two chains would decrement TIMER twice a second. The countdown starts
                // at once, without waiting for the server reply.
                if (this.handler.hasMessages(GET_CODE_TIMER)) {
                    this.handler.removeMessages(GET_CODE_TIMER);
                }
                this.handler.sendEmptyMessage(GET_CODE_TIMER);

                break;
            case R.id.forget_pwd_comfirm_tv: // 确定
                // Every field is re-read here, so the phone sent with the reset is whatever is
                // typed now.
                this.phone = this.forget_pwd_phone_edt.getText().toString();
                if (TextUtils.isEmpty(this.phone)) {
                    Toast.makeText(this, this.getString(R.string.forgot_pwd_phone_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                this.phoneCode = this.forget_pwd_phone_code_edt.getText().toString();
                if (TextUtils.isEmpty(this.phoneCode)) {
                    Toast.makeText(this, this.getString(R.string.forgot_pwd_phone_code_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                this.newPwd = this.forget_pwd_new_pwd_edt.getText().toString();
                if (TextUtils.isEmpty(this.newPwd)) {
                    Toast.makeText(this, this.getString(R.string.forgot_pwd_new_pwd_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                this.confirmPwd = this.forget_pwd_confirm_pwd_edt.getText().toString();
                if (TextUtils.isEmpty(this.confirmPwd)) {
                    Toast.makeText(this, this.getString(R.string.forgot_pwd_confirm_pwd_hint), Toast.LENGTH_SHORT).show();
                    break;
                } else if (!this.newPwd.equals(this.confirmPwd)) {
                    Toast.makeText(this, this.getString(R.string.forgot_pwd_pwd_inconsistency_tip), Toast.LENGTH_SHORT).show();
                    break;
                }

                // This runs after the match check. Lengths from 6 to 16 characters inclusive pass;
                // for example, 5 or 17 characters show register_pwd_hint.
                if (this.newPwd.length() < 6 || this.newPwd.length() > 16) {
                    Toast.makeText(this, this.getString(R.string.register_pwd_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Both values are null until a get-code tap passes its local checks, so confirming
                // first shows the re-get-code tip.
                if (TextUtils.isEmpty(this.international_code) || TextUtils.isEmpty(this.international_code_temp)) {
                    Toast.makeText(this, this.getString(R.string.register_reget_code), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!this.international_code_temp.equals(this.international_code)) {
                    Toast.makeText(this, this.getString(R.string.register_reget_code), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Replies arrive on this.handler, like those from submitCode.
                LoginAction.getInstance().modifyPasswordByPhone(this, this.international_code, this.phone, this.newPwd, this.phoneCode, this.handler);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forgot_pwd);

        this.fmt = this.getString(R.string.register_get_code_timer);
        this.format = this.getString(R.string.register_select_country);
        this.lang = this.getString(R.string.language_value);

        this.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks stops the countdown from touching this screen's views after it is
        // destroyed.
        this.handler.removeMessages(GET_CODE_TIMER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a visit on every resume, tagged with FROM.
        StatsReporter.getInstance().reportAccessLog(this, this.FROM);
    }

    /**
     * Runs on the main thread and handles both request replies and countdown ticks, so it can
     * update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Shows the reply text, then closes this screen.
                case 508:
                    String tip_2 = msg.obj.toString();
                    Toast.makeText(ModifyPwdActivity.this, tip_2, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Draws a new captcha and sets TIMER to 0, so the next tick drops it to -1, ends
                // the countdown and re-enables the button. If no tick is pending, the next
                // get-code tap's first tick ends at once and leaves TIMER at 60.
                case 416:
                    appCode = CaptchaHelper.getInstance().createCode();
                    forget_pwd_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(appCode));

                    TIMER = 0;

                    Toast.makeText(ModifyPwdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Replaces the captcha with a new one, then shows the reply text; the countdown
                // keeps running.
                case 216:
                    appCode = CaptchaHelper.getInstance().createCode();
                    forget_pwd_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(appCode));

                    Toast.makeText(ModifyPwdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 408:
                    String tip = msg.obj.toString();
                    Toast.makeText(ModifyPwdActivity.this, tip, Toast.LENGTH_SHORT).show();
                    break;
                // Example: TIMER 2 becomes 1, the button shows 1 and the next tick is posted. On
                // that tick 1 becomes 0, so the button is restored and made clickable, and TIMER
                // is set to 60 with nothing further posted.
                case GET_CODE_TIMER:
                    --TIMER;
                    if (TIMER > 0) { // 正在计时
                        forget_pwd_get_code_tv.setClickable(false);
                        forget_pwd_get_code_tv.setBackgroundResource(R.drawable.login_shape_corner);
                        forget_pwd_get_code_tv.setTextColor(getResources().getColor(R.color.colorFont98));
                        forget_pwd_get_code_tv.setText(String.format(fmt, TIMER));
                        ModifyPwdActivity.this.handler.sendEmptyMessageDelayed(GET_CODE_TIMER, 1000);
                    } else {
                        TIMER = 60;
                        forget_pwd_get_code_tv.setClickable(true);
                        forget_pwd_get_code_tv.setBackgroundResource(R.drawable.get_code_shape_corner);
                        forget_pwd_get_code_tv.setTextColor(getResources().getColor(R.color.colorNavFont));
                        forget_pwd_get_code_tv.setText(ModifyPwdActivity.this.getString(R.string.register_get_code));
                    }
                    break;
            }
        }
    };
}
