/*
 * Shows goods categories as tiles whose width is a quarter of the screen width after 20 pixels are
 * taken off; each tile has an icon and a name in the device language. A category with id -1 is a
 * special entry: getView gives it a bundled icon, and tapping it calls the ClickListener instead
 * of searching. Tapping any other tile starts SearchResultActivity for that category, because the
 * adapter also serves as the grid's item click listener.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.SearchResultActivity;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.listener.ClickListener;
import com.evdatix.shopping.model.GoodsClassModel;
import com.evdatix.shopping.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsClassAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final String tag = "HomeGoodsClassAdapter";

    private Context context;

    private List<GoodsClassModel.GoodsClassInfo> classList = new ArrayList<GoodsClassModel.GoodsClassInfo>();

    private HomeGoodsClassViewHolder holder;

    /**
     * (screen width - 20) / 4 in pixels, so a 1080-pixel screen gives 265.
     */
    private int itemWidth = 0;

    /**
     * Called only for the id -1 entry; it may stay null, and that tap then does nothing.
     */
    private ClickListener listener = null;

    public HomeGoodsClassAdapter(Context context, List<GoodsClassModel.GoodsClassInfo> list) {
        this.context = context;
        this.classList = list;
        itemWidth = (PhoneUtil.getScreenWidth(context) - 20) / 4;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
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
            view = LayoutInflater.from(context).inflate(R.layout.home_goods_class_item, null);
            // The width is set only on newly inflated views, and recycled views keep it; the
            // height wraps the content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(params);
            holder = new HomeGoodsClassViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HomeGoodsClassViewHolder) view.getTag();
        }

        GoodsClassModel.GoodsClassInfo info = classList.get(i);

        // Id -1 always shows the bundled icon; other ids load their icon URL and use that same
        // icon as the placeholder and error image.
        if (info.getId() == -1) {
            Glide.with(context).load(R.drawable.icon_more_category)
                .placeholder(R.drawable.icon_more_category).error(R.drawable.icon_more_category)
                .into(holder.icon);
        } else {
            Glide.with(context).load(info.getIcon())
                .placeholder(R.drawable.icon_more_category).error(R.drawable.icon_more_category)
                .into(holder.icon);
        }

        String name = PhoneUtil.isChineseLanguage(context) ? info.getClassName() : info.getClassNameEn();

        holder.title.setText(name);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        GoodsClassModel.GoodsClassInfo info = classList.get(i);
        // The query is always the Chinese class name, whatever language the tile shows; it is sent
        // with classId and the fixed source constant TYPE_8.
        if (info.getId() != -1) {
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("query", info.getClassName());
            intent.putExtra("classId", info.getId());
            intent.putExtra("from", AppConstants.TYPE_8);
            context.startActivity(intent);
        } else {
            if (listener != null) {
                listener.onClick();
            }
        }
    }


    private class HomeGoodsClassViewHolder {
        ImageView icon;
        TextView title;

        public HomeGoodsClassViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.home_goods_class_icon);
            title = (TextView) view.findViewById(R.id.home_goods_class_title_tv);
        }
    }

}
