/*
 * Fills the collection list with collected goods. Each page request goes to
 * loadAliFavoritesShopList with the saved token and language, and each reply adds its goods and
 * returns the total.
 */
package com.evdatix.shopping.fragment;

import android.support.v7.widget.RecyclerView;

import com.evdatix.shopping.adapter.HomeGoodsListAdapter;
import com.evdatix.shopping.collection.CollectionListenerImpl;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.network.NetworkRequests;

/**
 * 收藏的商品
 */
public class GoodsCollectionFragment extends CollectionListFragment<HomeGoodsModel.GoodsInfo> {

    @Override
    protected void load(int page, int pageSize) {
        NetworkRequests.getInstance().loadAliFavoritesShopList(getActivity(), token, page, pageSize, language, handler);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        HomeGoodsListAdapter adapter = new HomeGoodsListAdapter(getActivity(), items, AppConstants.TYPE_6);
        // The listener shares the fragment's items list and handler. A cancel is sent for the
        // goods at that position, and the 506 reply removes the same position.
        adapter.setListener(new CollectionListenerImpl(getActivity(), items, handler));
        return adapter;
    }

    @Override
    protected int addPage(Object reply) {
        HomeGoodsModel model = (HomeGoodsModel) reply;
        items.addAll(model.getGoods());
        return model.getTotal();
    }
}
