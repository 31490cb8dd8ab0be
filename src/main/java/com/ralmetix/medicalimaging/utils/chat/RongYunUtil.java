/*
 * Static helpers around the RongIM client. connect runs only in the app's main process and on a
 * pool thread, and a static failure counter shared by its callbacks limits how many times
 * HttpParams.requestJMessage is called. Friend lookups query the local ActiveAndroid table,
 * getMessageImageList collects the image URLs of up to 1000 recent messages and opens a gallery at
 * the tapped one, and sendImageMessage turns a downloaded image into an ImageMessage built from
 * two temporary files.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.activeandroid.query.Select;
import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.db.model.Friend;
import com.ralmetix.medicalimaging.fragment.chat.ImageListFragment;
import com.ralmetix.medicalimaging.inter.GetObjectCallback;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongYunUtil {

	/**
	 * Fixed file names, so each sendImageMessage call overwrites the files written by the previous
	 * one.
	 */
	private static final String TEMP_FORWARD_FILENAME = "temp_forward_filename";
	private static final String TEMP_FORWARD_FILENAME_THUMB = "temp_forward_filename_thumb";
	/**
	 * Shared by onTokenIncorrect and onError. Retries run while the count is 0 through 10, so at
	 * most 11 token requests are made in a row; a successful connection sets it back to 0.
	 */
	private static int CONNECTINGCOUNT =0;//目前连接失败的次数
	private static int MAXCONNECTINGCOUNT =10;//连接失败最大次数
	
	public static void connect(final String token) {
		//只在主进程进行初始化
		if (App.getContext().getApplicationInfo().packageName.equals(App.getCurrentProcessName(App.getContext()))){
			
			// 建立与服务器的连接
			CommonThreadPoolFactory.getDefaultExecutor().execute(new Runnable() {
				
				
				
				@Override
				public void run() {
					RongIM.connect(token, new RongIMClient.ConnectCallback() {

						/**
						 * Token 错误。
						 */
						@Override
						public void onTokenIncorrect() {
							if (CONNECTINGCOUNT<=MAXCONNECTINGCOUNT) {
								L.e("connect--onTokenIncorrect");
								HttpParams.requestJMessage();
								CONNECTINGCOUNT++;
							}
						}

						/**
						 * 连接融云成功
						 * 
						 * @param userid
						 *            当前用户 Id
						 */
						@Override
						public void onSuccess(String userid) {
							L.e("connect --onSuccess " + userid);
							// Resetting the count gives a later run of failures a fresh retry
							// budget; the chat list is then told to refresh and message icons are
							// turned on.
							CONNECTINGCOUNT = 0;
							RongCloudEvent.getInstance().setOtherListener();
							LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.CHATLIST_REFRESH)); // 重连后刷新聊天列表
							showNewComingMessage();
						}

						/**
						 * 连接融云失败
						 * 
						 * @param errorCode
						 *            错误码
						 */
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							L.e("connect --onError " + errorCode);
							if (CONNECTINGCOUNT<=MAXCONNECTINGCOUNT) {
								L.e("connect--onError");
								HttpParams.requestJMessage();
								CONNECTINGCOUNT++;
							}
						}
					});
				}
			});
		}
	}
	
	public static Friend getFriendDB(String userId) {
		// The where clause filters on the userid column; ActiveAndroid's executeSingle returns
		// null when no row matches.
		return new Select().from(Friend.class).where("userid = ? ", userId).executeSingle();
	}
	
	public static List<Friend> getFriends() {
		return new Select().from(Friend.class).execute();
	}
	
	/**
	 * Keys are String.valueOf(getFollowers()), not user ids, and a later friend with the same key
	 * replaces an earlier one. With no rows the method returns null rather than an empty map, so
	 * callers must check for null.
	 */
	public static Map<String, Friend> getFriendsMap() {
		List<Friend> friends = getFriends();
		if (null != friends && friends.size() != 0) {
			Map<String, Friend> friendsMap = new HashMap<String, Friend>();
			for (Friend friend : friends) {
				friendsMap.put(String.valueOf(friend.getFollowers()), friend);
			}
			return friendsMap;
		} else {
			return null;
		}
	}
	
	/**
	 * 打开聊天界面
	 * 
	 * @param context
	 * @param targetUserId 要与之聊天的用户 Id
	 * @param title 聊天的标题
	 */
	public static void startChatActivity(Context context, String targetUserId,String title){
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		JumpUtil.intentChatFollowStatusActivity((Activity)context, targetUserId, title);
	}
	
	/**是否登录融云
	 * @return
	 */
	public static boolean isIMLogin(){
		// True only for CONNECTED; states such as connecting or disconnected give false.
		return RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
	}
	
	/**
	 * The returned value carries no images: it is an empty list when not connected and null
	 * otherwise. The gallery is shown later from the callback, which needs context to be a
	 * FragmentActivity and message to hold an ImageMessage.
	 */
	public static List<String> getMessageImageList(final Context context, final Message message){
		if(!isIMLogin()){
			return Collections.emptyList();
		}
		RongIM.getInstance().getLatestMessages(message.getConversationType(), message.getTargetId(), 1000, new RongIMClient.ResultCallback<List<Message>>() {

			@Override
			public void onSuccess(List<Message> messageList) {
				if(null==messageList || messageList.isEmpty()){
					return;
				}
				ArrayList<String> imageUrlList = new ArrayList<String>();
				for(int i=0; i<messageList.size(); i++){
					Message messageItem = messageList.get(i);
					if(messageItem.getContent() instanceof ImageMessage){
						ImageMessage imageMessage = (ImageMessage) messageItem.getContent();
						// Only images with a remote URI are collected, so images without one are
						// absent from the gallery.
						if(null!=imageMessage){
							Uri uri = imageMessage.getRemoteUri();
							if(null!=uri){
								String imageUrlItem = uri.toString();
								imageUrlList.add(imageUrlItem);
							}
						}
					}
				}
				// The index is looked up after reversing, so it refers to the reversed order: for
				// collected [a, b, c] the gallery gets [c, b, a], and tapping b gives index 1. A
				// URL missing from the list gives -1, and a tapped image with no remote URI keeps
				// index 0.
				Collections.reverse(imageUrlList);
				int index = 0;
				ImageMessage selectImageMessage = (ImageMessage)message.getContent();
				if(null!=selectImageMessage.getRemoteUri()){
					String selectImgUrl = selectImageMessage.getRemoteUri().toString();
					index = imageUrlList.indexOf(selectImgUrl);
				}
		    	 ImageListFragment dialogFragment = ImageListFragment.newInstance(imageUrlList, index);
		    	 dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "");
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				
			}
		});
		
		return null;
	}

	/**加群功能
	 * @param targetId
	 */
	public static void discussAdd(String targetId) {
		// The list holds only the current user, so this adds the user to the discussion targetId.
		List<String> userIds = new ArrayList<String>();
		userIds.add(UserData.getUid());
		// 此方法是加入某个群时调用
		RongIM.getInstance().getRongIMClient().addMemberToDiscussion(targetId, userIds, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
				L.i("加群成功");
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				L.i("加群失败");
			}
		});
	}

	/**
	 * Loads the image through ImageLoader, then on a pool thread writes a full JPEG at quality 100
	 * and a thumbnail at quality 60 and passes an ImageMessage with both file URIs to
	 * getObjectCallback. On load failure, cancellation or an IOException while writing, the
	 * callback is never called.
	 */
	public static void sendImageMessage(String imageUrl, final GetObjectCallback getObjectCallback) {
		ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
				Runnable runnable=new Runnable() {
					
					@Override
					public void run() {
						File appDir = new File(PhotoUtil.DOWNLOAD_SAVE_PATH);
				         if (!appDir.exists()) {
				             appDir.mkdir();
				         }
				         final File tempFile = new File(appDir, TEMP_FORWARD_FILENAME);
				         final File tempThumbFile =new File(appDir, TEMP_FORWARD_FILENAME_THUMB);
				         if(!tempFile.exists()){
			        		 try {
				        		 tempFile.createNewFile();
				        		 tempThumbFile.createNewFile();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
				         }
						
				     	try {
				     		tempFile.createNewFile();
				     		//保存原图
							FileOutputStream fos = new FileOutputStream(tempFile);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.close();
							//计算缩略图并保存
							final Matrix m = new Matrix();
			                float scaleX = 160;
			                float scaleY = 160;
			                // CENTER scales both axes by the same factor to fit inside 160 by 160;
			                // for an 800 by 400 image the factor is 0.2, so createBitmap yields a
			                // 160 by 80 thumbnail.
			                m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
			                		new RectF(0, 0, scaleX, scaleY), Matrix.ScaleToFit.CENTER);
			                final Bitmap bmpThumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), m, true);
			                
			                tempThumbFile.createNewFile();
							FileOutputStream fosThumb = new FileOutputStream(tempThumbFile);
							bmpThumb.compress(Bitmap.CompressFormat.JPEG, 60, fosThumb);
							fosThumb.close();
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
				     	// Built only when both files were written without an IOException.
				     	ImageMessage img = ImageMessage.obtain(Uri.fromFile(tempThumbFile.getAbsoluteFile()), Uri.fromFile(tempFile));
			        	// Runs on the executor thread, so the callback must move to the UI thread
			        	// itself before touching views.
			        	getObjectCallback.onResult(img);
					}
				};
				CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
		        
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**开启新消息提醒和未读消息数目
	 * 
	 */
	public static void showNewComingMessage() {
		RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒   
		RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
	}

	public static void logout() {
		// Ends the RongIM session; a later connect call starts a new one.
		RongIM.getInstance().logout();
	}
	

	

}
