/*
 * Shows a category's products as three swipeable tabs, each a fragment that receives the category
 * name passed in the launching intent under "query". onCreate reads that extra, then runs view
 * lookup, fragment creation, data loading and adapter setup in that order. initView must run
 * before initAdapter, which uses the pager and tab strip. initFragments must fill the fragment
 * list before the adapter wraps it. The back image finishes the activity.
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
import com.evdatix.shopping.model.CategoryChildRespModel;
import com.evdatix.shopping.util.PagerSlidingTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别下界面子界面
 */
public class CategoryChildActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "CategoryChildActivity";

    private ImageView back_img;
    private TextView top_name_tv;

    private CategoryChildRespModel category = null;
    private LoadingDialog loadingDialog;
    private ViewPager vp;
    private PagerSlidingTab psbIndicator;

    private List<String> title = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private DefaultSortFragment defaultFragment = null;
    private NewSortFragment newFragment = null;
    private CategoryChildSalesFragment salesFragment = null;
    private PriceSortFragment priceFragment = null;

    private String query;           // 类别名称

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_child);

        intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that value is passed unchanged
        // to the header text and to every fragment's arguments.
        query = intent.getStringExtra("query");

        // The order matters: initAdapter reads vp, psbIndicator and the fragments list, so
        // initView and initFragments must have run first.
        initView();
        initFragments();
        initData();
        initAdapter();
        initListener();
    }

    private void initAdapter() {

        // 添加标签头部
        title.add(context.getResources().getString(R.string.category_child_psb_2));
        title.add(context.getResources().getString(R.string.category_child_psb_3));
        title.add(context.getResources().getString(R.string.category_child_psb_4));

        // Titles pair with fragments by index, so the three titles above label newFragment,
        // salesFragment and priceFragment in that order. Both lists are fields that are only
        // appended to, so a second call here or in initFragments would add duplicate tabs.
        vp.setAdapter(new FragmentTabAdapter(this, getSupportFragmentManager(), fragments, title));
        // The indicator is bound only after the pager has its adapter, and refreshTabs runs after
        // page 0 is selected.
        psbIndicator.setViewPager(vp);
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

    private void initData() {

    }

    private void initFragments() {

        // One Bundle instance holds the category name under "query", with no class (classId 0),
        // which the fragments read. It is set as the arguments of all four fragments.
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putInt("classId", 0);

        // 默认标签页已创建，但不加入页面列表
        if (defaultFragment == null) {
            defaultFragment = new DefaultSortFragment();
            defaultFragment.setArguments(bundle);
        }

        // Each guard builds a fragment once per activity instance, and the instance keeps its
        // shared Bundle. The list appends below run on every call, though, so calling this method
        // again would add the same fragment twice.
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

        // The position in this list is the tab position, and it must stay in step with the title
        // order in initAdapter.
        fragments.add(newFragment);
        fragments.add(salesFragment);
        fragments.add(priceFragment);
    }

    private void initListener() {
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // back_img is the only view registered with this listener, so it is the only case handled.
        switch (v.getId()) {

            case R.id.back_img:
                finish();
                break;
        }
    }
}
