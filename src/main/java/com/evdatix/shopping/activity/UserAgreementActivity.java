/*
 * Shows the user agreement text fetched from the network. onCreate builds the views, then asks
 * NetworkRequests to load the agreement and hands it the handler. The handler picks the Chinese or
 * English text from the returned model according to the device language and writes it into
 * agreement_tv. initView must run before initData because the handler writes to the text view that
 * initView looks up.
 */
package com.evdatix.shopping.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.model.UserAgreementModel;
import com.evdatix.shopping.util.PhoneUtil;

// 用户协议
@ParallaxBack(ParallaxBack.Edge.LEFT)
public class UserAgreementActivity extends BaseActivity {

    private final String TAG = "UserAgreementActivity";

    private TextView agreement_tv = null;

    /**
     * A Handler built with no Looper argument uses the looper of the thread creating the activity,
     * so handleMessage runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 213: // 用户协议加载成功
                    UserAgreementModel obj = (UserAgreementModel) msg.obj;

                    // Starts empty, so a null model or an empty text in the chosen language blanks
                    // the view. There is no fallback to the other language: a Chinese device whose
                    // Chinese text is empty shows nothing even when English text exists.
                    String agreement = "";
                    if(obj != null){
                        // 根据语言，判断内容
                        if(PhoneUtil.isChineseLanguage(UserAgreementActivity.this)){
                            if(!TextUtils.isEmpty(obj.getObj().getProtocolChinese())){
                                 agreement = obj.getObj().getProtocolChinese();
                            }
                        }else {
                            if(!TextUtils.isEmpty(obj.getObj().getAgreementEnglish())){
                                agreement = obj.getObj().getAgreementEnglish();
                            }
                        }
                    }

                    agreement_tv.setText(agreement); // 设置内容
                    break;
            }
        }
    };

    /**
     * The request gets this activity's handler; the result is expected back as the message handled
     * above.
     */
    private void initData(){
        NetworkRequests.getInstance().loadUserAgreement(this, handler);
    }

    private void initView(){

        // top
        TextView top_name_tv = (TextView) findViewById(R.id.top_name_tv);
        top_name_tv.setText("用户协议");

        // back
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Looked up here so that it is non-null by the time the handler writes the loaded text.
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        initData();
    }
}
