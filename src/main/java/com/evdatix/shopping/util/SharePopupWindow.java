/*
 * Shows a full-screen popup with a grid of ShareSDK platforms. Tapping one dismisses the popup and
 * starts a third-party login with that platform's name and the given callback. The window and its
 * inner adapter hold the same platforms array, so a grid position indexes both alike. Each cell
 * gets its icon from a name-to-drawable table loaded through Glide. A tap released above the grid,
 * or the cancel button, dismisses the popup without logging in.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.vkontakte.VKontakte;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.listener.LoginCallback;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.widget.MyGridView;

public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final String logTag = "PopwindowUtil";
    /**
     * Cast to MyGridView after inflation; the bottom_popwindow layout must contain that type at
     * popwindow_gv.
     */
    private MyGridView gridView = null;
    private PlatformAdapter adapter = null;
    private View contentView;
    private Context context;
    private Platform[] platforms = null;
    /**
     * Passed through unchanged to LoginAction when a platform is chosen.
     */
    private LoginCallback listener = null;
    
    /**
     * Caches the two child views of a grid cell in the cell's tag, so recycled cells skip
     * findViewById.
     */
    private class GridItemHolder {
    	public  ImageView icon;
    	public  TextView title;
    	
    	public GridItemHolder(View rootView) {
    		icon = (ImageView) rootView.findViewById(R.id.recommend_hot_gv_item_img);
    		title = (TextView) rootView.findViewById(R.id.recommend_hot_gv_item_tv);
    		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    	}
    }
    
    private class PlatformAdapter extends BaseAdapter {
    	/**
    	 * One field reassigned on every getView call; it only carries the holder of the cell being
    	 * bound.
    	 */
    	private GridItemHolder holder = null;
    	private Context context = null;
    	private Platform[] platforms = null;

    	public PlatformAdapter(Context context, Platform[] platforms) {
    		this.context = context;
    		this.platforms = platforms;
    	}

    	/**
    	 * Compares against each SDK platform's NAME constant, and any name not listed gets the
    	 * default image. platformName must be non-null because equals is called on it.
    	 */
    	private int getPlatformIcon(String platformName) {
    		int icon;
    		
    		Logger.logInfo(logTag, "============ platformName: " + platformName);
    		
    		if (platformName.equals(QQ.NAME))
    			icon = R.drawable.icon_qq_max;
    		else if (platformName.equals(SinaWeibo.NAME))
    			icon = R.drawable.icon_sina_weibo_max;
    		else if (platformName.equals(Wechat.NAME))
    			icon = R.drawable.icon_wechat_max;
    		else if (platformName.equals(Facebook.NAME))
    			icon = R.drawable.icon_facebook;
    		else if (platformName.equals(Twitter.NAME))
    			icon = R.drawable.icon_twitter;
    		else if (platformName.equals(LinkedIn.NAME))
    			icon = R.drawable.icon_linkedin;
    		else if (platformName.equals(Instagram.NAME))
    			icon = R.drawable.icon_instagram;
    		else if (platformName.equals(VKontakte.NAME))
    			icon = R.drawable.icon_vk;
    		else
    			icon = R.drawable.icon_default_load_img;

    		return icon;
    	}

    	@Override
    	public int getCount() {
    		// A null array shows an empty grid rather than throwing.
    		return (platforms == null ? 0 : platforms.length);
    	}

    	@Override
    	public Object getItem(int position) {
    		return platforms == null ? null : platforms[position];
    	}

    	@Override
    	public long getItemId(int position) {
    		// The id is the position, and onItemClick relies on position alone.
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A new cell is inflated only when there is no recycled view; otherwise its cached
    		// holder is reused.
    		if (convertView == null) {
    			LayoutInflater inflater = LayoutInflater.from(context);
    			convertView = inflater.inflate(R.layout.recommend_hot_gridview_item, null);
    			holder = new GridItemHolder(convertView);
    			convertView.setTag(holder);
    		} else {
    			holder = (GridItemHolder) convertView.getTag();
    		}
    		
    		// Sets the icon to 80x80 raw pixels, centred horizontally, on every bind, including
    		// for recycled cells.
    		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(80, 80);
    		llp.gravity = Gravity.CENTER_HORIZONTAL;
    		holder.icon.setLayoutParams(llp);
    		
    		Platform platform = platforms[position];
    		// Loads a local drawable id; skipMemoryCache means each bind decodes it again instead
    		// of using Glide's memory cache.
    		Glide.with(context)
				.load(getPlatformIcon(platform.getName())).skipMemoryCache(true)
				.error(R.drawable.icon_default_load_img)
				.into(holder.icon);
    		
    		// The label is the platform's SDK name exactly as returned, not a translated string.
    		holder.title.setText(platform.getName());
    		return convertView;
    	}
    }

    public SharePopupWindow(Context context, Platform[] platforms, LoginCallback listener) {
        super();

        this.context = context;
        this.platforms = platforms;
        this.listener = listener;

        // Inflated with no parent, so the popup's content view supplies the layout parameters.
        contentView = LayoutInflater.from(context).inflate(R.layout.bottom_popwindow, null);
        gridView = (MyGridView) contentView.findViewById(R.id.popwindow_gv);
        // gridView的适配器
        adapter = new PlatformAdapter(context, platforms);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        setOutsideTouchable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch's y with the grid's top: with the top at 1200, a lift at y
                // 300 dismisses and a lift at y 1500 does not.
                int height = gridView.getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }

                // Returning true consumes every touch on the content view, whether or not it
                // dismissed.
                return true;
            }
        });

        View cancelButton = contentView.findViewById(R.id.popwindow_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(contentView);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup receive key events such as Back while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_window);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if (platforms != null) {
    		// Indexes the window's array directly by position, which matches the adapter because
    		// both share the same array.
    		Platform platform = platforms[position];
    		
    		// Dismisses before starting the login, so the popup is already closed when the login
    		// flow begins.
    		this.dismiss();
    		
    		LoginAction.getInstance().thirdPartyLogin(context, platform.getName(), listener);
    	}
    }
}
