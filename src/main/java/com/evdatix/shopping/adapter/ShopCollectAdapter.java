/*
 * Backs a RecyclerView of followed shops. onCreateViewHolder hands off to newViewHolder and
 * onBindViewHolder to bindItem. bindItem shows the shop picture and name, and shows an unavailable
 * label unless the status is 1. The cancel button reports the row position to the IndexCallback. A
 * tap on the row opens the shop through AliTradeLauncher, passing the source value given at
 * construction.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.listener.IndexCallback;
import com.evdatix.shopping.model.RecommendInfoModel.RecommendInfo;
import com.evdatix.shopping.network.AliTradeLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏店铺适配器
 * 
 */
public class ShopCollectAdapter extends RecyclerView.Adapter {
	private final String tag = "ShopCollectListAdapter";
	private Context context = null;
	private List<RecommendInfo> collectList = new ArrayList<RecommendInfo>();
	private IndexCallback collectListener = null;
	private Integer fromType; // 来自哪里;

	public ShopCollectAdapter(Context context,
                              List<RecommendInfo> collectList, Integer fromType) {
		this.context = context;
		// Kept by reference, so the caller updates it and notifies the adapter itself.
		this.collectList = collectList;
		this.fromType = fromType;
	}

	@Override
	public int getItemCount() {
		return collectList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder comes from newViewHolder, so the cast to this class's ViewHolder holds.
		bindItem((ViewHolder) holder, position);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public View container;
		public ImageView goodsImage;
		public TextView goodsNameView;
		public TextView cancelCollectView;
		public TextView statusView;

		public ViewHolder(View itemView) {
			super(itemView);
			this.container = itemView.findViewById(R.id.shop_collect_lt);
			this.goodsImage = (ImageView) itemView
					.findViewById(R.id.shop_collect_lv_item_goods_img);
			this.goodsNameView = (TextView) itemView
					.findViewById(R.id.shop_collect_lv_item_goods_name_tv);
			this.statusView = (TextView) itemView
					.findViewById(R.id.shop_status_tv);
			this.cancelCollectView = (TextView) itemView
					.findViewById(R.id.shop_collect_lv_item_cancel_collect_tv);
		}
	}

	// 绑定数据
	public void bindItem(final ViewHolder holder, final int position) {
		final RecommendInfo obj = collectList.get(position);
		Glide.with(context).load(obj.getPictUrl())
				.placeholder(R.drawable.icon_default_load_img)
				.error(R.drawable.icon_default_load_img).into(holder.goodsImage);
		holder.goodsNameView.setText(obj.getShopName());

		// Only status 1 hides the label; any other value shows it.
		if (obj.getStatus() == 1) {
			holder.statusView.setVisibility(View.GONE);
		} else {
			holder.statusView.setVisibility(View.VISIBLE); // 不可用状态
		}

		// Reports the position captured when the row was bound; removing the shop is left to the
		// callback.
		holder.cancelCollectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a collect listener the cancel tap does nothing.
				if (collectListener != null) {
					collectListener.onIndexDeselected(position);
				}
			}
		});

		// 点击
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the bound shop, tagged with the adapter's source value.
				AliTradeLauncher.getInstance(context).showShop(obj, fromType);
			}
		});
	}

	/**
	 * 添加监听事件
	 * 
	 * @param listener
	 */
	public void setCollectListener(IndexCallback listener) {
		this.collectListener = listener;
	}

	public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating against the parent with attach false applies the row's layout params and
		// leaves the RecyclerView to attach the row.
		View convertView = inflater.inflate(
				R.layout.shop_collect_listview_item, parent, false);
		return new ViewHolder(convertView);
	}
}
