/*
 * Binds goods rows in a RecyclerView; each row has an image, a name, two prices, a brand, a status
 * label and a cancel button. onCreateViewHolder inflates a single row layout through
 * inflateViewHolder. onBindViewHolder hands the holder to bindGoods, which fills the views and
 * sets two click listeners. The cancel button reports the row position to an IndexCallback, and a
 * tap elsewhere on the row opens the goods detail according to origin id, passing fromId as the
 * source. The constructor also builds display parameters for the trade SDK.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.WebViewActivity;
import com.evdatix.shopping.listener.IndexCallback;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.network.AliTradeLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGoodsListAdapter extends RecyclerView.Adapter {

    private final String tag = "HomeGoodsListAdapter";

    private Context context = null;

    private List<HomeGoodsModel.GoodsInfo> goodsList = new ArrayList<HomeGoodsModel.GoodsInfo>();

    private LayoutInflater inflater = null;

    /**
     * Passed on as the "from" value with every detail request.
     */
    private Integer fromId;

    private IndexCallback listener = null;

    private Boolean enabled;

    private AlibcTaokeParams taokeParams = null;
    private AlibcShowParams showParams;
    private Map<String, String> extraParams;

    public HomeGoodsListAdapter(Context context, List<HomeGoodsModel.GoodsInfo> list, Integer fromId) {
        this.enabled = true;
        this.context = context;
        this.goodsList = list;
        this.fromId = fromId;
        inflater = LayoutInflater.from(context);

        /**
         * 联盟打点，百川提供接口
         */
        showParams = new AlibcShowParams(OpenType.Auto, false);
        extraParams = new HashMap<>();
        extraParams.put("isv_code","appisvcode");
        extraParams.put("alibaba", "示例商户");
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GoodsCollectViewHolder.
        bindGoods((GoodsCollectViewHolder) holder, position);
    }

    public void bindGoods(final GoodsCollectViewHolder holder, final int position) {
        final HomeGoodsModel.GoodsInfo info = goodsList.get(position);

        String imageUrl = null;

        // Picks the largest image available: large, then medium, then the base image.
        if (info.getLargeImage() == null) {
            if (info.getMediumImage() == null) {
                imageUrl = info.getImage();
            } else {
                imageUrl = info.getMediumImage();
            }
        } else {
            imageUrl = info.getLargeImage();
        }

        // The default drawable shows while the image loads and when loading fails.
        Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.icon_default_load_img)
                .error(R.drawable.icon_default_load_img)
                .into(holder.image);

        holder.name.setText(info.getCommodityName());

        // Both prices use the same format resource with the currency code before the amount, and
        // Html.fromHtml renders any markup in it.
        String oprice = String.format(context.getResources().getString(R.string.goods_price), info.getCurrencyCode() + " " + info.getOprice());
        String nprice = String.format(context.getResources().getString(R.string.goods_price), info.getCurrencyCode() + " " + info.getNprice());

        holder.price.setText(Html.fromHtml(nprice));
        holder.originalPrice.setText(Html.fromHtml(oprice));
        holder.country.setText(info.getBrand());

        // Status 1 hides the label, and any other status shows it.
        if (info.getStatus() == 1) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }

        // position is the value captured when this row was bound, and it is what the callback
        // receives.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {  //取消收藏
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onIndexDeselected(position);
                }
            }
        });

        // Listeners are replaced on each bind, so a recycled row acts for the goods it now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,WebViewActivity.class);

                // Origin id 1 goes to AliTradeLauncher and id 3 to WebViewActivity with type 3 and
                // the goods object. Ids without a case open the goods URL with type 2, or show a
                // toast when the URL is empty.
                switch (info.getOriginId()) {
                    case 1:   // 淘宝
                        AliTradeLauncher.getInstance(context).showGoodsDetail(info, fromId);
                        break;
                    case 2:  // 京东
                        break;

                    case 3:
                        intent.putExtra("type", 3);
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
        });
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    public GoodsCollectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the layout's RecyclerView
        // layout parameters, while the RecyclerView still adds the view itself.
        View view = inflater.inflate(R.layout.goods_collect_listview_item, parent, false);
        return new GoodsCollectViewHolder(view);
    }

    /**
     * Caches a row's views; the original price is struck through once here, so binding does not
     * set it again.
     */
    class GoodsCollectViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView image;
        public TextView name;
        public TextView price;
        public TextView originalPrice;
        public TextView country;
        public TextView status;
        public TextView cancelButton;

        public GoodsCollectViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.goods_collect_lt);
            image = (ImageView) v.findViewById(R.id.goods_collect_lv_item_goods_img);
            name = (TextView) v.findViewById(R.id.goods_collect_lv_item_goods_name_tv);
            price = (TextView) v.findViewById(R.id.goods_collect_lv_item_goods_price_tv);
            originalPrice = (TextView) v.findViewById(R.id.goods_collect_lv_item_goods_original_price_tv);
            country = (TextView) v.findViewById(R.id.goods_collect_lv_item_country_tv);
            status = (TextView) v.findViewById(R.id.goods_status_tv);
            cancelButton = (TextView) v.findViewById(R.id.goods_collect_lv_item_cancel_collect_tv);
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //原价划线
        }
    }

}
