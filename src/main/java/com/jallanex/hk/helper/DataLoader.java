/*
 * Moves the app's default and pending data in and out of the Sugar tables. loadAll and importCore
 * parse each JSON array with read and hand it to one of four import methods, which build one
 * record per element, give it the id from the JSON and save it. findCountryField scans the country
 * asset directly without touching any table. clearTables empties every user table through the raw
 * SQLite database. The load methods return the rows of one table whose sync column equals either
 * of two given values.
 */
package com.jallanex.hk.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.database.Core_city;
import com.jallanex.hk.c.database.Core_country;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The local data's loading: the default data from the assets' core/*.json (categories, accounts,
 * countries, cities) into their tables, the rows of each table that still wait for sync, and the wipe.
 */
public class DataLoader {

    /** Loads each core table that is still empty from its asset; returns the number of rows added. */
    public static long loadAll(Context context) {
        // Running sum of the array lengths the import methods return; with all four tables empty
        // and assets of 20, 5, 200 and 1000 elements it ends at 1225.
        long added = 0;
        // One try covers all four imports, so an unreadable asset or a malformed element stops the
        // tables after it too, while rows already saved for the failing table stay.
        try {
            // Counting first means a second call adds nothing, while any table that is empty at
            // that moment, for example after clearTables, is filled again from its asset.
            if (SugarRecord.count(Hkb_category.class) == 0) {
                added += importCategories(context.getAssets().open("core/hkb_category.json"));
            }
            if (SugarRecord.count(Hkb_account.class) == 0) {
                added += importAccounts(context.getAssets().open("core/hkb_account.json"));
            }
            if (SugarRecord.count(Core_country.class) == 0) {
                added += importCountries(context.getAssets().open("core/core_country.json"));
            }
            if (SugarRecord.count(Core_city.class) == 0) {
                added += importCities(context.getAssets().open("core/core_city.json"));
            }
        } catch (IOException | JSONException e) {
            // The error is only logged, so the caller gets the count added before the failure and
            // cannot tell a partial load from a full one.
            e.printStackTrace();
        }
        return added;
    }

    /** Loads all four core files (the area list has no table and is only closed). */
    public static void importCore(InputStream categories, InputStream accounts, InputStream countries,
                                  InputStream cities, InputStream areas) throws IOException {
        // Unlike loadAll, no table count is checked here, so every call saves every element again
        // with its JSON id.
        try {
            importCategories(categories);
            importAccounts(accounts);
            importCountries(countries);
            importCities(cities);
        } catch (JSONException e) {
            // JSON errors are wrapped so the caller handles a single exception type; the import
            // stops at the first bad element.
            throw new IOException(e);
        } finally {
            // The area stream is closed in every case, even when an import throws; each of the
            // other streams is closed by readStreamAsString when it is read.
            areas.close();
        }
    }

    private static JSONArray read(InputStream in) throws IOException, JSONException {
        // Reads the whole stream as UTF-8 text, closing it, and expects an array at the top level;
        // a JSON object there throws JSONException.
        return new JSONArray(AppUtils.readStreamAsString(in));
    }

    private static int importCategories(InputStream in) throws IOException, JSONException {
        JSONArray list = read(in);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // balance_amount and user_id are taken with getString and then parsed, so a value that
            // is not a number throws NumberFormatException instead of JSONException; a missing
            // parentid becomes 0.
            Hkb_category category = new Hkb_category(o.getDouble("budget_amount"), o.getString("title"),
                    o.getString("box_icon"), o.getString("box_color"), Double.parseDouble(o.getString("balance_amount")),
                    o.getInt("is_expense"), Integer.parseInt(o.getString("user_id")), o.optLong("parentid", 0));
            // The row keeps the asset's category_id as its id instead of getting a new one from
            // save.
            category.setId(o.getLong("category_id"));
            // Tags go into the flex3 column; a missing key stores an empty string.
            category.setFlex3(o.optString("tags", ""));
            // Rows from the asset are flagged system-defined, active and sync 1 before the single
            // save.
            category.setSystem_defined(1);
            category.setActive(1);
            category.setSync(1);
            category.save();
        }
        // The array length equals the rows saved, because any failing element throws before this
        // return.
        return list.length();
    }

    private static int importAccounts(InputStream in) throws IOException, JSONException {
        JSONArray list = read(in);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Hkb_account account = new Hkb_account(o.getString("title"), o.getDouble("balance_amount"),
                    o.getInt("user_id"), o.getString("boxcolor"), o.getString("boxicon"), 1, o.getDouble("openingbalance"));
            // As with categories, the asset's account_id becomes the row id, and acctype is
            // required.
            account.setId(o.getLong("account_id"));
            account.setAcctype(o.getString("acctype"));
            account.setSystem_defined(1);
            account.setSync(1);
            account.save();
        }
        return list.length();
    }

    private static int importCountries(InputStream in) throws IOException, JSONException {
        JSONArray list = read(in);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Core_country country = new Core_country();
            // Five keys are required and throw when missing; curency_id and description are
            // optional and default to 0 and an empty string.
            country.setCountry_id(o.getInt("country_id"));
            country.setCountry_name(o.getString("country_name"));
            country.setIso_code_2dg(o.getString("country_iso_code_2dg"));
            country.setIso_code_3dg(o.getString("iso_code_3dg"));
            country.setDailing_code(o.getString("dailing_code"));
            country.setCurency_id(o.optInt("curency_id", 0));
            country.setDescription(o.optString("description", ""));
            country.save();
        }
        return list.length();
    }

    private static int importCities(InputStream in) throws IOException, JSONException {
        JSONArray list = read(in);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // All six fields are required; each city is built and saved in one step.
            new Core_city(o.getInt("city_id"), o.getString("city_name"), o.getString("city_code"),
                    o.getString("city_dailing_code"), o.getInt("country_id"), o.getString("country_iso_code_2dg")).save();
        }
        return list.length();
    }

    /** In core/core_country.json, the resultKey of the first country whose key equals value, or null. */
    public static String findCountryField(Context context, String key, String value, String resultKey) {
        try {
            // The asset is parsed again on every call rather than read from the Core_country
            // table, so the lookup works even before loadAll has run.
            JSONArray list = read(context.getAssets().open("core/core_country.json"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                // The comparison ignores case, so "usd" matches "USD"; a country without key
                // yields an empty string, which never matches a non-empty value, and a null value
                // never matches.
                if (o.optString(key).equalsIgnoreCase(value)) {
                    // A country that lacks resultKey gives an empty string, not null; null only
                    // means no match or a read error.
                    return o.optString(resultKey);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Deletes the rows of every table of the local database. */
    public static void clearTables() {
        // Lists table names from sqlite_master so every table is covered without naming it;
        // SQLite's internal tables and android_metadata are excluded.
        SQLiteDatabase db = MyApplication.getDatabase().openDatabase();
        try (Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table'"
                + " and name not like 'sqlite_%' and name <> 'android_metadata'", null)) {
            while (cursor.moveToNext()) {
                // Only rows are deleted; the tables and their schema remain, and the cursor is
                // closed by try-with-resources while the database stays open.
                db.execSQL("delete from " + cursor.getString(0));
            }
        }
    }

    private static <T> List<T> unsynced(Class<T> type, String syncA, String syncB) {
        // Both sync values are bound as string arguments; passing the same value twice selects a
        // single state.
        return SugarRecord.find(type, "sync = ? or sync = ?", syncA, syncB);
    }

    /**
     * Each load method below is this same two-value sync query on one table.
     */
    public static List<Hkb_account> loadAccounts(String syncA, String syncB) {
        return unsynced(Hkb_account.class, syncA, syncB);
    }

    public static List<Hkb_category> loadCategories(String syncA, String syncB) {
        return unsynced(Hkb_category.class, syncA, syncB);
    }

    public static List<Hkb_event> loadEvents(String syncA, String syncB) {
        return unsynced(Hkb_event.class, syncA, syncB);
    }

    public static List<Hkb_budget> loadBudgets(String syncA, String syncB) {
        return unsynced(Hkb_budget.class, syncA, syncB);
    }

    public static List<Hkb_goal> loadGoals(String syncA, String syncB) {
        return unsynced(Hkb_goal.class, syncA, syncB);
    }

    public static List<Hkb_goal_trx> loadGoalTrx(String syncA, String syncB) {
        return unsynced(Hkb_goal_trx.class, syncA, syncB);
    }

    public static List<Hkb_voucher> loadVouchers(String syncA, String syncB) {
        return unsynced(Hkb_voucher.class, syncA, syncB);
    }
}
