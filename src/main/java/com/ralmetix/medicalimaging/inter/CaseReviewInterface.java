/*
 * Declares handlers for Intents returned to a screen. Group, friend, tag and decoration results
 * are written into the passed views, path list or SelectPicAdapter. A camera handler takes the
 * adapter with a source Uri, and onActivityResult takes the raw request and result codes.
 */
package com.ralmetix.medicalimaging.inter;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.adapter.forum.SelectPicAdapter;

import java.util.List;

public interface CaseReviewInterface {


	void onActivityResultForGroup(Intent data, List<String> filePathList,
                                  TextView tvTopicContent, ImageView ivTopicImage);


	void onActivityResultForFriend(Intent data, TextView textView,
                                   ImageView topicIv);

	void onActivityResultForTag(Intent data, TextView textView,
                                ImageView imgView);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onActivityResultForDecor(SelectPicAdapter mAdapter, Intent data,
                                  int alreadySize);

	void onActivityResultForCamera(final SelectPicAdapter mAdapter, Uri mSourceUri);
}
