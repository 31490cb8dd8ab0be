/*
 * Gathers stateless static helpers and shared image-loader option sets used across screens. The
 * option fields are built once when the class loads and shared by every caller, so changing one
 * changes every image that uses it. The version and channel helpers read the app's own package
 * data through PackageManager and fall back to "" or 0 when the lookup fails. The view helpers
 * adjust keyboard visibility, compound drawables and the status-bar spacer; the Context arguments
 * of the screen-size and drawable helpers must not be null.
 */
package com.ralmetix.medicalimaging.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;

/**
 * App-wide helpers: image-loader display options, screen size, version, keyboard, drawables
 * beside a text, the status-bar spacer and the start flag.
 */
public class AppUtils {

	/** Default image options: cached, placeholder while loading, fade in. */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
			.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
			.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	/** Like options, without the fade. */
	public static DisplayImageOptions optionsNoFade = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
			.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
			.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).build();

	/** Round user avatars. */
	public static DisplayImageOptions avatorCircleOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/** Round group avatars. */
	public static DisplayImageOptions avatorCircleGroupOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/** Round atlas (图谱) covers. */
	public static DisplayImageOptions tupuCircleGroupOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
			.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
			.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/** Round images without a placeholder. */
	public static DisplayImageOptions plaCircleGroupOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/** Images with rounded corners. */
	public static DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
			.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
			.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	/** Small rounded corners (list icons). */
	public static DisplayImageOptions connerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
			.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
			.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(6)).build();

	/** Full-size chat images: disk cache only, scaled to fit. */
	public static DisplayImageOptions chatBigImage = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
			.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Written only through setAppStart; it is static, so it lives as long as the process.
	 */
	private static boolean sAppStart;

	/** Set true once the main screen is up, false when the app is (re)started. */
	public static void setAppStart(boolean appStart) {
		sAppStart = appStart;
	}


	/**
	 * Pixel sizes from the current display metrics, so they follow the orientation at the time of
	 * the call.
	 */
	public static int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values; e.g. 10 dp at
		// density 1.5 gives 15.0 + 0.5 = 15.5, cast to 15, and 10 dp at 1.75 gives 18.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Never returns null: a failed lookup or a missing versionName gives "".
		return info != null && info.versionName != null ? info.versionName : "";
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 means the package info could not be read.
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Uses the application context from App, for callers without a Context.
	 */
	public static int getVersionCode() {
		return getVersionCode(App.getContext());
	}

	/**
	 * Looks up the app's own package with no extra flags; null only when the name is not found.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The distribution channel, from the application meta-data "UMENG_CHANNEL"; "" if none. */
	public static String getCoopId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			// The value may be stored as a number or a string in the manifest, so it is read as an
			// Object and turned into text with String.valueOf.
			if (meta != null && meta.get("UMENG_CHANNEL") != null) {
				return String.valueOf(meta.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** True in a debuggable build. */
	public static boolean isApkDebugable() {
		Context context = App.getContext();
		// Before App has a context this answers false rather than failing.
		if (context == null) {
			return false;
		}
		// Tests only the debuggable flag bit of the application flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void hideKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the view's window token, so a view not attached to a window has nothing to
			// hide.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Shows the soft keyboard when hidden, hides it when shown. */
	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// HIDE_NOT_ALWAYS lets the keyboard stay up when the user opened it explicitly.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** Gives the spacer view the height of the status bar (translucent status bar, KitKat on). */
	public static void configureStatusBarHeight(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		int height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The platform's status_bar_height dimension is looked up by name; a missing one
			// leaves the height at 0.
			int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				height = activity.getResources().getDimensionPixelSize(resId);
			}
		}
		// With layout params the height is set exactly; without them only a minimum height can be
		// given, which is used as a fallback. Below KitKat the spacer gets height 0.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			view.setLayoutParams(lp);
		} else {
			view.setMinimumHeight(height);
		}
	}

	public static void setViewDrawableLeft(TextView view, Drawable drawable) {
		setBounds(drawable);
		Drawable[] ds = view.getCompoundDrawables();
		// getCompoundDrawables returns left, top, right, bottom in that order; only one slot is
		// replaced and the other three are passed back as they were.
		view.setCompoundDrawables(drawable, ds[1], ds[2], ds[3]);
	}

	public static void setViewDrawableTop(TextView view, Drawable drawable) {
		setBounds(drawable);
		Drawable[] ds = view.getCompoundDrawables();
		view.setCompoundDrawables(ds[0], drawable, ds[2], ds[3]);
	}

	public static void setViewDrawableRight(TextView view, Drawable drawable) {
		setBounds(drawable);
		Drawable[] ds = view.getCompoundDrawables();
		view.setCompoundDrawables(ds[0], ds[1], drawable, ds[3]);
	}

	private static void setBounds(Drawable drawable) {
		if (drawable != null) {
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
			// to its intrinsic width and height first; a null drawable clears that side.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
	}

	/** Plays a video URL in a player app. */
	public static void intentVideo(Context context, String url) {
		if (context == null || url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		// Starting an activity from a non-Activity context needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			new com.ralmetix.medicalimaging.widget.ToastView(context, "没有可以播放视频的应用").showCenter();
		}
	}
}
