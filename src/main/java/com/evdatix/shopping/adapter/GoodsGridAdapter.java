/*
 * Fills a grid with goods cards that show an image, a name, the current and struck-through
 * original price, a brand or source label, and a collect check box labelled with the collect
 * count. checkedStates maps each goods id to its collected flag. It is filled from isCollected in
 * the constructor and again after every notifyDataSetChanged, and getView reads it to set each
 * box. A tap on the box is checked against the login first and then reported to an IndexCallback
 * as a select or a deselect. As the grid's item click listener, the adapter opens a detail screen
 * chosen by the goods' origin id and passes fromId as the source.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.activity.WebViewActivity;
import com.evdatix.shopping.listener.IndexCallback;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.network.AliTradeLauncher;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final String tag = "HomeGoodsListAdapter";

    private Context context = null;

    private List<HomeGoodsModel.GoodsInfo> goodsList = new ArrayList<HomeGoodsModel.GoodsInfo>();

    /**
     * Keyed by goods id rather than position, so a flag follows its goods when the list is
     * reordered. Goods that share an id share one flag, and entries for goods no longer in the
     * list are kept.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    /**
     * Holder of the row being bound in getView; the click handler does not use it.
     */
    private GoodsGridViewHolder holder = null;

    /**
     * Passed as the "from" value with every detail request; setFromId changes it for later clicks.
     */
    private Integer fromId;

    /**
     * Gives one decimal place and is used for collect counts shown in thousands or ten-thousands.
     */
    private DecimalFormat countFormat = null;

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;

    private IndexCallback listener = null;

    public GoodsGridAdapter(Context context, List<HomeGoodsModel.GoodsInfo> list, Integer fromId) {
        this.context = context;
        this.goodsList = list;
        this.fromId = fromId;
        this.countFormat = new DecimalFormat("##0.0");
        // Read once here; the image request sizes in getView are derived from it.
        this.screenWidth = PhoneUtil.getScreenWidth(context);
        // A list given filled has its flags before any row is tapped.
        initCheckedStates();
    }

    private void initCheckedStates() {
        for (int i = 0; i < goodsList.size(); i++) {
            HomeGoodsModel.GoodsInfo info = goodsList.get(i);

            // An id already in the map keeps its flag, so a change written into checkedStates
            // survives a refresh; only ids seen for the first time take isCollected.
            if (checkedStates.get(info.getId()) != null) {
                if (checkedStates.get(info.getId())) {
                    checkedStates.put(info.getId(), true);
                } else {
                    checkedStates.put(info.getId(), false);
                }
            } else {
                checkedStates.put(info.getId(), info.isCollected());
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so flags changed by a caller show on the next
     * getView.
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    public void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.goods_gridview_item, null);
            holder = new GoodsGridViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GoodsGridViewHolder) view.getTag();
        }

        final HomeGoodsModel.GoodsInfo info = goodsList.get(position);

        // Picks the largest image available: large if set, else medium, else the base image.
        String imageUrl = info.getLargeImage() == null ? (info.getMediumImage() == null ? info.getImage() : info.getMediumImage())
             : info.getLargeImage();

        // Requests an image of half the screen width minus 20 by half the width plus 80, which is
        // 520 by 620 on a 1080-pixel screen. The request skips the memory cache, keeps the sized
        // result on disk and loads at low priority.
        Glide.with(context).load(imageUrl).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(screenWidth / 2 - 20, screenWidth / 2 + 80)  //图片大小
                .centerCrop()
                .priority(Priority.LOW)
                .placeholder(R.drawable.icon_default_load_img)
                .error(R.drawable.icon_default_load_img)
                .into(holder.icon);

        holder.name.setText(info.getCommodityName());

        // Both prices go through the same format resource with the currency code before the
        // amount, and are rendered as HTML.
        String nprice = String.format(context.getResources().getString(R.string.goods_price), info.getCurrencyCode() + " " + info.getNprice());
        String oprice = String.format(context.getResources().getString(R.string.goods_price), info.getCurrencyCode() + " " + info.getOprice());

        holder.price.setText(Html.fromHtml(nprice));
        holder.originalPrice.setText(Html.fromHtml(oprice));
        // When the brand equals the fixed placeholder string, a source label is shown instead,
        // chosen by origin id 1, 2 or any other value.
        holder.country.setText(info.getBrand().equals("其他") ? (info.getOriginId() == 1 ?  "来自淘宝" : (info.getOriginId() == 2) ? "来自京东" : "来自亚马逊") : info.getBrand());

        // 收藏人数，超过999时以千或万为单位显示
        String collectCount = null;
        int num = info.getCollectNum();
        // Counts up to 999 are shown as they are. From 1000 to 9998 the count is divided by 1000,
        // so 1234 gives 1.234, shown as 1.2 plus the thousand unit. From 9999 up it is divided by
        // 10000, so 25000 gives 2.5 plus the ten-thousand unit.
        if (num <= 999) {
            collectCount = "" + num;
        } else if (num > 999 && num < 9999) {
            collectCount = countFormat != null ? (countFormat.format(num * 1.0F / 1000) + context.getResources().getString(R.string.unit_k)) : (num / 1000) + context.getResources().getString(R.string.unit_k);
        } else {
            collectCount = countFormat != null ? (countFormat.format(num * 1.0F / 10000) + context.getResources().getString(R.string.unit_w)) : num / 10000 + context.getResources().getString(R.string.unit_w);
        }

        holder.checkBox.setText(collectCount);
        // A new listener is set on each bind because a recycled box must report the goods now
        // shown at this position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a valid login, the flag and the box are cleared and LoginActivity opens
                // instead of reporting the click.
                if (LoginAction.getInstance().isLoginValid(context, null)) {
                    // Unboxing needs an entry for this id, and entries are created in the
                    // constructor and in notifyDataSetChanged.
                    if (checkedStates.get(info.getId())) {
                        // The flag stored before the tap, not the box's new state, picks the
                        // callback: a true flag reports a deselect and a false one a select.
                        // checkedStates itself is not changed on this path.
                        if (listener != null) {
                            listener.onIndexDeselected(position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onIndexSelected(position);
                        }
                    }
                } else {
                    // The flag is cleared as well so the box stays unchecked when this row is
                    // bound again.
                    checkedStates.put(info.getId(), false);
                    ((CheckBox) view).setChecked(false);
                    // Started without a new-task flag, which works when context is an Activity.
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        // Setting the box on every bind overwrites the state left by the goods the recycled view
        // showed before.
        if (checkedStates.size() > 0) {
            holder.checkBox.setChecked(checkedStates.get(info.getId()));
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Goods added to the list since the last call get a flag entry here.
        initCheckedStates();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        Logger.logInfo("AliFavoritesGoodsListAdapter", "========= SIZE: " + goodsList.size() + " / position: " + i);
        // The size check only skips an empty list; i still has to be a valid index.
        if (goodsList.size() > 0) {
            HomeGoodsModel.GoodsInfo info = goodsList.get(i);
            Logger.logInfo("AliFavoritesGoodsListAdapter", "========= goods id:  " + info.getAsin());

            Intent intent = new Intent(context, WebViewActivity.class);

            // Origin id 1 opens the detail through AliTradeLauncher. Ids 2 and 3 open
            // WebViewActivity with type 3 and the goods object. Any other id opens the goods URL
            // with type 2, or shows a toast when the URL is empty.
            switch (info.getOriginId()) {
                case 1:   // 淘宝
                    AliTradeLauncher.getInstance(context).showGoodsDetail(info, fromId);
                    break;
                case 2:  // 京东
                case 3:
                    intent.putExtra("type", 3);
                    // Passing the goods object as an extra requires GoodsInfo to be Serializable
                    // or Parcelable.
                    intent.putExtra("obj", info);
                    intent.putExtra("from", fromId);
                    context.startActivity(intent);
                    break;

                default:  //默认为去第三方网页
                    String url = info.getCommorityUrl();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("type", 2);
                        intent.putExtra("from", fromId);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "此商品暂时无详情数据!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    /**
     * Caches a card's views so getView can bind without searching the layout again.
     */
    class GoodsGridViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public TextView originalPrice;
        public TextView country;
        public CheckBox checkBox;

        public GoodsGridViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.goods_gridview_item_goods_img);
            name = (TextView) v.findViewById(R.id.goods_gridview_item_goods_name_tv);
            price = (TextView) v.findViewById(R.id.goods_gridview_item_goods_price_tv);
            originalPrice = (TextView) v.findViewById(R.id.goods_gridview_item_goods_original_price_tv);
            country = (TextView) v.findViewById(R.id.goods_gridview_item_country_tv);
            checkBox = (CheckBox) v.findViewById(R.id.goods_gridview_item_cb);
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //原价划线

            // The image is half the screen wide and 100 pixels taller than it is wide, for example
            // 540 by 640 on a 1080-pixel screen.
            int width = PhoneUtil.getScreenWidth(context) / 2;
            icon.setLayoutParams(new LinearLayout.LayoutParams(width, width + 100));
        }
    }

}
