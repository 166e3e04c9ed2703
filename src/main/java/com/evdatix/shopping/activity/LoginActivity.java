/*
 * Logs the user in either with an account name and password or through a third-party platform,
 * then stores the returned token. For a password login, onClick validates the input, picks
 * loginType 2 for an email-shaped name and 1 otherwise, shows the loading dialog and passes the
 * activity's handler to LoginAction. For a third-party login, MyIFastLoginListener is passed to
 * LoginAction or SharePopupWindow and turns each result into a handler message: 500 for success,
 * 401 for failure. handleMessage dismisses the dialog, then either saves the token with the login
 * time and finishes, or shows a toast. onCreate must create the listener and dialog before
 * initView, because the click handlers use them.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.evdatix.shopping.R;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.listener.LoginCallback;
import com.evdatix.shopping.model.LoginRespModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.SharePopupWindow;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.StringUtil;
import com.evdatix.shopping.widget.StatusBarTinter;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：登录
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Created in onCreate and shared by the direct platform buttons and the popup, so every
	 * third-party result reaches the same handler.
	 */
	private MyIFastLoginListener myIFastLoginListener = null;
	/**
	 * Recomputed on each password-login click from the shape of the entered name.
	 */
	private int loginType = 1;// 登录类型，2：邮箱，否则为1
	private EditText login_username_edt = null;
	private EditText login_user_pwd_edt = null;
	private ImageView login_user_show_pwd_img = null;
	private ImageView login_line_img = null;
	/**
	 * Toggled by the show-password image; false means the password is masked.
	 */
	private boolean isShowPwd = false;

	private String accessToken = "";
	private String uid = "";
	/**
	 * Sent to StatsReporter on every resume.
	 */
	private final Integer FROM = AppConstants.TYPE_17;
	private LoadingDialog loadingDialog = null;
	/**
	 * Built lazily on the first "more" click and reused after that.
	 */
	private SharePopupWindow sharePopupWindow = null;

	/**
	 * Turns login callbacks into handler messages, so dialog dismissal, saving and toasts all run
	 * in handleMessage.
	 */
	private class MyIFastLoginListener implements LoginCallback
	{
		@Override
		public void preLogin()
		{
			// The isShowing check keeps an already visible dialog from being shown twice.
			if (loadingDialog != null && !loadingDialog.isShowing())
			{
				loadingDialog.show();
			}

		}

		@Override
		public void failure(String result)
		{
			// Failure text travels as msg.obj under code 401. The handler only logs that text and
			// shows the fixed login_error string.
			Message msg = new Message();
			msg.obj = result;
			msg.what = 401;
			handler.sendMessage(msg);

		}

		@Override
		public void success(LoginRespModel model)
		{

			Message msg = new Message();
			msg.obj = model;
			// Code 500 leads handleMessage to save the token and close the screen.
			msg.what = 500;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages are
	 * handled on the main looper. Each case dismisses the dialog before doing anything else.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 500:
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}

				// msg.obj must be a LoginRespModel for code 500. Its getObj value is what gets
				// stored as the token.
				LoginRespModel userModel = (LoginRespModel) msg.obj;
				// 将Token和登录时间以HashMap的形式保存起来
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("token", userModel.getObj());
				// Stored as epoch milliseconds next to the token.
				map.put("login_time", System.currentTimeMillis());

				SharedPrefsUtil.saveUserObject(LoginActivity.this, map);
				// Closes the login screen only after the token map has been saved.
				finish();
				break;
			// Unlike 401, code 400 shows the message text itself to the user.
			case 400:
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				String errorInfo = (String) msg.obj;
				Toast.makeText(LoginActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
				break;
			case 401:
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}

				String login_error_info = (String) msg.obj;
				Log.e(TAG, "login exception:" + login_error_info);
				Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void initView()
	{
		login_username_edt = (EditText) findViewById(R.id.login_username_edt);
		login_user_pwd_edt = (EditText) findViewById(R.id.login_user_pwd_edt);
		login_user_show_pwd_img = (ImageView) findViewById(R.id.login_user_show_pwd_img);
		login_user_show_pwd_img.setOnClickListener(this);
		login_line_img = (ImageView) findViewById(R.id.login_line_img);

		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_to_forgot_pwd_tv).setOnClickListener(this);
		findViewById(R.id.login_to_register_tv).setOnClickListener(this);

		// 第三方登录按钮
		findViewById(R.id.login_qq_img).setOnClickListener(this);
		findViewById(R.id.login_wechat_img).setOnClickListener(this);
		findViewById(R.id.login_sina_img).setOnClickListener(this);
		findViewById(R.id.login_facebook_img).setOnClickListener(this);
		findViewById(R.id.login_more_img).setOnClickListener(this);

		// The language decides which variant of the third-party login separator image appears.
		if (PhoneUtil.isChineseLanguage(this))
		{
			// 中文
			login_line_img.setImageResource(R.drawable.icon_third_account_login);
		}
		else
		{
			login_line_img.setImageResource(R.drawable.icon_third_account_login_en);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_btn:

			String loginName = login_username_edt.getText().toString();
			String loginPwd = login_user_pwd_edt.getText().toString();
			// Checks run in order (empty name, empty password, then length), and the first failure
			// shows its hint and stops.
			if (TextUtils.isEmpty(loginName))
			{
				Toast.makeText(this, getString(R.string.login_input_account_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(loginPwd))
			{
				Toast.makeText(this, getString(R.string.login_input_pwd_hint), Toast.LENGTH_SHORT).show();
				return;
			}

			// Accepts passwords of 6 to 16 characters inclusive. For example, a 5-character
			// password is rejected and a 16-character one is accepted.
			if (loginPwd.length() < 6 || loginPwd.length() > 16)
			{
				Toast.makeText(this, getString(R.string.register_pwd_hint), Toast.LENGTH_SHORT).show();
				return;
			}

			// A name that passes the email check gets type 2; anything else, such as a phone
			// number, gets type 1.
			if (StringUtil.isValidEmail(loginName))
			{
				loginType = 2;
			}
			else
			{
				loginType = 1;
			}

			// Shown before the request starts, without the isShowing check that preLogin makes.
			if (loadingDialog != null)
			{
				loadingDialog.show();
			}

			// 登录请求
			LoginAction.getInstance().loginByPassword(this, loginName, loginPwd, loginType, handler);

			break;
		case R.id.login_to_forgot_pwd_tv:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;

		case R.id.login_to_register_tv:
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		case R.id.login_user_show_pwd_img:
			// Flips the flag, then switches the input type between visible and masked to match it.
			if (isShowPwd)
			{
				isShowPwd = false;
			}
			else
			{
				isShowPwd = true;
			}
			if (isShowPwd)
			{
				login_user_show_pwd_img.setImageResource(R.drawable.icon_show_pwd);
				login_user_pwd_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Moves the cursor back to the end of the text after the input type change.
				login_user_pwd_edt.setSelection(login_user_pwd_edt.getText().toString().length());
			}
			else
			{
				login_user_show_pwd_img.setImageResource(R.drawable.icon_hide_pwd);
				login_user_pwd_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				login_user_pwd_edt.setSelection(login_user_pwd_edt.getText().toString().length());
			}
			// Reapplied on every toggle to limit accepted characters to those in the
			// filter_vcode_pwd string.
			login_user_pwd_edt.setKeyListener(DigitsKeyListener.getInstance(LoginActivity.this.getString(R.string.filter_vcode_pwd)));
			break;

		case R.id.login_qq_img:
			Logger.logInfo(TAG, "onClick ============ qq   " + QQ.NAME);
			// Each direct platform button passes its platform name constant and the shared
			// listener.
			LoginAction.getInstance().thirdPartyLogin(this, QQ.NAME, myIFastLoginListener);
			break;

		case R.id.login_wechat_img:
			Logger.logInfo(TAG, "onClick ============ wechat " + Wechat.NAME);
			LoginAction.getInstance().thirdPartyLogin(this, Wechat.NAME, myIFastLoginListener);
			break;
		case R.id.login_sina_img:
			Logger.logInfo(TAG, "onClick ============ sinaweibo " + SinaWeibo.NAME);
			LoginAction.getInstance().thirdPartyLogin(this, SinaWeibo.NAME, myIFastLoginListener);
			break;
		case R.id.login_facebook_img:
			LoginAction.getInstance().thirdPartyLogin(this, Facebook.NAME, myIFastLoginListener);
			break;
		case R.id.login_more_img:
			Logger.logInfo(TAG, "onClick ============ more");
			
			// Built once from ShareSDK's platform list and given the same listener, so logins
			// chosen in the popup flow through the handler as well.
			if (sharePopupWindow == null)
			{
				sharePopupWindow = new SharePopupWindow(this, ShareSDK.getPlatformList(this), myIFastLoginListener);
			}
			
			// The anchor view only supplies the window; the gravity places the popup at the bottom
			// centre of the screen.
			sharePopupWindow.showAtLocation(login_user_show_pwd_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		StatusBarTinter.setStatusBarColor(this, android.R.color.transparent);
		// Both objects must exist before initView wires up clicks that use them.
		myIFastLoginListener = new MyIFastLoginListener();
		loadingDialog = new LoadingDialog(this);
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on each resume, including returns from the register and forgot-password screens.
		StatsReporter.getInstance().reportAccessLog(this, FROM);
	}

}
