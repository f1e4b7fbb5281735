package com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * SDK本地数据库：账号表、平台账号表（全部与最近一次）、渠道配置表
 */
public class TalsaRenDBHelper extends SQLiteOpenHelper {

	private static final String LEMON = "TABLE_NAME_LEMON_ACCOUNT";
	private static final String LEMON_TWICE = "TABLE_NAME_LEMON_ACCOUNTTWICE";
	private static final String UNIONCONFIG = "TABLE_NAME_UNIONCONFIG";
	private static final String ACCOUNT_COLUMNS = "(type TEXT, account TEXT, name TEXT, password TEXT, userid TEXT)";

	private static TalsaRenDBHelper instance;

	private TalsaRenDBHelper(Context ctx) {
		super(ctx.getApplicationContext(), "talsaren.db", null, 1);
	}

	public static synchronized TalsaRenDBHelper getInsatnce(Context ctx) {
		if (instance == null) {
			instance = new TalsaRenDBHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 各表在初始化时由tableIsExist创建
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 表是否存在，不存在则创建 */
	public boolean tableIsExist(String table) {
		if (!tableIsExistNotCreateTable(table)) {
			String columns = UNIONCONFIG.equals(table)
					? "(segment TEXT, channel TEXT, number1 TEXT, number2 TEXT)" : ACCOUNT_COLUMNS;
			getWritableDatabase().execSQL("CREATE TABLE " + table + " " + columns);
		}
		return tableIsExistNotCreateTable(table);
	}

	public boolean tableIsExistNotCreateTable(String table) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** 渠道配置：没有该渠道的记录时返回true */
	public boolean isHaveColumn(String segment, String channel) {
		Cursor c = unionConfig(segment, channel);
		try {
			return c.getCount() == 0;
		} finally {
			c.close();
		}
	}

	private Cursor unionConfig(String segment, String channel) {
		return getReadableDatabase().query(UNIONCONFIG, null, "segment=? AND channel=?",
				new String[] { segment, channel }, null, null, null);
	}

	/** 保存渠道配置（有则更新） */
	public void saveUnionConfig(String segment, String channel, String number1, String number2) {
		ContentValues values = new ContentValues();
		values.put("segment", segment);
		values.put("channel", channel);
		values.put("number1", number1);
		values.put("number2", number2);
		if (isHaveColumn(segment, channel)) {
			getWritableDatabase().insert(UNIONCONFIG, null, values);
		} else {
			getWritableDatabase().update(UNIONCONFIG, values, "segment=? AND channel=?", new String[] { segment, channel });
		}
	}

	public static HashMap<String, Object> select_defaultunionConfig_allvalue(String segment, String channel) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Cursor c = instance.unionConfig(segment, channel);
		try {
			if (c.moveToFirst()) {
				map.put("number1", c.getString(c.getColumnIndex("number1")));
				map.put("number2", c.getString(c.getColumnIndex("number2")));
			}
		} finally {
			c.close();
		}
		return map;
	}

	public Cursor select_lemonaccount() {
		return getReadableDatabase().query(LEMON, null, null, null, null, null, null);
	}

	public Cursor select_lemonaccountTwice() {
		return getReadableDatabase().query(LEMON_TWICE, null, null, null, null, null, null);
	}

	/** 平台账号表中没有该用户时返回true */
	public boolean isLemonAccountMissing(String userid) {
		Cursor c = getReadableDatabase().query(LEMON, null, "userid=?", new String[] { userid }, null, null, null);
		try {
			return c.getCount() == 0;
		} finally {
			c.close();
		}
	}

	private static ContentValues account(String type, String account, String name, String password, String userid) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("account", account);
		values.put("name", name);
		values.put("password", password);
		values.put("userid", userid);
		return values;
	}

	public void insert_lemonaccount_pwd(String type, String account, String name, String password, String userid) {
		getWritableDatabase().insert(LEMON, null, account(type, account, name, password, userid));
	}

	public void updateLemonData(String type, String account, String name, String password, String userid) {
		getWritableDatabase().update(LEMON, account(type, account, name, password, userid), "userid=?",
				new String[] { userid });
	}

	public void insert_lemonaccount_pwdTwice(String type, String account, String name, String password, String userid) {
		getWritableDatabase().insert(LEMON_TWICE, null, account(type, account, name, password, userid));
	}

	/** 最近一次登录的账号只保存一条 */
	public void updateLemonDataTwice(String type, String account, String name, String password, String userid) {
		getWritableDatabase().update(LEMON_TWICE, account(type, account, name, password, userid), null, null);
	}
}
