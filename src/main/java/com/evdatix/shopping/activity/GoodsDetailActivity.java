/*
 * Shows one product's details. Two intent extras, main_image and source_id, are built into a JSON
 * payload, which is encrypted and signed and sent to the "/goods" endpoint through ApiRequest. On
 * success the callback appends carousel images and tab definitions to lists that the adapters
 * created in initView already hold. It then posts the model to a Handler, which fills the text
 * fields, shop score and shop image, creates one web fragment per tab and refreshes both adapters.
 * initView must run before initData, because the handler uses the views and adapters it sets up.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.GoodsDetailPagerAdapter;
import com.evdatix.shopping.adapter.GoodsImagePagerAdapter;
import com.evdatix.shopping.fragment.GoodsDetailWebFragment;
import com.evdatix.shopping.model.GoodsDetailModel;
import com.evdatix.shopping.util.PagerSlidingTab;
import com.evdatix.shopping.util.CryptoUtil;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.SignUtil;
import com.evdatix.shopping.util.net.ApiRequest;
import com.evdatix.shopping.widget.CustomScrollViewContainer;
import com.evdatix.shopping.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *  商品详情
 */

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "GoodsDetailActivity";

    private TextView top_name_tv;

    /**
     * Screen size is taken in onCreate and later sizes the image carousel to full width and three
     * quarters of the screen height.
     */
    private int width = 0;
    private int height = 0;

    private ImageView back_img;
    private ViewPager goodsViewpager;

    private CustomScrollViewContainer goods_detail_svc = null;
    private PagerSlidingTab goods_detail_tab = null;
    private MyViewPager goods_detail_two_vp = null;
    private GoodsDetailPagerAdapter viewpagerAdapter = null;
    private List<Fragment> fragments = new ArrayList<>();
    private List<GoodsDetailModel.TabInfo> tabInfoList = new ArrayList<>();
    private GoodsImagePagerAdapter goodsDetailViewpagerAdapter = null;
    /**
     * This list is the same object that GoodsImagePagerAdapter receives in initView. The success
     * callback fills it, and the adapter is then refreshed rather than recreated.
     */
    private List<GoodsDetailModel.Sideslipimages> goods =  new ArrayList<GoodsDetailModel.Sideslipimages>();

    // 商品详情
    private TextView goods_detail_goods_name_txt;
    private TextView goodsPrice;
    private TextView explain_title;
    private TextView comment_count_txt;

    // 商品小记
    private TextView goods_small_name;
    private TextView goods_small_score;
    private ImageView goods_small_pic;
    private TextView  goods_detail_sales_quantity_txt;
    private TextView goods_detail_remain_store_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        width = PhoneUtil.getScreenWidth(this);
        height = PhoneUtil.getScreenHeight(this);

        initView();
        initData();
    }

    private void initData() {
         // If an extra is missing, its value is null, and JSONObject.put with a null value stores
         // no key, so that field is simply absent from the payload.
         Intent intent = GoodsDetailActivity.this.getIntent();
        String mainImage = intent.getStringExtra("main_image");
        String source_id = intent.getStringExtra("source_id");
        String ga = "http://api-v2.mall.hichao.com";

        JSONObject json1 = new JSONObject();
        // If building the JSON throws, new_encry keeps its initial value, and that value is still
        // signed and sent below.
        String new_encry = "";
        try {
            json1.put("main_image", mainImage);
            json1.put("ga", ga);
            json1.put("source_id", source_id);
            // The payload is the JSON text with the literal "7" appended, and the whole string is
            // then passed through CryptoUtil.encrypt. The encrypted result is used both as a
            // request argument and inside the signature input.
            new_encry = json1.toString() + "7";
            new_encry = CryptoUtil.encrypt(new_encry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String versionCode = "7.1.0";
        String os = "mxyc_adr";
        // The signature input is the literal os value followed by versionCode, then the "/goods"
        // path, then the encrypted payload. Changing either local or the request path therefore
        // means editing this literal to match.
        String sec_sign_old = "mxyc_adr7.1.0/goods" + new_encry;
        String sec_sign_new = SignUtil.sign(sec_sign_old);

        // The arguments are the path, encrypted payload, raw main image, signature, ga, os, source
        // id and version. The failure callback is empty, so a failed request leaves the screen
        // with its initial empty content.
        ApiRequest.create(GoodsDetailActivity.this).request("/goods", new_encry, mainImage , sec_sign_new , ga , os, source_id, versionCode, new Callback<GoodsDetailModel>() {
            @Override
            public void success(GoodsDetailModel model, Response response) {
                // These addAll calls grow the lists shared with the two adapters. Nothing is
                // cleared first, so a second success would append duplicate images and tabs.
                goods.addAll(model.getResponse().getData().getSideslipimages());
                tabInfoList.addAll(model.getResponse().getData().getTabInfo());

                // Message.obtain takes a message from the shared pool. The model rides in obj
                // under what = 0, the only code handleMessage handles.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = model;
                handler.sendMessage(message);
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Integer arithmetic gives, for a 1920-pixel-high screen, 1920 * 3 / 4 =
                        // 1440 pixels of carousel height. A failure here is logged, and the rest
                        // of the screen is still filled.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height * 3 / 4);
                        goodsViewpager.setLayoutParams(params);
                    } catch (Exception e) {
                        Logger.logInfo(TAG, e.getMessage());
                    }

                    GoodsDetailModel model = (GoodsDetailModel) msg.obj;
                    GoodsDetailModel.Data data = model.getResponse().getData();

                    // 商品详情
                    GoodsDetailModel.CommentInfo commentInfo = data.getCommentInfo();   //评价
                    goods_detail_goods_name_txt.setText(data.getGoods_name());          // 商品名称
                    // Both prices are turned into strings and substituted into the goods_price
                    // resource. The result is rendered with Html.fromHtml, so that resource may
                    // contain markup.
                    String price = String.format(getResources().getString(R.string.goods_price), data.getIs_foreign_shop_price() + "", data.getMarket_price() + "");
                    goodsPrice.setText(Html.fromHtml(price));
                    String quantity = String.format(getResources().getString(R.string.sales_quantity), data.getSales_quantity());
                    goods_detail_sales_quantity_txt.setText(quantity);
                    String remainStore = String.format(getString(R.string.remain_store), data.getRemain_store());
                    goods_detail_remain_store_txt.setText(remainStore);
                    explain_title.setText(data.getExplain_title());  // 广告词
                    String commentCount =  String.format(getString(R.string.comment_count), commentInfo.getCount());
                    comment_count_txt.setText(commentCount);                            //评价总数

                    // 商品小记
                    goods_small_name.setText(data.getBusiness_name());      // 店铺名称
                    // 店铺积分信息
                    GoodsDetailModel.BscoreInfo bscoreInfo = data.getBscoreInfo();
                    // Each score becomes its name, then its value in red followed by two &nbsp
                    // entities. An empty list leaves the text empty.
                    StringBuilder stringBuilder = new StringBuilder("");
                    List<GoodsDetailModel.Score> score = bscoreInfo.getScore();
                    for (int i = 0; i < score.size(); i++) {
                        // For example, a score named "A" with value 4.5 adds "A<font
                        // color='#ff0000'>4.5&nbsp&nbsp</font>", so several scores run together on
                        // one line separated by the spacing.
                        stringBuilder.append(score.get(i).getName()).append("<font color='#ff0000'>").append(score.get(i).getValue() + "&nbsp&nbsp").append("</font>");
                    }
                    goods_small_score.setText(Html.fromHtml(stringBuilder.toString()));
                    // The same drawable is shown while the shop image loads and if loading fails.
                    Glide.with(GoodsDetailActivity.this).load(data.getBusiness_image()).placeholder(R.drawable.icon_default_load_img).error(R.drawable.icon_default_load_img).into(goods_small_pic);
                    if (goodsDetailViewpagerAdapter != null) {
                        // The carousel adapter already holds the goods list filled in the
                        // callback, so a refresh is enough to show the new images.
                        goodsDetailViewpagerAdapter.refresh();
                    }

                    // 刷新配置信息 Fragment 并传入加载路径
                    for (int i = 0; i < tabInfoList.size(); i++) {
                        String tabUrl = tabInfoList.get(i).getTab_url();
                        Bundle bundle = new Bundle();
                        bundle.putString("web_url", tabUrl);
                        GoodsDetailWebFragment fragment = new GoodsDetailWebFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                    if (viewpagerAdapter != null) {
                        viewpagerAdapter.refresh();
                        // getChildCount counts the pager's current child views, not adapter pages,
                        // so page 0 is selected only when views already exist.
                        if (goods_detail_two_vp.getChildCount() > 0) {
                            goods_detail_two_vp.setCurrentItem(0);
                        }
                    }
                    if (goods_detail_tab != null) {
                        // The tab strip is attached here, after the fragments and tab info are in
                        // place and the adapter is refreshed, rather than in initView while the
                        // lists are still empty.
                        goods_detail_tab.setViewPager(goods_detail_two_vp);
                    }
                    break;
            }
        }
    };

    /**
     * 控件初始化
     */
    private void initView() {

        goodsViewpager = (ViewPager) findViewById(R.id.goods_detail_vp);
        back_img = (ImageView) findViewById(R.id.back_img);

        top_name_tv = (TextView) findViewById(R.id.top_name_tv);
        top_name_tv.setText("商品详情");
        top_name_tv.setTextSize(18);

        goods_detail_svc = (CustomScrollViewContainer) findViewById(R.id.goods_detail_svc);

        // 商品详情
        goods_detail_goods_name_txt = (TextView) findViewById(R.id.goods_detail_goods_name_txt);
        goodsPrice = (TextView) findViewById(R.id.goods_detail_price);
        explain_title = (TextView) findViewById(R.id.explain_title);
        goods_detail_sales_quantity_txt = (TextView) findViewById(R.id.goods_detail_sales_quantity_txt);
        goods_detail_remain_store_txt = (TextView) findViewById(R.id.goods_detail_remain_store_txt);
        comment_count_txt = (TextView) findViewById(R.id.comment_count_txt);

        // 商品小记
        goods_small_name = (TextView) findViewById(R.id.goods_small_name);
        goods_small_score = (TextView) findViewById(R.id.goods_small_score);
        goods_small_pic = (ImageView) findViewById(R.id.goods_small_pic);


        /************************** 滑动切换 **********************************************/
        goods_detail_tab = (PagerSlidingTab) findViewById(R.id.goods_detail_tab);
        goods_detail_two_vp = (MyViewPager) findViewById(R.id.goods_detail_two_vp);
        // 禁止父控件拦截触摸事件
        goods_detail_two_vp.requestDisallowInterceptTouchEvent(true);

        /**********************************第二屏：图文结合************************/
        viewpagerAdapter = new GoodsDetailPagerAdapter(GoodsDetailActivity.this, getSupportFragmentManager(), fragments, tabInfoList);
        goods_detail_two_vp.setAdapter(viewpagerAdapter);

        // 商品展示图
        goodsDetailViewpagerAdapter = new GoodsImagePagerAdapter(GoodsDetailActivity.this, goods);
        goodsViewpager.setAdapter(goodsDetailViewpagerAdapter);
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
