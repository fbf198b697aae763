package com.jallanex.hk.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the Sugar database file (name from the manifest's DATABASE meta-data) and
 * the folders on external storage for local backups and Excel exports. Filled by MyApplication.onCreate.
 */
public class StoragePaths {

    public static final String DEFAULT_SYNC_DATE = "Never";

    /** Name of the database file. */
    public static String databaseName = "hk.db";
    /** Full path of the database file (both names are used). */
    public static String DATABASE_PATH;
    public static String databasePath;
    /** Name of the database file without its ".db" extension (DatabaseBackup.copyDatabase adds it). */
    public static String databaseTitle = "hk";
    /** Folder of the database file. */
    public static String databaseDir;

    /** The app's folder on external storage. */
    public static String BASE_DIR;
    /** The local backup folder, and the same with a trailing separator for joining names. */
    public static String BACKUP_DIR;
    public static String backupDir;
    public static String excelDir;

    public static void init(Context context) {
        databaseName = com.orm.util.ManifestHelper.getDatabaseName(context);
        databaseTitle = databaseName.endsWith(".db") ? databaseName.substring(0, databaseName.length() - 3) : databaseName;
        File db = context.getDatabasePath(databaseName);
        DATABASE_PATH = db.getAbsolutePath();
        databasePath = DATABASE_PATH;
        databaseDir = db.getParent();
        BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HysabKytab";
        BACKUP_DIR = BASE_DIR + "/Backup";
        backupDir = BACKUP_DIR + "/";
        excelDir = BASE_DIR + "/Excel";
    }
}
