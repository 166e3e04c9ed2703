/*
 * Shows a country list split into lettered sections, with an alphabet index bar that jumps between
 * sections. It uses the inherited section names, section start positions and row lookups. The
 * constructor copies the section names into sectionTitles, then passes the list view, this
 * adapter, the letter callback and those titles to the AlphabetListView. When a row is bound, it
 * shows the section header only on the first row of its section, shows the country name and code,
 * and colours the index letter for that section. A letter tap returns the list position where that
 * letter's section starts, and releasing a letter recolours the bar.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.library.listview.AlphabetListView;
import com.evdatix.shopping.listener.ItemClickListener;
import com.evdatix.shopping.model.CountryModel;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 有分组功能的ListView适配器
 */
public class PinnedHeaderListAdapter<T> extends BasePinnedHeaderAdapter<T> {
	private AlphabetListView alphabetListView = null;
	private final String tag = "PinnedHeaderListViewAdapter";
	/**
	 * The same list object is handed to the alphabet bar, so it is cleared and refilled in place,
	 * never replaced.
	 */
	public List<String> sectionTitles = new ArrayList<String>();
	private String selectCountryHint = "";
	
	private ItemClickListener<T> itemClickListener = null;
	
	public PinnedHeaderListAdapter(Context context,
                                   LinkedHashMap<String, List<T>> sections, ListView listView, AlphabetListView alphabetListView) {
		super(context, sections);
		this.alphabetListView = alphabetListView;
		// Fills the titles before the list is passed to the alphabet bar.
		fillSections(0);
		alphabetListView.setAdapter(listView, this, alphabetCallback, sectionTitles);
		selectCountryHint = context.getResources().getString(R.string.register_select_country);
	}
	
	private void fillSections(int index) {
		// Null or empty section names leave sectionTitles untouched; at construction it is then
		// still empty.
		if (sectionNames != null && sectionNames.size() > 0) {
			sectionTitles.clear();
			int size = sectionNames.size();
			// Copies the names from the given index to the end, e.g. index 0 copies all and index
			// 2 skips the first two.
			for (int i = index; i < size; i++) {
				sectionTitles.add(sectionNames.get(i));
			}
		}
	}
	
	class ViewHolder {
		private TextView headerView;
		private TextView brandView;
		private View dividerView;

		public ViewHolder(View view) {
			headerView = ((TextView) view.findViewById(R.id.pinnedheaderlistview_header));
			
			brandView = ((TextView) view.findViewById(R.id.brand_name));
			dividerView = view.findViewById(R.id.select_country_list_item_line);
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates a row only when there is no recycled view; a recycled row keeps its holder in
		// the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_country_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (items != null) {
			int section = getSectionForPosition(position);
			// Rows are cast to CountryModel whatever T is, so the sections must hold CountryModel
			// items or the cast throws ClassCastException.
			final CountryModel country = (CountryModel) getItem(position);
			if(country != null){
				// 当前位置的section位置等于position,即显示section头
				if (getPositionForSection(section) == position) {
					holder.headerView.setVisibility(View.VISIBLE);
					holder.headerView.setText(sectionNames.get(section));
					holder.dividerView.setVisibility(View.VISIBLE);
				} else {
					holder.headerView.setVisibility(View.GONE);
					// INVISIBLE, unlike GONE, keeps the divider's space, so the rows stay the same
					// height.
					holder.dividerView.setVisibility(View.INVISIBLE);
				}
				
				String cName = "";
				// Uses the Chinese name when the device language is Chinese and the English name
				// otherwise.
				if(PhoneUtil.isChineseLanguage(context)){
					cName = country.getName_ch();
				}else{
					cName = country.getName_en();
				}
				
				String code = country.getCode();
				// A null name leaves the row blank, with no click listener of an earlier country.
				if(cName != null){
					// The hint string is used as a format that receives the name first and the
					// code second.
					final String desc = String.format(selectCountryHint, cName, code);
					holder.brandView.setText(desc);
					
					holder.brandView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null) {
								// The click reports the position captured at bind time and the
								// item found at that position.
								itemClickListener.onItemClick(position, (T) getItem(position));
							}
						}
					});
				} else {
					holder.brandView.setText("");
					holder.brandView.setOnClickListener(null);
				}
			}
			
			// 设置按section位置的字母颜色
			alphabetListView.setTextColorByPosition(context, section);
		}
		
		return convertView;
	}

	@Override
	protected void bindPinnedHeader(View headerView, String headerText) {
		((TextView) headerView.findViewById(R.id.pinnedheaderlistview_header))
				.setText(headerText);
	}

	private AlphabetListView.AlphabetPositionListener alphabetCallback = new AlphabetListView.AlphabetPositionListener() {
		
		/**
		 * 返回字母所在分组的列表位置
		 */
		@Override
		public int getPositionForLetter(Context context, String sectionName) {
			// An unknown letter, or missing section positions, gives 0, which jumps to the top of
			// the list.
			int pos = 0;
			if(sectionPositions != null && sectionPositions.containsKey(sectionName) ){
				pos = sectionPositions.get(sectionName);
				int section = getSectionForPosition(pos);
				Logger.logInfo(tag, "========== position: "+pos +" / section: "+ section);
				// Section 0 is never recoloured here or in onLetterReleased.
				if (section > 0) {
					alphabetListView.setTextColorByPosition(context,section);
				}
			}
			return pos;
		}
		
		/**
		 * 按列表位置更新字母颜色
		 */
		@Override
		public void onLetterReleased(Context context, int index) {
			int section = getSectionForPosition(index);
			if(section>0){
				alphabetListView.setTextColorByPosition(context, section);
			}
			
		}
	};

	/**
	 * Without a listener, taps on a country do nothing.
	 */
	public void setOnItemClickListener(ItemClickListener<T> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
