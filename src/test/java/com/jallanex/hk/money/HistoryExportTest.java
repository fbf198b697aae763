/*
 * Checks that exporting the history's shown month writes one Excel workbook into Downloads through
 * the media store. DownloadsStore takes the place of the media store provider. Its insert creates
 * an empty file and returns a URI whose id is the file's index in a static list, and query and
 * openFile map that id back to the file, so the app can locate and write it. The test seeds two
 * expenses dated today, opens the history from the Money tab and taps the export icon. It then
 * reads the workbook back with jxl.
 */
package com.jallanex.hk.money;

import static com.jallanex.hk.money.Screens.click;
import static com.jallanex.hk.money.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;

/** Excel export of the history's shown month (M9) into the device's Downloads. */
@RunWith(RobolectricTestRunner.class)
public class HistoryExportTest {

    /** The device's media store: a new Downloads entry is a file under a temporary folder. */
    public static class DownloadsStore extends ContentProvider {
        /**
         * Every file inserted so far, in insert order. A URI's appended id is its index here, so
         * entries must stay in place during a test or the ids would point at the wrong file.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file goes under the app's cache dir at RELATIVE_PATH/DISPLAY_NAME as sent by the
            // app, so the export's folder shows up in the path the test checks.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                    values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // Creates the folders the relative path names; without them createNewFile would throw
            // an IOException.
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.add(file);
            // The id is the new file's index: the first insert gets id 0, the second id 1.
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        private File file(Uri uri) {
            // Throws IndexOutOfBoundsException for an id that no insert returned.
            return files.get((int) ContentUris.parseId(uri));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers with a single row holding only the DATA column, the file's path, whatever
            // projection, selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string is parsed as given, so the app writes straight into the file the
            // test later reads.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "application/vnd.ms-excel";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
        // The list is static, so clearing it keeps one test's files out of the next test's count.
        DownloadsStore.files.clear();
    }

    @Test
    public void shownMonthIsExportedToAnExcelFile() throws Exception {
        // Storage permissions are granted up front so the export does not stop to ask for them.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers DownloadsStore under the media store's authority, so the app's media store
        // calls land in it.
        Robolectric.setupContentProvider(DownloadsStore.class, MediaStore.AUTHORITY);
        MainActivity main = Screens.startApp();
        Hkb_account cash = SugarRecord.find(Hkb_account.class, "title = ?", "Cash").get(0);
        Hkb_category food = SugarRecord.find(Hkb_category.class, "titile = ?", "Food").get(0);
        Calendar today = Calendar.getInstance();
        // Two expenses today, of 120 and 80, both noted "snack", so the shown month holds exactly
        // these two vouchers.
        for (int amount : new int[]{-120, -80}) {
            // Calendar.MONTH counts from 0, hence the + 1 for the month field.
            Hkb_voucher v = new Hkb_voucher("Expense", "1", 0, new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(today.getTime()),
                    amount, "snack", "1", food.getId(), cash.getId(), 0, "", 1, "", 0,
                    today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), today.get(Calendar.DAY_OF_MONTH), "");
            v.setVch_type("Expense");
            v.save();
        }
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        Fragment money = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        int current = ((ViewPager) money.getView().findViewById(R.id.view_pager)).getCurrentItem();
        // Only the page whose "position" argument equals the pager's current item is on screen, so
        // the "view all" tap goes to that page's button.
        for (Fragment page : money.getChildFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt("position", -1) == current) {
                click(page.getView(), R.id.btn_view_all);
            }
        }
        // With the history shown, the right toolbar icon starts the export.
        main.findViewById(R.id.icon_right).performClick();
        idle();

        assertEquals(1, DownloadsStore.files.size());
        File export = DownloadsStore.files.get(0);
        assertTrue(export.getPath().contains("PocketLedger/Excel"));
        // jxl's getCell takes the column first, then the row: column 3 of row 1 holds the first
        // voucher's note. With 3 rows, the sheet holds the two vouchers plus one row above them.
        assertEquals(3, Workbook.getWorkbook(export).getSheet(0).getRows());
        assertEquals("snack", Workbook.getWorkbook(export).getSheet(0).getCell(3, 1).getContents());
    }
}
