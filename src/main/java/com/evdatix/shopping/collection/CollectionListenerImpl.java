/*
 * Turns a selection or deselection at a list index into an add or remove collection request. The
 * index is sent along so the reply can be matched to the row. The constructor used decides the
 * target: with a goods list, the goods' id goes as commodity id and the shop id is 0. Otherwise
 * the recommend list's id goes as shop id and the commodity id is 0.
 */
package com.evdatix.shopping.collection;

import android.content.Context;
import android.os.Handler;

import com.evdatix.shopping.listener.IndexCallback;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;

import java.util.List;

/**
 * Collects or cancels the goods or the shop at a list position for the logged-in user. The
 * handler gets NetworkRequests' replies with the position: 505/506 done, 405/406 failed, 300 when
 * the user has to log in.
 */
public class CollectionListenerImpl implements IndexCallback {

	private final Context context;
	private final Handler handler;
	/**
	 * The constructors set only one of the two lists, and the setters can replace them. A non-null
	 * goodsList is what selects goods over shops.
	 */
	private List<HomeGoodsModel.GoodsInfo> goodsList;
	private List<RecommendInfoModel.RecommendInfo> recommendList;

	public CollectionListenerImpl(Context context, List<HomeGoodsModel.GoodsInfo> goodsList, Handler handler) {
		this.context = context;
		this.goodsList = goodsList;
		this.handler = handler;
	}

	public CollectionListenerImpl(Context context, Handler handler, List<RecommendInfoModel.RecommendInfo> recommendList) {
		this.context = context;
		this.handler = handler;
		this.recommendList = recommendList;
	}

	public void setGoodsList(List<HomeGoodsModel.GoodsInfo> goodsList) {
		this.goodsList = goodsList;
	}

	public void setRecommendList(List<RecommendInfoModel.RecommendInfo> recommendList) {
		this.recommendList = recommendList;
	}

	@Override
	public void onIndexSelected(int index) {
		NetworkRequests.getInstance().addCollection(context, commodityId(index), shopId(index), token(), index, handler);
	}

	@Override
	public void onIndexDeselected(int index) {
		NetworkRequests.getInstance().removeCollection(context, commodityId(index), shopId(index), token(), index, handler);
	}

	private int commodityId(int index) {
		// With goods ids [7, 9], index 1 sends commodity 9 and shop 0.
		return goodsList != null ? goodsList.get(index).getId() : 0;
	}

	private int shopId(int index) {
		return goodsList != null ? 0 : recommendList.get(index).getId();
	}

	/**
	 * The saved token while the login is valid, else null: the server then answers that the
	 * user has to log in.
	 */
	private String token() {
		LoginAction loginAction = LoginAction.getInstance();
		return loginAction.isLoginValid(context, null) ? loginAction.getToken(context) : null;
	}
}
