/*
 * Shows a fixed screen with a title bar, the app's name and the installed version name read
 * through PhoneUtil. The layout is set before any view is looked up, since findViewById can only
 * find views once it exists.
 */
package com.evdatix.shopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.util.PhoneUtil;

/**
 * 关于: the app's name and version.
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_name_tv)).setText(getString(R.string.setting_about));
        ((TextView) findViewById(R.id.about_name_tv)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.about_version_tv)).setText(PhoneUtil.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view that has this listener, so every click closes the
        // screen.
        finish();
    }
}
