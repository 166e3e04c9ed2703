/*
 * Stores ads, channel settings and search keywords in three SQLite tables (star_ad, star_channel,
 * star_search_history) behind one shared manager obtained from getInstance. Every instance method
 * is synchronized on that manager. Each one asks the helper for a database handle, does its work
 * and closes the handle in a finally block, turning failures into false, null or an empty result
 * instead of throwing. Composite methods call other methods of the same manager, relying on
 * reentrant locks: insertSearchHistory looks up the keyword first, syncAds looks each ad up and
 * then inserts or updates it, and the two ad-deletion methods list ads to remove their detail
 * files before deleting rows. getDisplayAds also prunes stored ads that the server list no longer
 * contains.
 */
package com.evdatix.shopping.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.ChannelInfoModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.model.SearchHistoryModel;
import com.evdatix.shopping.util.FileUtils;
import com.evdatix.shopping.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地数据库管理类
 *
 */
public class DatabaseManager {
    /**
     * Created on the first getInstance call and never reset here, so every caller shares one
     * manager and therefore one lock for all database work.
     */
    private static DatabaseManager instance = null;
    /**
     * Built once from the first context. Each method asks it for a handle and closes that handle
     * before returning, so no handle is kept between calls.
     */
    private CacheDbHelper dbHelper = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private DatabaseManager(Context context) {
        this.dbHelper = new CacheDbHelper(context);
    }

    /**
     * Synchronized on the class so that two threads calling at once cannot create two managers.
     * Only the first call's context is used; the context passed on later calls is ignored.
     */
    public static synchronized DatabaseManager getInstance(
            Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /**
     * 插入广告
     *
     * @param model 广告
     * @return 成功标志
     */
    public synchronized boolean insertAd(AdInfoModel model) {
        // Stays false unless SQLite reports a positive new row id. SQLiteDatabase.insert returns
        // -1 on a failed insert rather than throwing, so a rejected row is caught by the id check,
        // not by the catch.
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The server model's id is stored as ad_id. The row's own _id is not set here, and it
            // is the key updateAd later matches on.
            values.put("ad_id", model.getId());
            values.put("ad_title", model.getAdTitle());
            values.put("image_url", model.getImageUrl());
            values.put("ad_type", model.getAdType());
            values.put("content_type", model.getContentType());
            values.put("detail_url", model.getDetailUrl());
            values.put("ad_module", model.getAdModule());
            values.put("sort", model.getSort());
            values.put("content", model.getContent());
            // New ads always start hidden. local_detail_url is left out here and is only written
            // later by updateLocalDetailUrl.
            values.put("is_show", 0);

            long id = db.insert("star_ad", null, values);
            //插入成功，result设置为true
            if (id > 0)
                result = true;
        } catch (Exception ex) {
            // Failures are only logged, and the caller sees false.
            Logger.logInfo("DBUtil", ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return result;
    }

    /**
     * 插入渠道
     *
     * @param model 渠道
     * @return 成功标志
     */
    public synchronized boolean insertChannel(ChannelInfoModel model) {
        // Same pattern as insertAd: false on a failed insert or a thrown exception, true only for
        // a positive row id.
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Model getters map onto differently named columns, for example getStartNumber to
            // open_app_ad_num and getVideoNumber to recommend_ad_num. updateChannel and
            // getChannelById use the same pairing, so all three must change together.
            values.put("channel_id", model.getChannelId());
            values.put("open_app_ad_num", model.getStartNumber());
            values.put("home_ad_num", model.getHomeNumber());
            values.put("recommend_ad_num", model.getVideoNumber());
            values.put("class_ad_num", model.getClassifyNumber());
            values.put("banner_interval_time", model.getCarouselTime());
            values.put("count_down_time", model.getCountTime());
            values.put("start_time", model.getStartTime());
            values.put("end_time", model.getEndTime());
            values.put("status", model.getStatus());

            long id = db.insert("star_channel", null, values);
            //插入成功，result设置为true
            if (id > 0)
                result = true;
        } catch (Exception ex) {
            Logger.logInfo("DBUtil", ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return result;
    }

    /**
     * 更新渠道
     *
     * @param model 渠道
     * @return 成功标志
     */
    public synchronized boolean updateChannel(ChannelInfoModel model) {
        // Starts true, but every path overwrites it: either the update count or the catch decides
        // the outcome.
        boolean result = true;
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("channel_id", model.getChannelId());
            values.put("open_app_ad_num", model.getStartNumber());
            values.put("home_ad_num", model.getHomeNumber());
            values.put("recommend_ad_num", model.getVideoNumber());
            values.put("class_ad_num", model.getClassifyNumber());
            values.put("banner_interval_time", model.getCarouselTime());
            values.put("count_down_time", model.getCountTime());
            values.put("start_time", model.getStartTime());
            values.put("end_time", model.getEndTime());
            values.put("status", model.getStatus());

            // Rows are matched by channel_id, not _id. A channel that was never inserted yields
            // zero affected rows and false, which separates a missing channel from a stored one.
            long recordsAffected = db.update("star_channel", values, "channel_id = ?", new String[]{model.getChannelId()});
            if (recordsAffected > 0)
                result = true;
            else
                result = false;
        } catch (Exception ex) {
            // Unlike insertChannel and getChannelById, errors here are not logged.
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 插入搜索历史
     *
     * @param content 搜索关键字
     * @return 成功标志
     */
    public synchronized boolean insertSearchHistory(String content) {
        // Starts true and is only turned false by the id test below; an exception returns false
        // directly from the catch.
        boolean result = true;
        SQLiteDatabase db = null;
        // The lookup runs before this method opens its database, so the nested call has opened and
        // closed its own handle first. The nesting works because both methods lock the same
        // manager and Java monitors are reentrant.
        SearchHistoryModel model = getSearchHistoryByContent(content);

        try {
            db = this.dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The timestamp is written in both branches. A new keyword also gets its content,
            // while a repeated keyword keeps its row and only gets a fresh createDate.
            values.put("createDate", new Date().getTime());

            long id = 0;
            // Example: searching shoes twice leaves one row whose createDate is the time of the
            // second search. It then sorts first in getSearchHistoryList instead of appearing
            // twice.
            if (model == null) {
                values.put("content", content);
                id = db.insert("star_search_history", null,
                        values);
            } else {
                // 更新数据
                long recordsAffected = db.update(
                        "star_search_history", values,
                        "_id = ? ",
                        new String[]{model.getId() + ""});
                // The update count is turned into a pseudo id of 1, so the single id <= 0 test
                // below covers both the insert and the update branch.
                if (recordsAffected > 0)
                    id = 1;
            }
            //插入成功，result设置为true
            if (id <= 0)
                result = false;
        } catch (Exception ex) {
            // Returning from the catch still runs the finally block, so the handle is closed on
            // failure too.
            return false;
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return result;
    }

    /**
     * 根据广告id获取本地广告
     *
     * @param adId 广告id
     * @return 本地广告
     */
    public synchronized LocalAdInfoModel getAdById(Integer adId) {
        // Stays null when no row has this ad_id or when the query throws. syncAds treats both
        // cases as a new ad.
        LocalAdInfoModel model = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.dbHelper.getReadableDatabase();
            // 从数据库查询数据
            cursor = db.query("star_ad", new String[]{"*"},
                    "ad_id = ? ", new String[]{adId + ""},
                    null, null, null, null);

            if (cursor != null) {
                // 有数据
                while (cursor.moveToNext()) {
                    // A fresh model is built for each row, so if several rows share the ad_id, the
                    // last one read is returned.
                    model = new LocalAdInfoModel();

                    // Column indexes are looked up by name, so reading the * projection does not
                    // depend on the table's column order.
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int rAdId = cursor.getInt(cursor.getColumnIndex("ad_id"));
                    String adTitle = cursor.getString(cursor.getColumnIndex("ad_title"));
                    String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                    int adType = cursor.getInt(cursor.getColumnIndex("ad_type"));
                    int contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String detailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
                    String localDetailUrl = cursor.getString(cursor.getColumnIndex("local_detail_url"));
                    int adModule = cursor.getInt(cursor.getColumnIndex("ad_module"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    int isShow = cursor.getInt(cursor.getColumnIndex("is_show"));

                    model.set_id(id);
                    model.setAdId(rAdId);
                    model.setAdTitle(adTitle);
                    model.setImageUrl(imageUrl);
                    model.setAdType(adType);
                    model.setContentType(contentType);
                    model.setContent(content);
                    model.setDetailUrl(detailUrl);
                    model.setLocalDetailUrl(localDetailUrl);
                    model.setAdModule(adModule);
                    model.setSort(sort);
                    model.setIsShow(isShow);
                }
            }
        } catch (Exception ex) {
            // A failed query returns the same null as a missing ad, so callers cannot tell the two
            // apart.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return model;
    }

    /**
     * 根据搜索关键字获取本地搜索历史
     *
     * @param content 搜索关键字
     * @return 本地搜索历史
     */
    public synchronized SearchHistoryModel getSearchHistoryByContent(String content) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.dbHelper.getReadableDatabase();
            // 从数据库查询数据
            cursor = db.query("star_search_history", new String[]{"*"},
                    "content = ? ", new String[]{content},
                    null, null, "createDate desc ", null);

            if (cursor != null) {
                // 有数据
                while (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
                    String r1 = cursor.getString(cursor.getColumnIndex("r1"));

                    SearchHistoryModel model = new SearchHistoryModel();
                    model.setId(id);
                    // Content comes from the argument rather than the column; the two are equal
                    // because the query matched on it.
                    model.setContent(content);
                    model.setCreateDate(createDate);
                    model.setR1(r1);
                    // Returning inside try still runs finally, so the cursor and database are
                    // closed before the model reaches the caller.
                    return model;
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // Reached when nothing matched, or when an exception was swallowed by the empty catch
        // above.
        return null;
    }

    /**
     * 根据id删除搜索历史
     *
     * @param id id
     * @return 成功标志
     */
    public synchronized boolean deleteSearchHistory(int id) {
        // The id is the row _id carried by models from getSearchHistoryList, not the keyword text.
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();
            int recordsAffected = db.delete("star_search_history",
                    "_id = ? ", new String[]{id + ""});
            // false covers both a missing row and an error, since the catch also returns false.
            if (recordsAffected > 0)
                return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return false;
    }

    /**
     * 清空搜索历史
     *
     * @return 成功标志
     */
    public synchronized boolean clearSearchHistory() {
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();
            // A null where clause removes every row of the history table.
            int recordsAffected = db.delete("star_search_history", null, null);
            if (recordsAffected > 0)
                return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return false;
    }

    /**
     * 获取一个模块需要展示的广告
     *
     * @param serverAdList 所有后台广告
     * @param module       模块
     * @param isShow       是否展示
     * @return 广告
     */
    public synchronized List<LocalAdInfoModel> getDisplayAds(List<AdInfoModel> serverAdList, int module, int isShow) {
        // Holds the ads that are kept, in sort order. The list is empty when the module has no
        // matching rows, and null is returned instead on any exception.
        List<LocalAdInfoModel> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // Writable rather than readable, because rows missing from the server list are deleted
            // during this same pass.
            db = this.dbHelper.getWritableDatabase();
            // 从数据库查询数据
            cursor = db.query("star_ad", new String[]{"*"},
                    "ad_module = ?  and is_show = ? ",
                    new String[]{module + "", isShow + ""},
                    null, null, "sort ASC ", null);

            if (cursor != null) {
                // 有数据
                while (cursor.moveToNext()) {
                    LocalAdInfoModel model = new LocalAdInfoModel();

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int adId = cursor.getInt(cursor.getColumnIndex("ad_id"));
                    String adTitle = cursor.getString(cursor.getColumnIndex("ad_title"));
                    String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                    int adType = cursor.getInt(cursor.getColumnIndex("ad_type"));
                    int contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String detailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
                    String localDetailUrl = cursor.getString(cursor.getColumnIndex("local_detail_url"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    int show = cursor.getInt(cursor.getColumnIndex("is_show"));

                    // Each row does a linear search of the server list by id. Example: with server
                    // ids 3 and 5, and local rows of this module with ad_id 3, 4 and 5, the result
                    // holds 3 and 5, while row 4 and its detail file are removed.
                    boolean flag = false;
                    // A null serverAdList throws here, and the catch turns that into a null
                    // result.
                    for (AdInfoModel ad : serverAdList) {
                        if (ad.getId() == adId) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        model.set_id(id);
                        model.setAdId(adId);
                        model.setAdTitle(adTitle);
                        model.setImageUrl(imageUrl);
                        model.setAdType(adType);
                        model.setContentType(contentType);
                        model.setContent(content);
                        model.setDetailUrl(detailUrl);
                        model.setLocalDetailUrl(localDetailUrl);
                        // The module is taken from the argument; it equals the stored value
                        // because the query filtered on it.
                        model.setAdModule(module);
                        model.setSort(sort);
                        model.setIsShow(show);

                        list.add(model);
                    } else {
                        // 数据库里有，后台已经不存在，需删除数据库记录
                        // Only this ad's row and its local detail file go, through the open
                        // database, so the cursor stays readable.
                        if (!TextUtils.isEmpty(localDetailUrl)) {
                            FileUtils.deleteFile(localDetailUrl);
                        }
                        db.delete("star_ad", "ad_id = ? ", new String[]{adId + ""});
                    }
                }
            }
        } catch (Exception ex) {
            // Deletes made before an exception stay in the database, since each delete runs on its
            // own with no enclosing transaction.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // The logged size counts only the ads kept after pruning.
        Logger.logInfo("DBUtil", "============ need display ad size is : " + list.size());
        return list;
    }

    /**
     * 根据渠道id获取本地渠道
     *
     * @param channelId 渠道id
     * @return 本地渠道
     */
    public synchronized ChannelInfoModel getChannelById(String channelId) {
        // Stays null when the channel is unknown, or when the query fails (the failure is logged).
        ChannelInfoModel model = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.dbHelper.getReadableDatabase();
            // 从数据库查询数据
            cursor = db.query("star_channel", new String[]{"*"},
                    "channel_id = ? ", new String[]{channelId},
                    null, null, null, null);

            if (cursor != null) {
                // 有数据
                while (cursor.moveToNext()) {
                    // A model is rebuilt for each row, so duplicate rows for one channel_id leave
                    // the last one read.
                    model = new ChannelInfoModel();

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int startNumber = cursor.getInt(cursor.getColumnIndex("open_app_ad_num"));
                    int homeNumber = cursor.getInt(cursor.getColumnIndex("home_ad_num"));
                    int videoNumber = cursor.getInt(cursor.getColumnIndex("recommend_ad_num"));
                    int classifyNumber = cursor.getInt(cursor.getColumnIndex("class_ad_num"));
                    int carouselTime = cursor.getInt(cursor.getColumnIndex("banner_interval_time"));
                    int countTime = cursor.getInt(cursor.getColumnIndex("count_down_time"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                    String endTime = cursor.getString(cursor.getColumnIndex("end_time"));

                    model.set_id(id);
                    // channel_id is copied from the argument rather than the row, since the query
                    // matched on it exactly.
                    model.setChannelId(channelId);
                    model.setStartNumber(startNumber);
                    model.setHomeNumber(homeNumber);
                    model.setVideoNumber(videoNumber);
                    model.setClassifyNumber(classifyNumber);
                    model.setCarouselTime(carouselTime);
                    model.setCountTime(countTime);
                    model.setStartTime(startTime);
                    model.setEndTime(endTime);
                    model.setStatus(status);
                }
            }
        } catch (Exception ex) {
            Logger.logInfo("DBUtil", ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return model;
    }

    /**
     * 获取最近的搜索历史（最多10条）
     *
     * @return 本地搜索历史
     */
    public synchronized List<SearchHistoryModel> getSearchHistoryList() {
        List<SearchHistoryModel> list = new ArrayList<SearchHistoryModel>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.dbHelper.getReadableDatabase();
            // 从数据库查询数据
            cursor = db.query("star_search_history", new String[]{"*"},
                    null, null, null, null,
                    "createDate desc ", "0, 10");

            if (cursor != null) {
                // 有数据
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
                    String r1 = cursor.getString(cursor.getColumnIndex("r1"));

                    SearchHistoryModel model = new SearchHistoryModel();
                    model.setId(id);
                    model.setContent(content);
                    model.setCreateDate(createDate);
                    model.setR1(r1);

                    list.add(model);
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // An error midway leaves whatever rows were read before it, possibly none, rather than
        // null.
        return list;
    }

    /**
     * 获取全部本地广告
     *
     * @return 本地广告
     */
    public synchronized List<LocalAdInfoModel> getAllAds() {
        // Covers every stored ad regardless of module or is_show, ordered by sort. The result is
        // empty for an empty table and null on failure. deleteAdsByModule and deleteAllAds use it
        // to find the detail files to remove.
        List<LocalAdInfoModel> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.dbHelper.getReadableDatabase();
            // 从数据库查询数据
            cursor = db.query("star_ad", new String[]{"*"},
                    null, null,
                    null, null, "sort ASC ", null);

            if (cursor != null) {
                // 有数据
                while (cursor.moveToNext()) {
                    LocalAdInfoModel model = new LocalAdInfoModel();

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int adId = cursor.getInt(cursor.getColumnIndex("ad_id"));
                    String adTitle = cursor.getString(cursor.getColumnIndex("ad_title"));
                    String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                    int adType = cursor.getInt(cursor.getColumnIndex("ad_type"));
                    int contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String detailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
                    String localDetailUrl = cursor.getString(cursor.getColumnIndex("local_detail_url"));
                    int adModule = cursor.getInt(cursor.getColumnIndex("ad_module"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    int isShow = cursor.getInt(cursor.getColumnIndex("is_show"));

                    model.set_id(id);
                    model.setAdId(adId);
                    model.setAdTitle(adTitle);
                    model.setImageUrl(imageUrl);
                    model.setAdType(adType);
                    model.setContentType(contentType);
                    model.setContent(content);
                    model.setDetailUrl(detailUrl);
                    model.setLocalDetailUrl(localDetailUrl);
                    model.setAdModule(adModule);
                    model.setSort(sort);
                    model.setIsShow(isShow);

                    list.add(model);
                }
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        Logger.logInfo("DBUtil", "============ need display ad size is : " + list.size());
        return list;
    }

    /**
     * 同步广告
     *
     * @param serverAdList 后台广告
     */
    public synchronized void syncAds(List<AdInfoModel> serverAdList) {
        // Each server ad is matched to stored rows by its id. Missing ads are inserted hidden, and
        // existing ones get the server fields copied onto the stored model. Stored ads absent from
        // serverAdList are left alone here; getDisplayAds removes them later. The results of
        // insertAd and updateAd are ignored.
        for (AdInfoModel model : serverAdList) {
            // This method holds no handle of its own, so the nested calls each open and close
            // theirs in turn without overlapping.
            LocalAdInfoModel localModel = getAdById(model.getId());
            if (localModel == null) {
                insertAd(model);
            } else {
                // Only server-side fields are copied. The stored _id, is_show and local_detail_url
                // are kept, so a synced ad stays shown or hidden and keeps its downloaded detail
                // page.
                localModel.setDetailUrl(model.getDetailUrl());
                localModel.setAdModule(model.getAdModule());
                localModel.setAdTitle(model.getAdTitle());
                localModel.setAdType(model.getAdType());
                localModel.setContent(model.getContent());
                localModel.setContentType(model.getContentType());
                localModel.setImageUrl(model.getImageUrl());
                localModel.setSort(model.getSort());

                // updateAd matches on the _id that getAdById read back, so the existing row is
                // rewritten rather than duplicated.
                updateAd(localModel);
            }
        }
    }

    /**
     * 更新广告是否展示状态
     *
     * @param id 广告id
     * @return 成功标志
     */
    public synchronized boolean updateAdShowState(Integer id, boolean isShow) {
        SQLiteDatabase db = null;

        try {
            // The flag is stored as 1 or 0, the same values getDisplayAds filters on through its
            // isShow argument.
            int num = isShow ? 1 : 0;
            db = this.dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("is_show", num);

            // Matched on ad_id, so every row with that server id changes. false means no such ad,
            // or an error, which is logged.
            long recordsAffected = db.update("star_ad", values, "ad_id = ? ",
                    new String[]{id + ""});
            if (recordsAffected > 0)
                return true;
        } catch (Exception ex) {
            Logger.logInfo("DBUtil", ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 更新广告本地详情页
     *
     * @param id             广告id
     * @param localDetailUrl 广告本地详情页地址
     * @return 成功标志
     */
    public synchronized boolean updateLocalDetailUrl(Integer id, String localDetailUrl) {
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The path written here is the file that getDisplayAds, deleteAdsByModule and
            // deleteAllAds delete along with the row.
            values.put("local_detail_url", localDetailUrl);

            long recordsAffected = db.update("star_ad", values, "ad_id = ? ",
                    new String[]{id + ""});
            if (recordsAffected > 0)
                return true;
        } catch (Exception ex) {
            Logger.logInfo("DBUtil", ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 更新广告信息
     *
     * @param model 广告信息
     * @return 成功标志
     */
    public synchronized boolean updateAd(LocalAdInfoModel model) {
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();

            // is_show and local_detail_url are not in these values, so an update leaves both as
            // stored.
            ContentValues values = new ContentValues();
            values.put("ad_id", model.getAdId());
            values.put("ad_title", model.getAdTitle());
            values.put("image_url", model.getImageUrl());
            values.put("ad_type", model.getAdType());
            values.put("content_type", model.getContentType());
            values.put("detail_url", model.getDetailUrl());
            values.put("ad_module", model.getAdModule());
            values.put("sort", model.getSort());
            values.put("content", model.getContent());

            // Matched on the row's _id, so the model must come from a read such as getAdById. A
            // model whose _id matches no row updates nothing and returns false; ad_id itself may
            // be rewritten.
            long recordsAffected = db.update("star_ad", values, "_id = ? ",
                    new String[]{model.get_id() + ""});
            if (recordsAffected > 0)
                return true;
        } catch (Exception ex) {
            Logger.logInfo("DBUtil", ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return false;
    }

    /**
     * 删除某个模块下的所有广告，并删除其本地详情页文件
     *
     * @param adModule 广告模块
     * @return 成功标志
     */
    public synchronized boolean deleteAdsByModule(int adModule) {
        SQLiteDatabase db = null;

        try {
            // getAdById-style nesting again: getAllAds opens and closes its handle before this
            // method opens one below. The order is files first, then rows.
            List<LocalAdInfoModel> ads = getAllAds();
            // If the listing failed and returned null, no files are deleted, but the rows below
            // still are.
            if(ads != null){
                for(LocalAdInfoModel model : ads){
                    int module = model.getAdModule();
                    // All ads are read, and the module is filtered here in memory rather than in
                    // the query.
                    if(module == adModule){
                        String filePath = model.getLocalDetailUrl();
                        if(!TextUtils.isEmpty(filePath)){
                            FileUtils.deleteFile(filePath);
                        }
                    }
                }
            }

            db = this.dbHelper.getWritableDatabase();
            int recordsAffected = db.delete("star_ad", "ad_module = ? ",
                    new String[]{adModule + ""});
            // false both when the module had no rows and when an error occurred.
            if (recordsAffected > 0)
                return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return false;
    }

    /**
     * 删除全部广告
     *
     * @return 成功标志
     */
    public synchronized boolean deleteAllAds() {
        SQLiteDatabase db = null;

        try {
            // Same files-then-rows order as deleteAdsByModule, but every stored detail file is
            // deleted, whatever its module.
            List<LocalAdInfoModel> ads = getAllAds();
            if(ads != null){
                for(LocalAdInfoModel model : ads){
                    String filePath = model.getLocalDetailUrl();
                    if(!TextUtils.isEmpty(filePath)){
                        FileUtils.deleteFile(filePath);
                    }
                }
            }

            db = this.dbHelper.getWritableDatabase();
            // A null where clause removes every ad row.
            int recordsAffected = db.delete("star_ad", null, null);
            if (recordsAffected > 0)
                return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return false;
    }

    /**
     * 将某个模块下的广告全部设为不展示
     *
     * @param module 模块
     */
    public synchronized void hideAdsByModule(int module) {
        SQLiteDatabase db = null;

        try {
            db = this.dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Sets is_show to 0 for every ad of the module. The affected row count is ignored, so
            // callers get no signal whether any ad matched.
            values.put("is_show", 0);

            db.update("star_ad", values, "ad_module = ? ",
                    new String[]{module + ""});
        } catch (Exception ex) {
            // Errors are only logged, and the method returns nothing either way.
            Logger.logInfo("DBUtil", ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
