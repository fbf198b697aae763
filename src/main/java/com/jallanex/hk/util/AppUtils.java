/*
 * Static helpers for the app, grouped by section, whose only state is the last id handed out. Date
 * helpers all go through format and parse, which build a new SimpleDateFormat in Locale.US per
 * call; readers give back null, the input text or a fallback instead of throwing on bad input. Sum
 * helpers run one raw SQL aggregate through querySingleDouble and treat no rows or NULL as 0. Many
 * public methods are aliases of one another, and the network, country lookup and local-data
 * methods forward to NetworkChecker and DataLoader.
 */
package com.jallanex.hk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.components.custom_fonts.CustomTypefaceSpan;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.DataLoader;
import com.jallanex.hk.helper.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: dates and their stored forms, amounts, request headers, view tinting and fonts, sums
 * over the tables, permissions, and the local data wipe and default-data import.
 *
 * Stored forms: a date is "dd/MM/yyyy", a date-time "yyyy-MM-dd HH:mm:ss", a time "H:m".
 */
public class AppUtils {

    /**
     * Output always has two-digit day and month, but parsing also accepts "5/3/2024", as
     * SimpleDateFormat reads fewer digits for numeric fields.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String DB_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    /**
     * Indexed by type code; codes 2 and 3 both give Transfer, because a person transaction is
     * stored with the transfer type.
     */
    private static final String[] TRANSACTION_TYPES = {"Income", "Expense", "Transfer", "Transfer"};
    private static final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Last id handed out by generateUniqueId in this process; 0 until the first call.
     */
    private static long lastId;

    // ---------------------------------------------------------------- dates

    public static Date getCurrentDate() {
        return new Date();
    }

    public static Date currentDate() {
        return getCurrentDate();
    }

    /** The date at the start of its day. */
    public static Date convertDate(Date date) {
        // Round-trips through the "dd/MM/yyyy" text to drop the time of day: 5 Mar 2024 14:30
        // becomes 5 Mar 2024 00:00 in the default time zone.
        return parseDate(formatDate(date));
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /** A new record id: the current time in milliseconds, never the same twice in one run. */
    public static synchronized Long generateUniqueId() {
        long id = System.currentTimeMillis();
        // Calls in the same millisecond, or after the clock moves back, bump past lastId so ids
        // keep rising: clock readings 1000, 1000, 999 give 1000, 1001, 1002; synchronized stops
        // two threads from reading the same lastId.
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }

    private static String format(Date date, String pattern) {
        // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // month names and digits English whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            // Parsing is lenient, so "32/01/2024" rolls over to 1 Feb 2024 rather than failing,
            // and text after a readable date is ignored.
            return new SimpleDateFormat(pattern, Locale.US).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Date → "dd/MM/yyyy". */
    public static String formatDate(Date date) {
        return format(date, DATE_FORMAT);
    }

    /** "d/M/yyyy" → "dd MMM yyyy" (the text itself when it is no such date). */
    public static String formatDate(String date) {
        Date d = parseDate(date);
        // Unreadable input is returned unchanged rather than as null.
        return d == null ? date : format(d, DISPLAY_DATE_FORMAT);
    }

    /** "dd/MM/yyyy" → Date, null when unreadable. */
    public static Date parseDate(String date) {
        return parse(date, DATE_FORMAT);
    }

    public static String formatDateTimeForDb(Date date) {
        return format(date, DB_DATE_TIME_FORMAT);
    }

    /** "dd/MM/yyyy" → "dd MMM yyyy". */
    public static String formatDateDisplay(String date) {
        return formatDate(date);
    }

    /** "dd/MM/yyyy" → "Mon, 05 Mar 2024". */
    public static String formatDateWithDay(String date) {
        Date d = parseDate(date);
        // EEE in Locale.US gives the short English weekday, such as "Tue, 05 Mar 2024".
        return d == null ? date : format(d, "EEE, " + DISPLAY_DATE_FORMAT);
    }

    /** Stored date-time → "dd MMM yyyy, hh:mm a". */
    public static String formatDateTimeDisplay(String dateTime) {
        Date d = parse(dateTime, DB_DATE_TIME_FORMAT);
        return d == null ? dateTime : format(d, DISPLAY_DATE_FORMAT + ", hh:mm a");
    }

    /** A date-time from the server ("yyyy-MM-dd..." ) → "dd MMM yyyy"; "" when it is not one. */
    public static String formatDateTimeToDisplay(String dateTime) {
        Date d = parseDateTime(dateTime);
        return d == null ? "" : format(d, DISPLAY_DATE_FORMAT);
    }

    private static Date parseDateTime(String dateTime) {
        // Only the first ten characters are parsed, so "2024-03-05T10:00:00Z" and "2024-03-05
        // 10:00" both give 5 Mar 2024 with the time dropped.
        if (dateTime == null || dateTime.length() < 10) {
            return null;
        }
        return parse(dateTime.substring(0, 10), "yyyy-MM-dd");
    }

    /** "H:m" → "hh:mm AM". */
    public static String formatTimeDisplay(String time) {
        Date d = parse(time, "H:m");
        return d == null ? time : format(d, "hh:mm a");
    }

    /** How long before now a stored date-time was, e.g. "5 min ago"; unit is unused detail level. */
    public static String formatDuration(String now, String createdOn, int unit) {
        Date end = parse(now, DB_DATE_TIME_FORMAT);
        Date start = parse(createdOn, DB_DATE_TIME_FORMAT);
        if (end == null || start == null) {
            return "";
        }
        // Whole minutes, truncated; a createdOn later than now gives a negative count and so "just
        // now".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(end.getTime() - start.getTime());
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return minutes + " min ago";
        } else if (minutes < 24 * 60) {
            // Hours and days are truncated: 150 minutes gives "2 hours ago" and 3000 minutes "2
            // days ago".
            return (minutes / 60) + " hours ago";
        }
        return (minutes / (24 * 60)) + " days ago";
    }

    /** Days from second to first ("d/M/yyyy" each), plus extra. */
    public static int daysBetween(String first, String second, int extra) {
        Date a = parseDate(first);
        Date b = parseDate(second);
        if (a == null || b == null) {
            return extra;
        }
        // Rounded rather than truncated so a one-hour daylight-saving shift does not lose a day;
        // first 10/03/2024, second 01/03/2024 and extra 1 give 9 + 1 = 10, and an unreadable date
        // gives just extra.
        return (int) Math.round((a.getTime() - b.getTime()) / (double) TimeUnit.DAYS.toMillis(1)) + extra;
    }

    public static boolean isBetweenDates(Date date, Date start, Date end) {
        // Both ends are inclusive, and any null argument gives false.
        return date != null && start != null && end != null && !date.before(start) && !date.after(end);
    }

    private static Calendar calendarOf(Date date) {
        Calendar c = Calendar.getInstance();
        // A null date, such as unreadable text, falls back to the current moment, so the getters
        // below return today's parts instead of failing.
        if (date != null) {
            c.setTime(date);
        }
        return c;
    }

    public static int getDayFromDate(String date) {
        return calendarOf(parseDate(date)).get(Calendar.DAY_OF_MONTH);
    }

    /** The month of "dd/MM/yyyy", 0-based as Calendar has it. */
    public static int getMonthFromDate(String date) {
        return calendarOf(parseDate(date)).get(Calendar.MONTH);
    }

    public static int getYearFromDate(String date) {
        return calendarOf(parseDate(date)).get(Calendar.YEAR);
    }

    public static int getDayOfMonth(String date) {
        return getDayFromDate(date);
    }

    public static int getDayFromDateTime(String dateTime) {
        return calendarOf(parseDateTime(dateTime)).get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonthFromDateTime(String dateTime) {
        return calendarOf(parseDateTime(dateTime)).get(Calendar.MONTH);
    }

    public static int getYearFromDateTime(String dateTime) {
        return calendarOf(parseDateTime(dateTime)).get(Calendar.YEAR);
    }

    /** Full month name of a 0-based month. */
    public static String getMonthName(int month) {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before the month so that, on the 31st, month 1 does not roll over
        // into March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month);
        return format(c.getTime(), "MMMM");
    }

    /** Three-letter month name of a 0-based month; style "DEFAULT" is the only one used. */
    public static String getShortMonthName(int month, String style) {
        // style is not consulted; English full names make the first three letters the usual
        // abbreviation.
        return getMonthName(month).substring(0, 3);
    }

    public static String[] getWeekdayNames() {
        // Returns a copy, so callers cannot change the shared array.
        return WEEKDAYS.clone();
    }

    public static String getOrdinalSuffix(int n) {
        int mod100 = n % 100;
        String suffix;
        // 11, 12 and 13, also as the last two digits as in 111, take "th" whatever their last
        // digit: 21 gives "21st", 112 gives "112th".
        if (mod100 >= 11 && mod100 <= 13) {
            suffix = "th";
        } else if (n % 10 == 1) {
            suffix = "st";
        } else if (n % 10 == 2) {
            suffix = "nd";
        } else if (n % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return n + suffix;
    }

    /** "a-b" → a. */
    public static int getFirstPartAsInt(String range) {
        // Text without a number before the dash throws NumberFormatException.
        return Integer.parseInt(range.split("-")[0].trim());
    }

    /** "a-b" → b. */
    public static int getSecondPartAsInt(String range) {
        // Text without a dash throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(range.split("-")[1].trim());
    }

    // ---------------------------------------------------------------- amounts

    private static DecimalFormat amountFormat(int decimals, boolean fixed) {
        // "#,##0" groups thousands and always shows at least one integer digit, so 0.5 prints as
        // 0.5, not .5.
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                // '0' forces each decimal and '#' drops trailing zeros: with 2 decimals, 1250.5
                // prints as 1,250.50 when fixed and 1,250.5 otherwise.
                pattern.append(fixed ? '0' : '#');
            }
        }
        // US symbols keep ',' for grouping and '.' for decimals, the same form
        // parseLocalizedNumber reads back.
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** Grouped amount with up to formatLimit decimals (always that many when fixedDecimals). */
    public static String formatAmountWithCurrency(double amount, int formatLimit, boolean fixedDecimals) {
        return amountFormat(formatLimit, fixedDecimals).format(amount);
    }

    public static String formatAmountWithRs(int amount, int decimals, boolean fixedDecimals) {
        return "Rs. " + formatAmountWithCurrency(amount, decimals, fixedDecimals);
    }

    /** A grouped amount as typed ("1,250.5") → its value; 0 when empty or unreadable. */
    public static Double parseLocalizedNumber(String text) {
        if (text == null) {
            return 0d;
        }
        // Every comma is stripped before parsing, so "1,250.5" gives 1250.5; null, empty or
        // unreadable text gives 0 rather than an error.
        String plain = text.replace(",", "").trim();
        try {
            return plain.isEmpty() ? 0d : Double.parseDouble(plain);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static String trimTrailing(String text) {
        // Only trailing whitespace is removed; leading spaces stay, and null stays null.
        return text == null ? null : text.replaceAll("\\s+$", "");
    }

    // ---------------------------------------------------------------- transaction kinds

    /** Type code → stored vch_type: 0 Income, 1 Expense, 2 Transfer, 3 person (a transfer). */
    public static String getTransactionTypeName(int type) {
        // Codes outside 0 to 3 fall back to Expense.
        return type >= 0 && type < TRANSACTION_TYPES.length ? TRANSACTION_TYPES[type] : "Expense";
    }

    /** Stored vch_type (and use case) → type code. */
    public static int getTransactionTypeCode(String vchType, String useCase) {
        if ("Income".equalsIgnoreCase(vchType)) {
            return 0;
        }
        if ("Expense".equalsIgnoreCase(vchType)) {
            return 1;
        }
        // For any other stored type, a person use case gives 3 and anything else 2: "Transfer"
        // with "lend" gives 3, with "atm" gives 2.
        if (useCase != null && getRadioIdForUseCase(useCase) != 0) {
            return 3;
        }
        return 2;
    }

    /** The title of a transfer or person transaction by its use case. */
    public static String getTransactionLabel(String useCase) {
        if (useCase == null || useCase.isEmpty()) {
            return "Transfer";
        }
        if (useCase.equalsIgnoreCase("atm")) {
            return "ATM Withdrawal";
        }
        // Capitalises the first letter and lowercases the rest, so "PAY" becomes "Pay".
        return useCase.substring(0, 1).toUpperCase(Locale.US) + useCase.substring(1).toLowerCase(Locale.US);
    }

    /** The radio button of a person use case (pay, receive, lend, borrow); 0 for others. */
    public static int getRadioIdForUseCase(String useCase) {
        if (useCase == null) {
            return 0;
        }
        // Lowercased with Locale.US so "LEND" matches too, independent of the device locale.
        switch (useCase.toLowerCase(Locale.US)) {
            case "pay":
                return R.id.rb_pay_money;
            case "receive":
                return R.id.rb_receive_money;
            case "lend":
                return R.id.rb_lend_money;
            case "borrow":
                return R.id.rb_borrow_money;
            default:
                return 0;
        }
    }

    /** The SQL order of the history list for a menu_sort item. */
    public static String getVoucherSortOrder(int itemId) {
        if (itemId == R.id.tv_date_asc) {
            return "vchyear asc, month asc, vchday asc, id asc";
        } else if (itemId == R.id.tv_price_dsc) {
            // abs sorts by size whatever the sign, so incomes and expenses mix in one order.
            return "abs(vchamount) desc";
        } else if (itemId == R.id.tv_price_asc) {
            return "abs(vchamount) asc";
        }
        // Any other item, including newest-first, falls back to the newest date first, with id
        // breaking ties between vouchers of the same day.
        return "vchyear desc, month desc, vchday desc, id desc";
    }

    /**
     * A where-clause prefix for VoucherReport's type filter code: 0 all (""), 1 Income, 2 Expense,
     * 3 Transfer (the history filter's type positions).
     */
    public static String getVoucherTypeFilter(int vchtype) {
        // Each fragment ends in "and " so the caller can append its remaining conditions; code 0
        // or any unknown code adds no type filter.
        if (vchtype == 1) {
            return "vchtype = 'Income' and ";
        } else if (vchtype == 2) {
            return "vchtype = 'Expense' and ";
        } else if (vchtype == 3) {
            return "vchtype = 'Transfer' and ";
        }
        return "";
    }

    // ---------------------------------------------------------------- sums over the tables

    public static double querySingleDouble(String sql, String[] args) {
        // The cursor is closed by try-with-resources; the database itself is left open.
        SQLiteDatabase db = MyApplication.getDatabase().openDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // An aggregate over no rows still returns one NULL row; both that and an empty result
            // give 0.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getDouble(0);
            }
        }
        return 0;
    }

    public static double sumVouchers(String where, String[] args) {
        // where must carry its own "where" keyword, or be empty to sum the whole table.
        return querySingleDouble("select sum(vchamount) from hkbvoucher " + where, args);
    }

    /** The vouchers' sum plus the account's opening balance (accountId 0: no opening balance). */
    public static double sumVouchersWithOpeningBalance(String where, String[] args, long accountId) {
        // A missing account also gives an opening balance of 0, through querySingleDouble's empty
        // result.
        double opening = accountId != 0
                ? querySingleDouble("select openingbalance from hkbaccount where id = ?", new String[]{String.valueOf(accountId)})
                : 0;
        return sumVouchers(where, args) + opening;
    }

    public static double sumExpenseBudgets(String where, String[] args) {
        return querySingleDouble("select sum(budgetvalue) from hkbbudget " + where, args);
    }

    public static Long sumGoalTransactions(String where, String[] args) {
        // The sum is truncated to a whole number only after adding, so amounts of 1.5 and 1.5 give
        // 3.
        return (long) querySingleDouble("select sum(amount) from hkbgoaltrx " + where, args);
    }

    // ---------------------------------------------------------------- network and requests

    public static boolean isNetworkConnected(Context context) {
        return NetworkChecker.isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkChecker.isConnected(context);
    }

    /** Server sync runs for a signed-in user on a connected network. */
    public static boolean isSyncEnabled(Context context) {
        // The login check comes first, so a signed-out user causes no connectivity lookup.
        return new AppPreferences(context).isLoggedIn() && isNetworkConnected(context);
    }

    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("auth-token", "YOUR_AUTH_TOKEN");
        headers.put("auth-mac", "YOUR_AUTH_MAC");
        return headers;
    }

    public static Map<String, String> getAuthHeadersWithDevice(AppPreferences prefs) {
        // getAuthHeaders builds a fresh map on every call, so adding device_id here leaves other
        // callers' headers unchanged.
        Map<String, String> headers = getAuthHeaders();
        headers.put("device_id", prefs.getDeviceId());
        return headers;
    }

    // ---------------------------------------------------------------- views

    public static void hideKeyboard(Context context) {
        // Only an activity has a focused view or window whose token can close the keyboard; other
        // contexts do nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the decor view's window token is used, which still closes the
            // keyboard.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, showing it when hidden and hiding it when shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static void tint(View view, int color) {
        // Tints the view's background drawable through ViewCompat, which also works on older API
        // levels.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void tintTextView(TextView view, int color) {
        tint(view, color);
    }

    public static void setBackgroundTint(TextView view, int color) {
        tint(view, color);
    }

    public static void tintLinearLayout(LinearLayout view, int color) {
        tint(view, color);
    }

    public static void tintRelativeLayout(RelativeLayout view, int color) {
        tint(view, color);
    }

    public static void tintFab(FloatingActionButton fab, int color) {
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public static void tintCard(CardView card, int color) {
        card.setCardBackgroundColor(color);
    }

    /** Shows the drawable in the image view, tinted with color. */
    public static void setImageBackground(ImageView view, int color, int drawableRes, Context context) {
        view.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
        // The colour filter tints the drawable shown in the view, not the view's background.
        view.setColorFilter(color);
    }

    /** A drawable's id by name ("bt_1" or "@drawable/bt_1"); 0 when there is none. */
    public static int getDrawableId(String name, Context context) {
        if (name == null) {
            return 0;
        }
        // Only the part after the last '/' is looked up, so "@drawable/bt_1" and "bt_1" give the
        // same id; an unknown name gives 0.
        String plain = name.substring(name.lastIndexOf('/') + 1);
        return context.getResources().getIdentifier(plain, "drawable", context.getPackageName());
    }

    public static int getMdColor(Context context, int index) {
        int[] colors = context.getResources().getIntArray(R.array.mdcolor_700);
        // abs and modulo wrap any index into the array: with 10 colours, index -3 and index 13
        // both give colour 3.
        return colors[Math.abs(index) % colors.length];
    }

    /** Text size in sp for a screen-layout size class. */
    public static int getSizeDpForScreen(int screenLayoutSize) {
        // Small 12, large 18, xlarge 22, and normal or undefined sizes 14.
        switch (screenLayoutSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 12;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 18;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 22;
            default:
                return 14;
        }
    }

    public static int getSizeSpForScreen(int screenLayoutSize) {
        return getSizeDpForScreen(screenLayoutSize);
    }

    public static void updateProgressBar(Context context, int percent, ProgressBar progressBar, TextView label) {
        // The bar gets the percent clamped to 0 to 100 while the label shows it raw, so 130 fills
        // the bar and reads "130%".
        int value = Math.max(0, Math.min(100, percent));
        progressBar.setProgress(value);
        label.setText(percent + "%");
    }

    public static void setMenuItemFont(MenuItem item, Typeface typeface) {
        SpannableString title = new SpannableString(item.getTitle());
        // The span covers the whole title, and INCLUSIVE_INCLUSIVE extends it to text inserted at
        // either end.
        title.setSpan(new CustomTypefaceSpan("", typeface, 14), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /** Gives every tab's text the app's regular typeface. */
    public static void setTabFonts(TabLayout tabLayout) {
        Typeface typeface = MyApplication.getInstance().getTypeface(0);
        // Depends on TabLayout's internal layout: its first child holds one view group per tab,
        // and the TextView children of each get the typeface.
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    ((TextView) tab.getChildAt(j)).setTypeface(typeface);
                }
            }
        }
    }

    public static void showPopupMessage(Activity activity, String message, String title, View anchor) {
        // A plain dialog whose only button, OK, just closes it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Shows the current screen again with fresh data. */
    public static void refreshScreen(Activity activity) {
        // recreate rebuilds the activity through its lifecycle callbacks.
        activity.recreate();
    }

    public static void showReminderNotification(PendingIntent intent, String message, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = "reminders";
        // Channels exist only from Android O on; creating one that already exists changes nothing,
        // so it is done on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, "Reminders", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.mipmap.ic_launcher_app)
                .setContentTitle("Reminder")
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(intent);
        // A time-based id makes each reminder its own notification instead of replacing the
        // previous one.
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }

    // ---------------------------------------------------------------- app, files, permissions

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Both version getters return "" when the package cannot be found.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void saveIntPreference(String key, Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences("AndroidHive", Context.MODE_PRIVATE);
        // apply writes in the background without blocking the caller.
        prefs.edit().putInt(key, value).apply();
    }

    public static boolean hasStoragePermission(Context context) {
        // From Android R on, the write permission is not checked and counts as granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether storage may be written; from an activity, asks for it (request 123) when not. */
    public static boolean ensureStoragePermission(Context context) {
        if (hasStoragePermission(context)) {
            return true;
        }
        if (context instanceof Activity) {
            // Asks for read and write together; the answer arrives in the activity's permission
            // callback with request code 123, and this call still returns false.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        return false;
    }

    /** The freshest last-known location of any provider the app may use, or null. */
    public static Location getBestLocation(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the newest fix wins: a network fix from a minute
        // ago beats a GPS fix from an hour ago.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }

    public static void sendEmailWithAttachment(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The Excel MIME type together with the read grant lets the receiving app open the
        // attached file.
        intent.setType("application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Transactions");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Send email");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static String readStreamAsString(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        // try-with-resources closes the reader and with it the given stream; the bytes are decoded
        // as UTF-8 in 4096-character chunks.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        }
        return text.toString();
    }

    public static byte[] base64Decode(String text) {
        // null gives an empty array; text that is not Base64 throws IllegalArgumentException.
        return text == null ? new byte[0] : Base64.decode(text, Base64.DEFAULT);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100, encoded with DEFAULT flags, which insert line breaks into the
        // Base64 text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The 2-letter country code of the country whose currency code is given; "" when none. */
    public static String getCurrencyCodeForCountry(String currency, Context context) {
        // Matches currency case-insensitively against each country's iso_code_3dg in the asset and
        // returns that country's country_iso_code_2dg, or "" when nothing matches or the asset
        // cannot be read.
        String code = DataLoader.findCountryField(context, "iso_code_3dg", currency, "country_iso_code_2dg");
        return code == null ? "" : code;
    }

    // ---------------------------------------------------------------- local data

    /** Empties every table of the local database. */
    public static void deleteAllData(Context context) {
        DataLoader.clearTables();
    }

    public static void clearUserData(Context context) {
        deleteAllData(context);
    }

    /** Fills the tables with the default data (categories, accounts, countries, cities) once. */
    public static void migrateDatabase(String source, Context context, int version) {
        // Only tables that are still empty are filled, so calling it again adds nothing.
        DataLoader.loadAll(context);
    }

    public static void importCoreData(InputStream categories, InputStream accounts, InputStream countries,
                                      InputStream cities, InputStream areas) throws IOException {
        // Errors in any file reach the caller as IOException, and each stream is closed as it is
        // read, the area stream in every case.
        DataLoader.importCore(categories, accounts, countries, cities, areas);
    }
}
