/*
 * Account registration screen with two swipeable tabs, one holding the phone fragment and one
 * holding the email fragment, driven by a PagerSlidingTab over a ViewPager. initView fills the tab
 * titles, builds the fragments and then connects the adapter and the tab strip. The back button
 * finishes the activity.
 */
package com.evdatix.shopping.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.FragmentTabAdapter;
import com.evdatix.shopping.fragment.EmailRegisterFragment;
import com.evdatix.shopping.fragment.PhoneRegisterFragment;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.util.PagerSlidingTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户注册
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = "RegisterActivity";

    private TextView top_name_tv = null;

    private PagerSlidingTab register_type_pst = null;
    private ViewPager register_viewpager = null;
    /**
     * title and fragments are parallel lists: index 0 is the phone tab and index 1 is the email
     * tab, so their add order must match.
     */
    private List<String> title = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private PhoneRegisterFragment phoneRegisterFragment = null;
    private EmailRegisterFragment emailRegisterFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(this);
        top_name_tv = (TextView) findViewById(R.id.top_name_tv);
        top_name_tv.setText(R.string.register_account_title);
        register_type_pst = (PagerSlidingTab) findViewById(R.id.register_type_pst);
        register_viewpager = (ViewPager) findViewById(R.id.register_viewpager);

        title.add(getString(R.string.mobile_register_type));
        title.add(getString(R.string.email_register_type));

        // Must run before the adapter is created, because the adapter is given the fragments list.
        initFragments();
        register_viewpager.setAdapter(new FragmentTabAdapter(this, getSupportFragmentManager(), fragments, title));
        // The tab strip is bound only after the pager has its adapter, and refreshTabs then
        // redraws it for the first page.
        register_type_pst.setViewPager(register_viewpager);
        register_viewpager.setCurrentItem(0);
        register_type_pst.refreshTabs();
    }

    /**
     * 初始化所有fragment
     */
    private void initFragments(){
        // The null checks create each fragment at most once, but the adds below are not guarded,
        // so a second call would list each fragment twice.
        if(phoneRegisterFragment == null) {
            phoneRegisterFragment = new PhoneRegisterFragment();
        }
        if(emailRegisterFragment == null) {
            emailRegisterFragment = new EmailRegisterFragment();
        }
        fragments.add(phoneRegisterFragment);
        fragments.add(emailRegisterFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
        }
    }
}
