/*
 * Writes the app's vouchers, accounts and categories into .xls workbooks with the jxl library.
 * There are two exports: a full one of all active records over three sheets, which returns the
 * File, and a filtered one of transactions only, which is then passed to
 * AppUtils.sendEmailWithAttachment. Both log an analytics event and pick the target by SDK level:
 * a MediaStore Downloads entry from Q on, StoragePaths.excelDir before that. Each then creates the
 * workbook, fills header row 0 and one data row per record, and writes and closes it. Records come
 * from SugarRecord queries and balances from VoucherReport totals.
 */
package com.jallanex.hk.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.StoragePaths;
import com.orm.SugarRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelExporter {

    /**
     * Builds ACTIVITIES, ACCOUNT and CATEGORY sheets from rows whose active flag is 1 and returns
     * the File the workbook was created at.
     */
    public static File exportAllToExcel(Context context){
        FirebaseAnalytics firebaseAnalyticsFire = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        firebaseAnalyticsFire.logEvent("export_to_excel",bundle);
        // Stays empty from Q on, so new File(file, "") below keeps the path resolved for the
        // MediaStore uri. Before Q it takes the .xls name, giving a file inside excelDir.
        String newFileName="";
        String timestamp = AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate());
        File file = null;
        // fileName1 has the extension and names the plain file; fileName2 has none and becomes the
        // MediaStore DISPLAY_NAME, with the type given separately as MIME_TYPE.
        String fileName1 = "Pocket Ledger_ExportAll "+timestamp+".xls";
        String fileName2 = "Pocket Ledger_ExportAll "+timestamp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName2);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/PocketLedger/Excel");
            // Inserts an entry into the Downloads collection at Download/PocketLedger/Excel; the
            // returned uri is what the file path is resolved from below.
            Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            // The stream is opened on the new uri and closed at once, with nothing written through
            // it. A failure is only printed and the method goes on.
            try (OutputStream ignored = context.getContentResolver().openOutputStream(uri)) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            // jxl's createWorkbook takes a File here, so the workbook goes to the path
            // AppUtils.getFilePathFromUri gives for the uri rather than through the content
            // resolver.
            file =  new File(AppUtils.getFilePathFromUri(context,uri));
            newFileName="";
        } else {
            file = new File(StoragePaths.excelDir);
            newFileName = fileName1;
        }
        // Before Q this creates excelDir with any missing parent directories.
        if (!file.exists()){
            file.mkdirs();
        }

        File newFile = null;
        newFile = new File(file,newFileName);
        WorkbookSettings workbookSettings = new WorkbookSettings();
        // Fixes the workbook locale to English so that jxl's locale-dependent settings do not
        // follow the device.
        workbookSettings.setLocale(new Locale("en","EN"));
        WritableWorkbook wb = null;

        try{
            wb = Workbook.createWorkbook(newFile,workbookSettings);
            // The indices 0, 1 and 2 set the tab order of the three sheets.
            WritableSheet wsAct = wb.createSheet("ACTIVITIES",0);
            WritableSheet wsAcc = wb.createSheet("ACCOUNT",1);
            WritableSheet wsCat = wb.createSheet("CATEGORY",2);


            try {
                // Row 0 holds 14 headers in columns 0 to 13. Voucher i is then written to row i+1
                // in the same column order, so the first voucher sits in row 1.
                wsAct.addCell(new Label(0, 0, "Voucher Type"));
                wsAct.addCell(new Label(1, 0, "Voucher Date"));
                wsAct.addCell(new Label(2, 0, "Voucher Amount"));
                wsAct.addCell(new Label(3, 0, "Description"));
                wsAct.addCell(new Label(4, 0, "Category Name"));
                wsAct.addCell(new Label(5, 0, "Account Name"));
                wsAct.addCell(new Label(6, 0, "Tags"));
                wsAct.addCell(new Label(7, 0, "Events"));
                wsAct.addCell(new Label(8, 0, "Place"));
                wsAct.addCell(new Label(9, 0, "Travel Currency Rate"));
                wsAct.addCell(new Label(10, 0, "Travel Currency Symbol"));
                wsAct.addCell(new Label(11, 0, "Travel Currency Amount"));
                wsAct.addCell(new Label(12, 0, "Travel Location"));
                wsAct.addCell(new Label(13, 0, "Travel Date"));
                // Only vouchers with active = 1 are exported; the string is passed to SugarRecord
                // as a where clause.
                List<Hkb_voucher>vouchers = SugarRecord.find(Hkb_voucher.class,"active = 1");
                for (int i = 0; i < vouchers.size(); i++) {

                    String label1 =  vouchers.get(i).getVch_type() ;
                    String value1 =  vouchers.get(i).getVch_date() ;
                    String value2 =  String.valueOf(vouchers.get(i).getVch_amount()) ;
                    String value3 =  vouchers.get(i).getDescription() ;
                    long catid = vouchers.get(i).getCategory_id() ;
                    // Each voucher does its own findById for its category and for its account, so
                    // n vouchers cost 2n lookups. A missing row gives "No Category" or "No
                    // Account" instead of an error.
                    Hkb_category category=SugarRecord.findById(Hkb_category.class,catid);
                    String value4="No Category";
                    if (category!=null)
                    {
                        value4=category.getTitile();
                    }
                    Log.d("AccId",Long.toString(vouchers.get(i).getAccount_id()));
                    wsAct.addCell(new Label(0, i+1, label1 ));
                    wsAct.addCell(new Label(1, i+1, value1 ));
                    wsAct.addCell(new Label(2, i+1, value2 ));
                    wsAct.addCell(new Label(3, i+1, value3 ));
                    wsAct.addCell(new Label(4, i+1, value4 ));
                    String value5 = "No Account";
                    Hkb_account account = SugarRecord.findById(Hkb_account.class,vouchers.get(i).getAccount_id());
                    if (account!=null)
                    {
                        value5=account.getTitle();
                    }
                    wsAct.addCell(new Label(5, i+1, value5 ));
                    wsAct.addCell(new Label(6, i+1, vouchers.get(i).getTag() ));
                    wsAct.addCell(new Label(7, i+1, vouchers.get(i).getEventname() ));
                    wsAct.addCell(new Label(8, i+1, vouchers.get(i).getFlex1() ));
                    wsAct.addCell(new Label(9, i+1, vouchers.get(i).getFcrate() ));
                    wsAct.addCell(new Label(10, i+1, vouchers.get(i).getFccurrency() ));
                    wsAct.addCell(new Label(11, i+1, String.valueOf(vouchers.get(i).getFcamount()) ));
                    wsAct.addCell(new Label(12, i+1, vouchers.get(i).getTravelmodeplace() ));
                    wsAct.addCell(new Label(13, i+1, vouchers.get(i).getTravelmodelocation() ));


                }
                wsAcc.addCell(new Label(0, 0, "Title"));
                wsAcc.addCell(new Label(1, 0, "Opening Balance"));
                wsAcc.addCell(new Label(2, 0, "Balance Amount"));
                wsAcc.addCell(new Label(3, 0, "Closing Balance"));
                // One row per active account, with balances computed from VoucherReport totals
                // over all time.
                List<Hkb_account>hkbAccounts = SugarRecord.find(Hkb_account.class,"active = 1");
                for (int i = 0; i < hkbAccounts.size(); i++) {

                    String label1 =  hkbAccounts.get(i).getTitle();
                    double value1 =  hkbAccounts.get(i).getOpeningbalance() ;
                    // The account id is passed with category 0, "ALL_TIME" and blank text filters.
                    // Balance Amount is the plain sum of both totals and Closing Balance adds the
                    // opening balance: with opening 100, income 50 and an expense total of -30,
                    // the row shows 20 and 120.
                    double inamount = VoucherReport.incomeTotal(hkbAccounts.get(i).getId(),0, 0,"ALL_TIME", "", "", "", "", "", "", "");
                    double examount = VoucherReport.expenseTotal(hkbAccounts.get(i).getId(),0, 0,"ALL_TIME", "", "","", "", "", "", "");
                    double value2 = inamount+examount;
                    double value3 = value1 + value2;
                    wsAcc.addCell(new Label(0, i+1, label1 ));
                    wsAcc.addCell(new Label(1, i+1, String.valueOf(value1) ));
                    wsAcc.addCell(new Label(2, i+1, String.valueOf(value2) ));
                    wsAcc.addCell(new Label(3, i+1, String.valueOf(value3) ));

                }
                wsCat.addCell(new Label(0, 0, "Title"));
                wsCat.addCell(new Label(1, 0, "Balance Amount"));
                wsCat.addCell(new Label(2, 0, "Category Type"));
                List<Hkb_category>hkbCategories = SugarRecord.find(Hkb_category.class,"active=1");
                for (int i = 0; i < hkbCategories.size(); i++) {
                    String value3="Income";
                    // An is_expense value of 1 labels the category Expense; any other value is
                    // labelled Income.
                    if (hkbCategories.get(i).getIs_expense()==1)
                    {
                        value3="Expense";
                    }
                    String label1 =  hkbCategories.get(i).getTitile() ;
                    // Here the category id is passed with account 0, which is the reverse of the
                    // account sheet.
                    double inamount = VoucherReport.incomeTotal(0,hkbCategories.get(i).getId(), 0,"ALL_TIME", "", "","", "", "", "", "");
                    double examount = VoucherReport.expenseTotal(0,hkbCategories.get(i).getId(), 0,"ALL_TIME", "", "", "", "", "", "", "");
                    double value2 = inamount+examount;

                    wsCat.addCell(new Label(0, i+1, label1 ));
                    // Written as an absolute value, so an expense category that sums to -45.5
                    // shows 45.5. The Category Type column carries the direction.
                    wsCat.addCell(new Label(1, i+1, String.valueOf(Math.abs(value2)) ));
                    wsCat.addCell(new Label(2, i+1, value3));

                }

            } catch (RowsExceededException e) {
                // A failed addCell stops filling the remaining cells and sheets. The workbook
                // below is still written with whatever cells were already added.
                Log.d("ERROR1",e.getMessage());
            } catch (WriteException e) {
                Log.d("ERROR2",e.getMessage());
            }

            try{
                // write() puts the added cells into the file and must come before close(), which
                // releases the workbook.
                wb.write();
                try {
                    wb.close();

                } catch (WriteException e) {
                    Log.d("ERROR3",e.getMessage());
                    e.printStackTrace();
                }
            }
            catch (IOException e){
                // Write and close failures are only logged, and the method still returns the File.
                Log.d("ERROR4",e.getMessage());
            }

        } catch (IOException e) {
            Log.d("ERROR4",e.getMessage());
        }
        // Returned in every case, so the value alone does not tell a caller whether the workbook
        // was written.
        return newFile;
    }

    /**
     * Filtered export of transactions. The rows come from VoucherReport.findVouchers with the
     * given account, category, event, type, period, amount and order filters, and the finished
     * file is handed to an email intent.
     */
    public static void exportTransactionsToExcel(Context context, String period, String month, String year, List<Hkb_voucher> vouchers, long accountId, long categoryId, String eventId, String voucherType, String amountFilter, String orderBy) {

        // eventId and voucherType must be numeric strings. Otherwise parsing throws before any
        // file is created.
        List<Hkb_voucher> vouchers1 = VoucherReport.findVouchers("",accountId,categoryId,Long.parseLong(eventId),Integer.parseInt(voucherType),period,year,month,year,month,year,month,year,"",amountFilter,orderBy);
        // From here on, the setup mirrors exportAllToExcel: the analytics event, the SDK-dependent
        // target and the English locale. Only the "Pocket Ledger Transaction" file name prefix
        // differs.
        FirebaseAnalytics firebaseAnalyticsFire = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        firebaseAnalyticsFire.logEvent("export_to_excel",bundle);
        String newFileName = "";
        String timestamp = AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate());
        File file = null;
        String fileName1 = "Pocket Ledger Transaction "+timestamp+".xls";
        String fileName2 = "Pocket Ledger Transaction "+timestamp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName2);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/PocketLedger/Excel");
            Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            // As in the full export, the stream is opened and closed without writing, and any
            // error is only printed.
            try (OutputStream ignored = context.getContentResolver().openOutputStream(uri)) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            // From Q on, the workbook is written straight to the path resolved from the MediaStore
            // uri.
            file =  new File(AppUtils.getFilePathFromUri(context,uri));
            newFileName="";
        } else {
            file = new File(StoragePaths.excelDir);
            newFileName=fileName1;
        }
        if (!file.exists()){
            file.mkdirs();
        }

        File newFile = null;
        newFile = new File(file,newFileName);
        WorkbookSettings workbookSettings = new WorkbookSettings();
        workbookSettings.setLocale(new Locale("en","EN"));
        WritableWorkbook wb = null;

        try{
            wb = Workbook.createWorkbook(newFile,workbookSettings);
            // Only the ACTIVITIES sheet is created here; there are no account or category sheets.
            WritableSheet wsAct = wb.createSheet("ACTIVITIES",0);

            try {
                wsAct.addCell(new Label(0, 0, "Voucher Type"));
                wsAct.addCell(new Label(1, 0, "Voucher Date"));
                wsAct.addCell(new Label(2, 0, "Voucher Amount"));
                wsAct.addCell(new Label(3, 0, "Description"));
                wsAct.addCell(new Label(4, 0, "Category Name"));
                wsAct.addCell(new Label(5, 0, "Account Name"));
                wsAct.addCell(new Label(6, 0, "Tags"));
                wsAct.addCell(new Label(7, 0, "Event"));
                wsAct.addCell(new Label(8, 0, "Place"));
                wsAct.addCell(new Label(9, 0, "Travel Currency Rate"));
                wsAct.addCell(new Label(10, 0, "Travel Currency Symbol"));
                wsAct.addCell(new Label(11, 0, "Travel Currency Amount"));
                wsAct.addCell(new Label(12, 0, "Travel Location"));
                wsAct.addCell(new Label(13, 0, "Travel Date"));
                // Rows follow the order of the list returned by findVouchers, which is the order
                // requested through orderBy.
                for (int i = 0; i < vouchers1.size(); i++) {

                    String label1 =  vouchers1.get(i).getVch_type() ;
                    String value1 =  vouchers1.get(i).getVch_date() ;
                    String value2 =  String.valueOf(vouchers1.get(i).getVch_amount()) ;
                    String value3 =  vouchers1.get(i).getDescription() ;
                    long catid = vouchers1.get(i).getCategory_id() ;
                    // The category and account lookups work as in the full export, so missing rows
                    // fall back to "No Category" and "No Account".
                    Hkb_category category=SugarRecord.findById(Hkb_category.class,catid);
                    String value4="No Category";
                    String value5 = "No Account";
                    if (category!=null)
                    {
                        value4=category.getTitile();
                    }
                    Hkb_account account = SugarRecord.findById(Hkb_account.class,vouchers1.get(i).getAccount_id());
                    if (account!=null)
                    {
                        value5=account.getTitle();
                    }
                    wsAct.addCell(new Label(0, i+1, label1 ));
                    wsAct.addCell(new Label(1, i+1, value1 ));
                    wsAct.addCell(new Label(2, i+1, value2 ));
                    wsAct.addCell(new Label(3, i+1, value3 ));
                    wsAct.addCell(new Label(4, i+1, value4 ));
                    wsAct.addCell(new Label(5, i+1, value5 ));
                    wsAct.addCell(new Label(6, i+1, vouchers1.get(i).getTag() ));
                    wsAct.addCell(new Label(7, i+1, vouchers1.get(i).getEventname() ));
                    wsAct.addCell(new Label(8, i+1, vouchers1.get(i).getFlex1() ));
                    wsAct.addCell(new Label(9, i+1, vouchers1.get(i).getFcrate() ));
                    wsAct.addCell(new Label(10, i+1, vouchers1.get(i).getFccurrency() ));
                    wsAct.addCell(new Label(11, i+1, String.valueOf(vouchers1.get(i).getFcamount()) ));
                    wsAct.addCell(new Label(12, i+1, vouchers1.get(i).getTravelmodeplace() ));
                    wsAct.addCell(new Label(13, i+1, vouchers1.get(i).getTravelmodelocation() ));

                }

            } catch (RowsExceededException e) {
                // A failed addCell stops filling further rows, but the partial sheet is still
                // written and emailed below.
                Log.d("ERROR1",e.getMessage());
            } catch (WriteException e) {
                Log.d("ERROR2",e.getMessage());
            }

            try{
                wb.write();
                try {
                    wb.close();
                    // The uri is built only after close(), so the attachment refers to a finished
                    // file. If close throws a WriteException, the email step is skipped.
                    Uri uri = null;
                    // From N on, a content uri is built through FileProvider. The authority string
                    // must match the provider the app declares, or getUriForFile throws. Older
                    // versions share a plain file uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(BaseActivity.getAppContext(), "com.jallanex.hk.c"+".provider", newFile);
                    }
                else{
                    uri=Uri.fromFile(newFile);
                    }
                    Log.d("TAGCHECK",String.valueOf(uri));
                    // Passes the uri and the caller's context on so the workbook goes out as an
                    // attachment.
                    AppUtils.sendEmailWithAttachment(uri,context);

                } catch (WriteException e) {
                    Log.d("ERROR3",e.getMessage());
                }
            }
            catch (IOException e){
                // If write() fails, neither close() nor the email step runs, and the error is only
                // logged.
                Log.d("ERROR4",e.getMessage());
            }

        } catch (IOException e) {
            Log.d("ERROR4",e.getMessage());
        }
    }
}
