package com.jallanex.hk.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.jallanex.hk.helper.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/*
 * This Class is used for Creating Manual BackUp of Database
 *
 */
public class DatabaseBackup {

    /**
     * Copies src over dst, creating dst's parent folders first. An existing dst is truncated and
     * replaced. dst must have a parent directory.
     */
    public static void copyFile(File src, File dst) throws IOException {

        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists())
            dst.createNewFile();

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        // The whole source is copied in one transfer, from position 0 for inChannel.size() bytes.
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel,0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
                if (inChannel != null)
                    inChannel.close();
            }
        }
    }

    /**
     * Copies a database file, or a directory recursively, to the destination path.
     *
     * @param fromPath Uses this path to get the SQLite Database file.
     * @param destPath Defines where to create the backup.
     * @param dbName   Name given to the copied database file, without the ".db" extension.
     * @return false when anything could not be copied or renamed.
     */
    public static boolean copyDatabase(String fromPath, String destPath, String dbName) {

        // A file source is copied to destPath under its own name, then renamed to dbName + ".db".
        // For example, /data/app.db with dbName "mybackup" becomes destPath/mybackup.db. Errors,
        // including a failed rename, are printed and give false.
        try {
            File source = new File(fromPath);
            File destination = new File(destPath, source.getName());

            if (!destination.exists()) {
                if (source.isDirectory())
                    destination.mkdirs();
                else
                    copyFile(source, destination);
            }

            if (source.isDirectory()) {

                String[] children = source.list();
                for (String aChildren : children) {
                    // dbName passes unchanged to every child, so each copied file takes the same
                    // dbName.db name in its destination directory.
                    if (!copyDatabase(new File(source, aChildren).getPath(), destination.getPath(), dbName))
                        return false;
                }
                return true;
            } else {
                copyFile(source, destination);
                File newFileName = new File(destPath, (dbName + ".db"));
                destination.setWritable(true);
                return destination.renameTo(newFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Restores a backup by copying backupDir + name + ".db" into the database directory under
     * databaseName. backupDir is joined to the name directly, so it must end with a separator.
     * Returns false when the backup could not be restored.
     */
    public static boolean restoreLocalDatabase(String backupFileName){
        Log.d("EXPORTLOCAL",StoragePaths.backupDir+backupFileName.trim()+ ".db "+StoragePaths.databaseDir+" "+StoragePaths.databaseName);
        return copyDatabase(StoragePaths.backupDir+backupFileName.trim()+ ".db",StoragePaths.databaseDir,StoragePaths.databaseTitle);
    }

    /**
     * From R on, the backup goes to Downloads/HysabKytab/Backup; older versions use HysabKytab
     * at the external storage root. Unlike the restore path, the name is not trimmed here.
     * Returns false when the backup could not be written.
     */
    public static boolean backupDatabase(Context context, String backupFileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return DatabaseBackup.copyDatabase(StoragePaths.databasePath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/HysabKytab/Backup", backupFileName);
        } else {
            return DatabaseBackup.copyDatabase(StoragePaths.databasePath, Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/HysabKytab", backupFileName);
        }
    }
}
