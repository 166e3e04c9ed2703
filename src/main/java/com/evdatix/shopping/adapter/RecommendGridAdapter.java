/*
 * Fills a grid of recommended shops, one cell per list entry, with the shop picture and shop name.
 * Each picture is sized to a square one third of the screen width, and it is loaded through Glide
 * with a default image shown while loading and on error.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.model.RecommendInfoModel.RecommendInfo;
import com.evdatix.shopping.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐-GridView适配器
 *
 */
public class RecommendGridAdapter extends BaseAdapter{
	/**
	 * Shared by all cells and overwritten on each getView; only the holder read from the view tag
	 * belongs to the current cell.
	 */
	private ViewHolder holder = null;
	private Context context = null;
	/**
	 * The initial empty list is replaced by the caller's list, which is kept by reference and read
	 * on each call.
	 */
	private List<RecommendInfo> recommendList = new ArrayList<RecommendInfo>();
	
	
	public RecommendGridAdapter(Context context, List<RecommendInfo> recommendList){
		this.context = context;
		this.recommendList = recommendList; 
	}
	
	private class ViewHolder{
		public ImageView imageView;
		public TextView shopNameView;
		
		public ViewHolder(View view){
			imageView = (ImageView)view.findViewById(R.id.recommend_hot_gv_item_img);
			shopNameView = (TextView)view.findViewById(R.id.recommend_hot_gv_item_tv);
		}
	}

	@Override
	public int getCount() {
		return recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflated with a null parent, so layout params on the item's root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_hot_gridview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		RecommendInfo item = recommendList.get(position);
		
		// 根据手机屏幕的宽度，动态设定item的长宽
		int widthPx = PhoneUtil.getScreenWidth(context) / 3;
		
		// The size is set again on every bind and overrides whatever size the layout file gives
		// the image.
		holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(widthPx, widthPx));
		
		Glide.with(context)
			.load(item.getPictUrl())
			.placeholder(R.drawable.icon_default_load_img)
			.error(R.drawable.icon_default_load_img)
			.into(holder.imageView);
		
		holder.shopNameView.setText(item.getShopName());
		return convertView;
	}

}
