/*
 * Extracts a zip file into an output directory on AsyncTask's background thread while a horizontal
 * progress dialog shows progress. unzip first adds up the entry sizes to set the dialog maximum.
 * It then copies each file entry through ProgressReportingOutputStream, which encrypts the bytes
 * with PhotoEncrypt.cbt_crypt unless the shared isDB flag is set, and it publishes a running byte
 * total. Image and .db entry names have their folder and file name rewritten to hex. Any I/O error
 * sets mFailed; onPostExecute then keeps the zip, and otherwise deletes it, shows a toast and
 * broadcasts DECOMPRESS_RES_FINISH.
 */
package com.ralmetix.medicalimaging.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * The Long result is the total number of bytes copied. Progress comes either as a pair (0, max),
 * which sets the dialog maximum, or as a single running byte count.
 */
public class ZipExtractorTask  extends AsyncTask<Void, Integer, Long> {

    /**
     * The dialog code casts this to Activity, so it must be an Activity whenever a dialog is shown
     * or updated.
     */
    private Context mContext;
    private final String TAG = "ZipExtractorTask";
    
    private final File mInput;
    private final File mOutput;

    private ProgressDialog mDialog = null;
    /**
     * Bytes written across all entries so far; it is not reset between entries.
     */
    private int mProgress = 0;
    /**
     * Set by unzip for the current entry before its bytes are written, and read by
     * ProgressReportingOutputStream.write on the same background thread.
     */
    private boolean isDB = false;
    /**
     * Set by unzip on zip errors and by copy on stream errors; it stops the entry loop and keeps
     * onPostExecute from deleting the zip or announcing completion.
     */
    private boolean mFailed = false;

    public ZipExtractorTask(Context context, String in, String out) {
        super();
        mContext = context;
        mInput = new File(in);
        mOutput = new File(out);
        // A failed mkdirs is only logged; later file creation then throws, and unzip records that
        // as a failure.
        if (!mOutput.exists()) {
            if (!mOutput.mkdirs()) {
                Log.e(TAG, "Failed to make directories:" + mOutput.getAbsolutePath());
            }
        }
    }
    
    /**
     * Swaps in a new context, for example a fresh Activity, which later dialog calls, the toast
     * and the broadcast will use.
     */
    public void setContext(Context context) {
    	mContext = context;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return unzip();
    }

    @Override
    protected void onPostExecute(Long result) {
    	// When extraction stopped part way the zip is kept and no finish toast or broadcast is
    	// sent.
    	if (!mFailed)
    		delZipFile(mInput);
        // The dialog is dismissed before the failure return, so it does not stay on screen after a
        // failed extraction.
        if (mDialog != null)
        	mDialog.dismiss();
        if (mFailed)
        	return;
        ToastView toast = new ToastView(mContext, R.string.resource_load_finish);
        toast.showCenter();
        //解压完毕发送广播
        Intent intent = new Intent("android.intent.action.DECOMPRESS_RES_FINISH");
        mContext.sendBroadcast(intent);
    } 
    
    /**
     * Builds the dialog at most once, and only when a context is set and its Activity is not
     * finishing.
     */
    private void createDialogIfIsNull() {
    	if (mContext != null) {
	    if (mDialog == null) {
	    	  if (!((Activity) mContext).isFinishing()) {
	    		    mDialog = new ProgressDialog(mContext);
	                mDialog.setTitle(R.string.resource_extractor);
	                mDialog.setMessage(mInput.getName());
	                mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                mDialog.setCancelable(false);
	                mDialog.show();
	             }
	         }
    	}
    }
    
    /**
     * Deletes only while external storage is mounted; the result of delete is ignored.
     */
    private void delZipFile(File file) {
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		if (file.exists() && file.isFile())
    		    file.delete();
    	}
    }
    
    @Override
    protected void onPreExecute() {
        createDialogIfIsNull();
        // Whenever a dialog exists and the Activity is still active, this sets the title, message,
        // style and non-cancelable flag and shows the dialog.
        if (mDialog != null) {
	   if (!((Activity) mContext).isFinishing()) {
    	   mDialog.setTitle(R.string.resource_extractor);
           mDialog.setMessage(mInput.getName());
           mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
           mDialog.setCancelable(false);
           mDialog.show();
	   }
        }
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
    	if (mDialog != null) {
     	   if (!((Activity) mContext).isFinishing()) {
	        // For example, publishProgress(0, 5000) sets the maximum to 5000, and a later
	        // publishProgress(8192) sets the bar position.
	        if(values.length > 1){
	             int max = values[1];
	             mDialog.setMax(max);
	        }else{
	            mDialog.setProgress(values[0]);
	        }
     	   }
	}
    }

    private long unzip() {
        long extractedSize = 0L;
        Enumeration<ZipEntry> entries;
        ZipFile zip = null;
        try {
            zip = new ZipFile(mInput);
            // This is a separate pass over the entries made before any copying, so the dialog
            // maximum is known up front.
            long uncompressedSize = getOriginalSize(zip);
            publishProgress(0, (int) uncompressedSize);
            entries = (Enumeration<ZipEntry>) zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Folder entries are skipped; the folders a file needs are created when that file
                // is written.
                if (entry.isDirectory()) {
                    continue;
                }
                String im_png = entry.getName();
                isDB = false;
                int first_index = -1;
                // Example: "scans/a.png" splits at index 5 into "scans" and "a.png", which become
                // "7363616e73/612e706e67". A top-level "a.png" gives an empty folder part, so it
                // becomes "/612e706e67", which resolves directly under mOutput.
                if (im_png.endsWith(".png") || im_png.endsWith(".jpg")) {
                    isDB = false;
                    first_index= im_png.lastIndexOf("/");
                    String file_name=im_png.substring(first_index+1, im_png.length());
                    String file_ex=im_png.substring(0,Math.max(first_index, 0));
                    file_ex=toHexString(file_ex);
                    file_name=toHexString(file_name);
                    im_png=file_ex+"/"+file_name;  
                }
                // .db entries get the same renaming but are flagged so the stream writes them
                // unencrypted. Other entries keep their name and are encrypted.
                if (im_png.endsWith(".db")) {
                	 isDB = true;
                    first_index= im_png.lastIndexOf("/");
                    int str_end=im_png.lastIndexOf(".db");
                    String file_name=im_png.substring(first_index+1, im_png.length());
                    String file_ex=im_png.substring(0,Math.max(first_index, 0));
                    file_ex=toHexString(file_ex);//对文件名和路径进行转化
                    file_name=toHexString(file_name);
                    im_png=file_ex+"/"+file_name;  
                }
                File outputFile = new File(mOutput,  im_png);
                // Canonical resolution catches names such as "../x" that would land outside
                // mOutput; those entries are skipped. If the check throws an IOException, the
                // whole extraction is marked failed.
                if (!isInsideDirectory(mOutput, outputFile)) {
                    Log.e(TAG, "skip entry outside output directory: " + entry.getName());
                    continue;
                }
                if (!outputFile.getParentFile().exists()) {
                    Log.e(TAG, "make=" + outputFile.getParentFile().getAbsolutePath());
                    outputFile.getParentFile().mkdirs();
                }
                ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(outputFile);
                try {
                    // copy catches read and write errors itself and sets mFailed instead of
                    // throwing, which is why mFailed is checked after each entry.
                    extractedSize += copy(zip.getInputStream(entry), outStream);
                } finally {
                    outStream.close();
                }
                // The partly written file is removed and the loop ends; files extracted before it
                // stay on disk.
                if (mFailed) {
                    outputFile.delete();
                    break;
                }
            }
        } catch (ZipException e) {
            mFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            mFailed = true;
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        // On failure this is the partial total up to the point where the loop stopped.
        return extractedSize;
    }
    
    /**
     * getCanonicalPath resolves ".." and symlinks. The trailing separator keeps "/data/out2/f"
     * from matching the folder "/data/out".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Joins the hex code of each char with no padding or separator. For example "ab" gives "6162",
     * a tab gives "9", and an empty string gives "".
     */
    public static String toHexString(String s)
    {
        String str="";
        for (int i=0;i<s.length();i++)
        {
            int ch = (int)s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }

    /**
     * Entries whose size is unknown report -1 and are left out, so the total can be lower than the
     * bytes actually written.
     */
    private long getOriginalSize(ZipFile zipFile) {
        Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }

    /**
     * Returns the number of bytes read into the output. Closing the buffered writer also closes
     * the given file stream, and close errors are only printed.
     */
    private int copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8 * 1024];
        BufferedInputStream in = new BufferedInputStream(input, 8 * 1024);
        BufferedOutputStream out = new BufferedOutputStream(output, 8 * 1024);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, 8 * 1024)) != -1) {                
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            mFailed = true;
            e.printStackTrace();
        } finally {
        	   try {
        		   out.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
               try {
                   in.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
        }
        return count;
    }

    /**
     * Sits under copy's BufferedOutputStream, so each write is a chunk of at most 8 KB that starts
     * at offset 0.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        public ProgressReportingOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

		@Override
        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
			if (!isDB) {
				// Encrypts the first byteCount bytes. This matches the written range because every
				// caller here passes offset 0.
				buffer = PhotoEncrypt.cbt_crypt(buffer, byteCount);
			}
            super.write(buffer, byteOffset, byteCount);
            mProgress += byteCount;
            // Runs on the background thread, so the count is handed to onProgressUpdate on the UI
            // thread.
            publishProgress(mProgress);
        }
    }

}
