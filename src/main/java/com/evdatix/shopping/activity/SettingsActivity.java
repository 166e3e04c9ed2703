/*
 * Settings screen that shows the cache size and offers cache clearing, an update check, a language
 * switch, an about page and a test upload. Changes to the screen go through one main-thread
 * handler: message 1 recomputes the cache label, 213 carries an AppUpdateInfoModel and opens a
 * non-cancelable update dialog, and 413 shows an error text. The language dialog pairs each row of
 * R.array.language with the same index in language and selected, and picking one stores the locale
 * and restarts MainActivity in a new task. The test action uploads a file on a worker thread that
 * switches back to the UI thread for the loading dialog.
 */
package com.evdatix.shopping.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.dialog.UpdateDownloadDialog;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.model.AppUpdateInfoModel;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.util.CacheUtils;
import com.evdatix.shopping.util.FileUtils;
import com.evdatix.shopping.util.LocaleUtil;
import com.evdatix.shopping.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@ParallaxBack(ParallaxBack.Edge.LEFT)
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SettingsActivity.class.getSimpleName();

    /** 标题组件 */
    private TextView top_name_tv = null;

    // 清除缓存按钮
    private TextView setting_cache_size_tv = null;

    /** Handler */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 初始化数据/清除缓存
                    initData();
                    break;

                case 213:// 检测版本
                    AppUpdateInfoModel infoModel = (AppUpdateInfoModel) msg.obj;
                    // The update_app_content string is formatted with the new version; remarks,
                    // download path and the force flag go to the dialog, and setCancelable(false)
                    // keeps the back key from closing it.
                    UpdateDownloadDialog dialog = new UpdateDownloadDialog(SettingsActivity.this, String.format(getString(R.string.update_app_content),
                            infoModel.getUpdate_info().getAppVersion()), infoModel.getUpdate_info().getRemarks(), infoModel.getUpdate_info().getUpdatePath(), infoModel
                            .getUpdate_info().getIsForce());
                    dialog.setCancelable(false);
                    dialog.show();
                    break;

                case 413:// 请求失败
                    // Uses toString on msg.obj, so any non-null object is accepted as the error
                    // text.
                    String error_msg = msg.obj.toString();
                    Toast.makeText(SettingsActivity.this, error_msg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Index i here must match row i of R.array.language and selected[i], because the click handler
     * uses whichButton directly as an index into both arrays.
     */
    private Locale[] language = { Locale.SIMPLIFIED_CHINESE, Locale.UK, Locale.US, Locale.FRANCE, Locale.KOREA, Locale.CANADA, Locale.GERMANY, Locale.ITALY,
            Locale.JAPAN };

    private Dialog dialog;

    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        loadingDialog = new LoadingDialog(this);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(this);// 返回按钮

        top_name_tv = (TextView) findViewById(R.id.top_name_tv);// 标题
        top_name_tv.setText(getString(R.string.setting_title));

        setting_cache_size_tv = (TextView) findViewById(R.id.setting_cache_size_tv);// 缓存大小
        findViewById(R.id.setting_clear_cache_lt).setOnClickListener(this);// 清除缓存
        findViewById(R.id.setting_check_update_tv).setOnClickListener(this);// 检测版本
        findViewById(R.id.setting_user_feedback_tv).setOnClickListener(this);// 意见反馈
        findViewById(R.id.setting_change_language_tv).setOnClickListener(this);
        findViewById(R.id.setting_about_tv).setOnClickListener(this);// 关于
        findViewById(R.id.setting_test_tv).setOnClickListener(this);// 测试功能
    }

    private void initData() {

        String cache_size = "";
        try {
            // If the size cannot be computed, the label is still filled, with an empty size
            // string.
            cache_size = CacheUtils.getTotalCacheSize(this);
        } catch (Exception e) {
            Logger.logInfo(TAG, e.getMessage());
        }
        setting_cache_size_tv.setText(String.format(getString(R.string.setting_cache_size), cache_size));
    }

    private void selectLanguage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.language_select));
        builder.setIcon(R.mipmap.icon_star_app_launcher);
        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton, boolean isChecked) {
                // Unchecks every row but the clicked one, so the multi-choice list acts as single
                // choice; clicking row 2 leaves only selected[2] true.
                for (int i = 0; i < selected.length; i++) {
                    if (i == whichButton) {
                        selected[i] = true;
                    } else {
                        selected[i] = false;
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // With whichButton 2 this picks Locale.US; the dialog is already dismissed, so the
                // restart below starts with no dialog showing.
                Locale locale = language[whichButton];

                if (locale != null) {
                    changeAppLanguage(locale);
                }
            }
        };

        builder.setMultiChoiceItems(R.array.language, selected, listener);
        dialog = builder.create();
        dialog.show();
    }

    private void changeAppLanguage(Locale locale) {
        // An unsupported locale is ignored and the settings screen stays open unchanged.
        if (LocaleUtil.isLanguageSupported(this, locale)) {
            LocaleUtil.setLanguage(this, locale);

            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so every screen opened
            // afterwards is created under the new locale.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Being a field, it keeps the last checked row between openings of the language dialog; its
     * nine entries match the nine locales in language.
     */
    private boolean[] selected = { false, false, false, false, false, false, false, false, false };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:// 返回按钮
                finish();
                break;
            case R.id.setting_clear_cache_lt:// 清除缓存
                CacheUtils.clearCache(this);
                // Refreshes the size label through the handler's message 1 once clearCache has
                // returned.
                handler.sendEmptyMessage(1);
                break;
            case R.id.setting_check_update_tv:// 检测版本
                // The handler is passed so the result can come back to the main thread, where
                // cases 213 and 413 handle it.
                NetworkRequests.getInstance().checkAppUpdate(this, handler);
                break;
            case R.id.setting_user_feedback_tv:// 意见反馈
                break;
            case R.id.setting_change_language_tv:
                selectLanguage();
                break;
            case R.id.setting_about_tv:// 关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_test_tv:// 测试功能，如:网络请求
                // Builds a fixed path under the external storage root; if no file exists there the
                // action ends with a toast and nothing is started.
                final File file = new File(Environment.getExternalStorageDirectory().toString() + "/BHope/" + "1" + ".png");
                if (file.exists() == false) {
                    Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload runs on its own thread so its work stays off the main thread; upload
                // posts back to the UI thread only for the dialog.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upload(file, "http://203.0.113.10:8080/app/member/updateAvatar");
                    }
                }).start();
                break;
        }
    }

    private void upload(File file, String url) {
        // This runs off the main thread, which alone may show and dismiss the progress dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        // Only the file's absolute path is sent, under the key "file"; the second argument to
        // uploadFile is null.
        params.put("file", file.getAbsolutePath());

        String result = FileUtils.uploadFile(url, null, params);
        // A non-empty result is logged as success and an empty or null one as failure; either way
        // the dialog is dismissed afterwards.
        if (!TextUtils.isEmpty(result)) {
            Logger.logInfo(TAG, "=========== success upload file path: " + result);
        } else {
            Logger.logInfo(TAG, "=========== failure upload file path: " + file.getAbsolutePath());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

}
