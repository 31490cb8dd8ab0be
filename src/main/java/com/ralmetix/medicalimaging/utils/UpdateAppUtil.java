/*
 * Runs an in-app APK update through the system DownloadManager, keeping its state in static fields
 * and in a private "apkupdate" SharedPreferences file. startUpdatingProcess must be called first,
 * because it stores the Context and lazily creates the preferences, manager and receiver that the
 * other methods read. It reuses an earlier successful download when that APK has this app's
 * package, a higher versionCode and the same signatures, and opens the installer for it. Otherwise
 * it enqueues a new download to external storage and saves the path and download id.
 * ApkDownloadReceiver opens the installer when that id completes, and unregisterBroadcast releases
 * it.
 */
package com.ralmetix.medicalimaging.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 跟新APK的方法和程序的工具类<br/>
 * 在被调用的Activity中需调用此类的unregisterBroadcast()方法解绑“下载完成”广播接收器<br/>
 */
public class UpdateAppUtil {

	/**
	 * 下载器
	 */
	private static DownloadManager sDownloadManager;

	/**
	 * APK下载广播接收器
	 */
	private static ApkDownloadReceiver sDownloadReceiver;

	/**
	 * SharedPreferences实例对象
	 */
	private static SharedPreferences sPreferencesInstance = null;

	/**
	 * 刷新广播所处的Context实例对象
	 */
	private static Context sContext = null;

	/**
	 * 下载更新APK的存储地址
	 */
	private static String sDownloadUpdateApkFilePath;

	/**
	 * 开始APK应用更新检查操作
	 * 
	 * @param context
	 *            --上下文
	 * @param apkUrl
	 *            --下载地址
	 * @param apkName
	 *            --应用名称
	 */
	public static void startUpdatingProcess(Context context, String apkUrl, String apkName) {

		// Overwritten on every call; canDownload and skipToDownloadManager use this stored
		// Context, not a parameter.
		sContext = context;

		// Created only on the first call, so later calls reuse the instances built from the first
		// context.
		if (sPreferencesInstance == null) {
			sPreferencesInstance = context.getSharedPreferences("apkupdate", Context.MODE_PRIVATE);
		}

		if (sDownloadManager == null) {
			sDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		}

		if (sDownloadReceiver == null) {
			sDownloadReceiver = new ApkDownloadReceiver();
		}

		//检查本地是否有可用的APK文件
		boolean canUse = checkLocalApkFile(context);
		
		// When checkLocalApkFile returns true it has already opened the installer, so nothing more
		// happens.
		if (!canUse) {
			
			//下载APK文件之前,需要检查手机上的下载管理器是否可用
			if (canDownload()) {
				
				//开始下载
				downloadApk(context, apkUrl, apkName);
			} else {
				
				//下载管理器不可用,跳转让用户启用下载管理器
				skipToDownloadManager();
			}
		} 
	}

	/**
	 * 检查本地是否有可用的APK文件<br/>
	 * 
	 * @param context
	 *            --上下文环境
	 * @return 若本地有可用的APK则返回true,否则返回false
	 */
	private static boolean checkLocalApkFile(Context context) {
		
		// 这里得到有关下载管理器之前标识下载状态的变量值
		long downloadId = sPreferencesInstance.getLong("extra_download_id", -1L);

		// -1 is the default returned when no download id was ever saved, so the local check is
		// skipped.
		if (downloadId != -1L) {
			
			int status = getDownloadStatus(downloadId);
			// Only a finished download is reused; any other status, including -1 for an id the
			// manager no longer knows, returns false and the caller enqueues a new download.
			if (DownloadManager.STATUS_SUCCESSFUL == status) {
				// When no path is saved, falls back to the path set by this process's last
				// downloadApk call.
				String apkFilePath = sPreferencesInstance.getString("apkFilePath", sDownloadUpdateApkFilePath);
				if (!TextUtils.isEmpty(apkFilePath)) {
					File file = new File(apkFilePath);
					if (file != null && file.exists()) {
						PackageInfo packageInfo = getApkInfo(context, apkFilePath);
						
						//获取APK安装包信息
						if (packageInfo != null) {
							String localPackageName = context.getPackageName();
							
							//包名相同
							if (localPackageName.equals(packageInfo.packageName)) {
								
								try {
									PackageInfo localPackInfo = context.getPackageManager().getPackageInfo(localPackageName, 0);
									//apk文件版本号大于应用本身版本号
									if (packageInfo.versionCode > localPackInfo.versionCode && hasSameSignature(context, apkFilePath)) {
										// apk有效 (开始安装)
										startInstall(context, Uri.parse("file://" + apkFilePath));
										
										return true;
									} else {
										// 删除apk,再重新下载
										sDownloadManager.remove(downloadId);
									}
	
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
						// Reached when the APK could not be parsed, has another package name, or
						// is not newer with matching signatures; the file is deleted so the next
						// check does not pick it again.
						file.delete();
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取APK文件的信息
	 * 
	 * @param context
	 *            --本地上下文环境
	 * @param archiveFilePath
	 *            --APK文件路径
	 * @return APK信息包
	 */
	private static PackageInfo getApkInfo(Context context, String archiveFilePath) {
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package.
		PackageInfo apkInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
		if (apkInfo == null) {
			return null;
		} else {
			return apkInfo;
		}
	}

	/**
	 * 检查APK文件与当前应用的包名和签名是否一致
	 * 
	 * @param context
	 *            --本地上下文环境
	 * @param archiveFilePath
	 *            --APK文件路径
	 * @return 一致返回true,否则返回false
	 */
	private static boolean hasSameSignature(Context context, String archiveFilePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_SIGNATURES);
			PackageInfo localInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing package info or an empty signature array on either side counts as a
			// mismatch.
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| localInfo.signatures == null || localInfo.signatures.length == 0) {
				return false;
			}
			if (!context.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			// Comparing as sets ignores order and repeats: archive [A, B] equals local [B, A], but
			// [A] does not equal [A, B].
			Set<Signature> archiveSignatures = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures));
			Set<Signature> localSignatures = new HashSet<Signature>(Arrays.asList(localInfo.signatures));
			return archiveSignatures.equals(localSignatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 查询下载状态
	 * 
	 * @param downloadId
	 *            --待查询的文件标识
	 * @return 下载状态，查询不到时返回-1
	 */
	private static int getDownloadStatus(long downloadId) {
		// Returns the status from the first matching row; the cursor is closed in finally, and -1
		// means no row was found.
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = sDownloadManager.query(query);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
				}
			} finally {
				c.close();
			}
		}

		return -1;
	}

	/**
	 * 开始安装APK应用
	 * 
	 * @param context
	 * @param data
	 */
	private static void startInstall(Context context, Uri data) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(data, "application/vnd.android.package-archive");
		// NEW_TASK is required because the context may not be an Activity, as with the receiver's
		// context.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(installIntent);
	}

	/**
	 * 检查SD卡是否存在，也就是判断是否能下载保存APK
	 * 
	 * @return 有SD卡返回true，否则返回false
	 */
	private static boolean hasSDKCard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查Downloads Provider（下载管理器）是否可用
	 * 
	 * @return 如果可用返回true，不可用返回false
	 */
	private static boolean canDownload() {
		boolean isCanDown = false;
		try {
			String packName = "com.android.providers.downloads";
			int state = sContext.getPackageManager().getApplicationEnabledSetting(packName);
			// Any enabled-setting value other than 2, 3 or 4 allows downloading; an exception,
			// such as a missing package, leaves the result false.
			if (state == 2 || state == 3 || state == 4) {
				isCanDown = false;
			} else {
				isCanDown = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCanDown;
	}

	/**
	 * 跳转到Downloads管理器
	 */
	private static void skipToDownloadManager() {
		String packName = "com.android.providers.downloads";
		// Opens the system app-details screen for the downloads provider so the user can enable it
		// there.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + packName));
		sContext.startActivity(intent);
	}

	/**
	 * 下载APk安装包
	 * 
	 * @param context
	 *            --上下文
	 * @param apkUrl
	 *            --下载地址
	 * @param apkName
	 *            --应用名称
	 */
	private static void downloadApk(Context context, String apkUrl, String apkName) {

		if (hasSDKCard()) {// 有SD卡,才开始下载
			// 注册下载完成广播接收器
			context.registerReceiver(sDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			
			Uri uri = Uri.parse(apkUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			// 设置允许下载的网络
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			
			// setNotificationVisibility exists only from API 11, so older devices use
			// setShowRunningNotification.
			if (Build.VERSION.SDK_INT >= 11) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
			}
			
			// 漫游时不允许下载
			request.setAllowedOverRoaming(false);
			
			// 设置下载文件在手机文件中的可见性
			request.setVisibleInDownloadsUi(true);
			
			// The saved file takes the URL's last path segment as its name, e.g. a URL ending in
			// /update.apk gives <external storage root>/update.apk.
			String titleFileName = uri.getLastPathSegment();
			
			String path = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			
			sDownloadUpdateApkFilePath = path + File.separator + titleFileName;

			// The path is committed before enqueueing so that checkLocalApkFile can find the file
			// in a later process.
			SharedPreferences.Editor editor = sPreferencesInstance.edit();
			editor.putString("apkFilePath", sDownloadUpdateApkFilePath);
			editor.commit();
			
			Uri fileUri = Uri.parse("file://" + sDownloadUpdateApkFilePath);
			//设置文件存储位置
			request.setDestinationUri(fileUri);
			//设置文件标题，即想在通知栏上显示的内容
			request.setTitle(apkName);
			request.setDescription("下载完成后点击打开");
			// 获得id
			long downloadId = sDownloadManager.enqueue(request);
			// The receiver compares broadcast ids against this saved id, so completions of
			// unrelated downloads are ignored; commit() writes it before returning.
			SharedPreferences.Editor edit = sPreferencesInstance.edit();
			// 记录下载id，在广播等相关功能中可以重新查询下载进度或者完成情况
			edit.putLong("extra_download_id", downloadId);
			edit.commit();
		} else {
			Toast.makeText(context, "手机未安装SD卡，下载失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 取消绑定的下载接收器
	 * 
	 * @param context
	 *            --Activity上下文对象
	 */
	public static void unregisterBroadcast(Context context) {
		// Can be called when no download was started: the IllegalArgumentException thrown for an
		// unregistered receiver is caught.
		if (sDownloadReceiver != null) {
			try {
				context.unregisterReceiver(sDownloadReceiver);
			} catch (IllegalArgumentException e) {
				// 接收器未注册（未开始下载）
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * APK文件下载完成后的刷新广播接收器
	 */
	public static class ApkDownloadReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long apkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L); // 下载地址的id
				long downloadApkId = sPreferencesInstance.getLong("extra_download_id", -1L);
				// Ignores completion broadcasts for any download except the one recorded by
				// downloadApk.
				if (apkId == downloadApkId) {
					// 自动安装apk
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(apkId);

					DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

					Cursor cursor = downManager.query(query);
					if (cursor.moveToFirst()) {
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						if (status == DownloadManager.STATUS_FAILED) { // download failed.
							// 下载失败，移除下载记录
							downManager.remove(apkId);
						} else if (status == DownloadManager.STATUS_SUCCESSFUL) { // 下载成功
							// The static path is null when the process has restarted since
							// downloadApk ran, and then no installer is opened.
							if (sDownloadUpdateApkFilePath != null) {
								// On a signature mismatch the download is removed and the cursor
								// is closed before the early return.
								if (!hasSameSignature(context, sDownloadUpdateApkFilePath)) {
									downManager.remove(apkId);
									cursor.close();
									return;
								}

								Intent install = new Intent(Intent.ACTION_VIEW);
								install.setDataAndType(Uri.parse("file://" + sDownloadUpdateApkFilePath), "application/vnd.android.package-archive");
								install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(install);
							}
						}
					}
					// Closes the cursor on every path that does not return early.
					cursor.close();
				}
			}
		}
	}
}
