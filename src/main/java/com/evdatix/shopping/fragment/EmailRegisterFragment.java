/*
 * Collects an e-mail address, a mailed code and a password, and registers the account once all
 * checks pass. Tapping get code stores the address, asks the server for a code and starts a
 * once-a-second countdown that keeps the button disabled. The handler runs that countdown and
 * shows the server's replies. Registering checks the fields in order and also checks that the
 * address is the one the code was sent to. A successful registration closes the activity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.UserAgreementActivity;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.model.LoginRespModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.StringUtil;
import com.evdatix.shopping.util.WeakHandler;

import java.lang.ref.WeakReference;

/**
 * 邮箱注册: the e-mail tab of RegisterActivity, beside PhoneRegisterFragment. The code is mailed by
 * the server (verifyCode) and the account is registered with register type 2.
 */
public class EmailRegisterFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Sent with every registration from this tab, with an empty string in the phone argument.
     */
    private final int registerType = 2;
    /**
     * Only a message id for the countdown ticks; as a constant it can serve as a case label in the
     * handler.
     */
    private final int countdownMessage = 100;
    private final Integer pageType = AppConstants.PAGE_EMAIL_REGISTER;
    private String language = "";
    private String timerFormat = "";
    /**
     * Seconds left on the countdown. The first tick drops it to 119, and it is reset to 120 when
     * the count ends.
     */
    private int countdown = 120;
    private EditText emailEdit = null;
    private EditText codeEdit = null;
    private EditText passwordEdit = null;
    private TextView getCodeText = null;
    private CheckBox agreementCheck = null;
    // 已发送验证码的邮箱
    private String codeEmail = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_register, container, false);
        timerFormat = getString(R.string.register_get_code_timer);
        language = getString(R.string.language_value);
        emailEdit = (EditText) view.findViewById(R.id.register_email_edt);
        codeEdit = (EditText) view.findViewById(R.id.register_email_code_edt);
        passwordEdit = (EditText) view.findViewById(R.id.register_email_pwd_edt);
        getCodeText = (TextView) view.findViewById(R.id.register_email_get_code_tv);
        agreementCheck = (CheckBox) view.findViewById(R.id.register_email_agreement_cb);
        getCodeText.setOnClickListener(this);
        view.findViewById(R.id.register_email_tv).setOnClickListener(this);
        view.findViewById(R.id.email_user_agreement_tv).setOnClickListener(this);
        // Reported once when the view is created; lazyLoad reports again whenever the tab becomes
        // visible while the fragment is resumed.
        StatsReporter.getInstance().reportAccessLog(getActivity(), pageType);
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (isVisibleToUser && isResumed()) {
            StatsReporter.getInstance().reportAccessLog(getActivity(), pageType);
        }
    }

    // Drops the ticks and replies that come once the fragment has left its activity.
    private Handler handler = new WeakHandler(new WeakReference<>(this)) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 验证码120秒倒计时
                case countdownMessage:
                    // Because of the pre-decrement, the button reads 119 down to 1, and the tick
                    // that reaches 0 takes the reset branch.
                    if (--countdown > 0) {
                        getCodeText.setClickable(false);
                        getCodeText.setBackgroundResource(R.drawable.login_shape_corner);
                        getCodeText.setText(String.format(timerFormat, countdown));
                        // Each tick schedules the next one a second later, so only one tick is
                        // ever queued.
                        handler.sendEmptyMessageDelayed(countdownMessage, 1000);
                    } else {
                        countdown = 120;
                        getCodeText.setClickable(true);
                        getCodeText.setBackgroundResource(R.drawable.get_code_shape_corner);
                        getCodeText.setText(getString(R.string.register_get_code));
                    }
                    break;
                // 验证码发送失败: the countdown ends on its next tick
                case 417:
                    // With 0 here, the next tick's pre-decrement gives -1, which takes the reset
                    // branch and re-enables the button.
                    countdown = 0;
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // 注册成功
                case 507:
                    // The countdown is stopped before the activity closes.
                    handler.removeMessages(countdownMessage);
                    LoginRespModel registerResponse = (LoginRespModel) msg.obj;
                    Toast.makeText(getActivity(), StringUtil.getLocalizedString(getActivity(), registerResponse.getCode()),
                            Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                // 验证码已发送, 注册失败
                case 217:
                case 407:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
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
        String email = emailEdit.getText().toString().trim();
        switch (view.getId()) {
            case R.id.register_email_get_code_tv:
                if (!StringUtil.isValidEmail(email)) {
                    Toast.makeText(getActivity(), getString(R.string.register_email_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the request so registration can insist on this address; if the
                // address is changed afterwards, a new code is required.
                codeEmail = email;
                LoginAction.getInstance().verifyCode(getActivity(), email, language, handler);
                // Any pending tick is cleared before the new chain starts, so only one countdown
                // ever runs.
                handler.removeMessages(countdownMessage);
                handler.sendEmptyMessage(countdownMessage);
                break;
            case R.id.register_email_tv:
                // The code and password are used as typed; only the address is trimmed.
                String code = codeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // The first check that fails names what is missing; the code belongs to the
                // address it was sent to.
                int hint = !StringUtil.isValidEmail(email) ? R.string.register_email_hint
                        : TextUtils.isEmpty(code) ? R.string.register_code_hint
                        : password.length() < 6 || password.length() > 16 ? R.string.register_pwd_hint
                        : !agreementCheck.isChecked() ? R.string.register_agreement_tip
                        : !email.equals(codeEmail) ? R.string.register_reget_code : 0;
                // A valid address and code with a 5-character password gives register_pwd_hint;
                // passwords of 6 to 16 characters pass that check.
                if (hint != 0) {
                    Toast.makeText(getActivity(), getString(hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply comes to the same handler as the code request, so registration and
                // countdown messages share one queue.
                LoginAction.getInstance().registerByEmailOrPhone(getActivity(), "", email, code, password, registerType, handler);
                break;
            // 服务协议
            case R.id.email_user_agreement_tv:
                startActivity(new Intent(getActivity(), UserAgreementActivity.class));
                break;
        }
    }
}
