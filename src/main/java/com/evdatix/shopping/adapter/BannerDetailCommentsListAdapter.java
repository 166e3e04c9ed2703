/*
 * Feeds a ListView with one row per comment. The row layout is inflated only when no recycled view
 * is given; the avatar is then loaded through Glide and three text fields are filled. Because the
 * list is held by reference, changes to it appear only after the owner calls notifyDataSetChanged.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.model.BannerDetailCommentsModel;

import java.util.List;

/**
 * 专题评论: each comment's avatar, user name, floor and date. The list is kept by reference.
 */
public class BannerDetailCommentsListAdapter extends BaseAdapter {

	private Context context;
	private List<BannerDetailCommentsModel.BannerCommentComponent> comments;

	public BannerDetailCommentsListAdapter(Context context, List<BannerDetailCommentsModel.BannerCommentComponent> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the row root's own layout parameters are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.banner_detail_comment_item, null);
		}
		BannerDetailCommentsModel.BannerComment comment = comments.get(position).getComponent();
		// The same drawable serves as placeholder and as error image, so a recycled row shows it
		// instead of an older avatar while the new one loads or if loading fails.
		Glide.with(context).load(comment.getUserAvatar())
				.placeholder(R.drawable.icon_default_load_img)
				.error(R.drawable.icon_default_load_img)
				.into((ImageView) convertView.findViewById(R.id.banner_detail_comment_avatar_img));
		((TextView) convertView.findViewById(R.id.banner_detail_comment_name_tv)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.banner_detail_comment_floor_tv)).setText(comment.getFloor());
		((TextView) convertView.findViewById(R.id.banner_detail_comment_date_tv)).setText(comment.getPublishDate());
		return convertView;
	}
}
