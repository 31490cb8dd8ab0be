package com.ralmetix.medicalimaging.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.chat.RongCloudEvent;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * The Application: holds the app context, the image-picker selection and the WeChat API, and
 * initialises the image loader, the ORM, the IM client and the WeChat API at start.
 */
public class App extends Application {

	/** System property that points the API at another backend (start command, tests). */
	public static final String BASE_URL_PROPERTY = "medicalimaging.base_url";
	/** WeChat app id (placeholder, like the push keys elsewhere in the code). */
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private static Context mContext;
	private static IWXAPI mWxApi;
	/** The images picked in the image picker, shared by the posting screens. */
	public static List<PhotoInfo> mSelectedImgs = new ArrayList<PhotoInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		initBaseUrl();
		initImageLoader(this);
		ActiveAndroid.initialize(this);
		// The IM client runs in the main process only.
		if (getApplicationInfo().packageName.equals(getCurrentProcessName(this))) {
			RongIM.init(this);
			RongCloudEvent.init(this);
		}
		mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		mWxApi.registerApp(WX_APP_ID);
		AppUtils.setAppStart(false);
	}

	/** The API base: the system property if set, else the code's default. */
	private static void initBaseUrl() {
		String baseUrl = System.getProperty(BASE_URL_PROPERTY);
		if (!TextUtils.isEmpty(baseUrl)) {
			ConstantsNew.BASE_URL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		}
	}

	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(AppUtils.options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return mContext;
	}

	public static IWXAPI getWxAPI() {
		return mWxApi;
	}

	/** The small-video recorder settings. */
	public static mabeijianxi.camera.model.MediaRecorderConfig getMediaRecorderConfig() {
		return new mabeijianxi.camera.model.MediaRecorderConfig.Buidler()
				.fullScreen(false)
				.smallVideoWidth(360)
				.smallVideoHeight(480)
				.recordTimeMax(10 * 1000)
				.recordTimeMin(1500)
				.maxFrameRate(20)
				.videoBitrate(580000)
				.captureThumbnailsTime(1)
				.build();
	}

	/** The name of the process this code runs in. */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return context.getApplicationInfo().packageName;
	}
}
