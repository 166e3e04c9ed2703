/*
 * Lists past search entries, each with a delete icon. A tap on the icon asks the DeleteCallback to
 * delete that position and then calls onSuccess or onFailure depending on the result. The adapter
 * never changes the list itself.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.listener.DeleteCallback;
import com.evdatix.shopping.model.SearchHistoryModel;

import java.util.List;

/**
 * 搜索历史记录适配器
 *
 */
public class SearchHistoryAdapter extends BaseAdapter {
	
	public Context context;

	/**
	 * Must be set before any delete icon is tapped, because the click handler calls it without a
	 * null check.
	 */
	private DeleteCallback historyListener;
	
	/**
	 * Held by reference and read live by getCount and getView, so the caller must call
	 * notifyDataSetChanged after changing it.
	 */
	public List<SearchHistoryModel> historyList;
	
	public SearchHistoryAdapter(Context context,List<SearchHistoryModel> historyList){
		this.context = context;
		this.historyList = historyList;
	}
	
	public void setHistoryListener(DeleteCallback historyListener){
		this.historyListener = historyListener;
	}
	
	private class ViewHolder {
		public TextView contentView;
		private ImageView deleteView;

		public ViewHolder(View view) {
			contentView = (TextView) view.findViewById(R.id.search_history_content);
			deleteView = (ImageView) view.findViewById(R.id.search_listview_item_del);
		}
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_history_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchHistoryModel history = historyList.get(position);
		holder.contentView.setText(history.getContent());
		
		// A new listener is attached on each bind, so a recycled row reports its current position,
		// not the one it showed before.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onDelete's boolean result alone decides whether onSuccess or onFailure follows.
				if(historyListener.onDelete(position)){
					historyListener.onSuccess();
				}else{
					historyListener.onFailure();
				}
			}
		});
				

		return convertView;
	}

}
