/*
 * Shows the user's saved goods and saved shops as two pages of a ViewPager, with two title tabs
 * whose styling follows the current page. onCreate reads the "collectionType" extra and then calls
 * initView. initView builds the fragment list, selects the starting page and paints the tabs.
 * After that, tab clicks move the pager, and the page-selection callback repaints the tabs through
 * updatePager. Page index 0 is goods and 1 is shops, which follows the order the fragments are
 * added.
 */
package com.evdatix.shopping.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.FragmentListPagerAdapter;
import com.evdatix.shopping.fragment.GoodsCollectionFragment;
import com.evdatix.shopping.fragment.ShopCollectionFragment;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;

import java.util.ArrayList;

/**
 * 描述：我的收藏
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class CollectionActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = CollectionActivity.class.getSimpleName();

	/**
	 * Index of the page to open first, taken from the intent extra. It is 0 for goods and 1 for
	 * shops, with 0 as the default.
	 */
	private int collectionType = 0;
	private TextView collection_goods_title_tv;
	private TextView collection_shop_title_tv;
	private ViewPager collection_vp = null;

	private FragmentListPagerAdapter viewPagerAdapter = null;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private GoodsCollectionFragment goodsCollectionFragment = null;
	private ShopCollectionFragment shopCollectionFragment = null;

	/**
	 * Only onPageSelected acts. It repaints the tabs for both swipes and the setCurrentItem calls
	 * made by tab clicks.
	 */
	private class OnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			updatePager(position);
		}

	}
	
	
	private void initView()
	{
		findViewById(R.id.collection_back_img).setOnClickListener(this);
		collection_goods_title_tv = (TextView) findViewById(R.id.collection_goods_title_tv);
		collection_goods_title_tv.setOnClickListener(this);
		collection_shop_title_tv = (TextView) findViewById(R.id.collection_shop_title_tv);
		collection_shop_title_tv.setOnClickListener(this);

		collection_vp = (ViewPager) findViewById(R.id.collection_vp);
		goodsCollectionFragment = new GoodsCollectionFragment();
		// The order of adding fixes the page indices, goods at 0 and shops at 1, which updatePager
		// and onClick both depend on.
		fragmentList.add(goodsCollectionFragment);
		shopCollectionFragment = new ShopCollectionFragment();
		fragmentList.add(shopCollectionFragment);
		viewPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
		collection_vp.setAdapter(viewPagerAdapter);
		// Called directly because the listener is attached only after setCurrentItem, so that
		// first selection triggers no callback.
		updatePager(collectionType);
		collection_vp.setCurrentItem(collectionType);
		collection_vp.setOnPageChangeListener(new OnPageChangeListener());
	}

	/**
	 * Gives the selected tab a white background with dark text and the other tab red with white
	 * text. For example, type 1 turns the shop tab white and the goods tab red.
	 */
	private void updatePager(int type)
	{
		switch (type)
		{
		case 0:
			collection_goods_title_tv.setBackgroundResource(R.drawable.collection_corner_white);
			collection_goods_title_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
			collection_shop_title_tv.setBackgroundResource(R.drawable.collection_corner_red);
			collection_shop_title_tv.setTextColor(getResources().getColor(R.color.colorWhite));
			break;
		case 1:
			collection_goods_title_tv.setBackgroundResource(R.drawable.collection_corner_red);
			collection_goods_title_tv.setTextColor(getResources().getColor(R.color.colorWhite));
			collection_shop_title_tv.setBackgroundResource(R.drawable.collection_corner_white);
			collection_shop_title_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.collection_back_img:
			finish();
			break;
		case R.id.collection_goods_title_tv:
			collection_vp.setCurrentItem(0);
			break;
		case R.id.collection_shop_title_tv:
			collection_vp.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// Must be read before initView, which uses it to choose the starting page and tab styling.
		collectionType = getIntent().getIntExtra("collectionType", 0);
		initView();
	}
}
