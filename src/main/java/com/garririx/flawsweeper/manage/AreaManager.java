/*
 * Keeps the area and school lookup data in a SQLite file that initAreaDB copies from a raw
 * resource into the app's data directory on first run. getAreaData and getAreaSchoolBy query it
 * through xUtils DbUtils, by database name, into Area entities. selectData and getAreaDatas open
 * the copied file directly with SQLiteDatabase and map the code, name, type and pcode columns by
 * hand. The copied file, the database handle and the result list are static and shared by all
 * callers.
 */
package com.garririx.flawsweeper.manage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.Area;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaManager {

    public final static String AREA_DB_NAME = "area_school";

    /**
     * Chunk size in bytes for copying the raw resource.
     */
    private final static int BUFFER_SIZE = 400000;
    /**
     * Reassigned on every direct open and closed at the end of each query.
     */
    static SQLiteDatabase db;
    private static File file;
    /**
     * One list shared by all calls: getAreaDatas clears and refills it, so a list returned earlier
     * changes on the next call.
     */
    private static List<Area> areas = new ArrayList<Area>();

    // 保存文件包名为PACKAGE_NAME。
    private final static String PACKAGE_NAME = MyApplication.getInstance().getPackageName() + "/database";

    // 数据库在手机里的路径
    private final static String AREA_DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;

    /**
     * Must run before getAreaDatas or selectData, since both open the static file set here.
     */
    public static void initAreaDB(Context context) {

        // The directory is created first because FileOutputStream does not create missing parent
        // directories.
        file = new File(AREA_DB_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = AREA_DB_PATH + "/" + AREA_DB_NAME;
        file = new File(fileName);
        Log.e("files", "file=" + file.getPath());
        // Copies only when the file is absent, so an existing copy is kept even if the raw
        // resource changes.
        if (!file.exists()) {
            Log.e("file", "file=" + file.getPath());
            try {
                InputStream is = context.getResources().openRawResource(R.raw.area_school);
                FileOutputStream fos = new FileOutputStream(fileName);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at the end of the stream, and only the count bytes actually read
                // are written.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the rows whose pcode matches. A non-empty type also excludes rows of that type. The
     * result is null on DbException.
     */
    public static List<Area> getAreaData(Context context, int pcode, String type) {
        DbUtils db = DbUtils.create(context, AREA_DB_NAME);
        List<Area> areas = null;

        try {
            Selector selector = Selector.from(Area.class).where("pcode", "=", pcode);
            if (!TextUtils.isEmpty(type)) {
                selector = selector.and("type", "!=", type);
            }
            areas = db.findAll(selector);

        } catch (DbException e) {
            LogUtils.e("getAreaData", e);
        }

        return areas;
    }

    /**
     * Returns the first row whose name matches exactly, or null when none matches or the query
     * fails.
     */
    public static Area getAreaSchoolBy(Context context, String name) {
        DbUtils db = DbUtils.create(context, AREA_DB_NAME);
        Area areaSchool = null;

        try {
            areaSchool = db.findFirst(Selector.from(Area.class).where("name", "=", name));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return areaSchool;
    }

    /**
     * Reads every row of areaschool from the copied file and logs each name.
     */
    public static void selectData(Context context) {

        File files = new File(AREA_DB_PATH + "/schooldata");
        Log.e("file", "file=" + files.exists());
        // The branch depends on the file set by initAreaDB; files is only logged. Without the
        // copied file there is nothing to read.
        if (file.exists()) {

            db = SQLiteDatabase.openOrCreateDatabase(file, null); //打开数据库
            Log.e("cursor", "cursor=" + db + file);
            Cursor cursor = db.rawQuery("select * from areaschool", null); //找到表格
            db.beginTransaction(); //开始事务
            try {
                while (cursor.moveToNext()) {
                    // code and pcode are read as text and parsed. A non-numeric value throws into
                    // the empty catch, which ends the loop and skips setTransactionSuccessful.
                    int code = Integer.parseInt(cursor.getString(cursor.getColumnIndex("code")));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    int pcode = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pcode")));
                    Area area = new Area();
                    area.setCode(code);
                    area.setName(name);
                    area.setType(type);
                    area.setPcode(pcode);
                    Log.e("name", "name=" + name);

                }
                db.setTransactionSuccessful(); //设置事务成功
            } catch (Exception e) {

            } finally {
                // The finally block closes the transaction, cursor and database on both the normal
                // and the failing path.
                db.endTransaction(); //结束事务
                cursor.close();
                db.close();
            }
        }
    }

    /**
     * types 0 to 3 select rows of type p, c, a or s, with pcodes compared against the pcode column
     * for 1 to 3. For example, types = 2 and pcodes = "12" returns the districts under parent 12.
     * names must not be null, and initAreaDB must have set the file.
     */
    public static List<Area> getAreaDatas(int types, String pcodes, String names) {

        if (areas.size() > 0) {
            // Emptying the shared list keeps the results of earlier calls from mixing with the new
            // ones.
            areas.clear();
        }

        db = SQLiteDatabase.openOrCreateDatabase(file, null); //打开数据库
        Cursor cursor = null;
        // The name query runs only when types is outside 0 to 3, because each switch case
        // replaces the cursor.
        if (names.length() > 0 && (types < 0 || types > 3)) {
            cursor = db.rawQuery("select * from areaschool where name = ?", new String[]{names});
        }
        switch (types) {
            case 0: //省
                cursor = db.rawQuery("select * from areaschool where type = ?", new String[]{"p"});
                break;
            case 1://市
                cursor = db.rawQuery("select * from areaschool where type = ? and pcode = ?", new String[]{"c", pcodes});
                break;
            case 2://区
                cursor = db.rawQuery("select * from areaschool where type = ? and pcode = ?", new String[]{"a", pcodes});
                break;
            case 3://学校名
                cursor = db.rawQuery("select * from areaschool where type = ? and pcode = ?", new String[]{"s", pcodes});
                break;
        }

        db.beginTransaction(); //开始事务
        try {
            // A parse failure stops the loop, and the rows added so far are still returned.
            while (cursor.moveToNext()) {
                int code = Integer.parseInt(cursor.getString(cursor.getColumnIndex("code")));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                int pcode = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pcode")));
                Area area = new Area();
                area.setCode(code);
                area.setName(name);
                area.setType(type);
                area.setPcode(pcode);
                areas.add(area);

            }
            db.setTransactionSuccessful(); //设置事务成功
        } catch (Exception e) {

        } finally {
            db.endTransaction(); //结束事务
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        // Returns the shared static list itself.
        return areas;
    }


}
