/*
 * Shows one centre-cropped image per page in a ViewPager. Each ImageView is built when the pager
 * asks for a position and loaded through Glide. The page count is a snapshot taken by refresh(),
 * not the list's live size.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.model.GoodsDetailModel;

import java.util.List;

/**
 * The goods detail's images, one page each. The list is kept by reference and filled after
 * construction; the pager sees it as refresh() last showed it, since a layout pass may come between
 * the filling and refresh().
 */
public class GoodsImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<GoodsDetailModel.Sideslipimages> images;
    /**
     * Zero until the first refresh(), so the pager shows no pages even if the list is already
     * filled.
     */
    private int count;

    public GoodsImagePagerAdapter(Context context, List<GoodsDetailModel.Sideslipimages> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing by identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(images.get(position).getImg_url())
                .placeholder(R.drawable.icon_default_load_img)
                .error(R.drawable.icon_default_load_img)
                .into(imageView);
        // The page view is attached to the container here; the pager expects instantiateItem to do
        // this.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void refresh() {
        // The size is taken together with notifyDataSetChanged, so getCount only changes when the
        // pager is told. ViewPager throws if the count changes without that notification.
        count = images.size();
        notifyDataSetChanged();
    }
}
