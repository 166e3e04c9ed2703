/*
 * Fills the collection list with collected shops. Pages come from loadRecommendList with the saved
 * token and language, and each reply adds its recommend entries and returns the total.
 */
package com.evdatix.shopping.fragment;

import android.support.v7.widget.RecyclerView;

import com.evdatix.shopping.adapter.ShopCollectAdapter;
import com.evdatix.shopping.collection.CollectionListenerImpl;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.network.NetworkRequests;

/**
 * 收藏的店铺
 */
public class ShopCollectionFragment extends CollectionListFragment<RecommendInfoModel.RecommendInfo> {

    @Override
    protected void load(int page, int pageSize) {
        NetworkRequests.getInstance().loadRecommendList(getActivity(), token, page, pageSize, language, handler);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        ShopCollectAdapter adapter = new ShopCollectAdapter(getActivity(), items, AppConstants.TYPE_6);
        // This constructor leaves the goods list null, so a cancel sends the shop's id with
        // commodity id 0. The 506 reply then removes that position from the shared items.
        adapter.setCollectListener(new CollectionListenerImpl(getActivity(), handler, items));
        return adapter;
    }

    @Override
    protected int addPage(Object reply) {
        RecommendInfoModel model = (RecommendInfoModel) reply;
        items.addAll(model.getRecommend());
        return model.getTotal();
    }
}
