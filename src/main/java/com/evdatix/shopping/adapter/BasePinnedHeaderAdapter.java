/*
 * Flattens a map of named sections into one row list so that a PinnedHeaderListView can show a
 * header that stays at the top of the list. setData copies each section's items into items in map
 * order and records where each section starts. getSectionForPosition and getPositionForSection
 * convert between row positions and section indexes using those starts. The list view calls
 * getPinnedHeaderState to decide how to draw the header and configurePinnedHeader to fill it with
 * the section title, while onScroll gives the view the first visible row so the header follows
 * scrolling. Subclasses supply the row views and the header binding.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.evdatix.shopping.library.listview.PinnedHeaderListView;
import com.evdatix.shopping.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the row item type; this class only stores items and passes positions to getItemView.
 */
public abstract class BasePinnedHeaderAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private final String tag = "BasePinnedHeaderAdapter";

    protected List<T> items;

    /**
     * sectionPositions的key值
     */
    protected List<String> sectionNames;

    /**
     * 每个section名称对应的第一个位置
     */
    protected HashMap<String, Integer> sectionPositions;

    /**
     * 每个section第一个位置positions
     */
    private List<Integer> sectionStartPositions;

    protected Context context;

    protected LayoutInflater inflater;
    private int pinnedPosition = -1;

    protected OnScrollStateListener scrollStateListener;

    public interface OnScrollStateListener {
        void onScrollStateChanged();
    }

    /**
     * @param map LinkedHashMap:这种map的可以保持插入和遍历顺序相同
     */
    public BasePinnedHeaderAdapter(Context context, LinkedHashMap<String, List<T>> map) {
        // A null context leaves context and inflater null, but the data is still set, so counting
        // and section lookups work; subclasses that inflate rows need a context.
        if (context != null) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }
        setData(map);
    }

    @Override
    public int getPinnedHeaderState(int pos) {
        // Negative positions get state 0.
        if (pos < 0) {
            return 0;
        }

        if (pinnedPosition == -1 || pinnedPosition != pos) {
            pinnedPosition = -1;
            // The next section's start minus one is the last row of this section. With starts
            // [0,3], pos 2 is in section 0, nextPos is 3, and 2 == 3 - 1 gives 2. Pos 4 is in
            // section 1, section 2 does not exist so nextPos is -1, and the result is 1.
            int nextPos = getPositionForSection(getSectionForPosition(pos) + 1);
            // 位置为本section最后一项时返回2
            if (nextPos != -1 && pos == nextPos - 1) {
                return 2;
            } else {
                return 1;
            }
        }

        return 0;
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public void configurePinnedHeader(View header, int pos, int alpha) {
        // An out-of-range pos gives section -1, and the header is then left as it was; alpha is
        // not used.
        int section = getSectionForPosition(pos);
        if (this.getSections() != null && section > -1) {
            // Section names are the map's String keys, so the cast holds.
            String title = (String) this.getSections()[section];
            bindPinnedHeader(header, title);
        }
    }

    protected abstract void bindPinnedHeader(View header, String title);

    /**
     * 将各section的数据展开到items中，并记录每个section的起始位置
     *
     * @param map LinkedHashMap<String,List<T>>
     */
    public void setData(LinkedHashMap<String, List<T>> map) {
        Logger.logInfo(tag, "=========mMap: " + map);

        // Each call replaces the lists with new ones, so data from an earlier call is dropped; the
        // list redraws only after notifyDataSetChanged.
        this.items = new ArrayList<>();
        this.sectionNames = new ArrayList<>();
        this.sectionStartPositions = new ArrayList<>();

        // On a null or empty map the three lists stay empty, and sectionPositions keeps its
        // earlier value, which is null on the first call.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, List<T>> entry : map.entrySet()) {
                sectionNames.add(entry.getKey());
                items.addAll(entry.getValue());
            }

            //初始化sectionPositions数据
            if (sectionNames != null && sectionNames.size() > 0) {
                sectionPositions = new HashMap<>();
                int size = sectionNames.size();
                int position = 0;
                for (int i = 0; i < size; i++) {
                    sectionPositions.put(sectionNames.get(i), position);
                    sectionStartPositions.add(position);

                    // position is a running total of section sizes: sections of 3 and 2 items give
                    // starts 0 and 3. An empty section adds 0, so its start equals the start of
                    // the next section.
                    position += map.get(sectionNames.get(i)).size();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // sectionNames is assigned by setData, which the constructor calls, so it is non-null
        // here. Indexes past the last section map to -1.
        if (section < 0 || section >= sectionNames.size()) {
            return -1;
        }
        return sectionStartPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // A miss returns -(insertionPoint)-1, so -index-2 gives the section starting before
        // position. With starts [0,3] and position 4, index is -3, giving section 1. Empty
        // sections create duplicate starts: a hit takes the last of them, the section with items.
        int index = Arrays.binarySearch(sectionStartPositions.toArray(), position);
        return index >= 0 ? sectionStartPositions.lastIndexOf(position) : -index - 2;
    }

    @Override
    public Object[] getSections() {
        // A new array is built on each call; its order matches the section indexes.
        return sectionNames != null ? sectionNames.toArray() : null;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is told the first visible row; other list types get no
        // header update.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The view and the scroll state are not passed on; the listener only learns that the state
        // changed.
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged();
        }
    }

}
