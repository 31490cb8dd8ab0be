package com.ralmetix.medicalimaging.inter;

import android.app.Activity;
import android.view.View;

/**
 * Creates discussion and vote areas within the given activity and view.
 */
public interface ComunityMainInterface {

	/**
	 * 创建一个讨论区
	 * @param activity
	 * @param view
	 */
	public void createDiscussWindow(Activity activity, View view);

	/**
	 * 创建一个投票区
	 * @param activity
	 * @param view
	 */
	public void createAnswersVote(Activity activity, View view);

}
