/*
 * Keeps saved lights and preset colors in a local SQLite database and mirrors them in public
 * arrays: up to four lights and one row of eight preset colors. The shared instance is built once
 * and reused. The constructor opens the database, adds the preset row if the table is empty, then
 * loads presets and lights. Callers change the arrays, then save them with the update, insert,
 * rename or delete methods. Rename and delete act on the slot picked by setEditingIndex. A new
 * light is first put in slot count() by addNewLightTempDataWithUUID, and insertDevice then writes
 * that same slot, so the two must run in that order.
 */
package au.com.cybeza.holmanlightlabrary.Support.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

public class LightDataBase extends SQLiteOpenHelper {

    private final String TAG = getClass().getSimpleName();
    /**
     * Filled on the first call to shareLightDataBase(Context) and handed back on every later call.
     */
    public static LightDataBase shareLightDataBase;

    // DataBase
    private static final String DATABASE_NAME = "holmanlight.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it runs
     * onUpgrade, which drops both tables and all saved lights and presets.
     */
    private static final int DATA_BASE_VERSION = 1;
    private static final String HOLMAN_LIGHT_INFO_TABLE_NAME = "HOLMAN_LIGHT_INFO_DB";
    private static final String HOLMAN_LIGHT_PRESET_TABLE_NAME = "HOLMAN_LIGHT_PRESET_DB";
    private SQLiteDatabase lightDB;

    // KEY - HOLMAN_LIGHT_PRESET_DB
    private static final String PRESET_ROW_ID = "PRESET";
    private static final String HOLMAN_LIGHT_PRESET_ID = "ID";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_1 = "COLOR_1";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_2 = "COLOR_2";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_3 = "COLOR_3";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_4 = "COLOR_4";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_5 = "COLOR_5";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_6 = "COLOR_6";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_7 = "COLOR_7";
    private static final String HOLMAN_LIGHT_PRESET_COLOR_8 = "COLOR_8";

    // KEY - HOLMAN_LIGHT_INFO_DB
    private static final String HOLMAN_LIGHT_INFO_UUID = "UUID";
    private static final String HOLMAN_LIGHT_INFO_NAME = "NAME";
    private static final String HOLMAN_LIGHT_INFO_TYPE = "TYPE";
    private static final String HOLMAN_LIGHT_INFO_BRIGHTNESS = "BRIGHTNESS";
    private static final String HOLMAN_LIGHT_INFO_FLASH_SWITCH = "FLASH_SWITCH";
    private static final String HOLMAN_LIGHT_INFO_FLASH_INDEX = "FLASH_INDEX";
    private static final String HOLMAN_LIGHT_INFO_TIME_ON_HOUR = "ON_HOUR";
    private static final String HOLMAN_LIGHT_INFO_TIME_ON_MIN = "ON_MIN";
    private static final String HOLMAN_LIGHT_INFO_TIME_OFF_HOUR = "OFF_HOUR";
    private static final String HOLMAN_LIGHT_INFO_TIME_OFF_MIN = "OFF_MIN";
    private static final String HOLMAN_LIGHT_INFO_LAST_COLOR = "LAST_COLOR";
    private static final String HOLMAN_LIGHT_INFO_KELVIN = "KELVIN";
    private static final String HOLMAN_LIGHT_INFO_TIMER_SWITCH = "TIMER_SWITCH";
    private static final String HOLMAN_LIGHT_INFO_SELECTED_PRESET = "SELECTED_PRESET";

    // Data Type
    private final String INTEGER = "INTEGER";
    private final String TEXT = "TEXT";

    /**
     * Slots 0..count()-1 match the table rows in query order. The slot at count() may hold a light
     * that is not yet inserted, and later slots are null.
     */
    public LightDeviceInfo[] lightDeviceInfos;

    /**
     * Index 0..7 matches columns COLOR_1..COLOR_8 of the single preset row.
     */
    public int[] presets;
    /**
     * Chooses the slot used by updateCustomName and deleteDevice; setEditingIndex also caches that
     * slot's object in editingLightInfo.
     */
    public int editingIndex;
    public LightDeviceInfo editingLightInfo;

    // Method
    public static LightDataBase shareLightDataBase(Context context) {
        // Built lazily from the first context passed in; later calls ignore their context
        // argument.
        if (shareLightDataBase == null) {
            shareLightDataBase = new LightDataBase(context);
            Log.i("shareLightDataBase", String.valueOf(shareLightDataBase));
        }
        return shareLightDataBase;
    }

    public void setEditingIndex(int editingIndex) {
        this.editingIndex = editingIndex;
        // Must be 0..3 or the array access throws. An empty slot sets editingLightInfo to null.
        editingLightInfo = lightDeviceInfos[editingIndex];
    }

    public LightDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATA_BASE_VERSION);
        // Opening the writable database runs onCreate the first time the file is made, so both
        // tables exist before the queries below.
        lightDB = this.getWritableDatabase();
        // Seeding before loadPreset means presets[] always reads a real row, with every color
        // white on first launch.
        if (!isPresetExisted()) {
            initialPreset();
        }
        // Fixed at four slots; loadLightData and addNewLightTempDataWithUUID index it by row
        // count, so a fifth stored light would overflow it.
        lightDeviceInfos = new LightDeviceInfo[4]; //max 4
        presets = new int[8];
        loadPreset();
        loadLightData();
    }


    // ************************************************************************************************************
    // Database Basic Method
    // ************************************************************************************************************

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements use IF NOT EXISTS, so onUpgrade can call this again after dropping the
        // tables.
        Log.i(TAG, "onCreate: ");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + HOLMAN_LIGHT_PRESET_TABLE_NAME + "(" +
                        HOLMAN_LIGHT_PRESET_ID + " " + TEXT + " PRIMARY KEY," +
                        HOLMAN_LIGHT_PRESET_COLOR_1 + " " + INTEGER + "," +
                        HOLMAN_LIGHT_PRESET_COLOR_2 + " " + INTEGER + "," +
                        HOLMAN_LIGHT_PRESET_COLOR_3 + " " + INTEGER + "," +
                        HOLMAN_LIGHT_PRESET_COLOR_4 + " " + INTEGER + "," +
                        HOLMAN_LIGHT_PRESET_COLOR_5 + " " + INTEGER + "," +
                        HOLMAN_LIGHT_PRESET_COLOR_6 + " " + INTEGER + "," +
                        HOLMAN_LIGHT_PRESET_COLOR_7 + " " + INTEGER + "," +
                        HOLMAN_LIGHT_PRESET_COLOR_8 + " " + INTEGER + ")"
        );
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + HOLMAN_LIGHT_INFO_TABLE_NAME + "(" +
                        HOLMAN_LIGHT_INFO_UUID + " " + TEXT + " PRIMARY KEY," +
                        HOLMAN_LIGHT_INFO_NAME + " " + TEXT + "," +
                        HOLMAN_LIGHT_INFO_TYPE + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_BRIGHTNESS + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_FLASH_SWITCH + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_FLASH_INDEX + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_TIMER_SWITCH + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_TIME_ON_HOUR + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_TIME_ON_MIN + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_TIME_OFF_HOUR + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_TIME_OFF_MIN + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_LAST_COLOR + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_KELVIN + " " + INTEGER + "," +
                        HOLMAN_LIGHT_INFO_SELECTED_PRESET + " " + INTEGER + ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade: ");
        // Drops every table and rebuilds the empty schema, keeping no old data.
        db.execSQL("DROP TABLE IF EXISTS " + HOLMAN_LIGHT_PRESET_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + HOLMAN_LIGHT_INFO_TABLE_NAME);
        onCreate(db);
    }

    private void initialPreset() {
        ContentValues contentValues = new ContentValues();
        // The preset table holds one row under the fixed key PRESET_ROW_ID, and updatePreset matches
        // on that same key.
        contentValues.put(HOLMAN_LIGHT_PRESET_ID, PRESET_ROW_ID);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_1, Color.WHITE);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_2, Color.WHITE);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_3, Color.WHITE);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_4, Color.WHITE);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_5, Color.WHITE);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_6, Color.WHITE);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_7, Color.WHITE);
        contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_8, Color.WHITE);
        // SQLiteDatabase.insert returns -1 on failure, for example when a row keyed PRESET already
        // exists.
        boolean success = lightDB.insert(HOLMAN_LIGHT_PRESET_TABLE_NAME, null, contentValues) != -1;
        if (success) {
            Log.e("","success to initial preset");
        } else {
            Log.i("", "fail to initial preset");
        }
    }
    /**
     * Uses the current row count as both the slot and the label. With 2 lights saved, slot 2 gets
     * "Light Source 3". With 4 saved, slot 4 is out of bounds. Nothing is written to the database
     * here.
     */
    public void addNewLightTempDataWithUUID(String uuid) {
        String name = String.valueOf(this.count() + 1);
        this.lightDeviceInfos[this.count()] = new LightDeviceInfo(uuid, "Light Source " + name);
    }

    /**
     * Reads slot count(), the entry placed by addNewLightTempDataWithUUID. Once the insert
     * succeeds, count() goes up by one and that entry becomes a normal stored slot. A repeated
     * UUID breaks the primary key, so insert returns -1 and this returns false.
     */
    public boolean insertDevice() {
        boolean success = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put(HOLMAN_LIGHT_INFO_UUID, lightDeviceInfos[this.count()].uuid);
        contentValues.put(HOLMAN_LIGHT_INFO_NAME, lightDeviceInfos[this.count()].name);
        contentValues.put(HOLMAN_LIGHT_INFO_TYPE, lightDeviceInfos[this.count()].type);
        contentValues.put(HOLMAN_LIGHT_INFO_BRIGHTNESS, lightDeviceInfos[this.count()].brightness);
        contentValues.put(HOLMAN_LIGHT_INFO_FLASH_SWITCH, lightDeviceInfos[this.count()].flashSwitch);
        contentValues.put(HOLMAN_LIGHT_INFO_FLASH_INDEX, lightDeviceInfos[this.count()].flashIndex);
        contentValues.put(HOLMAN_LIGHT_INFO_TIMER_SWITCH, lightDeviceInfos[this.count()].timerSwitch);
        contentValues.put(HOLMAN_LIGHT_INFO_TIME_ON_HOUR, lightDeviceInfos[this.count()].onHour);
        contentValues.put(HOLMAN_LIGHT_INFO_TIME_ON_MIN, lightDeviceInfos[this.count()].onMin);
        contentValues.put(HOLMAN_LIGHT_INFO_TIME_OFF_HOUR, lightDeviceInfos[this.count()].offHour);
        contentValues.put(HOLMAN_LIGHT_INFO_TIME_OFF_MIN, lightDeviceInfos[this.count()].offMin);
        contentValues.put(HOLMAN_LIGHT_INFO_LAST_COLOR, lightDeviceInfos[this.count()].lastColor);
        contentValues.put(HOLMAN_LIGHT_INFO_KELVIN, lightDeviceInfos[this.count()].kelvin);
        contentValues.put(HOLMAN_LIGHT_INFO_SELECTED_PRESET, lightDeviceInfos[this.count()].selectedPreset);
        if (lightDB.insert(HOLMAN_LIGHT_INFO_TABLE_NAME, null, contentValues) != -1) {
            Log.i(TAG, "success to save new light");
        } else {
            Log.i(TAG, "fail to save new light");
            success = false;
        }
        return success;
    }

    /**
     * True when the preset table has at least one row; the cursor is closed on both paths.
     */
    public boolean isPresetExisted() {
        Cursor res = lightDB.rawQuery("select * from " + HOLMAN_LIGHT_PRESET_TABLE_NAME, null );
        boolean isExisted = false;
        if (res.getCount() > 0) {
            isExisted = true;
            res.close();
        } else {
            res.close();
        }
        return isExisted;
    }

    /**
     * Queries the table on every call, so the value reflects inserts and deletes made just before
     * it.
     */
    public int count() {
        Cursor res = lightDB.rawQuery("select * from " + HOLMAN_LIGHT_INFO_TABLE_NAME, null );
        int count = res.getCount();
        res.close();
        return count;
    }

    /**
     * Each row overwrites all eight entries, so with several rows the last row read would win. The
     * counter i only drives the log line.
     */
    public void loadPreset() {
        Cursor res = lightDB.rawQuery("select * from " + HOLMAN_LIGHT_PRESET_TABLE_NAME, null);
        if (res != null) {
            if(res.moveToFirst()){
                int i = 0;
                do{
                    this.presets[0] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_1));
                    this.presets[1] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_2));
                    this.presets[2] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_3));
                    this.presets[3] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_4));
                    this.presets[4] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_5));
                    this.presets[5] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_6));
                    this.presets[6] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_7));
                    this.presets[7] = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_PRESET_COLOR_8));
                    i++;
                    if (i == res.getCount()) {
                        Log.i(TAG, "loaded all preset");
                    }
                }while(res.moveToNext());
            }
        }
        res.close();
    }

    /**
     * Writes row i into slot i from 0 and never clears slots past the last row. deleteDevice
     * relies on this and nulls the leftover slot itself. Each row gets constructor defaults and
     * then every column is overwritten.
     */
    public void loadLightData() {
        Cursor res = lightDB.rawQuery("select * from " + HOLMAN_LIGHT_INFO_TABLE_NAME, null);
        if (res != null) {
            if(res.moveToFirst()){
                int i = 0;
                do{
                    String uuid = res.getString(res.getColumnIndex(HOLMAN_LIGHT_INFO_UUID));
                    String name = res.getString(res.getColumnIndex(HOLMAN_LIGHT_INFO_NAME));
                    this.lightDeviceInfos[i] = new LightDeviceInfo(uuid, name);
                    this.lightDeviceInfos[i].type = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_TYPE));
                    this.lightDeviceInfos[i].brightness = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_BRIGHTNESS));
                    this.lightDeviceInfos[i].flashSwitch = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_FLASH_SWITCH));
                    this.lightDeviceInfos[i].flashIndex = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_FLASH_INDEX));
                    this.lightDeviceInfos[i].timerSwitch = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_TIMER_SWITCH));
                    this.lightDeviceInfos[i].onHour = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_TIME_ON_HOUR));
                    this.lightDeviceInfos[i].onMin = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_TIME_ON_MIN));
                    this.lightDeviceInfos[i].offHour = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_TIME_OFF_HOUR));
                    this.lightDeviceInfos[i].offMin = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_TIME_OFF_MIN));
                    this.lightDeviceInfos[i].lastColor = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_LAST_COLOR));
                    this.lightDeviceInfos[i].kelvin = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_KELVIN));
                    this.lightDeviceInfos[i].selectedPreset = res.getInt(res.getColumnIndex(HOLMAN_LIGHT_INFO_SELECTED_PRESET));
                    i++;
                    if (i == res.getCount()) {
                        Log.i(TAG, "loaded all data");
                    }
                }while(res.moveToNext());
            }
        }
        res.close();
    }

    /**
     * Gives the same number as count(), but through a COUNT query instead of loading every row.
     */
    public int numberOfRows() {
        return (int) DatabaseUtils.queryNumEntries(lightDB, HOLMAN_LIGHT_INFO_TABLE_NAME);
    }

    /**
     * Writes every stored slot back to its row, matched by UUID; the UUID itself is never changed.
     * success turns false if any row reports failure, but the loop still goes on to the rest.
     */
    public boolean updateLightSetting() {
        boolean success = true;
        for (int i = 0; i < this.count(); i++) {
            LightDeviceInfo lightDeviceInfo = lightDeviceInfos[i];
            ContentValues contentValues = new ContentValues();
            Log.i(TAG, "update DB" + lightDeviceInfo.uuid);
            contentValues.put(HOLMAN_LIGHT_INFO_NAME, lightDeviceInfo.name);
            contentValues.put(HOLMAN_LIGHT_INFO_TYPE, lightDeviceInfo.type);
            contentValues.put(HOLMAN_LIGHT_INFO_BRIGHTNESS, lightDeviceInfo.brightness);
            contentValues.put(HOLMAN_LIGHT_INFO_FLASH_SWITCH, lightDeviceInfo.flashSwitch);
            contentValues.put(HOLMAN_LIGHT_INFO_FLASH_INDEX, lightDeviceInfo.flashIndex);
            contentValues.put(HOLMAN_LIGHT_INFO_TIMER_SWITCH, lightDeviceInfo.timerSwitch);
            contentValues.put(HOLMAN_LIGHT_INFO_TIME_ON_HOUR, lightDeviceInfo.onHour);
            contentValues.put(HOLMAN_LIGHT_INFO_TIME_ON_MIN, lightDeviceInfo.onMin);
            contentValues.put(HOLMAN_LIGHT_INFO_TIME_OFF_HOUR, lightDeviceInfo.offHour);
            contentValues.put(HOLMAN_LIGHT_INFO_TIME_OFF_MIN, lightDeviceInfo.offMin);
            contentValues.put(HOLMAN_LIGHT_INFO_LAST_COLOR, lightDeviceInfo.lastColor);
            contentValues.put(HOLMAN_LIGHT_INFO_KELVIN, lightDeviceInfo.kelvin);
            contentValues.put(HOLMAN_LIGHT_INFO_SELECTED_PRESET, lightDeviceInfo.selectedPreset);
            // The WHERE argument binds the UUID as a parameter, so any characters in it are taken
            // as data.
            if (lightDB.update(HOLMAN_LIGHT_INFO_TABLE_NAME, contentValues, HOLMAN_LIGHT_INFO_UUID+" = ? ", new String[] { lightDeviceInfo.uuid }) != -1){
                Log.i(TAG, "success to save DB : "+lightDeviceInfo.uuid);
            } else {
                Log.i(TAG, "fail to save DB : "+lightDeviceInfo.uuid);
                success = false;
            }
        }
        return success;
    }

    /**
     * Writes the same eight colors to the one PRESET row once per stored light. With no lights,
     * count() is 0, the body never runs, the presets stay unsaved, and the method returns true.
     */
    public boolean updatePreset() {
        boolean success = true;
        for (int i = 0; i < this.count(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_1, presets[0]);
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_2, presets[1]);
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_3, presets[2]);
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_4, presets[3]);
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_5, presets[4]);
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_6, presets[5]);
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_7, presets[6]);
            contentValues.put(HOLMAN_LIGHT_PRESET_COLOR_8, presets[7]);
            if (lightDB.update(HOLMAN_LIGHT_PRESET_TABLE_NAME, contentValues, HOLMAN_LIGHT_PRESET_ID +" = ? ", new String[] { PRESET_ROW_ID }) != -1){
                Log.i(TAG, "success to save preset : ");
            } else {
                Log.i(TAG, "fail to save preset : ");
                success = false;
            }
        }
        return success;
    }



    // ************************************************************************************************************
    // Database Method
    // ************************************************************************************************************


    public interface OnFinishedRenameListener {
        /**
         * Receives the name just saved by updateCustomName.
         */
        void OnFinishedRename(String newName);
    }
    /**
     * At most one listener is held; setOnFinishedRenameListener replaces any earlier one.
     */
    OnFinishedRenameListener finishedRenameListener;

    /**
     * The in-memory name changes before the database write, so it stays changed even when the
     * write fails. The listener fires only on success, on the calling thread.
     */
    public boolean updateCustomName(String name) {
        boolean success = false;
        LightDeviceInfo lightDeviceInfo = this.lightDeviceInfos[editingIndex];
        lightDeviceInfo.name = name;
        ContentValues contentValues = new ContentValues();
        contentValues.put(HOLMAN_LIGHT_INFO_NAME, name);
        if (lightDB.update(HOLMAN_LIGHT_INFO_TABLE_NAME, contentValues, HOLMAN_LIGHT_INFO_UUID+" = ? ", new String[] { lightDeviceInfo.uuid }) == -1){
            Log.i(TAG, "fail to update name");
        } else {
            success = true;
            Log.i(TAG, "success to update name ");
            if (finishedRenameListener != null) {
                finishedRenameListener.OnFinishedRename(name);
            }
        }
        return success;
    }

    public void deleteDevice() {
        // Removes the light at editingIndex by UUID. The reload then packs the remaining rows from
        // index 0, so later lights move down one slot, and the slot they left is emptied.
        LightDeviceInfo lightDeviceInfo = this.lightDeviceInfos[this.editingIndex];
        lightDB.delete(HOLMAN_LIGHT_INFO_TABLE_NAME,
                HOLMAN_LIGHT_INFO_UUID +" = ? ",
                new String[] { String.valueOf(lightDeviceInfo.uuid) });
        // Clearing this slot first matters when the deleted light was the last one, because the
        // reload that follows has no row to put back there.
        this.lightDeviceInfos[this.editingIndex] = null;
        loadLightData();
        // After the reload, count() is the new row count n, and slot n still holds the old last
        // light. Example: A,B,C with B deleted reloads as A,C in slots 0 and 1, and this clears
        // the copy of C left in slot 2.
        this.lightDeviceInfos[this.count()] = null;
    }

    /**
     * Returns an open cursor over every light row; the caller owns it and must close it.
     */
    public Cursor getAllDevice() {
        return lightDB.rawQuery("select * from " + HOLMAN_LIGHT_INFO_TABLE_NAME, null );
    }

    // Convert Integer to Boolean and vice
    public boolean intToBoolean(int i) {
        // Only 1 maps to true; 0, 2 and -1 all give false.
        return i == 1;
    }
    public int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    public void setOnFinishedRenameListener(OnFinishedRenameListener listener) {
        this.finishedRenameListener = listener;
    }


}
