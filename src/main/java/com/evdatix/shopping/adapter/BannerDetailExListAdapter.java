/*
 * Backs an ExpandableListView whose groups and children are all BannerDetailCell objects. getGroup
 * returns a group's parent cell and getChild one of its child cells. Group and child rows are both
 * built by cellView from the same row layout. Each row loads its picture through Glide and shows
 * the price text only when it is non-empty.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.model.BannerDetailCell;
import com.evdatix.shopping.model.BannerDetailExListModel;

import java.util.List;

/**
 * 专题详情: the topic's cells, each group a header cell with the cells that follow it. A cell shows
 * its picture, and its price when it has one. The list is kept by reference.
 */
public class BannerDetailExListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<BannerDetailExListModel> groups;

	public BannerDetailExListAdapter(Context context, List<BannerDetailExListModel> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty child list shows its header with no rows under it.
		return groups.get(groupPosition).getChild().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition).getParent();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at zero in every group and hasStableIds is false, so the list does not
		// rely on ids to match rows across changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return cellView((BannerDetailCell) getGroup(groupPosition), convertView);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return cellView((BannerDetailCell) getChild(groupPosition, childPosition), convertView);
	}

	/**
	 * Group and child rows share this method and one layout, so a recycled view of either kind can
	 * be reused for the other.
	 */
	private View cellView(BannerDetailCell cell, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.banner_detail_cell_item, null);
		}
		BannerDetailCell.BannerDetailComponent component = cell.getComponent();
		Glide.with(context).load(component.getPicUrl())
				.placeholder(R.drawable.icon_default_load_img)
				.error(R.drawable.icon_default_load_img)
				.into((ImageView) convertView.findViewById(R.id.banner_detail_cell_img));
		TextView price = (TextView) convertView.findViewById(R.id.banner_detail_cell_price_tv);
		price.setText(component.getPrice());
		// A null or empty price hides the view with GONE, so the row closes up instead of leaving
		// a blank gap. Visibility is set on every call, so a recycled row never keeps the previous
		// cell's state.
		price.setVisibility(TextUtils.isEmpty(component.getPrice()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so taps on them do not fire child-click callbacks.
		return false;
	}
}
