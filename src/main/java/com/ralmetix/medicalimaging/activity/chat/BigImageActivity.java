/*
 * Full-screen pager over a list of image URLs taken from the launching intent, opened at the
 * requested index. A menu acts on the image currently shown: it can forward it into a chat as an
 * image message, save it locally, or open a preview of every image in the list. Each action
 * indexes imageUrls by the pager's current item, so the URL list and the pager pages must stay
 * aligned.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.chat.ChatPreviewImageFragment;
import com.ralmetix.medicalimaging.fragment.chat.PhotoViewFragment;
import com.ralmetix.medicalimaging.inter.GetObjectCallback;
import com.ralmetix.medicalimaging.utils.FileUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.ImageMenuPopupWindow;

import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

/**
 * 大图显示
 */
public class BigImageActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<String> imageUrls;
	/**
	 * Position of the image that was tapped; -1 when the intent gives none, which leaves the pager
	 * on page 0.
	 */
	private int index;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_image_activity);
		initView();
	}

	private void initView() {
		dismissPd();
		Intent intent = getIntent();
		if (intent != null) {
			imageUrls = intent.getStringArrayListExtra("imageList");
			index = intent.getIntExtra("index", -1);
		}
		viewPager = (ViewPager) findViewById(R.id.vp);
		// Keeps up to five pages on each side of the current one in memory, so nearby images are
		// not rebuilt while swiping.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(new BigImageAdapter(getSupportFragmentManager()));
		// Posted so the jump runs after the pager has attached its adapter and laid out; the move
		// is animated.
		viewPager.post(new Runnable() {
			@Override public void run() {
				if (index >= 0) {
					viewPager.setCurrentItem(index, true);
				}
			}
		});
		findViewById(R.id.iv_menu).setOnClickListener(this);
	}
	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_menu:
				showImagePopWindow();
				break;
		}
	}

	public void showImagePopWindow(){
		ImageMenuPopupWindow popupWindow=new ImageMenuPopupWindow(BigImageActivity.this,viewPager);
		popupWindow.setmMenuClickListener(new ImageMenuPopupWindow.MenuClickListener(){
			@Override public void onMenuClick(ImageMenuPopupWindow.ActionType actionType) {
				switch (actionType){
					case FORWARDS:
						// Builds an image message from the current URL. The callback attaches the
						// signed-in user's id, nickname and avatar before opening the chat screen
						// with it.
						RongYunUtil.sendImageMessage(imageUrls.get(viewPager.getCurrentItem()),new GetObjectCallback(){
							@Override public void onResult(Object object) {
								ImageMessage imageMessage=(ImageMessage)object;
								imageMessage.setUserInfo(new UserInfo(UserData.getUid(App.getContext()),UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
								Intent intent = new Intent(BigImageActivity.this, PrivateAndGroupChatActivity.class);
								intent.putExtra("message",imageMessage);
								startActivity(intent);
							}
						});
						break;
					case SAVE:
						// Saves the image at the current pager position.
						FileUtil.saveBitmapToLocal(imageUrls.get(viewPager.getCurrentItem()));
						break;
					case ALL_IMAGE:
						// Opens the preview screen with the whole URL list under "imageUrlList".
						Intent chatPreviewImageIntent = JumpUtil.getIntentSubTitleWithPopAni(BigImageActivity.this, ChatPreviewImageFragment.class, getResources().getString(R.string.title_chat_image));
						chatPreviewImageIntent.putExtra("imageUrlList",imageUrls);
						startActivity(chatPreviewImageIntent);
						break;
				}
			}
		});
		popupWindow.show();
	}

	private class BigImageAdapter extends FragmentStatePagerAdapter {

		public BigImageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its URL, the full list, and a flag that is true only for the page the
			// viewer was opened on.
			return PhotoViewFragment.newInstance(imageUrls.get(position), imageUrls, position == index);
		}

		@Override public int getCount() {
			return imageUrls.size();
		}
	}
}
