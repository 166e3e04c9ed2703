/*
 * Loads the logged-in member's profile when the screen is created, shows one labelled row per
 * field, opens the editor for a tapped row and refreshes from the editor's result. getUserInfo
 * replies to the handler: 213 with the profile, 413 with a message. On 213 the handler shifts the
 * birthday back and calls showInfo, which fills the rows and stores the model. Taps are ignored
 * until that has happened once. The rows array, the labels and values in showInfo, and the
 * editor's action numbers must all stay in the same order.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.model.UserInfoModel;
import com.evdatix.shopping.model.UserInfoRespModel;
import com.evdatix.shopping.network.LoginAction;

import java.text.SimpleDateFormat;

/**
 * 个人信息: the member's nickname, gender, signature, birthday, phone and e-mail. Each row opens
 * ModifyUserInfoActivity with its action (1–6), whose result (code 500, "new_info") updates the
 * rows.
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    /** Row ids in the order of ModifyUserInfoActivity's actions 1–6. */
    private final int[] rows = {R.id.account_info_nickname_tv, R.id.account_info_gender_tv, R.id.account_info_signature_tv,
            R.id.account_info_birthday_tv, R.id.account_info_phone_tv, R.id.account_info_email_tv};

    /**
     * Empty unless the saved login is valid; getUserInfo is still called with the empty token in
     * that case.
     */
    private String token = "";
    /**
     * Null until the first profile arrives; onClick checks it so the editor never opens without a
     * member to edit.
     */
    private UserInfoModel userInfo = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 213) {
                // The server keeps a birthday one day on, as ModifyUserInfoActivity sends and
                // reads it.
                UserInfoModel info = ((UserInfoRespModel) msg.obj).getInfo();
                // Zero means no birthday is set, so it is left as it is and shown as an empty date
                // rather than shifted to a negative time.
                if (info.getBirthday() != 0) {
                    info.setBirthday(info.getBirthday() - DateUtils.DAY_IN_MILLIS);
                }
                showInfo(info);
            } else if (msg.what == 413) {
                Toast.makeText(AccountInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        findViewById(R.id.back_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_name_tv)).setText(getString(R.string.account_info_title));
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        if (LoginAction.getInstance().isLoginValid(this, null)) {
            token = LoginAction.getInstance().getToken(this);
        }
        LoginAction.getInstance().getUserInfo(this, token, handler);
    }

    /**
     * The profile changes read the token from the model, so it is kept in it.
     */
    private void showInfo(UserInfoModel info) {
        userInfo = info;
        userInfo.setToken(token);
        // Sex 1 shows as female and 2 as male; any other value leaves the field blank.
        String sex = info.getSex() == 1 ? getString(R.string.account_info_female) : info.getSex() == 2 ? getString(R.string.account_info_male) : "";
        // A code of +44 and a phone of 1234 show as "+44 1234"; with no phone the code is left out
        // as well.
        String phone = TextUtils.isEmpty(info.getPhone()) ? "" : info.getInternationalCode() + " " + info.getPhone();
        // The birthday is formatted in the device's default time zone, so the day shown depends on
        // that zone.
        String[] values = {info.getNickName(), sex,
                info.getSignature(), info.getBirthday() == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(info.getBirthday()),
                phone, info.getEmail()};
        int[] labels = {R.string.account_info_nickname, R.string.account_info_gender, R.string.account_info_autograph,
                R.string.modify_userinfo_born_date, R.string.account_info_phone, R.string.account_info_email};
        // Rows, labels and values are matched by index, and each row reads "label: value". A null
        // value leaves nothing after the colon.
        for (int i = 0; i < rows.length; i++) {
            ((TextView) findViewById(rows[i])).setText(getString(labels[i]) + ": " + (values[i] == null ? "" : values[i]));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_img) {
            finish();
            return;
        }
        // Before the profile has loaded there is nothing to edit, so row taps do nothing.
        if (userInfo == null) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == view.getId()) {
                Intent intent = new Intent(this, ModifyUserInfoActivity.class);
                intent.putExtra("user", userInfo);
                // Index i maps to action i + 1; for example, the birthday row at index 3 opens
                // action 4. The same number is the request code, but onActivityResult looks only
                // at the result code.
                intent.putExtra("action", i + 1);
                startActivityForResult(intent, i + 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ModifyUserInfoActivity answers with the server's code 500 and the updated member.
        if (resultCode == 500 && data != null) {
            // showInfo also replaces userInfo, so later edits start from the updated member and
            // still carry the token.
            showInfo(((UserInfoRespModel) data.getSerializableExtra("new_info")).getInfo());
        }
    }
}
