/*
 * Keeps local finance records and a remote backend in step, and builds a few local reports. The
 * save methods persist a record through SugarRecord, mostly report to the ArrayProvider at once,
 * then queue a Volley POST whose form values RequestEncryptor encrypts; a decrypted status of 1
 * marks the record sync=1 and saves it again, while their network errors set
 * MainActivity.backupStateLiveData to false. The delete methods post a record without writing it
 * locally and report only after the reply. The upload methods wrap one record in an encrypted JSON
 * body sent through a Retrofit SaveService call, keep that call in a static field for cancelAll,
 * and answer the callback only once the server replies. The voucher-summary and category methods
 * query the local database on the calling thread, and the fetch methods GET plain JSON with a
 * bearer header.
 */
package com.jallanex.hk.c.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.api.RetrofitClient;
import com.jallanex.hk.c.api.SaveService;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.CryptoHelper;
import com.jallanex.hk.c.model.VoucherSummary;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendSync {

  /**
   * Log tag used only by postTopic; the other methods log under literal tags of their own.
   */
  private static final String LOG_TAG = "com.jallanex.hk.c.l.h";
  /**
   * Latest Retrofit call of each upload kind, one field per record type. Each upload method
   * overwrites its own field, so if uploadAccount runs twice before the first reply, only the
   * second call can still be reached by cancelAll. A field stays null until its upload method has
   * run once.
   */
  private static retrofit2.Call<String> accountCall,voucherCall,categoryCall,eventCall,budgetCall,goalCall,goalTrxCall;



  /**
   * Asks the backend whether this device and consumer are valid. Status 1 gives onSuccess with an
   * empty string; any other status gives onError with the server's message. A reply that won't
   * parse after decryption sends the parser's message to onError. Callbacks arrive later from the
   * request queue, not before this method returns.
   */
  public static void validateId(AppPreferences preferences, ArrayProvider arrayProvider) {

    String url = AppConstants.VALIDATE_ID_URL;
    Map<String, String> params = new HashMap<String, String>();
    params.put("device_type", "Android");
    params.put("device_id", preferences.getDeviceId());
    // The same branch_id-to-consumer_id mapping is used by every method here that sends a
    // consumer_id.
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("ValidateIdParams",params.toString());


    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          // The body arrives encrypted and is decrypted before parsing. Both status and message
          // must be present: a reply missing either throws JSONException, and the catch sends its
          // message to onError instead.
          String resultReponse = RequestEncryptor.decrypt(response);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if (status == 1) {
            arrayProvider.onSuccess("");

          } else {
            arrayProvider.onError(message);
          }

        } catch (JSONException e) {
          arrayProvider.onError(e.getMessage());

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        NetworkResponse networkResponse = error.networkResponse;
        // networkResponse is null when no HTTP reply came back, as with a timeout or no
        // connection, so it is checked before reading the status code. A 400 reply reaches the
        // caller as the literal text "400", letting it tell a 400 apart from a connection problem,
        // which gets the long generic message.
        if (networkResponse != null && networkResponse.statusCode == 400) {
          arrayProvider.onError("400");
        } else {
          arrayProvider.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
        }

        // The callback has already been called by this point. This block only decodes a
        // server-error body with the charset named in its headers; a decode or parse failure
        // prints a stack trace and changes nothing else.
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      // Volley calls getParams when it writes the request body, so each value is encrypted at send
      // time rather than when the request is built. The params map is captured from the enclosing
      // method.
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        // Auth headers with the device id, built from preferences by AppUtils each time Volley
        // asks for them.
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };

    // encryptParams runs here a second time only to produce the log line; the body Volley sends
    // comes from getParams above.
    Log.d("verifyPayload",""+RequestEncryptor.encryptParams(params));
    // Queuing returns at once; the listeners above run later, when the reply or error is
    // delivered.
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);

  }

  /**
   * Asks the backend to wipe stored data for the given use case string. Status 1 gives onSuccess
   * with an empty string and other statuses give the server message. Unlike validateId, every
   * network error, a 400 included, gets the same generic message.
   */
  public static void wipeData(AppPreferences preferences, String useCase, ArrayProvider arrayProvider) {

    String url = AppConstants.WIPE_DATA_URL;
    Map<String, String> params = new HashMap<String, String>();
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));
    params.put("use_case",useCase);

    Log.d("WIPEDATA",params.toString());


    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          // Same decryption and parsing rule as validateId: a reply lacking status or message goes
          // to onError with the parser's message.
          String resultReponse = RequestEncryptor.decrypt(response);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if (status == 1) {
            arrayProvider.onSuccess("");
          }else {
            arrayProvider.onError(message);
          }

        } catch (JSONException e) {
          arrayProvider.onError(e.getMessage());

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        // The caller is told first; the body decoding below can't change what it was told.
        arrayProvider.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };

    // As in validateId, encryption runs once more just for this log line.
    Log.d("wipePayload","wipeAlldata params : "+RequestEncryptor.encryptParams(params));
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);

  }

  /**
   * Cancels every stored upload call that exists and isn't already cancelled. Retrofit runs
   * onFailure for a cancelled call, so each cancelled upload still reports onError with an empty
   * string to its caller. Volley requests queued by the save, delete, fetch and validation methods
   * are not held in these fields and keep running.
   */
  public static void cancelAll() {
    // Each field is null until its upload method has run once, hence the null check before every
    // cancel.
    if (accountCall != null && !accountCall.isCanceled()) {
      accountCall.cancel();
    }
    if (categoryCall != null && !categoryCall.isCanceled()) {
      categoryCall.cancel();
    }

    if (eventCall != null && !eventCall.isCanceled()) {
      eventCall.cancel();
    }

    if (budgetCall != null && !budgetCall.isCanceled()) {
      budgetCall.cancel();
    }

    if (goalCall != null && !goalCall.isCanceled()) {
      goalCall.cancel();
    }

    if (goalTrxCall != null && !goalTrxCall.isCanceled()) {
      goalTrxCall.cancel();
    }

    if (voucherCall != null && !voucherCall.isCanceled()) {
      voucherCall.cancel();
    }

  }


  /**
   * Sends the goal as JSON to the same URL saveGoal uses for edits; nothing here changes the goal
   * or writes it locally, so the server receives whatever fields the caller has already set.
   * onSuccess waits for the reply, and every failure, whether a non-1 status, an unreadable reply
   * or a network error, reaches onError as an empty string.
   */
  public static void deleteGoal(Hkb_goal goal, final AppPreferences preferences, final ArrayProvider arrayProvider) {

    String url = AppConstants.SAVING_GOAL_URL;
    Map<String, String> params = new HashMap<String, String>();
    // Gson turns the whole record into one JSON string, which becomes a single form value before
    // RequestEncryptor encrypts it.
    params.put("savings", new Gson().toJson(goal));
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("DELETEGOAL",params.toString());

    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          String resultReponse = RequestEncryptor.decrypt(response);
          Log.d("updatePayload", "voucher decrypted params : " + resultReponse);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if (status == 1) {
            arrayProvider.onSuccess("");
          }else {
            // An empty string is passed for every failure, so the caller can't tell a refused
            // delete from an unreadable reply.
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        arrayProvider.onError("");
        // A network failure also sets the shared backup state to false. LiveData.setValue must run
        // on the main thread, so this relies on the queue delivering error callbacks there.
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        // Encryption runs once for this log and again for the returned map; both come from the
        // same params.
        Log.d("updatePayload", "voucher encrypted params : " + RequestEncryptor.encryptParams(params));
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);
  }

  /**
   * Same flow as deleteGoal for one goal transaction: it is posted under the saving_trxs key to
   * SAVING_GOAL_TRX_URL, the caller hears back only after the reply, and all failures reach
   * onError as an empty string.
   */
  public static void deleteGoalTrx(Hkb_goal_trx goaltrx, final AppPreferences preferences, final ArrayProvider arrayProvider) {

    String url = AppConstants.SAVING_GOAL_TRX_URL;
    Map<String, String> params = new HashMap<String, String>();
    // The saving_trxs key matches the one saveGoalTrx and uploadGoalTrx use for the same record
    // type.
    params.put("saving_trxs", new Gson().toJson(goaltrx));
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("DELETEGOALTRX",params.toString());

    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          String resultReponse = RequestEncryptor.decrypt(response);
          Log.d("updatePayload", "voucher decrypted params : " + resultReponse);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if (status == 1) {
            arrayProvider.onSuccess("");
          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        arrayProvider.onError("");
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Log.d("updatePayload", "voucher encrypted params : " + RequestEncryptor.encryptParams(params));
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);
  }

  /**
   * All queries run on the calling thread, and the summary goes to onSuccess before this method
   * returns. voucherType must parse as an int; a null or non-numeric value throws NumberFormatException
   * before any callback.
   */
  public static void loadVoucherSummary(AppPreferences preferences, String month,
      String year, String period,
      String voucherType, long eventId, long accountId, long categoryId,
      String pendingCondition,String limitClause,String amountFilter,String orderBy,
      ArrayProvider arrayProvider) {


    // The arguments are positional, and year and month are repeated several times. Their order
    // must match the VoucherReport signatures exactly.
    List<Hkb_voucher> vouchers=VoucherReport.findVouchers("",accountId,categoryId,eventId,
        Integer.parseInt(voucherType),period,year,month,
        year, month, year, month,
        year, limitClause, amountFilter, orderBy);

    // The two 0.00 arguments are overwritten by the setters below; only the voucher list from the
    // constructor survives as given.
    VoucherSummary voucherSummary = new VoucherSummary(vouchers, 0.00, 0.00);

    // The three totals get the same account, category, type, period and date arguments as the
    // list, but not eventId, limitClause, amountFilter or orderBy. So when limitClause cuts the
    // list to, say, 20 rows, the totals are still computed without that limit, and an event filter
    // narrows the list but is not passed to the totals.
    voucherSummary.setIncomeTotal(VoucherReport
        .incomeTotal(accountId, categoryId, Integer.parseInt(voucherType),period,year,month,
            year, month, year, month,
            year));

    voucherSummary.setExpenseTotal(VoucherReport.
        expenseTotal(accountId,categoryId,Integer.parseInt(voucherType),period,year,month,
            year,month,year,month,year));

    // The prior-period total takes the same period and date arguments; VoucherReport decides which
    // earlier period they select.
    voucherSummary.setPriorPeriodTotal(VoucherReport.
        priorPeriodTotal(accountId,categoryId,Integer.parseInt(voucherType),period,year,month,
            year, month, year, month,
            year));

    arrayProvider.onSuccess(voucherSummary);
  }

  /**
   * Returns the same summary loadVoucherSummary hands to its callback, built from identical
   * VoucherReport calls; a change to the argument order in one must be made in the other too.
   * voucherType is parsed four times, so a non-numeric value throws NumberFormatException at the
   * first query, before any summary exists.
   */
  public static VoucherSummary buildVoucherSummary(AppPreferences preferences, String month,
      String year, String period,
      String voucherType, long eventId, long accountId, long categoryId,
      String pendingCondition,String limitClause,String amountFilter,String orderBy) {


    List<Hkb_voucher> vouchers=VoucherReport.findVouchers("",accountId,categoryId,eventId,
        Integer.parseInt(voucherType),period,year,month,
        year, month, year, month,
        year, limitClause, amountFilter, orderBy);

    VoucherSummary voucherSummary = new VoucherSummary(vouchers, 0.00, 0.00);

    voucherSummary.setIncomeTotal(VoucherReport
        .incomeTotal(accountId, categoryId, Integer.parseInt(voucherType),period,year,month,
            year, month, year, month,
            year));

    voucherSummary.setExpenseTotal(VoucherReport.
        expenseTotal(accountId,categoryId,Integer.parseInt(voucherType),period,year,month,
            year,month,year,month,year));

    voucherSummary.setPriorPeriodTotal(VoucherReport.
        priorPeriodTotal(accountId,categoryId,Integer.parseInt(voucherType),period,year,month,
            year, month, year, month,
            year));

    return voucherSummary;
  }

  /**
   * Loads active categories of the kind chosen by isexpense, each with the total absolute amount
   * of its vouchers, largest first, and hands the list to onSuccess on the calling thread before
   * returning. Categories with no vouchers still appear, with a total of zero.
   */
  public static void loadCategories(AppPreferences preferences, int isexpense,
      ArrayProvider arrayProvider) {


    ArrayList<Hkb_category> ls = new ArrayList<>();

    // The left join keeps categories with no vouchers, and ifnull turns their null sum into 0. abs
    // makes sign irrelevant: vouchers of -50 and 30 give s = 80. Because Select * returns id
    // columns from both tables, the category id is aliased as id1 and read from there.
    String query = "Select *,hkbcategory.id as id1,ifnull(sum(abs(hkbvoucher.vchamount)),0) as s from hkbcategory"+
        " left join hkbvoucher on " +
        "hkbcategory.id = hkbvoucher.categoryid"+
        " where  hkbcategory.active = 1 "+" and hkbcategory.isexpense = ?"+
        " group by hkbcategory.id  "+" order by s desc";

    SQLiteDatabase db = MyApplication.getDatabase().openDatabase();
    // isexpense is bound as a string argument; the integer affinity of the column lets SQLite
    // compare it as a number. The null third argument means no cancellation signal.
    Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(isexpense)}, null);
    // moveToFirst is false on an empty result, leaving ls empty, so onSuccess still gets a list,
    // never null.
    if (cursor.moveToFirst()) {

      do {

        // Arguments are positional and must follow the order of the Hkb_category constructor; the
        // id is not among them and is set below.
        Hkb_category model = new Hkb_category(
            cursor.getDouble(cursor.getColumnIndex("BUDGETAMOUNT")),
            cursor.getString(cursor.getColumnIndex("TITILE")),
            cursor.getString(cursor.getColumnIndex("BOXICON")),
            cursor.getString(cursor.getColumnIndex("BOXCOLOR")),
            cursor.getDouble(cursor.getColumnIndex("BALANCEAMOUNT")),
            cursor.getInt(cursor.getColumnIndex("ISEXPENSE")),
            cursor.getInt(cursor.getColumnIndex("USERID")),
            cursor.getLong(cursor.getColumnIndex("PARENTID"))
        );
        // id1 holds the category's own id; reading plain id could pick up the voucher's id column
        // from the join, which is null for a category without vouchers.
        model.setId(cursor.getLong(cursor.getColumnIndex("id1")));
        ls.add(model);

      } while (cursor.moveToNext());


    }
    db.close();
    cursor.close();
    arrayProvider.onSuccess(ls);
  }

  /**
   * Looks up one category by primary key through SugarRecord, with no network call.
   */
  public static Hkb_category findCategory(long id) {
    return SugarRecord.findById(Hkb_category.class, id);
  }

  /**
   * Saves an account locally and, unless it clashes with another title, posts it to the backend.
   * In create mode onSuccess gets the row id from save() before any request goes out; in edit mode
   * a title clash with any other row is refused. previousSync only matters in edit mode, on a
   * successful reply.
   */
  public static void saveAccount(final Hkb_account account, final AppPreferences preferences,
      boolean edit,int previousSync,ArrayProvider arrayProvider) {

    if (!edit) {
      // The duplicate check ignores case, so "Cash" and "CASH" match. If no match is active, the
      // new account is saved and reported as success, but no request is sent. An active match is
      // refused.
      List<Hkb_account> list = SugarRecord.find(Hkb_account.class, "UPPER(title) = ?", account.getTitle().toUpperCase());

      // list holds matches in any active state; the count below then tells an inactive match from
      // an active one.
      if (list.size() != 0) {

        if (SugarRecord.count(Hkb_account.class, "UPPER(title) = ? and active = 1", new String[]{account.getTitle().toUpperCase()}) == 0) {

          // A new row is stored beside the inactive match rather than reviving it, and nothing in
          // this path sends it to the server.
          arrayProvider.onSuccess( account.save());

        } else {
          arrayProvider.onError("Account Already Exist");
        }

      } else {
        // No title match at all: save first so the caller gets the new row id at once, before any
        // network work.
        arrayProvider.onSuccess( account.save());

        String url = AppConstants.POST_ACCOUNT_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("accounts", new Gson().toJson(account));
        params.put("device_type", "Android");
        params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

        Log.d("POSTACCOUNT",""+params.toString());


        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {

          @Override
          public void onResponse(String response) {
            try {

              String resultReponse = RequestEncryptor.decrypt(response);
              JSONObject object = new JSONObject(resultReponse);
              int status = object.getInt("status");
              String message = object.getString("message");
              // Only a decrypted status of 1 marks the account synced and saves it again. Any
              // other status, or a reply that won't parse, leaves sync as it was and calls
              // nothing, since the caller has already had onSuccess.
              if (status == 1) {
                account.setSync(1);
                account.save();

              }

            } catch (JSONException e) {

            }
          }
        }, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {

            // The caller already got onSuccess above, so on a network error it also receives
            // onError with an empty string, and the backup state becomes false. E.g. offline:
            // onSuccess(rowId) now, then onError("") when Volley gives up.
            arrayProvider.onError("");
            MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
            NetworkResponse networkResponse = error.networkResponse;
            if (error instanceof ServerError && networkResponse != null) {
              try {
                String res = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
                JSONObject obj = new JSONObject(res);
              } catch (UnsupportedEncodingException e1) {
                // Couldn't properly decode data to string
                e1.printStackTrace();
              } catch (JSONException e2) {
                // returned data is not JSONObject?
                e2.printStackTrace();
              }
            }

          }
        }) {
          @Override
          protected Map<String, String> getParams() {
            return RequestEncryptor.encryptParams(params);
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return AppUtils.getAuthHeadersWithDevice(preferences);
          }
        };
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
      }


    } else {

      // In edit mode the clash check excludes only this row and ignores active. E.g. renaming row
      // 5 to "Cash" while row 7, inactive, is titled "CASH" gives a count of 1, so the edit is
      // refused.
      long num = SugarRecord.count(Hkb_account.class, "UPPER(title) = ? and id != ?", new String[]{account.getTitle().toUpperCase(), String.valueOf(account.getId())});

      if (num != 0) {
        arrayProvider.onError("Account Already Exist");
      } else {

        // The edited row is saved and reported before the update request is sent.
        arrayProvider.onSuccess(account.save());

        String url = AppConstants.POST_ACCOUNT_URL;
        // edit is always true inside this branch, so updates always go to UPDATE_ACCOUNT_URL.
        if (edit) {
          url = AppConstants.UPDATE_ACCOUNT_URL;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("accounts", new Gson().toJson(account));
        params.put("device_type", "Android");
        params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

        Log.d("POSTACCOUNT",""+params.toString());


        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {

          @Override
          public void onResponse(String response) {
            try {

              String resultReponse = RequestEncryptor.decrypt(response);
              JSONObject object = new JSONObject(resultReponse);
              int status = object.getInt("status");
              String message = object.getString("message");
              if (status == 1) {
                account.setSync(1);
                account.save();
                // On success only previousSync 0 reaches the backup-state line. The error listener
                // below reaches it on every call.
                if (previousSync == 0) {
                  MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
                }
              }

            } catch (JSONException e) {

            }
          }
        }, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {
            // Here a network error only clears the backup state; the caller, already told of
            // success, gets no onError, unlike the create path.
            MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
            NetworkResponse networkResponse = error.networkResponse;
            if (error instanceof ServerError && networkResponse != null) {
              try {
                String res = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
                JSONObject obj = new JSONObject(res);
              } catch (UnsupportedEncodingException e1) {
                // Couldn't properly decode data to string
                e1.printStackTrace();
              } catch (JSONException e2) {
                // returned data is not JSONObject?
                e2.printStackTrace();
              }
            }

          }
        }) {
          @Override
          protected Map<String, String> getParams() {
            return RequestEncryptor.encryptParams(params);
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return AppUtils.getAuthHeadersWithDevice(preferences);
          }
        };
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
      }




    }

  }

  /**
   * Sends one account to the backend through Retrofit and waits for the reply before calling back:
   * onSuccess(true) after the row is marked synced, onError with the server message for a non-1
   * status, and onError("") for anything else. Nothing is saved locally unless the server answers
   * status 1.
   */
  public static void uploadAccount(Context context, final Hkb_account account, final AppPreferences preferences,
      final boolean edit,final ArrayProvider arrayProvider) {

    // Headers go per call through the header map passed to SaveService; device_id comes from
    // preferences.
    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("auth-token","YOUR_AUTH_TOKEN");
    headerParams.put("device_id",preferences.getDeviceId());
    headerParams.put("auth-mac","YOUR_AUTH_MAC");

    Map<String, Object> payloadParams = new HashMap<String, Object>();
    // The account is turned into a JSON string and then nested as a string value, so the body is
    // JSON inside JSON, e.g. {"accounts":"{...}","device_type":"Android",...}, before the whole
    // text is encrypted.
    payloadParams.put("accounts",new Gson().toJson(account));
    payloadParams.put("device_type", "Android");
    payloadParams.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    String requestBody = new Gson().toJson(payloadParams);
    String encryptedBusinessBody = null;

    try {
      // If encryption throws, the trace is printed and encryptedBusinessBody stays null; the call
      // below is still made with that null body.
      encryptedBusinessBody = CryptoHelper.encrypt(RequestEncryptor.getKey(),requestBody);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }

    SaveService saveService = RetrofitClient.getClient(context).create(SaveService.class);
    // Stored in the static field so cancelAll can reach it; a later uploadAccount replaces this
    // handle.
    accountCall = saveService.saveAccount(headerParams,encryptedBusinessBody);

    Log.d("hedrBfreCalRetrofit",  "account param "+encryptedBusinessBody);
    accountCall.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {


        try {

          // Retrofit calls onResponse for any HTTP status, so only 200 is decrypted; e.g. a 500,
          // or even a 201, ends in onError("") with no local change.
          if (response.code() == 200) {

            String resultReponse = RequestEncryptor.decrypt(response.body());
            JSONObject object = new JSONObject(resultReponse);

            int status = object.getInt("status");
            String message = object.getString("message");

            if(status == 1) {

              account.setSync(1);
              account.save();

              arrayProvider.onSuccess(true);

            }else {
              arrayProvider.onError(message);
            }


          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        // Runs for transport failures and for a call cancelled by cancelAll.
        arrayProvider.onError("");
      }
    });
  }

  /**
   * Saves every budget in list, reports success at once, then posts the whole list in one request.
   * With delete true, the first budget goes out marked inactive, and a status-1 reply marks every
   * budget inactive and synced. An empty list with delete true throws IndexOutOfBoundsException
   * after onSuccess has already fired.
   */
  public static void saveBudgets(final ArrayList<Hkb_budget> list, final AppPreferences preferences,
      boolean edit,int previousSync,boolean delete,ArrayProvider arrayProvider) {

    for (int i = 0; i < list.size(); i++) {
      list.get(i).save();
    }

    // The caller hears of success before any request; later it hears only of network failures,
    // through onError.
    arrayProvider.onSuccess("");

    String url = AppConstants.POST_BUDGET_URL;
    if (edit) {
      url = AppConstants.UPDATE_BUDGET_URL;
    }
    if (delete){
      // This change comes after the local save loop, so only the JSON sent and the object in
      // memory carry it until a status-1 reply saves it. E.g. deleting three budgets sends the
      // first with active 0 and the other two as stored.
      list.get(0).setActive(0);
    }

    Map<String, String> params = new HashMap<String, String>();
    // The list becomes one JSON array under the budgets key.
    params.put("budgets", new Gson().toJson(list));
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("POSTBUDGET",params.toString());


    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          String resultReponse = RequestEncryptor.decrypt(response);
          Log.d("updatePayload", "voucher decrypted params : " + resultReponse);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if (status == 1) {

            for (int i = 0; i < list.size(); i++) {
              Hkb_budget budget = list.get(i);
              // On delete, every budget in the list, not just the first, is saved as inactive once
              // the server answers status 1.
              if (delete){
                budget.setActive(0);
              }
              budget.setSync(1);
              budget.save();

              // The loop must run to the end so every row gets its sync flag. The backup-state
              // line is reached once per budget on an edit with previousSync 0.
              if (edit) {
                if (previousSync == 0){
                  MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
                }
              }
            }
          }

        } catch (JSONException e) {

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        // Network errors reach onError even though onSuccess has already fired, and the backup
        // state becomes false.
        arrayProvider.onError("");
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Log.d("updatePayload", "voucher encrypted params : " + RequestEncryptor.encryptParams(params));
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);
  }

  /**
   * Retrofit upload of one budget, following uploadAccount: encrypted nested JSON under the
   * budgets key, callback only after the reply, and sync set to 1 only on status 1 in a 200 reply.
   */
  public static void uploadBudget(Context context, final Hkb_budget budget,
      final AppPreferences preferences, final boolean edit,final ArrayProvider arrayProvider) {

    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("auth-token","YOUR_AUTH_TOKEN");
    headerParams.put("device_id",preferences.getDeviceId());
    headerParams.put("auth-mac","YOUR_AUTH_MAC");

    Map<String, Object> payloadParams = new HashMap<String, Object>();
    payloadParams.put("budgets",new Gson().toJson(budget));
    payloadParams.put("device_type", "Android");
    payloadParams.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    String requestBody = new Gson().toJson(payloadParams);
    String encryptedBusinessBody = null;

    try {
      encryptedBusinessBody = CryptoHelper.encrypt(RequestEncryptor.getKey(),requestBody);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }

    SaveService saveService = RetrofitClient.getClient(context).create(SaveService.class);
    // Replaces any earlier handle, so cancelAll reaches only the most recent budget upload.
    budgetCall = saveService.saveBudget(headerParams,encryptedBusinessBody);

    Log.d("hedrBfreCalRetrofit",  "budget param "+encryptedBusinessBody);
    budgetCall.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {


        try {

          if (response.code() == 200) {

            String resultReponse = RequestEncryptor.decrypt(response.body());
            JSONObject object = new JSONObject(resultReponse);

            int status = object.getInt("status");
            String message = object.getString("message");

            if(status == 1) {

              budget.setSync(1);
              budget.save();

              arrayProvider.onSuccess(true);


            }else {
              arrayProvider.onError(message);
            }


          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        arrayProvider.onError("");
      }
    });
  }







  /**
   * Saves a category and posts new or edited ones to POST_CATEGORY_URL. In create mode a title
   * that already exists, compared case-insensitively, is either revived or refused, and neither
   * outcome sends a request. A fresh category and an edit both report onSuccess("") before the
   * request, and their network errors only clear the backup state without reaching the caller.
   */
  public static void saveCategory(final Hkb_category category, final AppPreferences preferences, boolean edit,int previousSync
      ,ArrayProvider arrayProvider) {

    if (!edit) {
      // find returns every case-insensitive title match, but only the first is examined below.
      List<Hkb_category> list = SugarRecord.find(Hkb_category.class, "UPPER(titile) = ?", category.getTitile().toUpperCase());
      if (list.size() != 0) {

        // A match with active 2 is revived in place instead of adding the new one. E.g. "Food"
        // stored with active 2 and a new "FOOD": the old row gets active 1, is saved, its id goes
        // to onSuccess, and the passed-in category is never stored. Any other active value is
        // refused.
        if (list.get(0).getActive() == 2) {
          Hkb_category catMdl = list.get(0);
          catMdl.setActive(1);
          arrayProvider.onSuccess( catMdl.save());
        } else {
          arrayProvider.onError("Category Already Exist");
        }

      } else {
        category.save();
        // Unlike the revive path, the caller gets an empty string here, not the row id.
        arrayProvider.onSuccess("");

        String url = AppConstants.POST_CATEGORY_URL;

        Map<String, String> params = new HashMap<String, String>();
        params.put("categories",new Gson().toJson(category));
        params.put("device_type", "Android");
        params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

        Log.d("POSTCATEGORIES",params.toString());


        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {

          @Override
          public void onResponse(String response) {
            try {

              String resultReponse = RequestEncryptor.decrypt(response);

              JSONObject object = new JSONObject(resultReponse);
              int status = object.getInt("status");
              String message = object.getString("message");
              if (status == 1) {
                category.setSync(1);
                category.save();
              }

            } catch (JSONException e) {

            }
          }
        }, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {

            NetworkResponse networkResponse = error.networkResponse;
            MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
            if (error instanceof ServerError && networkResponse != null) {
              try {
                String res = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
                JSONObject obj = new JSONObject(res);
              } catch (UnsupportedEncodingException e1) {
                // Couldn't properly decode data to string
                e1.printStackTrace();
              } catch (JSONException e2) {
                // returned data is not JSONObject?
                e2.printStackTrace();
              }
            }

          }
        }) {
          @Override
          protected Map<String, String> getParams() {
            return RequestEncryptor.encryptParams(params);
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return AppUtils.getAuthHeadersWithDevice(preferences);
          }
        };
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
      }


    } else {


      // Same clash rule as the saveAccount edit path: any other row with the same title, active or
      // not, blocks the edit.
      long num = SugarRecord.count(Hkb_category.class, "UPPER(titile) = ? and id != ?", new String[]{category.getTitile().toUpperCase(), String.valueOf(category.getId())});

      if (num != 0) {
        arrayProvider.onError("Category Already Exist");
      } else {

        category.save();
        arrayProvider.onSuccess("");

        // Edits are posted to POST_CATEGORY_URL as well; this method has no separate update URL.
        String url = AppConstants.POST_CATEGORY_URL;

        Map<String, String> params = new HashMap<String, String>();
        params.put("categories", new Gson().toJson(category));
        params.put("device_type", "Android");
        params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {

          @Override
          public void onResponse(String response) {
            try {

              String resultReponse = RequestEncryptor.decrypt(response);

              JSONObject object = new JSONObject(resultReponse);
              int status = object.getInt("status");
              String message = object.getString("message");
              if (status == 1) {
                category.setSync(1);
                category.save();
                // After a successful edit, the backup state is cleared only when the category was
                // unsynced before the edit.
                if (previousSync == 0){
                  MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
                }
              }

            } catch (JSONException e) {

            }
          }
        }, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError error) {

            MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
            NetworkResponse networkResponse = error.networkResponse;
            if (error instanceof ServerError && networkResponse != null) {
              try {
                String res = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
                JSONObject obj = new JSONObject(res);
              } catch (UnsupportedEncodingException e1) {
                // Couldn't properly decode data to string
                e1.printStackTrace();
              } catch (JSONException e2) {
                // returned data is not JSONObject?
                e2.printStackTrace();
              }
            }

          }
        }) {
          @Override
          protected Map<String, String> getParams() {
            return RequestEncryptor.encryptParams(params);
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return AppUtils.getAuthHeadersWithDevice(preferences);
          }
        };
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
      }


    }

  }

  /**
   * Retrofit upload of one category under the categories key; the flow and callbacks match
   * uploadAccount.
   */
  public static void uploadCategory(Context context, final Hkb_category category,final AppPreferences preferences,
      final boolean edit,final ArrayProvider arrayProvider) {

    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("auth-token","YOUR_AUTH_TOKEN");
    headerParams.put("device_id",preferences.getDeviceId());
    headerParams.put("auth-mac","YOUR_AUTH_MAC");

    Map<String, Object> payloadParams = new HashMap<String, Object>();
    payloadParams.put("categories",new Gson().toJson(category));
    payloadParams.put("device_type", "Android");
    payloadParams.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    String requestBody = new Gson().toJson(payloadParams);
    String encryptedBusinessBody = null;

    try {
      encryptedBusinessBody = CryptoHelper.encrypt(RequestEncryptor.getKey(),requestBody);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }

    SaveService saveService = RetrofitClient.getClient(context).create(SaveService.class);
    categoryCall = saveService.saveCategory(headerParams,encryptedBusinessBody);

    Log.d("hedrBfreCalRetrofit",  "category param "+encryptedBusinessBody);
    categoryCall.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {


        try {

          if (response.code() == 200) {

            String resultReponse = RequestEncryptor.decrypt(response.body());
            JSONObject object = new JSONObject(resultReponse);

            int status = object.getInt("status");
            String message = object.getString("message");

            if(status == 1) {

              category.setSync(1);
              category.save();

              arrayProvider.onSuccess(true);


            }else {
              arrayProvider.onError(message);
            }


          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        arrayProvider.onError("");
      }
    });
  }








  /**
   * Saves the event with no duplicate check, passes the event object itself to onSuccess, then
   * posts it to the create or update URL chosen by edit. A status-1 reply marks it synced; a
   * network error reaches onError after the earlier onSuccess and clears the backup state.
   */
  public static void saveEvent(final Hkb_event data, final AppPreferences preferences, boolean edit,int previousSync
      ,ArrayProvider arrayProvider) {

    // The local save happens before the request, so the event stays stored even if the backend
    // never receives it.
    data.save();
    arrayProvider.onSuccess( data);
    String url = AppConstants.POST_EVENT_URL;
    if (edit) {
      url = AppConstants.UPDATE_EVENT_URL;
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("events",new Gson().toJson(data));
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("POSTEVENTS",params.toString());


    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          String resultReponse = RequestEncryptor.decrypt(response);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if (status == 1) {
            data.setSync(1);
            data.save();
            // Both conditions must hold: an edit, of an event that was unsynced before it.
            if (edit) {
              if (previousSync == 0){
                MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
              }
            }
          }

        } catch (JSONException e) {

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        arrayProvider.onError("");
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);

  }

  /**
   * Retrofit upload of one event under the events key; the flow matches uploadAccount.
   */
  public static void uploadEvent(Context context, final Hkb_event data, final AppPreferences preferences,
      final boolean edit,final ArrayProvider arrayProvider) {

    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("auth-token","YOUR_AUTH_TOKEN");
    headerParams.put("device_id",preferences.getDeviceId());
    headerParams.put("auth-mac","YOUR_AUTH_MAC");

    Map<String, Object> payloadParams = new HashMap<String, Object>();
    payloadParams.put("events",new Gson().toJson(data));
    payloadParams.put("device_type", "Android");
    payloadParams.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    String requestBody = new Gson().toJson(payloadParams);
    String encryptedBusinessBody = null;

    try {
      encryptedBusinessBody = CryptoHelper.encrypt(RequestEncryptor.getKey(),requestBody);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }

    SaveService saveService = RetrofitClient.getClient(context).create(SaveService.class);
    eventCall = saveService.saveEvent(headerParams,encryptedBusinessBody);

    Log.d("hedrBfreCalRetrofit",  "event param "+encryptedBusinessBody);
    eventCall.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {


        try {

          if (response.code() == 200) {

            String resultReponse = RequestEncryptor.decrypt(response.body());
            JSONObject object = new JSONObject(resultReponse);

            int status = object.getInt("status");
            String message = object.getString("message");

            if(status == 1) {

              data.setSync(1);
              data.save();

              arrayProvider.onSuccess(true);


            }else {
              arrayProvider.onError(message);
            }


          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        arrayProvider.onError("");
      }
    });
  }








  /**
   * Saves the goal, reports onSuccess("") at once, then posts it to CREATE_SAVING_GOAL_URL, or for
   * edits to SAVING_GOAL_URL, the same URL deleteGoal uses. Reply and error handling match
   * saveEvent.
   */
  public static void saveGoal(final Hkb_goal data, final AppPreferences preferences, boolean edit,int previousSync
      ,ArrayProvider arrayProvider) {

    Log.d("savingGoal","inside post Goal");
    data.save();
    arrayProvider.onSuccess("");
    String url = AppConstants.CREATE_SAVING_GOAL_URL;
    if (edit) {
      url = AppConstants.SAVING_GOAL_URL;
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("savings",new Gson().toJson(data));
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("POSTSAVINGGOAL",params.toString());


    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          String resultReponse = RequestEncryptor.decrypt(response);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          Log.d("savingGoal","inside Response");
          Log.d("savingGoal","status : "+status);
          Log.d("savingGoal","message : "+message);
          if (status == 1) {
            data.setSync(1);
            data.save();
            if (edit) {
              if (previousSync == 0){
                MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
              }
            }
          }

        } catch (JSONException e) {

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        arrayProvider.onError("");
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);

  }

  /**
   * Retrofit upload of one goal under the savings key, the same key saveGoal and deleteGoal use;
   * callbacks follow uploadAccount.
   */
  public static void uploadGoal(Context context, final Hkb_goal data, final AppPreferences preferences,
      final boolean edit,final ArrayProvider arrayProvider) {

    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("auth-token","YOUR_AUTH_TOKEN");
    headerParams.put("device_id",preferences.getDeviceId());
    headerParams.put("auth-mac","YOUR_AUTH_MAC");

    Map<String, Object> payloadParams = new HashMap<String, Object>();
    payloadParams.put("savings",new Gson().toJson(data));
    payloadParams.put("device_type", "Android");
    payloadParams.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    String requestBody = new Gson().toJson(payloadParams);
    String encryptedBusinessBody = null;

    try {
      encryptedBusinessBody = CryptoHelper.encrypt(RequestEncryptor.getKey(),requestBody);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }

    SaveService saveService = RetrofitClient.getClient(context).create(SaveService.class);
    goalCall = saveService.saveSaving(headerParams,encryptedBusinessBody);

    Log.d("hedrBfreCalRetrofit",  "goal param "+encryptedBusinessBody);
    goalCall.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {


        try {

          if (response.code() == 200) {

            String resultReponse = RequestEncryptor.decrypt(response.body());
            JSONObject object = new JSONObject(resultReponse);

            int status = object.getInt("status");
            String message = object.getString("message");

            if(status == 1) {

              data.setSync(1);
              data.save();

              arrayProvider.onSuccess(true);


            }else {
              arrayProvider.onError(message);
            }


          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        arrayProvider.onError("");
      }
    });
  }






  /**
   * Same flow as saveGoal for one goal transaction, with CREATE_GOAL_TRX_URL for new ones and
   * UPDATE_GOAL_TRX_URL for edits, under the saving_trxs key.
   */
  public static void saveGoalTrx(final Hkb_goal_trx data, final AppPreferences preferences, boolean edit,int previousSync
      ,ArrayProvider arrayProvider) {

    data.save();
    arrayProvider.onSuccess("");
    String url = AppConstants.CREATE_GOAL_TRX_URL;
    if (edit) {
      url = AppConstants.UPDATE_GOAL_TRX_URL;
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("saving_trxs",new Gson().toJson(data));
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("POSTGOALTRANSACTION",params.toString());


    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          String resultReponse = RequestEncryptor.decrypt(response);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if (status == 1) {
            data.setSync(1);
            data.save();
            if (edit) {
              if (previousSync == 0){
                MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
              }
            }
          }

        } catch (JSONException e) {

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        arrayProvider.onError("");
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);

  }

  /**
   * Retrofit upload of one goal transaction under saving_trxs; callbacks follow uploadAccount.
   */
  public static void uploadGoalTrx(Context context, final Hkb_goal_trx data, final AppPreferences preferences,
      final boolean edit,final ArrayProvider arrayProvider) {

    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("auth-token","YOUR_AUTH_TOKEN");
    headerParams.put("device_id",preferences.getDeviceId());
    headerParams.put("auth-mac","YOUR_AUTH_MAC");

    Map<String, Object> payloadParams = new HashMap<String, Object>();
    payloadParams.put("saving_trxs",new Gson().toJson(data));
    payloadParams.put("device_type", "Android");
    payloadParams.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    String requestBody = new Gson().toJson(payloadParams);
    String encryptedBusinessBody = null;

    try {
      encryptedBusinessBody = CryptoHelper.encrypt(RequestEncryptor.getKey(),requestBody);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }

    SaveService saveService = RetrofitClient.getClient(context).create(SaveService.class);
    goalTrxCall = saveService.saveGoalTransaction(headerParams,encryptedBusinessBody);

    Log.d("hedrBfreCalRetrofit",  "goaltrx param "+encryptedBusinessBody);
    goalTrxCall.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {


        try {

          if (response.code() == 200) {

            String resultReponse = RequestEncryptor.decrypt(response.body());
            JSONObject object = new JSONObject(resultReponse);

            Log.d("Webservice","post account api success");
            int status = object.getInt("status");
            String message = object.getString("message");

            if(status == 1) {

              data.setSync(1);
              data.save();

              arrayProvider.onSuccess(true);


            }else {
              arrayProvider.onError(message);
            }


          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        arrayProvider.onError("");
      }
    });
  }




  /**
   * Posts a topic id with the current time and takes no callback, so the caller learns nothing of
   * the result. Only the topic_id entry of param is sent; other entries are ignored.
   */
  public static void postTopic(HashMap<String, String> param, final AppPreferences preferences) {

    String url = AppConstants.POST_TOPIC_URL;
    Map<String, String> map = new HashMap<String, String>();
    map.put("topic_id", param.get("topic_id"));
    // The timestamp comes from AppUtils.getCurrentMillis when the request is built, not when
    // Volley sends it.
    map.put("opening_timestamp", String.valueOf(AppUtils.getCurrentMillis()));
    map.put("device_type", "Android");
    map.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          // The raw reply, still encrypted, is logged before decryption.
          Log.d(LOG_TAG, "onResponse: "+response);
          String resultReponse = RequestEncryptor.decrypt(response);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");


        } catch (JSONException e) {

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        Log.d(LOG_TAG, "onErrorResponse: ");
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(map);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);


  }


  /**
   * Saves every voucher, then reports the id of the last one saved and posts all of them in one
   * request. E.g. three new vouchers given ids 11, 12 and 13 report 13; an empty call reports 0
   * and still posts an empty array. A status-1 reply marks every voucher synced.
   */
  public static void saveVouchers(final AppPreferences preferences, boolean edit,int previousSync,ArrayProvider arrayProvider,
                                  final Hkb_voucher... vouchers) {

    long vchid = 0;
    for (int i = 0; i < vouchers.length; i++) {
      Hkb_voucher voucher = vouchers[i];
      vchid = voucher.save();
      vouchers[i] = voucher;
    }

    // vchid is reported before the request, so success here means saved locally, not synced.
    arrayProvider.onSuccess(vchid);

    String url = AppConstants.CREATE_VOUCHER_URL;
    if (edit) {
      url = AppConstants.UPDATE_VOUCHER_URL;
    }

    Map<String, String> params = new HashMap<String, String>();
    Log.d("voucherPostData", new Gson().toJson(vouchers));
    // The varargs array is sent as one JSON array under the vouchers key, after the local saves.
    params.put("vouchers",new Gson().toJson(vouchers));
    params.put("device_type", "Android");
    params.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    Log.d("postvouchers",params.toString());


    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          Log.d("Webservice","post account api success");
          String resultReponse = RequestEncryptor.decrypt(response);
          JSONObject object = new JSONObject(resultReponse);
          int status = object.getInt("status");
          String message = object.getString("message");
          if(status == 1) {

            for (int i = 0; i < vouchers.length; i++) {
              vouchers[i].setSync(1);
              vouchers[i].save();
            }

            // Backup state is cleared on success only for an edit of vouchers that were unsynced
            // before it.
            if (edit) {
              if (previousSync == 0){
                MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
              }
            }

          }

        } catch (JSONException e) {

        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        Log.d("Webservice","post voucher api failed");
        // Network errors clear the backup state but, unlike saveEvent, don't call onError.
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return AppUtils.getAuthHeadersWithDevice(preferences);
      }
    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);
  }

  /**
   * Sends all given vouchers in one Retrofit call and answers the callback after the reply. On
   * status 1 every voucher is marked synced and saved before onSuccess(true); a non-1 status
   * passes the server message, and other failures pass an empty string.
   */
  public static void uploadVouchers(Context context, final AppPreferences preferences, boolean edit,ArrayProvider arrayProvider,final Hkb_voucher... vouchers) {

    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("auth-token","YOUR_AUTH_TOKEN");
    headerParams.put("device_id",preferences.getDeviceId());
    headerParams.put("auth-mac","YOUR_AUTH_MAC");

    Map<String, Object> payloadParams = new HashMap<String, Object>();
    payloadParams.put("vouchers",new Gson().toJson(vouchers));
    payloadParams.put("device_type", "Android");
    payloadParams.put("consumer_id",preferences.getUserDetails().get("branch_id"));

    String requestBody = new Gson().toJson(payloadParams);
    String encryptedBusinessBody = null;

    try {
      encryptedBusinessBody = CryptoHelper.encrypt(RequestEncryptor.getKey(),requestBody);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }

    SaveService saveService = RetrofitClient.getClient(context).create(SaveService.class);
    // Replaces any earlier voucher handle, so cancelAll reaches only the most recent voucher
    // upload.
    voucherCall = saveService.saveTransactions(headerParams,encryptedBusinessBody);

    Log.d("hedrBfreCalRetrofit",  "voucher param "+encryptedBusinessBody);
    voucherCall.enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {


        try {

          if (response.code() == 200) {

            Log.d("Webservice","post account api success");
            String resultReponse = RequestEncryptor.decrypt(response.body());
            JSONObject object = new JSONObject(resultReponse);

            int status = object.getInt("status");
            String message = object.getString("message");
            if(status == 1) {

              for (int i = 0; i < vouchers.length; i++) {
                vouchers[i].setSync(1);
                vouchers[i].save();
              }
              arrayProvider.onSuccess(true);
              // return keeps the status-1 path from falling through to the onError call below.
              return;

            }

            arrayProvider.onError(message);

          }else {
            arrayProvider.onError("");
          }

        } catch (JSONException e) {
          arrayProvider.onError("");
        }
      }

      @Override
      public void onFailure(retrofit2.Call<String> call, Throwable t) {
        arrayProvider.onError("");
      }
    });
  }










  /**
   * Fetches all data with populate=* as plain JSON, not decrypted, using a bearer header built
   * from AppConstants rather than the device headers. Unlike the static methods, it needs an
   * instance. A parsed reply goes to onSuccess as a JSONObject.
   */
  public void fetchAllData(int userId,ArrayProvider arrayProvider) {

    String url = AppConstants.ALL_DATA_URL + "?populate=*";

    Map<String, String> params = new HashMap<String, String>();


    StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          Log.d("NIT","post account api success");
          JSONObject object = new JSONObject(response);

          arrayProvider.onSuccess(object);


        } catch (JSONException e) {
          Log.d("JSONEXCEPTION",e.getMessage().toString());
          arrayProvider.onError(e.getMessage());
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        Log.d("NIT","post voucher api failed");
        NetworkResponse networkResponse = error.networkResponse;
        // Only a server error whose body parses as JSON reaches the caller, with the raw body
        // text. Timeouts, lost connections and non-JSON error bodies end here without any
        // callback.
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);

            arrayProvider.onError(res);
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The token is read from AppConstants each time Volley asks for headers.
        headers.put("Authorization", "Bearer " + AppConstants.AUTH_TOKEN);
        return headers;
      }
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }


    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);
  }

  /**
   * Fetches partner images with populate=PartnerImage, in the same way as fetchAllData. A server
   * error with a JSON body reaches onError as networkResponse.toString(), not as the body text.
   */
  public void fetchPartnerImage(final ArrayProvider callback) {

    String url = AppConstants.PARTNER_IMAGE_URL + "?populate=PartnerImage";

    Map<String, String> params = new HashMap<String, String>();


    StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          Log.d("NIT","post account api success");
          JSONObject object = new JSONObject(response);

          callback.onSuccess(object);


        } catch (JSONException e) {
          callback.onError(e.getMessage());
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        Log.d("NIT","post voucher api failed");
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);

            // The callback is reached only after the body parses as JSON; other failures give no
            // callback at all.
            callback.onError(networkResponse.toString());
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + AppConstants.AUTH_TOKEN);
        return headers;
      }
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }


    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);
  }

  /**
   * Fetches the logo for one partner. partnerId is placed in the filter query as is; e.g. 7 gives
   * ?filters[partner][id][$eq]=7&populate=logo after the base URL. Reply and error handling match
   * fetchPartnerImage.
   */
  public void fetchPartnerLogo(final ArrayProvider callback,int partnerId) {

    String url = AppConstants.PARTNER_LOGO_URL + "?filters[partner][id][$eq]="+ partnerId +"&populate=logo";

    Map<String, String> params = new HashMap<String, String>();


    StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        try {

          Log.d("NIT","post account api success");
          JSONObject object = new JSONObject(response);

          callback.onSuccess(object);


        } catch (JSONException e) {
          callback.onError(e.getMessage());
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        Log.d("NIT","post voucher api failed");
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {
          try {
            String res = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject obj = new JSONObject(res);

            callback.onError(networkResponse.toString());
          } catch (UnsupportedEncodingException e1) {
            // Couldn't properly decode data to string
            e1.printStackTrace();
          } catch (JSONException e2) {
            // returned data is not JSONObject?
            e2.printStackTrace();
          }
        }

      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + AppConstants.AUTH_TOKEN);
        return headers;
      }
      @Override
      protected Map<String, String> getParams() {
        return RequestEncryptor.encryptParams(params);
      }


    };
    MyApplication.getInstance().addToRequestQueue(jsonObjReq);
  }



}
