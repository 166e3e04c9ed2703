/*
 * Wraps asynchronous calls to the shop's API and turns each reply into an android.os.Message
 * posted to a Handler the caller passes in. Callers get the shared instance from getInstance and
 * read each outcome in their handler by its what value, which pairs a success code with a failure
 * code per method. Several methods share a pair, such as 213/413 and 209/409. Most callbacks
 * follow the same steps: a non-null model gets its msg replaced by a localized string for its
 * code, a code of 500 takes the success path, and any other code, a null body or a transport error
 * sends a text message on the failure code. Two methods instead fill a list owned by the caller
 * and send an empty message, and submitRequest sends nothing back at all.
 */
package com.evdatix.shopping.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.AdResponseModel;
import com.evdatix.shopping.model.AppUpdateInfoModel;
import com.evdatix.shopping.model.ChannelRespModel;
import com.evdatix.shopping.model.CollectionCountModel;
import com.evdatix.shopping.model.CommResultModel;
import com.evdatix.shopping.model.GoodsClassModel;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.model.SearchHotWordModel;
import com.evdatix.shopping.model.UserAgreementModel;
import com.evdatix.shopping.util.ChannelUtils;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.StringUtil;
import com.evdatix.shopping.util.net.ApiServiceFactory;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds no request state besides the log tag; each call asks ApiServiceFactory for a service and
 * keeps nothing once its callback has posted to the handler.
 */
public class NetworkRequests {

	/**
	 * Created lazily by getInstance and null until the first call.
	 */
	private static NetworkRequests instance = null;
	/**
	 * Log tag that every anonymous callback reads through the enclosing instance.
	 */
	private final String tag = "NetworkReqAction";

	/**
	 * Synchronized so that two threads calling at once cannot both see null and create separate
	 * instances; every later call returns the same object.
	 */
	public static synchronized NetworkRequests getInstance() {
		if (instance == null) {
			instance = new NetworkRequests();
		}
		return instance;
	}

	/**
	 * Sends the device id and channel along with the item ids and token. The value argument is not
	 * sent to the server; it is echoed back as msg.obj on success (what 505), so the caller can
	 * tell which item was added. A server code of 506 is reported as what 300 with the localized
	 * text. Other codes, a null body or a transport error give what 405 with a message string.
	 */
	public void addCollection(final Context context, int commodityId, int shopId,
			String token, final int value, final Handler handler) {

		// Looked up on the calling thread before the request is started.
		String imei = PhoneUtil.getDeviceIdOrAndroidId(context);
		String channel = ChannelUtils.getChannel(context);
		ApiServiceFactory.createApiService(context, 4).collectGoods(commodityId, shopId, token, imei, channel,
				new Callback<CommResultModel>() {

					@Override
					public void success(CommResultModel model,
							Response response) {
						Logger.logInfo(tag, "================ collection success");
						Message msg = new Message();
						if (model != null) {

							// Replaces the server's message with the localized text for its code,
							// so every branch below that forwards getMsg sends the localized text
							// rather than the server's own.
							model.setMsg(StringUtil.getLocalizedString(context,
									model.getCode()));
							// 500 is the success code in this API's replies. For example, a reply
							// with code 500 and value 12 yields what 505 with obj 12.
							if (model.getCode() == 500) {
								msg.obj = value;
								msg.what = 505;
							} else if (model.getCode() == 506) {
								msg.obj = model.getMsg();
								msg.what = 300;
							} else {
								msg.obj = model.getMsg();
								msg.what = 405;
							}
						} else {
							// A null body has no code to localize, so a default string is sent
							// instead.
							msg.obj = StringUtil.getDefaultString(context);
							msg.what = 405;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void failure(RetrofitError error) {
						Logger.logInfo(tag, "================ collection failure, err: " + error.getMessage());
						Message msg = new Message();
						// The transport failure reuses what 405, so the handler can tell it from a
						// rejected request only by the text.
						msg.obj = error.getMessage();
						msg.what = 405;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * Mirrors addCollection but sends neither device id nor channel, reports success as what 506
	 * and other failures as 406. A server code of 506 still maps to what 300, the same as when
	 * adding.
	 */
	public void removeCollection(final Context context, int commodityId,
			int shopId, String token, final int value,
			final Handler handler) {

		ApiServiceFactory.createApiService(context, 4).cancelCollectGoods(commodityId, shopId, token, new Callback<CommResultModel>() {

			@Override
			public void success(CommResultModel model, Response response) {
				Logger.logInfo(tag, "================ collection success");
				Message msg = new Message();
				if (model != null) {

					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						msg.obj = value;
						// Here 506 is a message code, not the server code tested on the next
						// branch; a handler that also receives addCollection results uses 505
						// versus 506 to tell an add from a remove.
						msg.what = 506;
					}else if (model.getCode() == 506) {
						msg.obj = model.getMsg();
						msg.what = 300;
					} else {
						msg.obj = model.getMsg();
						msg.what = 406;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 406;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "================ collection failure, err: " + error.getMessage());
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 406;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Posts the whole AdResponseModel on what 212, leaving the handler to pick the ads out itself.
	 * fillBannerAds, by contrast, copies them into a list. Every failure path uses 412.
	 */
	public void loadAds(Context context, int adType, int position, String lang,
			final Handler handler) {

		String channel = ChannelUtils.getChannel(context);
		ApiServiceFactory.createApiService(context, 4).getAds(adType, position, channel, lang,
				new Callback<AdResponseModel>() {

					@Override
					public void success(AdResponseModel model, Response response) {
						Message msg = new Message();
						if (model != null) {
							model.setMsg(StringUtil.getLocalizedString(context,
									model.getCode()));
							if (model.getCode() == 500) {
								msg.obj = model;
								msg.what = 212;
							} else {
								msg.obj = model.getMsg();
								msg.what = 412;
							}
						} else {
							msg.obj = StringUtil.getDefaultString(context);
							msg.what = 412;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void failure(RetrofitError error) {
						Message msg = new Message();
						msg.obj = error.getMessage();
						msg.what = 412;
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * Passes every argument straight to fillBannerAds and behaves the same.
	 */
	public void loadBannerAds(Context context, int adType, int position, String lang, List<AdInfoModel> bannerAds, final Handler handler) {
		fillBannerAds(context, adType, position, lang, bannerAds, handler);
	}

	/**
	 * Sends the package name, version code, version name and channel. On code 500 the
	 * AppUpdateInfoModel is posted on what 213, otherwise a message on 413. The same pair is used
	 * by five other methods here, so one handler receiving replies from more than one of them
	 * cannot tell them apart.
	 */
	public void checkAppUpdate(final Context context,
			final Handler handler) {

		String channel = ChannelUtils.getChannel(context);
		ApiServiceFactory.createApiService(context, 4).checkAppUpdate(context.getPackageName(), PhoneUtil.getVersionCode(context), PhoneUtil.getVersionName(context), channel, new Callback<AppUpdateInfoModel>() {

			@Override
			public void success(AppUpdateInfoModel obj, Response response) {
				// handler.obtainMessage takes a pooled Message already targeted at this handler;
				// methods that use new Message get the same target when sendMessage sets it.
				Message msg = handler.obtainMessage();
				if (obj != null) {
					obj.setMsg(StringUtil.getLocalizedString(context,
							obj.getCode()));
					if (obj.getCode() == 500) {
						msg.obj = obj;
						msg.what = 213;
					} else {
						msg.obj = obj.getMsg();
						msg.what = 413;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 413;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Message msg = handler.obtainMessage();
				msg.obj = error.getMessage();
				msg.what = 413;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Sends the login token only when LoginAction reports a valid login, otherwise an empty token,
	 * so the request still goes out without a login. Results arrive as a HomeGoodsModel on 213 or
	 * a message on 413.
	 */
	public void loadAliFavoritesGoods(final Context context, String collectId,
			int shopId, int page, int size, String lang, final Handler handler) {

		String token = "";
		// isLoginValid is checked first so getToken is only called when a login exists.
		if (LoginAction.getInstance().isLoginValid(context, null)) {
			token = LoginAction.getInstance().getToken(context);
		}

		ApiServiceFactory.createApiService(context, 4).loadTagGoods(token, shopId, page, size, lang, new Callback<HomeGoodsModel>() {

			@Override
			public void success(HomeGoodsModel model, Response response) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit success : " + model);
				Message msg = new Message();
				if (model != null) {
					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						msg.obj = model;
						msg.what = 213;
					} else {
						msg.obj = model.getMsg();
						msg.what = 413;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 413;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit failure : " + error.getMessage());
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 413;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Same token rule as loadAliFavoritesGoods, plus the caller's device id. Reports on 209/409,
	 * the same pair loadAliFavoritesShopList uses.
	 */
	public void loadAliFavoritesShops(final Context context, String collectId,
			String deviceId, int page, int size, String lang, final Handler handler) {
		
		String token = "";
		if (LoginAction.getInstance().isLoginValid(context, null)) {
			token = LoginAction.getInstance().getToken(context);
		}

		ApiServiceFactory.createApiService(context, 4).loadGoods(token, deviceId, page, size, lang, new Callback<HomeGoodsModel>() {

			@Override
			public void success(HomeGoodsModel model, Response response) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit success : " + model);
				Message msg = new Message();
				if (model != null) {
					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						msg.obj = model;
						msg.what = 209;
					} else {
						msg.obj = model.getMsg();
						msg.what = 409;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 409;
				}
				handler.sendMessage(msg);
			}
			
			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit failure : " + error.getMessage());
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 409;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Same token rule again, calling loadRecommendedGoods with the caller's device id; reports a
	 * HomeGoodsModel on 202 or a message on 402.
	 */
	public void loadAliFavoritesList(final Context context, String favoriteType,
			String deviceId, int page, int size, String lang, final Handler handler) {

		String token = "";
		if (LoginAction.getInstance().isLoginValid(context, null)) {
			token = LoginAction.getInstance().getToken(context);
		}

		ApiServiceFactory.createApiService(context, 4).loadRecommendedGoods(token, deviceId, page, size, lang, new Callback<HomeGoodsModel>() {

			@Override
			public void success(HomeGoodsModel model, Response response) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit success : " + model);
				Message msg = new Message();
				if (model != null) {
					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						msg.obj = model;
						msg.what = 202;
					} else {
						msg.obj = model.getMsg();
						msg.what = 402;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 402;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit failure : " + error.getMessage());
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 402;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Fire and forget: both callbacks are empty, so the caller gets no result and errors are
	 * dropped without a log entry.
	 */
	public void submitRequest(final Context context, String token, String deviceId,
			String keyword, String lang) {
		ApiServiceFactory.createApiService(context, 4).addSearchKeyword(keyword, token, deviceId, lang, new Callback<CommResultModel>() {

			@Override
			public void success(CommResultModel model, Response response) {
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	/**
	 * Posts the GoodsClassModel on what 210, or a message on 410.
	 */
	public void loadGoodsClass(final Context context, String lang, int position,
			int page, int size, final List<GoodsClassModel.GoodsClassInfo> classList,
			final Handler handler) {
		ApiServiceFactory.createApiService(context, 4).loadGoodsClasses(lang, position, page, size,
				new Callback<GoodsClassModel>() {
					@Override
					public void success(GoodsClassModel obj, Response response) {
						Message msg = new Message();
						if (obj != null) {
							obj.setMsg(StringUtil.getLocalizedString(context,
									obj.getCode()));
							if (obj.getCode() == 500) {
								msg.what = 210;
								msg.obj = obj;
							} else {
								msg.obj = obj.getMsg();
								msg.what = 410;
							}
						} else {
							msg.obj = StringUtil.getDefaultString(context);
							msg.what = 410;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void failure(RetrofitError error) {
						Logger.logInfo(tag, "error: " + error.getMessage());
						// Message.obtain takes a Message from the global pool instead of
						// allocating one.
						Message msg = Message.obtain();
						msg.obj = error.getMessage();
						msg.what = 410;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Uses the token the caller passes rather than asking LoginAction. Reports collected goods on
	 * 209/409, the same pair as loadAliFavoritesShops, so a handler serving both cannot tell their
	 * replies apart.
	 */
	public void loadAliFavoritesShopList(final Context context, String token,
			int page, int size, String lang, final Handler handler) {

		ApiServiceFactory.createApiService(context, 4).loadCollectedGoods(token, page, size, lang, new Callback<HomeGoodsModel>() {

			@Override
			public void success(HomeGoodsModel model, Response response) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit success : " + model);
				Message msg = new Message();
				if (model != null) {
					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						msg.obj = model;
						msg.what = 209;
					} else {
						msg.obj = model.getMsg();
						msg.what = 409;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 409;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit failure : " + error.getMessage());
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 409;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Searches with keyword, class id, sort order and paging. Posts the HomeGoodsModel on 213 or a
	 * message on 413. The success log also records the HTTP status taken from the Response.
	 */
	public void loadHomeGoods(final Context context,
			String keyword, int classId, String token, int page, int size,
			int sort, String lang, final Handler handler) {
		ApiServiceFactory.createApiService(context, 4).searchGoods(keyword, classId, token, page, size, sort, lang, new Callback<HomeGoodsModel>() {
			@Override
			public void success(HomeGoodsModel model, Response response) {
				Logger.logInfo(tag, "success mag: " + model
						+ " / response status: " + response.getStatus());
				Message msg = Message.obtain();
				if (model != null) {
					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						msg.obj = model;
						msg.what = 213;
					} else {
						msg.obj = model.getMsg();
						msg.what = 413;
					}
				} else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 413;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "============ failure: " + error.getMessage());
				Message msg = Message.obtain();
				msg.obj = error.getMessage();
				msg.what = 413;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * On success the message carries only obj.getChannel(), not the whole model. Every failure
	 * path uses 413.
	 */
	public void loadChannel(final Context context, String channel,
			final Handler handler) {
		ApiServiceFactory.createApiService(context, 4).getChannelInfo(channel, new Callback<ChannelRespModel>() {
			@Override
			public void success(ChannelRespModel obj, Response response) {
				Message msg = new Message();
				if (obj != null) {
					obj.setMsg(StringUtil.getLocalizedString(context,
							obj.getCode()));
					if (obj.getCode() == 500) {
						msg.obj = obj.getChannel();
						msg.what = 213;
					} else {
						msg.obj = obj.getMsg();
						msg.what = 413;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 413;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 413;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Calls loadShopInfo with the caller's token and keyword, then posts a RecommendInfoModel on
	 * 213 or a message on 413.
	 */
	public void loadRecommend(final Context context, String token,
			int page, int size, String keyword, String lang, final Handler handler) {

		ApiServiceFactory.createApiService(context, 4).loadShopInfo(token, page, size, keyword, lang, new Callback<RecommendInfoModel>() {

			@Override
			public void success(RecommendInfoModel obj, Response response) {
				Logger.logInfo(tag, "=========== retrofit success ");
				Message msg = handler.obtainMessage();
				if (obj != null) {
					obj.setMsg(StringUtil.getLocalizedString(context,
							obj.getCode()));
					if (obj.getCode() == 500) {
						msg.obj = obj;
						msg.what = 213;
					} else {
						msg.obj = obj.getMsg();
						msg.what = 413;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 413;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "=========== retrofit failure : " + error.getMessage());
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 413;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Writes into the caller's list instead of posting the model. On code 500 the list's contents
	 * are replaced with the returned words and an empty what 215 is sent, so the handler reads the
	 * list itself. Every other outcome sends an empty 415 with no text.
	 */
	public void loadSearchHotWords(final Context context, String lang,
			final List<SearchHotWordModel.SearchHotWord> words, final Handler handler) {
		ApiServiceFactory.createApiService(context, 4).loadHotSearchWords(lang, new Callback<SearchHotWordModel>() {

			@Override
			public void success(SearchHotWordModel model, Response response) {
				// Any exception from localizing or copying is logged and reported as 415. If
				// addAll is what throws, the list has already been cleared and stays empty.
				try {
					if (model != null) {
						model.setMsg(StringUtil.getLocalizedString(context,
								model.getCode()));
						if (model.getCode() == 500) {
							words.clear();
							words.addAll(model.getHotWords());
							handler.sendEmptyMessage(215);
						} else {
							handler.sendEmptyMessage(415);
						}
					}else {
						handler.sendEmptyMessage(415);
					}
					
				} catch (Exception e) {
					Logger.logInfo(tag, e.getMessage());
					handler.sendEmptyMessage(415);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				handler.sendEmptyMessage(415);
			}
		});
	}

	/**
	 * Makes the same request as loadAds. On code 500 the ads are copied into bannerAds and an
	 * empty what 208 is sent, so the handler reads bannerAds itself. Rejections, null bodies and
	 * transport errors send a message on 408 and leave the list as it was.
	 */
	public void fillBannerAds(final Context context, int adType, int position, String lang,
			final List<AdInfoModel> bannerAds, final Handler handler) {

		String channel = ChannelUtils.getChannel(context);
		ApiServiceFactory.createApiService(context, 4).getAds(adType, position, channel, lang, new Callback<AdResponseModel>() {

			@Override
			public void success(AdResponseModel model, Response response) {

				Message msg = new Message();
				if (model != null) {
					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						// Cleared first so the list holds only the latest response (none when it
						// has no ads); it must be modified on the thread that also reads it.
						bannerAds.clear();
						// A 500 reply without an ads list leaves bannerAds empty yet still sends
						// 208.
						if (model.getAds() != null) {
							bannerAds.addAll(model.getAds());
						}
						Logger.logInfo(tag, "============ retrofit bannerAds size is: "
								+ bannerAds.size());
						handler.sendEmptyMessage(208);
					} else {
						msg.obj = model.getMsg();
						msg.what = 408;
						handler.sendMessage(msg);
					}
				} else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 408;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 408;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Takes no request arguments; posts the UserAgreementModel on 213 or a message on 413.
	 */
	public void loadUserAgreement(final Context context, final Handler handler) {

		ApiServiceFactory.createApiService(context, 4).getUserAgreement(new Callback<UserAgreementModel>() {

			@Override
			public void success(UserAgreementModel obj, Response response) {
				Message msg = handler.obtainMessage();
				if (obj != null) {
					obj.setMsg(StringUtil.getLocalizedString(context,
							obj.getCode()));
					if (obj.getCode() == 500) {
						msg.obj = obj;
						msg.what = 213;
					} else {
						msg.obj = obj.getMsg();
						msg.what = 413;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 413;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Message msg = handler.obtainMessage();
				msg.obj = error.getMessage();
				msg.what = 413;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Calls loadCollectedShops with the caller's token and paging; posts a RecommendInfoModel on
	 * 211 or a message on 411.
	 */
	public void loadRecommendList(final Context context, String token, int page,
			int size, String lang, final Handler handler) {
		
		ApiServiceFactory.createApiService(context, 4).loadCollectedShops(token, page, size, lang, new Callback<RecommendInfoModel>() {
			
			@Override
			public void success(RecommendInfoModel model, Response response) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit success : " + model);
				Message msg = new Message();
				if (model != null) {
					model.setMsg(StringUtil.getLocalizedString(context,
							model.getCode()));
					if (model.getCode() == 500) {
						msg.obj = model;
						msg.what = 211;
					} else {
						msg.obj = model.getMsg();
						msg.what = 411;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 411;
				}
				handler.sendMessage(msg);
			}
			
			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "loadAliFavoritesShopList =========== retrofit failure : " + error.getMessage());
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 411;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Takes only a language; posts a RecommendInfoModel on 201 or a message on 401.
	 */
	public void loadRecommendInfo(final Context context, String lang,
			final Handler handler) {

		ApiServiceFactory.createApiService(context, 4).loadHotRecommendations(lang, new Callback<RecommendInfoModel>() {

			@Override
			public void success(RecommendInfoModel obj, Response response) {
				Logger.logInfo(tag, "============ retrofit success: " + obj);
				Message msg = handler.obtainMessage();
				if (obj != null) {
					obj.setMsg(StringUtil.getLocalizedString(context,
							obj.getCode()));
					if (obj.getCode() == 500) {
						msg.obj = obj;
						msg.what = 201;
					} else {
						msg.obj = obj.getMsg();
						msg.what = 401;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 401;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logInfo(tag, "============ retrofit failure: " + error.getMessage());
				Message msg = handler.obtainMessage();
				msg.obj = error.getMessage();
				msg.what = 401;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Sends the caller's token; posts the CollectionCountModel on 214 or a message on 414.
	 */
	public void getCollectionCount(final Context context, String token,
			final Handler handler) {
		ApiServiceFactory.createApiService(context, 4).loadCollectionCount(token, new Callback<CollectionCountModel>() {

			@Override
			public void success(CollectionCountModel obj, Response response) {
				Message msg = new Message();
				if (obj != null) {
					obj.setMsg(StringUtil.getLocalizedString(context,
							obj.getCode()));
					if (obj.getCode() == 500) {
						msg.obj = obj;
						msg.what = 214;
					} else {
						msg.obj = obj.getMsg();
						msg.what = 414;
					}
				}else {
					msg.obj = StringUtil.getDefaultString(context);
					msg.what = 414;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Message msg = new Message();
				msg.obj = error.getMessage();
				msg.what = 414;
				handler.sendMessage(msg);
			}
		});
	}
}
