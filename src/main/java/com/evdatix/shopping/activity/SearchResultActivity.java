/*
 * Shows search or category results for the "query" extra in three tabs, newest, sales and price,
 * each a fragment that receives query, classId and from in one Bundle. onCreate runs the init
 * steps in a fixed order: views first, then fragments, then the adapter and tab strip, then the
 * back listener. The query is used as the screen title.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.FragmentTabAdapter;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.fragment.CategoryChildSalesFragment;
import com.evdatix.shopping.fragment.DefaultSortFragment;
import com.evdatix.shopping.fragment.NewSortFragment;
import com.evdatix.shopping.fragment.PriceSortFragment;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.util.PagerSlidingTab;

import java.util.ArrayList;
import java.util.List;

@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "CategoryChildActivity";

    private ViewPager vp;
    private PagerSlidingTab psbIndicator;
    private List<String> title = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private DefaultSortFragment defaultFragment = null;
    private NewSortFragment newFragment = null;
    private CategoryChildSalesFragment salesFragment = null;
    private PriceSortFragment priceFragment = null;

    private int classId;
    private Intent intent;
    private String query;
    /**
     * Boxed from getIntExtra, which falls back to -1, so it is never null when it is put into the
     * Bundle.
     */
    private Integer from;

    private TextView top_name_tv = null;

    private ImageView back_img;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_child);
        intent = getIntent();
        query = intent.getStringExtra("query");
        // SearchActivity sends no "classId", so a search arrives with 0.
        classId = intent.getIntExtra("classId", 0);
        from = intent.getIntExtra("from", -1);
        // Order matters: the views must exist before initAdapter and initListener use them, and
        // the fragments list must be filled before the adapter is built.
        initView();
        initFragments();
        initData();
        initAdapter();
        initListener();
    }

    private void initFragments() {
        // This one Bundle instance is passed to each fragment's setArguments.
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putInt("classId", classId);
        bundle.putInt("from", from);
        if (defaultFragment == null){
            defaultFragment = new DefaultSortFragment();
            defaultFragment.setArguments(bundle);
        }
        if (newFragment == null) {
            newFragment = new NewSortFragment();
            newFragment.setArguments(bundle);
        }
        if (salesFragment == null) {
            salesFragment = new CategoryChildSalesFragment();
            salesFragment.setArguments(bundle);
        }
        if (priceFragment == null) {
            priceFragment = new PriceSortFragment();
            priceFragment.setArguments(bundle);
        }
        // This order must match the titles in initAdapter: new goes with psb_2, sales with psb_3
        // and price with psb_4.
        fragments.add(newFragment);
        fragments.add(salesFragment);
        fragments.add(priceFragment);
    }

    private void initListener() {
        back_img.setOnClickListener(this);
    }

    private void initData() {
    }

    private void initAdapter() {
        title.add(context.getResources().getString(R.string.category_child_psb_2));
        title.add(context.getResources().getString(R.string.category_child_psb_3));
        title.add(context.getResources().getString(R.string.category_child_psb_4));
        vp.setAdapter(new FragmentTabAdapter(this, getSupportFragmentManager(), fragments, title));
        psbIndicator.setViewPager(vp);
        // Opens on the first tab, the newest-first list, and refreshTabs then redraws the strip
        // for it.
        vp.setCurrentItem(0);
        psbIndicator.refreshTabs();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        top_name_tv = (TextView) findViewById(R.id.top_name_tv);
        psbIndicator = (PagerSlidingTab) findViewById(R.id.pst_category);
        vp = (ViewPager) findViewById(R.id.vp_category);
        top_name_tv.setText(query);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
