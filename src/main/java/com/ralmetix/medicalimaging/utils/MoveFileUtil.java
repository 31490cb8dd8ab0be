/*
 * Moves downloaded PDFs from the root of external storage into the app's private files directory,
 * and keeps SQLite rows for each moved file and for the folder types. moveFiles runs the move
 * once, gated by a shared-preference flag. It takes files from three places: the PDF list kept as
 * JSON in preferences, the two shelf lists fetched from the server, and the tracked downloads from
 * ISearchUtil. Each successful move becomes an allfile row through saveFile. The other methods
 * read, rename, retype and delete rows in allfile and filetype; each opens a database from the
 * shared helper and closes it in finally.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.activity.filemessage.bean.FileMsgBean;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FileMsgLocalPDF;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.isearch.download.ISearchZhiNanDownloadListModule;
import com.ralmetix.medicalimaging.db.CommentVoiceDB;
import com.ralmetix.medicalimaging.db.model.LocalFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 文件  检查并移动到新路径util类
 *
 */
public class MoveFileUtil {
    /**
     * Shared by every method here; since each method closes its database before returning, no
     * connection is held between calls.
     */
    private static CommentVoiceDB mSQLiteDBHelper = new CommentVoiceDB(App.getContext());    // 数据库
    /**
     * Old location, ending in a slash so a bare file name can be appended directly, e.g. rootPath
     * + "a.pdf".
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";  //  文件原始根路径
    /**
     * New location, with no trailing slash, which is why recorded paths insert "/" before the
     * name.
     */
    public static String filesPath = App.getContext().getFilesDir().getAbsolutePath();  // 文件现在所在根路径

    /**
     *  移动数据
     */
    public static void moveFiles() {
        // Runs only for a logged-in user; otherwise nothing is moved and the flag stays unset, so
        // a later call after login still performs the move.
        if (UserData.isLogged(App.getContext())) {
            String fileStatus = SharedPrefUtil.getInstance().getString(App.getContext(), "moveFile", "");
            // Any value other than exactly "done", including the empty default, means the move has
            // not been completed yet.
            if (!TextUtils.equals("done", fileStatus)) { // 没有进行过移动文件操作
                //  已下载PDF移入新目录
                ArrayList<FileMsgBean> downloadPDF = getDownloadPDF();
                // A null or empty list skips this step, and the later steps still run.
                if (downloadPDF != null && downloadPDF.size() > 0) {
                    for (FileMsgBean bean : downloadPDF) {
                        // Only entries whose move reports success get a row, so a failed move
                        // leaves no record. The name is used as stored, with no ".pdf" added.
                        boolean success = FileOperator.moveFile(MoveFileUtil.rootPath + bean.getName(), MoveFileUtil.filesPath);
                        // 移动成功则保存数据库
                        if (success) {
                            LocalFile file = new LocalFile();
                            file.setName(bean.getName());
                            // These PDFs get an empty type, so getFile("") returns them apart from
                            // the "指南" and "文献" rows.
                            file.setFileType("");
                            file.setDownload_url(bean.getDownload_url());
                            // The recorded path assumes the moved file keeps its name under
                            // filesPath; reNameFile and delFileWithPath later match rows by this
                            // exact string.
                            file.setPath(MoveFileUtil.filesPath + "/" + bean.getName());
                            // The numeric size is stored as text; the tracked downloads and shelf
                            // files below store an empty string instead.
                            file.setSize(bean.getSize()+"");
                            saveFile(file);
                        }
                    }
                }
                //  指南收藏数据
                initAllZhiNanData();
                //  文献收藏数据
                initAllWenXianData();
                //	已下载的指南PDF移入新目录
                ISearchZhiNanDownloadListModule model = ISearchUtil.getDownloadZhiNan(App.getContext());
                ArrayList<ISearchCommonResponseData> downloadFileList = model.getDownloadFileList();
                if (downloadFileList != null && downloadFileList.size() > 0) {
                    for (ISearchCommonResponseData data : downloadFileList) {
                        boolean success = FileOperator.moveFile(MoveFileUtil.rootPath + data.getName(), MoveFileUtil.filesPath);
                        // 移动成功则保存数据库
                        if (success) {
                            LocalFile file = new LocalFile();
                            file.setName(data.getName());
                            file.setFileType("指南");
                            String url = data.getUrl();
                            // An empty url falls back to the info field; the shelf callbacks apply
                            // the same fallback.
                            if (TextUtils.isEmpty(url)) {
                                url = data.getInfo();
                            }
                            file.setDownload_url(url);
                            file.setPath(MoveFileUtil.filesPath + "/" + data.getName());
                            file.setSize("");
                            saveFile(file);
                        }
                    }
                }
                //  文件夹移入新目录
                LocalFile file1 = new LocalFile();
                file1.setFileType("指南");
                saveFileType(file1);
                LocalFile file2 = new LocalFile();
                file2.setFileType("文献");
                saveFileType(file2);
                // Written last, so an exception anywhere above leaves the flag unset and the whole
                // sequence runs again on the next call, inserting again any rows already saved.
                SharedPrefUtil.getInstance().putString(App.getContext(), "moveFile", "done"); // 文件已移动成功
            }
        }
    }

    /**
     * 保存文件
     *
     * @param file
     */
    public static void saveFile(LocalFile file) {
        // A null file does nothing; the result of insert (-1 on failure) is not checked, so a
        // failed insert is silent.
        if (file != null) {
            SQLiteDatabase db = mSQLiteDBHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("name", file.getName());
                cv.put("path", file.getPath());
                cv.put("fileType", file.getFileType());
                cv.put("download_url", file.getDownload_url());
                cv.put("size", file.getSize());
                db.insert("allfile", null, cv);
            } finally {
                db.close();
            }
        }
    }

    /**
     * 重命名文件
     * @param reFilePath
     * @param filePath
     * @param name
     */
    public static void reNameFile(String reFilePath, String name, String filePath) {
        // Matches rows by their old path and rewrites both name and path, so every row sharing
        // that path is renamed together.
        SQLiteDatabase db = mSQLiteDBHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("path", filePath);
            // String.valueOf turns a null argument into the text "null", so a null path matches
            // only rows whose path is literally "null".
            db.update("allfile", cv, "path = ?", new String[]{String.valueOf(reFilePath)});
        } finally {
            db.close();
        }
    }

    /**
     * 更改文件组类型
     * @param filePath
     * @param fileType
     */
    public static void reFileType(String filePath, String fileType) {
        SQLiteDatabase db = mSQLiteDBHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("fileType", fileType);
            // The argument is compared with the name column, not path, so the caller must pass the
            // stored file name.
            db.update("allfile", cv, "name = ?", new String[]{String.valueOf(filePath)});
        } finally {
            db.close();
        }
    }

    /**
     * 按地址删除文件
     * @param filePath
     */
    public static void delFileWithPath(String filePath) {
        SQLiteDatabase db = mSQLiteDBHelper.getWritableDatabase();
        // Removes only the database row; the file on disk is left as it is.
        String DELETE_DATA = "DELETE FROM allfile WHERE path=?";
        try {
            db.execSQL(DELETE_DATA, new Object[]{String.valueOf(filePath)});
        } finally {
            db.close();
        }
    }

    /**
     * 按类型删除文件
     * @param fileType
     */
    public static void delFileWithFileType(String fileType) {
        SQLiteDatabase db = mSQLiteDBHelper.getWritableDatabase();
        // Deletes every allfile row of that type at once, e.g. all "指南" entries.
        String DELETE_DATA = "DELETE FROM allfile WHERE fileType=?";
        try {
            db.execSQL(DELETE_DATA, new Object[]{String.valueOf(fileType)});
        } finally {
            db.close();
        }
    }

    /**
     * 按类型删除文件夹
     * @param fileType
     */
    public static void delFileFolderWithFileType(String fileType) {
        SQLiteDatabase db = mSQLiteDBHelper.getWritableDatabase();
        // Touches only the filetype table; allfile rows of that type stay unless
        // delFileWithFileType is also called.
        String DELETE_DATA = "DELETE FROM filetype WHERE fileType=?";
        try {
            db.execSQL(DELETE_DATA, new Object[]{String.valueOf(fileType)});
        } finally {
            db.close();
        }
    }


    /**
     *  获取所有文件列表
     * @return
     */
    public static ArrayList<LocalFile> getAllFile() {
        SQLiteDatabase db = mSQLiteDBHelper.getReadableDatabase();
        String sql = "select * from allfile";
        Cursor cur = null;
        ArrayList<LocalFile> list = new ArrayList<LocalFile>();
        try {
            cur = db.rawQuery(sql, null);
            // Columns are read by position, so the table's column order must be name, path,
            // fileType, download_url, size.
            while (cur.moveToNext()) {
                LocalFile file = new LocalFile();
                file.setName(cur.getString(0));
                file.setPath(cur.getString(1));
                file.setFileType(cur.getString(2));
                file.setDownload_url(cur.getString(3));
                file.setSize(cur.getString(4));
                list.add(file);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }

        }
        // An empty table yields an empty list, not null.
        return list;
    }

    /**
     * 获取文件
     * @param type
     * @return
     */
    public static ArrayList<LocalFile> getFile(String type){
        SQLiteDatabase db = mSQLiteDBHelper.getReadableDatabase();
        // The type must match exactly; an empty string returns the rows written for plain
        // downloaded PDFs.
        String sql = "select * from allfile where fileType = ?";
        Cursor cur = null;
        ArrayList<LocalFile> list = new ArrayList<LocalFile>();
        try {
            cur = db.rawQuery(sql, new String[]{String.valueOf(type)});
            while (cur.moveToNext()) {
                LocalFile file = new LocalFile();
                file.setName(cur.getString(0));
                file.setPath(cur.getString(1));
                file.setFileType(cur.getString(2));
                file.setDownload_url(cur.getString(3));
                file.setSize(cur.getString(4));
                list.add(file);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return list;
    }

    /**
     * 存储文件夹类型
     * @param file
     */
    public static void saveFileType(LocalFile file) {
        if (file != null) {
            SQLiteDatabase db = mSQLiteDBHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("fileType", file.getFileType());
                db.insert("filetype", null, cv);
            } finally {
                db.close();
            }
        }
    }

    /**
     * 获取文件夹类型
     * @return
     */
    public static ArrayList<LocalFile> getAllFileType() {
        SQLiteDatabase db = mSQLiteDBHelper.getReadableDatabase();
        String sql = "select * from filetype";
        Cursor cur = null;
        ArrayList<LocalFile> list = new ArrayList<LocalFile>();
        try {
            cur = db.rawQuery(sql, null);
            while (cur.moveToNext()) {
                LocalFile file = new LocalFile();
                // Only the type column is filled; the other LocalFile fields stay unset.
                file.setFileType(cur.getString(0));
                list.add(file);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return list;
    }

    /**
     *  工具  已下载PDF的列表
     * @return
     */
    public static ArrayList<FileMsgBean> getDownloadPDF() {
        String download_pdf = SharedPrefUtil.getInstance().getString(App.getContext(), "download_pdf", "");
        FileMsgLocalPDF fileMsgLocalPDF;
        // Both an empty preference and JSON that parses to null give an empty FileMsgLocalPDF. Its
        // list may still be null, and moveFiles checks for that.
        if (TextUtils.isEmpty(download_pdf)) {
            fileMsgLocalPDF = new FileMsgLocalPDF();
        } else {
            fileMsgLocalPDF = Json_U.json2bean(download_pdf, FileMsgLocalPDF.class);
            if (fileMsgLocalPDF == null) {
                fileMsgLocalPDF = new FileMsgLocalPDF();
            }
        }
        ArrayList<FileMsgBean> downloadFileList = fileMsgLocalPDF.getDownloadFileList();
        return downloadFileList;

    }

    /**
     *  收藏的指南
     */
    public static void initAllZhiNanData() {
        // Declared final so the response callback can fill it.
        final List<ISearchCommonResponseData> mUserShouCang = new ArrayList<ISearchCommonResponseData>();

        JSONObject jobject = new JSONObject();
        try {
            jobject.put("module", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String network_url_recently_viewed = "/Isearch/getShelfList";
        ISearchUtil.commonRequest(jobject, network_url_recently_viewed, new ISearchUtil.CommonResponseListener() {
            @Override
            public void onResponse(ISearchCommonResponse response) {
                // First pass keeps names that resolve inside rootPath and, with ".pdf" added when
                // missing, name a readable regular file there; the second pass moves the kept
                // files.
                List<ISearchCommonResponseData> userRecentlyViewed = response.getData_list();
                for (ISearchCommonResponseData responseData : userRecentlyViewed) {
                    if (!isInsideRoot(responseData.getName())) {
                        continue;
                    }
                    String responseFileName;
                    // ".pdf" anywhere in the name counts, so "a.pdf.bak" is kept as is while
                    // "guide" becomes "guide.pdf".
                    if (responseData.getName().contains(".pdf")) {
                        responseFileName = responseData.getName();
                    } else {
                        responseFileName = responseData.getName() + ".pdf";
                    }
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + responseFileName);
                    if (file.exists() && file.isFile() && file.canRead()) {
                        mUserShouCang.add(responseData);
                    }
                }
                for (final ISearchCommonResponseData data : mUserShouCang) {
                    // pdfFileName applies the same naming rule, so the moved source is the same
                    // file that passed the check above.
                    boolean success = FileOperator.moveFile(MoveFileUtil.rootPath + pdfFileName(data.getName()), MoveFileUtil.filesPath);
                    // 移动成功则保存数据库
                    if (success) {
                        LocalFile file = new LocalFile();
                        file.setName(data.getName());
                        file.setFileType("指南");
                        String url = data.getUrl();
                        if (TextUtils.isEmpty(url)) {
                            url = data.getInfo();
                        }
                        file.setDownload_url(url);
                        file.setPath(MoveFileUtil.filesPath + "/" + pdfFileName(data.getName()));
                        file.setSize("");
                        // Rows keep the name from the response, without any added ".pdf", while
                        // path carries the suffixed file name.
                        saveFile(file);
                    }
                }

            }

            // A failed request moves nothing and records nothing.
            @Override
            public void onError(String tips) {
            }
        });
    }

    /**
     *  收藏的文献
     */
    public static void initAllWenXianData() {
        // Same flow as initAllZhiNanData, except the request sends module "7" and saved rows get
        // the type "文献".
        final List<ISearchCommonResponseData> mUserShouCang = new ArrayList<ISearchCommonResponseData>();
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("module", "7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String network_url_recently_viewed = "/Isearch/getShelfList";
        ISearchUtil.commonRequest(jobject, network_url_recently_viewed, new ISearchUtil.CommonResponseListener() {
            @Override
            public void onResponse(ISearchCommonResponse response) {
                List<ISearchCommonResponseData> userRecentlyViewed = response.getData_list();
                for (ISearchCommonResponseData responseData : userRecentlyViewed) {
                    if (!isInsideRoot(responseData.getName())) {
                        continue;
                    }
                    String responseName;
                    if (responseData.getName().contains(".pdf")) {
                        responseName = responseData.getName();
                    } else {
                        responseName = responseData.getName()+".pdf";
                    }
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+responseName);
                    if (file.exists() && file.isFile()&&file.canRead()){
                        mUserShouCang.add(responseData);
                    }
                }
                for (final ISearchCommonResponseData data : mUserShouCang) {
                    boolean success = FileOperator.moveFile(MoveFileUtil.rootPath + pdfFileName(data.getName()), MoveFileUtil.filesPath);
                    // 移动成功则保存数据库
                    if (success) {
                        LocalFile file = new LocalFile();
                        file.setName(data.getName());
                        file.setFileType("文献");
                        String url = data.getUrl();
                        if (TextUtils.isEmpty(url)) {
                            url = data.getInfo();
                        }
                        file.setDownload_url(url);
                        file.setPath(MoveFileUtil.filesPath + "/" + pdfFileName(data.getName()));
                        file.setSize("");
                        saveFile(file);
                    }
                }

            }

            @Override
            public void onError(String tips) {
            }
        });
    }

    /**
     * 判断文件名是否位于原始根路径之下
     * @param name
     * @return
     */
    private static boolean isInsideRoot(String name) {
        // Canonical paths resolve "." and ".." segments, so a name such as "../x.pdf" resolves
        // outside the root and is rejected.
        try {
            String base = new File(rootPath).getCanonicalPath();
            String target = new File(rootPath, name).getCanonicalPath();
            // The separator is needed: with a root of "/r", "/rx/a.pdf" would pass a bare prefix
            // check. An empty name resolves to the root itself and fails.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the root, so that entry is skipped.
            return false;
        }
    }

    /**
     * Matches the suffix test in the shelf callbacks, e.g. "guide" becomes "guide.pdf" and "a.pdf"
     * stays unchanged.
     */
    private static String pdfFileName(String name) {
        return name.contains(".pdf") ? name : name + ".pdf";
    }

}
