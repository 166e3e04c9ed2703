/*
 * Collects a phone number, SMS code, new password and confirmation for resetting a password.
 * Tapping the get-code button starts a 60-second countdown on that button. The countdown is driven
 * by messages that a Handler on the activity's thread sends to itself. Submitting checks the four
 * fields in order and shows a toast for the first one that is empty, or when the two passwords
 * differ. onDestroy removes pending countdown messages so no tick runs after the activity is gone.
 */
package com.evdatix.shopping.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;

/**
 * 忘记密码
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "ForgotPwdActivity";

    /**
     * The message code that handleMessage recognises as one countdown tick; it is sent and removed
     * by both onClick and onDestroy.
     */
    private final int GET_CODE_TIMER = 100;         // 发送验证码定时器

    private TextView top_name_tv = null;
    private EditText forget_pwd_phone_edt = null;
    private EditText forget_pwd_phone_code_edt = null;
    private EditText forget_pwd_new_pwd_edt = null;
    private EditText forget_pwd_confirm_pwd_edt = null;

    /**
     * The format string is loaded in onCreate and used with one integer argument, the remaining
     * seconds, on every tick.
     */
    private String fmt = "";
    /**
     * The countdown value is decremented before it is shown, so starting from 60 the first label
     * displays 59. It is reset to 60 when it reaches zero.
     */
    private int TIMER = 60;
    private TextView forget_pwd_get_code_tv = null;

    private String phone = "";
    private String phoneCode = "";
    private String newPwd = "";
    private String confirmPwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);

        fmt = getString(R.string.register_get_code_timer);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued delayed tick ends the self-rescheduling chain, so handleMessage
        // never updates views of a destroyed activity.
        handler.removeMessages(GET_CODE_TIMER);
    }

    private void initView() {

        findViewById(R.id.back_img).setOnClickListener(this);
        top_name_tv = (TextView) findViewById(R.id.top_name_tv);

        forget_pwd_phone_edt = (EditText) findViewById(R.id.forget_pwd_phone_edt);
        forget_pwd_get_code_tv = (TextView) findViewById(R.id.forget_pwd_get_code_tv);
        forget_pwd_phone_code_edt = (EditText) findViewById(R.id.forget_pwd_phone_code_edt);
        forget_pwd_new_pwd_edt = (EditText) findViewById(R.id.forget_pwd_new_pwd_edt);
        forget_pwd_confirm_pwd_edt = (EditText) findViewById(R.id.forget_pwd_confirm_pwd_edt);

        forget_pwd_get_code_tv.setOnClickListener(this);

        findViewById(R.id.forget_pwd_comfirm_tv).setOnClickListener(this);

        top_name_tv.setText(getString(R.string.forgot_pwd));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_img:         // 返回
                finish();
                break;
            case R.id.forget_pwd_get_code_tv:       // 获取短信验证码
                phone = forget_pwd_phone_edt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, getString(R.string.forgot_pwd_phone_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Any pending tick is cleared before a new one is sent, so two countdown chains
                // never decrement TIMER at the same time.
                if (handler.hasMessages(GET_CODE_TIMER)) {
                    handler.removeMessages(GET_CODE_TIMER);
                }
                // The immediate message runs the first tick at once: TIMER goes from 60 to 59, the
                // button is disabled and labelled, and the next tick is queued 1000 ms later.
                handler.sendEmptyMessage(GET_CODE_TIMER);
                break;
            case R.id.forget_pwd_comfirm_tv:                // 提交
                // Fields are checked in screen order, and each empty field shows its own hint
                // toast and leaves the switch at once. A later field is only read when all earlier
                // ones are filled.
                phone = forget_pwd_phone_edt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, getString(R.string.forgot_pwd_phone_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                phoneCode = forget_pwd_phone_code_edt.getText().toString();
                if (TextUtils.isEmpty(phoneCode)) {
                    Toast.makeText(this, getString(R.string.forgot_pwd_phone_code_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                newPwd = forget_pwd_new_pwd_edt.getText().toString();
                if (TextUtils.isEmpty(newPwd)) {
                    Toast.makeText(this, getString(R.string.forgot_pwd_new_pwd_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                confirmPwd = forget_pwd_confirm_pwd_edt.getText().toString();
                if (TextUtils.isEmpty(confirmPwd)) {
                    Toast.makeText(this, getString(R.string.forgot_pwd_confirm_pwd_hint), Toast.LENGTH_SHORT).show();
                    break;
                }

                // The comparison is an exact, case-sensitive String.equals, so passwords that
                // differ only in case or trailing spaces count as a mismatch.
                if (!newPwd.equals(confirmPwd)) {
                    Toast.makeText(this, getString(R.string.forgot_pwd_pwd_inconsistency_tip), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_CODE_TIMER:
                    // Trace from 60: the immediate tick shows 59, and each later tick arrives
                    // about a second apart. The 59th tick shows 1, and the 60th takes TIMER to 0,
                    // so the button is restored roughly 59 seconds after the tap.
                    TIMER  -= 1;
                    if (TIMER > 0) {
                        // 倒计时中
                        forget_pwd_get_code_tv.setClickable(false);
                        forget_pwd_get_code_tv.setBackgroundResource(R.drawable.login_shape_corner);
                        forget_pwd_get_code_tv.setTextColor(getResources().getColor(R.color.colorFont98));
                        forget_pwd_get_code_tv.setText(String.format(fmt, TIMER));
                        // The next tick is queued only while time remains, so the chain stops by
                        // itself at zero without an explicit remove.
                        handler.sendEmptyMessageDelayed(GET_CODE_TIMER, 1000);
                    } else {
                        // Resetting before the button is re-enabled means the next tap counts down
                        // from a full 60 again.
                        TIMER = 60;
                        // 倒计时完成
                        forget_pwd_get_code_tv.setClickable(true);
                        forget_pwd_get_code_tv.setBackgroundResource(R.drawable.get_code_shape_corner);
                        forget_pwd_get_code_tv.setTextColor(getResources().getColor(R.color.colorNavFont));
                        forget_pwd_get_code_tv.setText(getString(R.string.register_get_code));
                    }
                    break;
            }
        }
    };
}
