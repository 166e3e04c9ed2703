/*
 * Creates the app's local SQLite database with three cache tables: search history, channel
 * settings and ad entries. SQLiteOpenHelper calls onCreate only when the database file does not
 * exist yet. Each private builder assembles one CREATE TABLE statement and runs it on the database
 * passed in.
 */
package com.evdatix.shopping.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存数据库
 * 包括搜索词缓存表、渠道表、广告表
 */
public class CacheDbHelper extends SQLiteOpenHelper{
    
    /**
     * Passes the database name and schema version 1 to SQLiteOpenHelper with the default cursor
     * factory. The file is opened or created on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public CacheDbHelper(Context context) {
        super(context, "star_bhope_db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of the three statements
        // fails, none of the tables is kept.
        createSearchHistoryTable(db);
        createChannelTable(db);
        createAdTable(db);
    }
    
    /**
     * 创建搜索词缓存表
     */
    private void createSearchHistoryTable(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        // A plain "create table" without "if not exists" throws if the table is already there, so
        // this must only run from onCreate on a fresh file.
        sb.append("create table ").append("star_search_history" + "(");
        // The _id column is the row key that Android cursor adapters expect, and autoincrement
        // keeps deleted ids from being reused.
        sb.append("_id" + " integer primary key autoincrement,");
        sb.append("content" + " varchar(100), ");
        // SQLite gives the declared type "long" NUMERIC affinity, so millisecond timestamps are
        // stored as integers; varchar lengths here are not enforced.
        sb.append("createDate" + " long, ");
        sb.append("r1" + " varchar(50)");
        sb.append(")");
        db.execSQL(sb.toString());
    }
    
    /**
     * 创建渠道表
     */
    private void createChannelTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append("star_channel" + "(");
        sb.append("_id" + " integer primary key autoincrement,");
        sb.append("channel_id" + " varchar(20), ");
        sb.append("open_app_ad_num" + " integer, ");
        sb.append("home_ad_num" + " integer, ");
        sb.append("recommend_ad_num" + " integer, ");
        sb.append("class_ad_num" + " integer, ");
        sb.append("banner_interval_time" + " integer, ");
        sb.append("count_down_time" + " integer, ");
        sb.append("status" + " integer, ");
        // start_time and end_time are text columns, so ordering or comparing them is done as
        // strings, not as times.
        sb.append("start_time" + " varchar(20), ");
        sb.append("end_time" + " varchar(20), ");
        sb.append("r1" + " varchar(50)");
        sb.append(")");
        db.execSQL(sb.toString());
    }
    
    /**
     * 创建广告表
     */
    private void createAdTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append("star_ad" + "(");
        sb.append("_id" + " integer primary key autoincrement,");
        sb.append("ad_id" + " integer, ");
        sb.append("ad_title" + " varchar(20), ");
        sb.append("image_url" + " varchar(200), ");
        sb.append("ad_type" + " integer, ");
        sb.append("content_type" + " integer, ");
        sb.append("ad_module" + " integer, ");
        sb.append("sort" + " integer, ");
        sb.append("detail_url" + " varchar(200), ");
        sb.append("local_detail_url" + " varchar(200), ");
        sb.append("content" + " varchar(150),");
        // The last column has no trailing comma because the closing parenthesis follows directly;
        // adding a column means adding a comma here.
        sb.append("is_show" + " integer ");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
