/*
 * Edits one field of a user profile, chosen by the int extra "action" (1 to 6), on the
 * UserInfoModel passed as "user". onCreate shows only the widgets for that field. Confirm checks
 * the input, writes it into userInfo and sends it with one of three LoginAction calls, whose
 * results come back to the handler as message codes. On code 213 the response goes back to the
 * caller through setResult and the page closes. Changing the phone or email needs a verification
 * code, and asking for one starts a countdown, driven by GET_CODE_TIMER messages, that disables
 * both "get code" buttons. A captcha drawn on the device guards phone code requests and is redrawn
 * after confirm and after code replies.
 */
package com.evdatix.shopping.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.DatePickerDialog;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.listener.SelectionListener;
import com.evdatix.shopping.model.CountryModel;
import com.evdatix.shopping.model.UserInfoModel;
import com.evdatix.shopping.model.UserInfoRespModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.CaptchaHelper;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *  修改用户个人信息
 */

@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = ModifyUserInfoActivity.class.getSimpleName();
    /**
     * Message code for one countdown tick. It shares the handler with the result codes 213, 216,
     * 217, 413, 416 and 417, so it must not equal any of them.
     */
    private final int GET_CODE_TIMER = 100;
    /**
     * Used both to show the birthday and to read it back when the label is tapped. The label must
     * stay in yyyy-MM-dd, or that parse fails and the date dialog never opens.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Intent extra key whose value becomes modify_type. The default 0 matches none of the
     * constants below, so only the default branches run.
     */
    private final String ACTION = "action";
    private final int MODIFY_NICK_NAME = 1;//修改昵称
    private final int MODIFY_GENDER = 2;//修改性别
    private final int MODIFY_SIGNATURE = 3;//修改签名
    private final int MODIFY_BIRTHDAY = 4;//修改生日
    private final int MODIFY_PHONE = 5;//修改手机号
    private final int MODIFY_EMAIL = 6; //修改邮箱

    private int modify_type = 0;//当前要修改的类型
    /**
     * 0 means no choice made on this page. 1 (female) and 2 (male) are set by the two option taps.
     * Confirm writes sex only when it is nonzero, so confirming without a tap keeps the stored
     * value.
     */
    private int sex = 0;
    private Date oldBirthday = null; //原来的生日
    /**
     * Language value read from resources in onCreate and sent with both kinds of code request.
     */
    private String lang = "";
    /**
     * Pattern for the country label, filled with name and dialling code in onActivityResult. It is
     * read from resources in onCreate before any result can arrive.
     */
    private String format = null;
    /**
     * Country returned by SelectCountryActivity. While it is null, a phone code request uses
     * "+86".
     */
    private CountryModel country = null;
    /**
     * Countdown label pattern, filled with the seconds left.
     */
    private String fmt = "";
    /**
     * Seconds left on the code countdown. Each tick decrements it before testing, so from 120 the
     * first label shows 119. When it reaches 0 it is reset to 60, so later countdowns start at 59.
     * Setting it to 0 ends the current countdown on the next tick.
     */
    private int TIMER = 120;
    /**
     * Dialling code for the phone change. onCreate fills it from userInfo, and each code request
     * replaces it with the picked country's code.
     */
    private String international_code = "";
    /**
     * Set only when a phone code is requested. Confirm refuses a phone change while it is empty,
     * so the user must ask for a code on this page first.
     */
    private String international_code_temp = "";
    /**
     * phone is the current number from userInfo and is used to reject an unchanged number.
     * phoneCode is the SMS code read at confirm and passed to updateUserPhone.
     */
    private String phone = "", phoneCode = "";
    private String emailCode = "";
    private String newPhone = "";
    private UserInfoModel userInfo = null;
    private TextView modify_userinfo_title_tv = null;
    private EditText modify_userinfo_edt = null;

    private View modify_email_lt = null;
    private EditText modify_email_edt = null;
    private EditText modify_email_code_edt = null;
    private TextView modify_email_code_get_code_tv = null;

    private View modify_userinfo_sex_lt = null;
    private TextView modify_userinfo_sex_female = null;
    private TextView modify_userinfo_sex_male = null;

    private TextView modify_userinfo_birthday_tv = null;
    private View modify_userinfo_phone_lt = null;
    private TextView modify_userinfo_select_country_tv = null;//选择国家
    private EditText modify_userinfo_phone_edt = null;
    private EditText modify_userinfo_app_code_edt = null;//app验证码
    private ImageView modify_userinfo_app_code = null;
    private TextView modify_userinfo_get_code_tv = null;//验证码
    private EditText modify_userinfo_code_edt = null;
    private TextView modify_userinfo_using_phone_tv = null;
    /**
     * Text of the captcha now shown. The user's entry must match it exactly (case-sensitive)
     * before a phone code is requested.
     */
    private String appCode = "";
    private DatePickerDialog dateDialog = null;//日期选择
    private LoadingDialog loadingDialog = null;//加载
    private MyIDateSelectedListener myIDateSelectedListener = null;

    /**
     * Page id sent with the access log in onResume. onCreate replaces the default with one per
     * mode.
     */
    private Integer FROM = AppConstants.TYPE_23;//页面跳转来源


    /**
     * 选择日期
     */
    private class MyIDateSelectedListener implements SelectionListener {
        /**
         * Called by DatePickerDialog with the picked date. It rebuilds a Date through sdf and
         * updates only userInfo and the label. Nothing is sent until confirm.
         */
        @Override
        public void onSelected(int year, int month, int day) {
            //重置年月日的信息
            try {
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());

                // Parsing accepts one-digit fields, so "Y-3-5" parses the same as "Y-03-05".
                Date selected = sdf.parse(year + "-" + month + "-" + day);
                // The stored birthday is one day later than the picked date. The 213 branch of the
                // handler subtracts the same amount from the response, so the two offsets must be
                // changed together.
                userInfo.setBirthday(selected.getTime() + DateUtils.DAY_IN_MILLIS);
                // Age counts calendar years only. For a picked year Y and current year Y+30 the
                // age is 30, whether or not the birthday has passed this year.
                userInfo.setAge(now.get(Calendar.YEAR) - year);
                // Reformatted with zero padding so that a later tap on the label can parse it
                // back.
                modify_userinfo_birthday_tv.setText(sdf.format(selected.getTime()));

            } catch (ParseException e) {
                // On a parse failure, neither userInfo nor the label changes.
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the chosen option with a check icon on the right: 1 marks female, 2 marks male, and
     * any other value clears both. setBounds is required because setCompoundDrawables draws with
     * the drawable's own bounds, which are empty until set.
     */
    private void changeSex(int sex) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_checked);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (sex == 1) {
            modify_userinfo_sex_female.setCompoundDrawables(null, null, drawable, null);
            modify_userinfo_sex_male.setCompoundDrawables(null, null, null, null);
        } else if (sex == 2) {
            modify_userinfo_sex_female.setCompoundDrawables(null, null, null, null);
            modify_userinfo_sex_male.setCompoundDrawables(null, null, drawable, null);
        } else {
            modify_userinfo_sex_female.setCompoundDrawables(null, null, null, null);
            modify_userinfo_sex_male.setCompoundDrawables(null, null, null, null);
        }
    }

    //初始化View
    private void initView() {
        // Must run after setContentView, because every field here comes from findViewById on that
        // layout. onCreate relies on these fields being non-null.
        modify_userinfo_title_tv = (TextView) findViewById(R.id.modify_userinfo_title_tv);
        modify_userinfo_edt = (EditText) findViewById(R.id.modify_userinfo_edt);
        modify_email_lt = findViewById(R.id.modify_email_lt);
        modify_email_edt = (EditText) findViewById(R.id.modify_email_edt);
        modify_email_code_edt = (EditText) findViewById(R.id.modify_email_code_edt);
        modify_email_code_get_code_tv = (TextView) findViewById(R.id.modify_email_code_get_code_tv);
        modify_userinfo_sex_lt = findViewById(R.id.modify_userinfo_sex_lt);
        modify_userinfo_sex_female = (TextView) findViewById(R.id.modify_userinfo_sex_female);
        modify_userinfo_sex_male = (TextView) findViewById(R.id.modify_userinfo_sex_male);
        modify_userinfo_birthday_tv = (TextView) findViewById(R.id.modify_userinfo_birthday_tv);
        modify_userinfo_phone_lt = findViewById(R.id.modify_userinfo_phone_lt);
        modify_userinfo_select_country_tv = (TextView) findViewById(R.id.modify_userinfo_select_country_tv);
        modify_userinfo_phone_edt = (EditText) findViewById(R.id.modify_userinfo_phone_edt);
        modify_userinfo_app_code_edt = (EditText) findViewById(R.id.modify_userinfo_app_code_edt);
        modify_userinfo_app_code = (ImageView) findViewById(R.id.modify_userinfo_app_code);
        modify_userinfo_get_code_tv = (TextView) findViewById(R.id.modify_userinfo_get_code_tv);
        modify_userinfo_code_edt = (EditText) findViewById(R.id.modify_userinfo_code_edt);
        modify_userinfo_using_phone_tv = (TextView) findViewById(R.id.modify_userinfo_using_phone_tv);

        // Cancel and confirm are only given listeners. Their views are not kept in fields.
        findViewById(R.id.modify_userinfo_cancel_tv).setOnClickListener(this);
        findViewById(R.id.modify_userinfo_confirm_tv).setOnClickListener(this);

        modify_userinfo_sex_female.setOnClickListener(this);
        modify_userinfo_sex_male.setOnClickListener(this);
        modify_userinfo_birthday_tv.setOnClickListener(this);
        modify_userinfo_select_country_tv.setOnClickListener(this);
        modify_userinfo_app_code.setOnClickListener(this);
        modify_userinfo_get_code_tv.setOnClickListener(this);
        modify_email_code_get_code_tv.setOnClickListener(this);

        // The first captcha is made here, so appCode holds a value before any comparison in
        // onClick.
        appCode = CaptchaHelper.getInstance().createCode();
        modify_userinfo_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(appCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used to open SelectCountryActivity, and 201 is the result code
        // treated as "country chosen".
        if (requestCode == 200) {
            if (resultCode == 201) {
                country = (CountryModel) data.getSerializableExtra("country");
                if (country != null) {
                    //是否中文
                    String name = PhoneUtil.isChineseLanguage(this) ? country.getName_ch() : country.getName_en();
                    String code = country.getCode();
                    if (name != null) {
                        name = String.format(format, name, code);
                        Logger.logInfo(TAG, "========== return data: " + name);
                        modify_userinfo_select_country_tv.setText(name);
                    }
                }
            }
        }
    }

    /**
     * Sends every click to one switch on view id. The annotation only affects lint and does not
     * change behaviour.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_userinfo_cancel_tv:
                finish();
                break;
            case R.id.modify_userinfo_confirm_tv:
                // The loading dialog is shown before any check, so each failed check below must
                // dismiss it before returning.
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // Read in every mode, but only the nickname and signature branches use it.
                String edt = modify_userinfo_edt.getText().toString();
                boolean isPhone = false, isEmail = false;

                switch (modify_type) {
                    case MODIFY_NICK_NAME:
                        //修改昵称
                        if (TextUtils.isEmpty(edt)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.modify_userinfo_empty_tips), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //中文字符，不能大于10个汉字
                        if (StringUtil.containsChinese(edt)) {
                            if (edt.length() > 10) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(this, getString(R.string.modify_userinfo_nickname_cn_error_tips), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (edt.length() > 50) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(this, getString(R.string.modify_userinfo_nickname_en_error_tips), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        userInfo.setNickName(edt);
                        break;
                    case MODIFY_GENDER:
                        //更改性别
                        if (sex != 0) {
                            userInfo.setSex(sex);
                        }
                        break;
                    case MODIFY_SIGNATURE:
                        //更改签名
                        if (TextUtils.isEmpty(edt)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.modify_userinfo_empty_tips), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //中文字符，不能大于25个汉字
                        if (StringUtil.containsChinese(edt)) {
                            if (edt.length() > 25) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(this, getString(R.string.modify_userinfo_signture_cn_error_tips), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (edt.length() > 150) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(this, getString(R.string.modify_userinfo_signture_en_error_tips), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        userInfo.setSignature(edt);
                        break;
                    // The listener has already written the date into userInfo. Nothing is checked
                    // here, and the request goes through updateUserInfo.
                    case MODIFY_BIRTHDAY:
                        //更改生日
                        break;
                    case MODIFY_PHONE:
                        //更改电话号码
                        newPhone = modify_userinfo_phone_edt.getText().toString();

                        if (TextUtils.isEmpty(newPhone)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.forgot_pwd_phone_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only the number is compared, not the dialling code, so the same number
                        // under another country is rejected too.
                        if (newPhone.equals(phone)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.modify_userinfo_change_phone_tips), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        phoneCode = modify_userinfo_code_edt.getText().toString();
                        if (TextUtils.isEmpty(phoneCode)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.forgot_pwd_phone_code_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Passing this check only requires that the code request ran on this page.
                        // It does not require the request to have succeeded.
                        if (TextUtils.isEmpty(international_code) || TextUtils.isEmpty(international_code_temp)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.register_reget_code), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // This is the dialling code in force when the code was requested. Picking
                        // another country afterwards without requesting again does not change it.
                        userInfo.setInternationalCode(international_code);
                        userInfo.setPhone(newPhone);
                        isPhone = true;
                        break;
                    case MODIFY_EMAIL:
                        String email = modify_email_edt.getText().toString();
                        //更改邮箱
                        if (TextUtils.isEmpty(email)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.modify_userinfo_empty_tips), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!StringUtil.isValidEmail(email)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.register_email_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        emailCode = modify_email_code_edt.getText().toString();
                        //验证码
                        if (TextUtils.isEmpty(emailCode)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, getString(R.string.forgot_pwd_phone_code_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        userInfo.setEmail(email);
                        isEmail = true;
                        break;
                    default:
                        break;
                }

                // Phone and email changes carry the typed code. Every other mode, birthday
                // included, sends the whole userInfo.
                if (isPhone) {
                    LoginAction.getInstance().updateUserPhone(this, userInfo, phoneCode, handler);
                } else {
                    if (isEmail) {
                        //更新邮箱
                        LoginAction.getInstance().updateUserEmail(this, userInfo, emailCode, handler);
                    } else {
                        LoginAction.getInstance().updateUserInfo(this, userInfo, handler);
                    }
                }

                // Runs after any submitted request, so the captcha must be typed again before
                // another phone code can be requested.
                appCode = CaptchaHelper.getInstance().createCode();
                modify_userinfo_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(appCode));
                break;
            case R.id.modify_userinfo_sex_female:
                sex = 1;
                // Updates only the check marks. userInfo changes at confirm.
                changeSex(sex);
                break;
            case R.id.modify_userinfo_sex_male:
                sex = 2;
                changeSex(sex);
                break;
            case R.id.modify_userinfo_birthday_tv:
                //生日
                try {
                    Calendar default_calendar = Calendar.getInstance();
                    // Opens the picker at the date shown in the label, which onCreate or the
                    // listener has filled.
                    Date old = sdf.parse(modify_userinfo_birthday_tv.getText().toString());
                    default_calendar.setTime(old);
                    dateDialog = new DatePickerDialog(this, default_calendar, myIDateSelectedListener);
                    dateDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.modify_userinfo_select_country_tv:
                //选择国家
                Intent intent = new Intent(this, SelectCountryActivity.class);
                // The answer arrives in onActivityResult with request code 200.
                startActivityForResult(intent, 200);
                break;
            case R.id.modify_userinfo_app_code:
                //图形验证码
                appCode = CaptchaHelper.getInstance().createCode();
                modify_userinfo_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(appCode));
                break;
            // All checks here run before any network call and show no loading dialog, so a failed
            // check only shows a toast.
            case R.id.modify_userinfo_get_code_tv:
                //获取验证码，app验证码，手机号
                newPhone = modify_userinfo_phone_edt.getText().toString();

                if (TextUtils.isEmpty(newPhone)) {
                    Toast.makeText(this, getString(R.string.forgot_pwd_phone_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (newPhone.equals(phone)) {
                    Toast.makeText(this, getString(R.string.modify_userinfo_change_phone_tips), Toast.LENGTH_SHORT).show();
                    return;
                }

                String app_code = modify_userinfo_app_code_edt.getText().toString();
                if (TextUtils.isEmpty(app_code)) {
                    Toast.makeText(this, getString(R.string.register_code_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An exact, case-sensitive string comparison with the captcha now on screen.
                if (!appCode.equals(app_code)) {
                    Toast.makeText(this, getString(R.string.register_app_code_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Uses "+86" when no country has been picked on this page, even if userInfo held
                // another dialling code.
                if (country != null) {
                    international_code = country.getCode();
                } else {
                    international_code = "+86";
                }
                international_code_temp = international_code;

                LoginAction.getInstance().submitCode(this, international_code, newPhone, lang, handler);

                // Removing a pending tick before sending a new one keeps a single tick chain, so
                // the counter drops one step per second rather than two.
                if (handler.hasMessages(GET_CODE_TIMER)) {
                    handler.removeMessages(GET_CODE_TIMER);
                }
                // The first tick is handled at once, so the buttons turn disabled right after the
                // tap.
                handler.sendEmptyMessage(GET_CODE_TIMER);
                break;
            case R.id.modify_email_code_get_code_tv:
                // Only emptiness is checked before this request. The email format is checked at
                // confirm.
                String email_value = modify_email_edt.getText().toString();
                if (TextUtils.isEmpty(email_value)) {
                    Toast.makeText(this, getString(R.string.modify_userinfo_empty_tips), Toast.LENGTH_SHORT).show();
                    return;
                }

                LoginAction.getInstance().verifyCode(this, email_value, lang, handler);

                if (handler.hasMessages(GET_CODE_TIMER)) {
                    handler.removeMessages(GET_CODE_TIMER);
                }


                handler.sendEmptyMessage(GET_CODE_TIMER);
                break;
            default:
                break;
        }
    }


    /**
     * Built as a field while the activity is constructed, on the main thread, so every message
     * here is handled on the main thread and may touch views.
     */
    private Handler  handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success code for all three update calls. The caller receives resp in the
                // "new_info" extra, with resp's own code as the result code.
                case 213:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    //更新个人信息成功
                    UserInfoRespModel resp = (UserInfoRespModel) msg.obj;

                    if (resp != null) {
                        try {
                            //选择生日时加了一天，这里减回去 (an unset birthday, 0, stays unset)
                            if (resp.getInfo().getBirthday() != 0) {
                                resp.getInfo().setBirthday(resp.getInfo().getBirthday() - DateUtils.DAY_IN_MILLIS);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Only the extras matter to the caller. The target class named in this Intent
                    // plays no part in setResult.
                    setResult(resp.getCode(), new Intent(ModifyUserInfoActivity.this, AccountInfoActivity.class).putExtra("new_info", resp));
                    finish();
                    break;
                // Code-request replies: the captcha is redrawn and the server text is shown, while
                // the countdown keeps running.
                case 216://获取验证码
                case 217://邮箱验证码
                    appCode = CaptchaHelper.getInstance().createCode();
                    modify_userinfo_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(appCode));
                    Toast.makeText(ModifyUserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Same as above, but setting TIMER to 0 makes the next tick end the countdown and
                // enable both buttons again.
                case 416:
                case 417:
                    appCode = CaptchaHelper.getInstance().createCode();
                    modify_userinfo_app_code.setImageBitmap(CaptchaHelper.getInstance().createBitmap(appCode));
                    TIMER = 0;
                    Toast.makeText(ModifyUserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Only hides the loading dialog and shows the message, so the page stays open for
                // another try.
                case 413:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    String obj = (String) msg.obj;
                    Toast.makeText(ModifyUserInfoActivity.this, obj, Toast.LENGTH_SHORT).show();
                    break;
                // Both code buttons share this single counter. A phone code request also changes
                // the email button, which is hidden unless the page is in email mode.
                case GET_CODE_TIMER:
                    TIMER--;
                    if (TIMER > 0) {
                        modify_userinfo_get_code_tv.setClickable(false);
                        modify_userinfo_get_code_tv.setBackgroundResource(R.drawable.login_shape_corner);
                        modify_userinfo_get_code_tv.setTextColor(getResources().getColor(R.color.colorFont98));
                        modify_userinfo_get_code_tv.setText(String.format(fmt, TIMER));

                        //邮箱验证验证码
                        modify_email_code_get_code_tv.setClickable(false);
                        modify_email_code_get_code_tv.setBackgroundResource(R.drawable.login_shape_corner);
                        modify_email_code_get_code_tv.setTextColor(getResources().getColor(R.color.colorFont98));
                        modify_email_code_get_code_tv.setText(String.format(fmt, TIMER));
                        // Each tick schedules the next one a second later. The chain stops on the
                        // first tick that leaves TIMER at or below 0.
                        handler.sendEmptyMessageDelayed(GET_CODE_TIMER, 1000);

                    } else {
                        // Later countdowns start from 60, not from the first value of 120.
                        TIMER = 60;
                        modify_userinfo_get_code_tv.setClickable(true);
                        modify_userinfo_get_code_tv.setBackgroundResource(R.drawable.get_code_shape_corner);
                        modify_userinfo_get_code_tv.setTextColor(getResources().getColor(R.color.colorNavFont));
                        modify_userinfo_get_code_tv.setText(getString(R.string.register_get_code));

                        modify_email_code_get_code_tv.setClickable(true);
                        modify_email_code_get_code_tv.setBackgroundResource(R.drawable.get_code_shape_corner);
                        modify_email_code_get_code_tv.setTextColor(getResources().getColor(R.color.colorNavFont));
                        modify_email_code_get_code_tv.setText(getString(R.string.register_get_code));
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_userinfo);

        // Both objects are created before initView and before any click can use them.
        loadingDialog = new LoadingDialog(this);
        myIDateSelectedListener = new MyIDateSelectedListener();

        Intent intent = getIntent();
        userInfo = (UserInfoModel) intent.getSerializableExtra("user");
        modify_type = intent.getIntExtra(ACTION, 0);


        // These resource strings must be read before use: format in onActivityResult, fmt in the
        // countdown, lang in both code requests.
        format = getString(R.string.register_select_country);
        fmt = getString(R.string.register_get_code_timer);
        lang = getString(R.string.language_value);

        initView();

        if (userInfo != null) {
            // The gender layout is hidden in every mode except gender. If userInfo is null, this
            // block is skipped and the layout defaults stay.
            modify_userinfo_sex_lt.setVisibility(View.GONE);
            switch (modify_type) {
                case MODIFY_NICK_NAME:
                    FROM = AppConstants.TYPE_22;
                    modify_userinfo_title_tv.setText(getString(R.string.account_info_nickname));
                    modify_userinfo_edt.setText(userInfo.getNickName());
                    modify_userinfo_edt.setMaxLines(1);
                    modify_userinfo_edt.setHint(getString(R.string.modify_userinfo_nickname_tips));
                    break;
                case MODIFY_GENDER:
                    FROM = AppConstants.TYPE_25;
                    modify_userinfo_title_tv.setText(getString(R.string.account_info_gender));
                    modify_userinfo_edt.setVisibility(View.GONE);
                    modify_userinfo_sex_lt.setVisibility(View.VISIBLE);
                    changeSex(userInfo.getSex());
                    break;
                case MODIFY_SIGNATURE:
                    FROM = AppConstants.TYPE_23;
                    modify_userinfo_title_tv.setText(getString(R.string.account_info_autograph));
                    modify_userinfo_edt.setText(userInfo.getSignature());
                    modify_userinfo_edt.setMaxLines(5);
                    modify_userinfo_edt.setHint(getString(R.string.modify_userinfo_signture_tips));
                    modify_userinfo_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多行输入
                    modify_userinfo_edt.setHorizontallyScrolling(false);
                    break;
                case MODIFY_BIRTHDAY:
                    FROM = AppConstants.TYPE_24;
                    modify_userinfo_edt.setVisibility(View.GONE);
                    modify_userinfo_birthday_tv.setVisibility(View.VISIBLE);
                    modify_userinfo_title_tv.setText(getString(R.string.modify_userinfo_born_date));
                    // The stored birthday, in milliseconds, is shown through sdf. The label later
                    // seeds the date picker.
                    modify_userinfo_birthday_tv.setText(sdf.format(userInfo.getBirthday()));
                    oldBirthday = new Date(userInfo.getBirthday());
                    break;
                case MODIFY_PHONE:
                    FROM = AppConstants.TYPE_26;
                    modify_userinfo_title_tv.setText(getString(R.string.modify_userinfo_change_phone));
                    modify_userinfo_edt.setVisibility(View.GONE);
                    modify_userinfo_phone_lt.setVisibility(View.VISIBLE);
                    modify_userinfo_edt.setMaxLines(1);
                    // The current number and dialling code are kept so that the unchanged-number
                    // check and the confirm check have values to compare.
                    phone = userInfo.getPhone();
                    international_code = userInfo.getInternationalCode();
                    // Shows the number in use as "code number" inside the tips pattern.
                    modify_userinfo_using_phone_tv.setText(String.format(getString(R.string.modify_userinfo_phone_tips), international_code + " " + phone));
                    break;
                case MODIFY_EMAIL:
                    FROM = AppConstants.TYPE_27;
                    modify_userinfo_title_tv.setText(getString(R.string.modify_userinfo_change_email));
                    modify_userinfo_edt.setVisibility(View.GONE);
                    modify_email_lt.setVisibility(View.VISIBLE);

                    modify_email_edt.setText(userInfo.getEmail());
                    break;
                default:
                    break;
            }
            // Puts the cursor after any prefilled text. The call still runs when the field is
            // hidden.
            modify_userinfo_edt.setSelection(modify_userinfo_edt.getText().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the country picker, so one visit can log
        // several times.
        StatsReporter.getInstance().reportAccessLog(this, FROM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so that the countdown stops reposting itself and touching views
        // after the page is gone.
        handler.removeMessages(GET_CODE_TIMER);
    }
}
