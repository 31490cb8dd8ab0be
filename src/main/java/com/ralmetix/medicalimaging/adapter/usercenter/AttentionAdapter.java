/*
 * Backs a list of followed users built from three row kinds: section titles, user rows and a
 * static "more" row, where each ObjectBean carries its own row type. swapData installs a list and
 * addData appends to it. User rows show profile details and a follow button whose icon and tap
 * action depend on the row's following_status. Tapping sends a follow request, or an unfollow
 * request after a confirm dialog. A successful reply rewrites that row's AttentionData in place
 * and redraws the list, while a failure code shows the server tip in a toast.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.FollowBean;
import com.ralmetix.medicalimaging.bean.usercenter.TitleData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, since swapData stores the reference it is given, so addData
	 * appends into that same list.
	 */
	private List<ObjectBean> mAttentionDataList;
	private LayoutInflater mInflater;
	/**
	 * These three values must match what ObjectBean.getType() returns and stay within 0..2,
	 * because getViewTypeCount reports 3 types and ListView needs each type below that count.
	 */
	public static final int TITLE_TYPE = 0;
	public static final int CONTENT_TYPE = 1;
	public static final int MORE_TYPE = 2;
	private Context mContext;
	/**
	 * Holds only the most recently opened unfollow confirmation; its button listeners read this
	 * field when clicked rather than a local copy.
	 */
	private MyDialog dialog;

	public AttentionAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAttentionDataList != null ? mAttentionDataList.size() : 0;
	}

	/**
	 * A null argument is ignored, so the previous list and rows stay on screen.
	 */
	public void swapData(List<ObjectBean> data) {
		if (data != null) {
			mAttentionDataList = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing until swapData has set a list; a null list is not started here.
	 */
	public void addData(ArrayList<ObjectBean> data) {
		if (data != null && mAttentionDataList != null) {
			mAttentionDataList.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public ObjectBean getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return mAttentionDataList != null && mAttentionDataList.size() > position ? mAttentionDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// With no list getCount is 0, so the TITLE_TYPE fallback is only a default and does not
		// reach getItem.
		return mAttentionDataList != null ? getItem(position).getType() : TITLE_TYPE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows cannot be tapped or selected; user and "more" rows can.
		return getItemViewType(position) == TITLE_TYPE ? false : true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		// ListView only recycles a view into a row of the same type, so the holder tag set here
		// matches the cast made in the second switch.
		if (convertView == null) {
			switch (type) {
			case CONTENT_TYPE:
				convertView = mInflater.inflate(R.layout.attention_item, parent,false);
				AttentionHolder mAttentionHolder = new AttentionHolder(convertView);
				convertView.setTag(mAttentionHolder);
				break;
			case MORE_TYPE:
				// The "more" row is a static layout with no holder and nothing bound below.
				convertView = mInflater.inflate(R.layout.attention_more_item, parent,false);	
				break;
			case TITLE_TYPE:
				convertView = mInflater.inflate(R.layout.attention_titile_item, parent,false);
				TitleHolder mTitleHolder = new TitleHolder(convertView);
				convertView.setTag(mTitleHolder);
				break;
			}
		}
		switch (type) {
		case CONTENT_TYPE:
			final AttentionHolder mAttentionHolder = (AttentionHolder) convertView.getTag();
			final AttentionData attentionItem = (AttentionData) getItem(position).getObj();
			mAttentionHolder.mName.setText(attentionItem.getUsername());
			mAttentionHolder.mThread.setText(attentionItem.getPractice_hospital() + " " + attentionItem.getSpecialty());
			ImageLoader.getInstance().displayImage(attentionItem.getHead_ico(), mAttentionHolder.mHeadIcon, AppUtils.avatorCircleOptions);
			UserBusinessUtils.setVerifySex(attentionItem.getIs_expert(), attentionItem.getIsinside(), attentionItem.getSex(), attentionItem.getVerified_status(), mAttentionHolder.mIverifyView);
			UserBusinessUtils.setMasterInfo(mAttentionHolder.mName, attentionItem.getAdmin_level());
			// On the signed-in user's own row, both the follow button and the message button are
			// hidden.
			if(TextUtils.equals(attentionItem.getId(), UserData.getUid(mContext))){
				mAttentionHolder.mImage.setVisibility(View.GONE);
				mAttentionHolder.mMessageIcon.setVisibility(View.GONE);
			}else{
				mAttentionHolder.mImage.setVisibility(View.VISIBLE);
				mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
				// Status 0 means not followed and shows the add icon with no message button.
				// Status 1 means followed, and chat then depends on verification. Status 3 shows
				// the mutual icon, and chat opens directly.
				switch (attentionItem.getFollowing_status()) {
				case 0:
					mAttentionHolder.mImage.setImageResource(R.drawable.ic_add_daren);
					mAttentionHolder.mMessageIcon.setVisibility(View.GONE);
					break;
				case 1:
					mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_daren);
					mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
					mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The current user's verify status decides the result. "2" only gets a
							// toast, any other unverified status gets the verification dialog, and
							// a verified user gets the greeting dialog for this row's user.
							if(TextUtils.equals("2", UserData.getVerifyStatus())){
								new ToastView("请在认证通过后使用聊天功能").showCenter();
							}else if(!UserBusinessUtils.isVerifyed(UserData.getVerifyStatus())){
								DialogUtil.showChatVerifyDialog(mContext);
							}else{
								DialogUtil.createSayHelloDialog(mContext, attentionItem.getId());
							}
						}
					});
					break;
				case 3:
					mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_each_daren);
					mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
					mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RongYunUtil.startChatActivity(mContext, attentionItem.getFollowers(), attentionItem.getUsername());
						}
					});
					break;
				}
			}
			// The status is read at tap time, not at bind time, so after a reply changes it the
			// next tap takes the new branch.
			mAttentionHolder.mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (attentionItem.getFollowing_status()) {
					case 0:
						requestSetAttention(attentionItem.getFollowers(), position);
						break;
					case 1:
					case 3:
						// Statuses 1 and 3 both ask for confirmation before unfollowing; only the
						// positive button sends the request.
						dialog=new MyDialog(mContext, "提醒", "您确定取消关注？");
						dialog.setNoTitle();
						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								requestCancelAttention(attentionItem.getFollowers(), position);
							}
						});
						dialog.show();
						break;
					}
				}
			});
			// Only an is_new value of exactly "1" shows the new badge; anything else, null
			// included, hides it.
			if ("1".equals(attentionItem.getIs_new())) {
				mAttentionHolder.mNewView.setVisibility(View.VISIBLE);
			} else {
				mAttentionHolder.mNewView.setVisibility(View.GONE);
			}
			break;
		case MORE_TYPE:
			break;
		case TITLE_TYPE:	
			TitleHolder mTitleHolder = (TitleHolder) convertView.getTag();
			TitleData titleItem = (TitleData) getItem(position).getObj();
			// An empty or null title hides both the text and its top line, leaving the row as a
			// bare spacer.
			if (TextUtils.isEmpty(titleItem.getTitle())) {
				mTitleHolder.mTitleView.setVisibility(View.GONE);
				mTitleHolder.topLine.setVisibility(View.GONE);
			} else {
				mTitleHolder.mTitleView.setVisibility(View.VISIBLE);
				mTitleHolder.mTitleView.setText(titleItem.getTitle());
				mTitleHolder.topLine.setVisibility(View.VISIBLE);
			}
			break;
		}
		
		return convertView;
	}

	private class AttentionHolder {
		private TextView mName;
		private TextView mThread;
		private ImageView mHeadIcon;
		private ImageView mMessageIcon;
		private ImageView mNewView;
		private ImageView mImage;
		private ImageView mIverifyView;
		private ImageView ivLevel;
		public AttentionHolder(View view) {
			mName = (TextView) view.findViewById(R.id.title);
			mThread = (TextView) view.findViewById(R.id.subtitle);
			mImage = (ImageView) view.findViewById(R.id.image);
			mHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
			mMessageIcon=(ImageView) view.findViewById(R.id.iv_message);
			mNewView = (ImageView) view.findViewById(R.id.iv_new);
			mIverifyView = (ImageView) view.findViewById(R.id.iv_vertify);
			ivLevel = (ImageView) view.findViewById(R.id.iv_level);
		}
	}

	private class TitleHolder {
		private TextView mTitleView;
		private View topLine;

		public TitleHolder(View view) {
			mTitleView = (TextView) view.findViewById(R.id.tv_title);
			topLine=view.findViewById(R.id.top_line);
		}
	}
	
	/**
	 * Sends a follow request whose body pairs the signed-in user id as "following" with the target
	 * id as "followers". On code "0" the reply's "message" field is parsed as an int and becomes
	 * the row's new following_status, for example "1" gives the followed icon and "3" the mutual
	 * icon.
	 */
	private void requestSetAttention(String follower,final int position){
		final ObjectBean item = getItem(position);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(mContext));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint path is passed twice: once appended to the base URL and once to build the
		// request body.
		MedicalRequest medicalRequest = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL+"forum/follow/add_follow",
				HttpParams.getRequestJsonString("forum/follow/add_follow",
						jsonObject), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
							try {
								String code = new JSONObject(parser.getString())
										.optString("message");
								// The item was taken when the request was sent, so a later change
								// to the list cannot redirect the update to another row.
								AttentionData attentionData=(AttentionData) item.getObj();
								attentionData.setFollowing_status(Integer.parseInt(code));
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							ToastView view = new ToastView(parser.getTips());
							view.showCenter();
						}
					}
				});
		// The request is only queued here; the row changes later, inside the callback.
		HttpUtil.addRequest(medicalRequest);
	}
	/**
	 * Sends the matching unfollow request with the same body fields. The row resets to status 0
	 * only when the code is "0" and the parsed message is "1"; any other message leaves the row
	 * unchanged and shows no toast.
	 */
	private void requestCancelAttention(String follower,final int position){
		final ObjectBean item = getItem(position);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(mContext));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest medicalRequest = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL+"forum/follow/remove_follow",
				HttpParams.getRequestJsonString("forum/follow/remove_follow",
						jsonObject), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
							L.e(parser.getString());
							// A null parse result is allowed for and simply skips the update.
							FollowBean followBean=GsonUtils.getInstance().fromJson(parser.getString(), FollowBean.class);
							if(followBean!= null && TextUtils.equals(followBean.getMessage(), "1")){
								AttentionData attentionData=(AttentionData) item.getObj();
								attentionData.setFollowing_status(0);
								notifyDataSetChanged();
							}						
						}else {
							ToastView view = new ToastView(parser.getTips());
							view.showCenter();
						}
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}
	
}
