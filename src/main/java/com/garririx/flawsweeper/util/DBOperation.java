/*
 * Opens the app's SQLite database through xUtils DbUtils. The one-argument create uses a fixed
 * name and version 14 with an upgrade listener. The listener alters tables from older versions and
 * rewrites rows to match. The two-argument create opens a database by name with no version or
 * listener.
 */
package com.garririx.flawsweeper.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.garririx.flawsweeper.entity.CT;

import java.util.List;

public class DBOperation {

	/** 当前数据库版本 */
	private static final int DB_VERSION = 14;

	/**
	 * 创建或打开数据库
	 * @param context
	 * @return
	 */
	public static DbUtils create(Context context) {
		// Raising DB_VERSION makes DbUtils call onUpgrade on open. Each new version needs a
		// matching "oldVersion < N" block after the last one, so that earlier steps run first.
		return DbUtils.create(context, "qingguo_ctb", DB_VERSION, doDbUpgradeListener());
	}

	/**
	 * 创建或打开数据库
	 * @param context
	 * @return
	 */
	public static DbUtils create(Context context, String dbName) {
		// Passes no version or upgrade listener, so none of the column changes below are applied
		// through this path.
		return DbUtils.create(context, dbName);
	}

	/**
	 * 升级数据庫
	 */
	private static DbUtils.DbUpgradeListener doDbUpgradeListener() {
		return new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
	            // Each step is a separate if, so an old database runs every later step in order.
	            // For example, version 9 runs the steps for 10 through 14. A DbException ends only
	            // its own step and is printed; the later steps still run, since the version is
	            // raised after the upgrade either way.
	            if(oldVersion < newVersion) {
					if(oldVersion<8){
						try {
							// The three statements share one try, so if the first fails, for
							// example because last_review_time already exists, custom_error_cause
							// and the uid column on error_cause are not added.
							dbUtils.execNonQuery("ALTER TABLE ct ADD last_review_time INTEGER default 0");
							dbUtils.execNonQuery("ALTER TABLE ct ADD custom_error_cause varchar(32)");
							dbUtils.execNonQuery("ALTER TABLE error_cause ADD uid INTEGER default 0");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					if(oldVersion < 9) {
						try {
							dbUtils.execNonQuery("ALTER TABLE ct ADD notes varchar(100)");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					if(oldVersion < 10) {
						try {
							// Copies update_time into create_time for every ct row. A null result
							// from findAll is treated as an empty list, so the loop runs zero
							// times.
							List<CT> ctList = dbUtils.findAll(Selector.from(CT.class));
							int size = (ctList == null) ? 0 : ctList.size();
							for (int index = 0; index < size; index++) {
								CT ct = ctList.get(index);
								ct.setCreate_time(ct.getUpdate_time());
								dbUtils.saveOrUpdate(ct);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					if(oldVersion < 11) {
						try {
							dbUtils.execNonQuery("ALTER TABLE user_info ADD bean INTEGER default 0");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					if(oldVersion < 12) {
						try {
							// Marks reviewed but not-yet-understood rows as understood. A row with
							// review_count 3 and understand_state 0 becomes 1, while a row with
							// review_count 0 is left alone.
							List<CT> ctList = dbUtils.findAll(Selector.from(CT.class).where("review_count",">","0").and("understand_state", "=", "0"));
							int size = (ctList==null) ? 0 : ctList.size();
							for(int index=0;index<size;index++){
								CT ct = ctList.get(index);
								ct.setUnderstand_state(1);
								dbUtils.saveOrUpdate(ct);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					if(oldVersion<13){
						try {
							dbUtils.execNonQuery("ALTER TABLE ct ADD do_count INTEGER default 0");
							dbUtils.execNonQuery("ALTER TABLE ct ADD not_do_count INTEGER default 0");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					if(oldVersion<14){
						try {
							dbUtils.execNonQuery("ALTER TABLE ct ADD wrong_source varchar(12)");
							// The default of 4 means rows that exist before this step read 4 for
							// how_important and how_mastery rather than null.
							dbUtils.execNonQuery("ALTER TABLE ct ADD how_important INTEGER default 4");
							dbUtils.execNonQuery("ALTER TABLE ct ADD how_mastery INTEGER default 4");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
	            }
            }
        };
    }

}
