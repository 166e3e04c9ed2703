/*
 * Shows goods categories as list rows, each with an image loaded from the category's URL and a
 * name in the device language. getView reuses a recycled row through the holder kept in its tag,
 * then binds the category at that index.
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
import com.evdatix.shopping.model.GoodsClassModel;
import com.evdatix.shopping.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassAdapter extends BaseAdapter {

    private Context context;

    private List<GoodsClassModel.GoodsClassInfo> classList = new ArrayList<GoodsClassModel.GoodsClassInfo>();

    /**
     * Holds the holder of the row being bound; it only has meaning during a single getView call.
     */
    private GoodsClassViewHolder holder;

    public GoodsClassAdapter(Context context, List<GoodsClassModel.GoodsClassInfo> list) {
        this.context = context;
        this.classList = list;
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int i) {
        return classList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The row is inflated with a null parent, so the layout's root layout parameters are
            // not applied. The holder is stored in the tag so that reusing the row skips
            // findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.goods_class_lv_item, null);
            holder = new GoodsClassViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GoodsClassViewHolder) view.getTag();
        }

        GoodsClassModel.GoodsClassInfo info = classList.get(i);

        // The same default drawable shows while the image loads and when loading fails.
        Glide.with(context).load(info.getClassUrl())
             .placeholder(R.drawable.icon_default_banner).error(R.drawable.icon_default_banner)
             .into(holder.icon);

        // Devices set to Chinese get the Chinese name, and all others get the English one.
        String name = PhoneUtil.isChineseLanguage(context) ? info.getClassName() : info.getClassNameEn();

        holder.title.setText(name);

        return view;
    }

    private class GoodsClassViewHolder {
        ImageView icon;
        TextView title;

        public GoodsClassViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.goods_class_lv_item_img);
            title = (TextView) view.findViewById(R.id.goods_class_lv_item_title_tv);
        }
    }

}
