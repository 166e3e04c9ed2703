/*
 * Fills a grid of shops, each with a picture, a name and a follow checkbox. checkedStates, keyed
 * by shop id, holds the follow state shown by each box. syncCheckedStates seeds it from
 * isCollected at construction and on every notifyDataSetChanged, and keeps entries that already
 * exist. A tap on a box checks the login first. When logged in, it asks the IndexCallback to
 * unfollow a shop marked followed or follow one marked not followed. When logged out, it clears
 * the shop's state and opens LoginActivity. The map is exposed through getCheckedStates, so the
 * caller can record the result of a follow change.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.listener.IndexCallback;
import com.evdatix.shopping.model.RecommendInfoModel.RecommendInfo;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺信息GridView适配器
 *
 */
public class ShopInfoAdapter extends BaseAdapter {
	private final String tag = "ShopInfoAdapter";
	/**
	 * Shared by all cells and overwritten on each getView.
	 */
	private ViewHolder holder = null;
	private Context context = null;
	private List<RecommendInfo> recommendList = new ArrayList<RecommendInfo>();
	private IndexCallback collectListener = null;
	/**
	 * Key is the shop id; entries are only added or overwritten here, never removed.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	
	public ShopInfoAdapter(Context context, List<RecommendInfo> recommendList){
		this.context = context;
		this.recommendList = recommendList;
		// A list given filled has its states before any follow box is tapped.
		syncCheckedStates();
	}
	
	 /**
     * 为map中尚无状态的选项写入其收藏状态，已有的状态保持不变
     */
    private void syncCheckedStates() {
		for (int i = 0; i < recommendList.size(); i++) {
			RecommendInfo model = recommendList.get(i);
			Logger.logInfo(tag, "=============" + model.getId() + " = " +model.isCollected());
            // The nested branches write back the value already stored, so only ids absent from the
            // map take isCollected. E.g. if id 7 is stored false and its model now reports
            // collected, it stays false.
            if(checkedStates.get(model.getId()) != null){
            	if (checkedStates.get(model.getId())) {
	                checkedStates.put(model.getId(), true);
	            } else {
	                checkedStates.put(model.getId(),false);
	            }
            }else{
            	checkedStates.put(model.getId(), model.isCollected());
            }

        }
        Logger.logInfo(tag, "============= map: " + checkedStates);
    }
    
    @Override
    public void notifyDataSetChanged() {
        // The map is filled in the constructor and here again, for shops new to the list since
        // the last call.
        super.notifyDataSetChanged();
        // Because stored entries are kept, a state the caller changed through getCheckedStates
        // survives the refresh.
        syncCheckedStates();
    }
	
    /**
     * Returns the live map, not a copy, so changes by the caller show on the next bind.
     */
    public HashMap<Integer, Boolean> getCheckedStates(){
    	return this.checkedStates;
    }
    
    /**
	 * 添加监听事件
	 * @param listener
	 */
	public void setCollectListener(IndexCallback listener){
		this.collectListener = listener;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_gridview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RecommendInfo item = recommendList.get(position);
		Glide.with(context).load(item.getPictUrl())
			.error(R.drawable.icon_default_load_img)
			.placeholder(R.drawable.icon_default_load_img)
			.into(holder.imageView);
		holder.nameView.setText(item.getShopName());
		
		// 关注
		holder.checkBox.setOnClickListener(
				new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Login is checked on each tap, not once at construction.
                	if(LoginAction.getInstance().isLoginValid(context, null)){
	                    // Unboxes the stored state, so the shop id must already have an entry,
	                    // which syncCheckedStates provides. A logged-in tap leaves the map
	                    // unchanged, so the caller must record the outcome.
	                    if (checkedStates.get(item.getId())) {
	                        if(collectListener != null){
	                        	collectListener.onIndexDeselected(position);
	                        }
	                    } else {
	                    	if(collectListener != null){
	                    		collectListener.onIndexSelected(position);
	                    	}
	                    }
                	}else{
                		// When logged out, the shop is recorded and shown as not followed and the
                		// login screen opens; the listener is not told.
                		checkedStates.put(item.getId(), false);
                		((CheckBox) v).setChecked(false);
                		Intent intent = new Intent(context, LoginActivity.class);
                		context.startActivity(intent);
                	}
                }
            });
		
		// Reapplies the stored state on every bind, because a recycled box still shows the
		// previous shop's state.
		if(checkedStates.size()>0){
			holder.checkBox.setChecked(checkedStates.get(item.getId()));
		}
		return convertView;
	}


	private class ViewHolder{
		ImageView imageView;
		TextView nameView;
		CheckBox checkBox;
		
		ViewHolder(View view){
			imageView = (ImageView)view.findViewById(R.id.shop_gridview_item_img);
			nameView = (TextView)view.findViewById(R.id.shop_gridview_item_name_tv);
			checkBox = (CheckBox)view.findViewById(R.id.shop_gridview_item_cb);
		}
	}
	
}
