/*
 * Opens the bundled area database for the whole process through one lazily created instance, and
 * caches the open handle. On first use the database file is copied from the APK assets into the
 * app's database directory. getSQLiteDatabase reuses the cached handle and reopens it if closeDB
 * or anything else closed it.
 */
package com.ralmetix.medicalimaging.utils.bookmarket;

import android.database.sqlite.SQLiteDatabase;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p/>
 * 1. 管理数据库的打开关闭
 * 2. 数据库文件不存在时，将asset目录下的数据库拷贝到数据库目录下
 */

public final class AssetDataHelper {
    /**
     * One name serves as both the asset to copy and the file name under the databases directory.
     */
    private final String ADDRESS_DB_NAME = "area.db";

    /**
     * Shared by every caller of getSQLiteDatabase, and replaced only when it is null or closed.
     */
    private SQLiteDatabase mSQLiteDatabase;

    private AssetDataHelper() {}

    /**
     * The JVM initializes this holder on the first call to newInstance, which gives a single
     * instance without explicit locking.
     */
    private static class SingletonHolder {
        public static AssetDataHelper sAssetDataHelper = new AssetDataHelper();
    }

    /**
     * 单例模式
     * @return
     */
    public static AssetDataHelper newInstance() {
        // Returns the same instance on every call, despite the name.
        return SingletonHolder.sAssetDataHelper;
    }

    /**
     * 打开数据库，以后使用全局mSQLiteDatabase操作数据库，关闭则直接mSQLiteDatabase.close()
     * @return
     */
    public synchronized SQLiteDatabase getSQLiteDatabase() {
        // Synchronized so that two threads finding the handle closed do not both open a new one.
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase = openAddressDB();
        }
        return mSQLiteDatabase;
    }

    /**
     * 数据库文件不存在时copy到缺省的数据库路径下，然后直接SQLiteDatabase open
     * @return
     */
    public SQLiteDatabase openAddressDB() {

        // getDatabasePath only builds the path under the app's private databases directory; it
        // does not create the file.
        File file = App.getContext().getDatabasePath(ADDRESS_DB_NAME);

        // The asset is copied only when the file is absent, so an existing file is reused as it
        // is.
        if (!file.exists()) {
            copyAssetFile(file);
        }

        // OPEN_READWRITE without CREATE_IF_NECESSARY does not create a missing file, so if the
        // copy failed and the file was deleted, this call throws.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

    }

    /**
     * The next getSQLiteDatabase call sees the closed handle and reopens it.
     */
    public void closeDB() {
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase.close();
        }
    }

    /**
     * Copy asset database file
     * @param destinationFile the target file
     */
    private void copyAssetFile(File destinationFile) {

        L.e("开始copy，每次都会copy吗");

        FileOutputStream myOutput = null;
        String outFileName = destinationFile.getPath();
        InputStream myInput = null;

        try {
            myInput = App.getContext().getAssets().open(ADDRESS_DB_NAME); // 通过assets下的db文件名获得db输入流
            // The databases directory may not exist yet, and FileOutputStream would fail without
            // it.
            destinationFile.getParentFile().mkdirs();
            myOutput = new FileOutputStream(outFileName);
            // The asset is copied in 1024-byte chunks until read returns -1 at its end.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer, 0, buffer.length)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file makes the next open retry the copy instead of finding a
            // truncated file and skipping it.
            destinationFile.delete();
        }finally{
            if ( null != myInput)
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if ( null != myOutput)
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
