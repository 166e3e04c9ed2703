/*
 * Lets the user pick a country from an alphabetically sectioned list and hands the choice back to
 * the screen that opened it. onCreate sets the layout, then initView wires the back button, title,
 * pinned header view and alphabet index and creates the row listener; initData then reads
 * "countries.config" through ConfigLoader, parses it with Gson into groups keyed by their index
 * string, and builds the PinnedHeaderListAdapter from that map. Tapping a row returns its
 * CountryModel under the "country" extra with result code 201 and closes the screen.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.PinnedHeaderListAdapter;
import com.evdatix.shopping.library.listview.AlphabetListView;
import com.evdatix.shopping.library.listview.PinnedHeaderListView;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.listener.ItemClickListener;
import com.evdatix.shopping.model.CountriesModel;
import com.evdatix.shopping.model.CountryListModel;
import com.evdatix.shopping.model.CountryModel;
import com.evdatix.shopping.util.ConfigLoader;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.ResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * SelectCountryActivity: 选择国家窗口
 */
@ParallaxBack(ParallaxBack.Edge.LEFT)
public class SelectCountryActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SelectCountryActivity.class.getSimpleName();

    /** 标题组件 */
    private TextView top_name_tv = null;

    /** ListView */
    private PinnedHeaderListView pinnedHeaderListView = null;

    /**
     * Maps each group index string to that group's countries; LinkedHashMap keeps insertion order,
     * so groups stay in the order the config file lists them.
     */
    protected LinkedHashMap<String, List<CountryModel>> countryMap;
    /**
     * Scratch list filled once per group while the map is built and set back to null after each
     * use, so it holds nothing between loads.
     */
    protected List<CountryModel> countries;
    protected PinnedHeaderListAdapter<CountryModel> adapter;

    /** 字母选择组件 */
    protected AlphabetListView alphabetListView = null;

    /** ItemClickListener */
    private MyItemClickListener myItemClickListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        // initView must run first: the parse callback in initData hands pinnedHeaderListView,
        // alphabetListView and myItemClickListener to the adapter, and they would still be null
        // otherwise.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(this);// 返回按钮

        top_name_tv = (TextView) findViewById(R.id.top_name_tv);// 标题
        top_name_tv.setText(getString(R.string.register_select_country_or_region_code));
        top_name_tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        pinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.pinnedheader_listview);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated against the list so its layout params resolve, but with attachToRoot false so
        // it is not added as a child; setPinnedHeaderView receives it instead.
        View headerView = layoutInflater.inflate(R.layout.select_country_listview_header, pinnedHeaderListView, false);
        pinnedHeaderListView.setPinnedHeaderView(headerView);

        alphabetListView = (AlphabetListView) findViewById(R.id.brand_alphabetlistview);
        alphabetListView.setTopMargin(35);

        myItemClickListener = new MyItemClickListener();
    }

    protected void initData() {
        // 读取配置文件
        ConfigLoader.loadConfig(this, "countries.config", new ResultHandler() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    // json数据处理
                    Type type = new TypeToken<CountriesModel>() {
                    }.getType();
                    // The config text must be JSON whose root matches CountriesModel; its
                    // countries array yields one CountryListModel per index group.
                    CountriesModel countriesModel = new Gson().fromJson(result, type);
                    List<CountryListModel> countryListData = countriesModel.getCountries();
                    // 设置Adapter
                    countryMap = new LinkedHashMap<String, List<CountryModel>>();
                    // Each group's countries are copied into a fresh list stored under its index;
                    // if two groups share an index, the later list replaces the earlier one but
                    // keeps the earlier position in the map.
                    for (int i = 0, length = countryListData.size(); i < length; i++) {
                        countries = new ArrayList<CountryModel>();
                        countries.addAll(countryListData.get(i).getCountry());
                        countryMap.put(countryListData.get(i).getIndex(), countries);
                        countries = null;
                    }
                    // The same adapter is also registered as the list's scroll listener below, so
                    // it receives scroll events of the list it fills.
                    adapter = new PinnedHeaderListAdapter<CountryModel>(SelectCountryActivity.this, countryMap, pinnedHeaderListView, alphabetListView);

                    adapter.setOnItemClickListener(myItemClickListener);

                    pinnedHeaderListView.setOnScrollListener(adapter);
                    pinnedHeaderListView.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_img:// 返回按钮
                finish();
                break;
        }
    }

    /**
     * MyItemClickListener
     */
    private class MyItemClickListener implements ItemClickListener<CountryModel> {
        /**
         * Builds the result intent for the caller; putExtra accepts the model only because
         * CountryModel is Serializable or Parcelable, and setResult must come before finish for
         * the caller to receive code 201.
         */
        @Override
        public void onItemClick(int position, CountryModel model) {
            Logger.logInfo(TAG, "=============== position: " + position + " / " + model);
            // 传递数据
            Intent intent = new Intent(SelectCountryActivity.this, RegisterActivity.class);
            intent.putExtra("country", model);
            SelectCountryActivity.this.setResult(201, intent);
            finish();
        }
    }
}
