/*
 * Shows the hot search keywords as simple text rows, one row per word, reusing recycled views
 * through a holder kept in the view tag.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.model.SearchHotWordModel.SearchHotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热词适配器
 *
 */
public class SearchHotAdapter extends BaseAdapter {
	/**
	 * Shared by all rows and overwritten on every getView call.
	 */
	private ViewHolder holder = null;
	private List<SearchHotWord> hotWords = new ArrayList<SearchHotWord>();
	public Context context;
	
	public SearchHotAdapter(Context context,List<SearchHotWord> hotWords){
		this.context = context;
		// The caller's list replaces the initial empty one and is read live by getCount and
		// getView.
		this.hotWords = hotWords;
	}

	private class ViewHolder {
		public TextView keywordView;

		public ViewHolder(View view) {
			keywordView = (TextView) view.findViewById(R.id.search_hot_word);
		}
	}

	@Override
	public int getCount() {
		return hotWords.size();
	}

	@Override
	public Object getItem(int position) {
		return hotWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the item's root are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_hot_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchHotWord model = hotWords.get(position);
		holder.keywordView.setText(model.getKeyword());

		return convertView;
	}
}
