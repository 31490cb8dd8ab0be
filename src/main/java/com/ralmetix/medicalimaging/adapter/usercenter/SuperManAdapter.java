/*
 * Backs a sectioned list of recommended accounts to follow, where each ObjectBean's type code
 * picks one of four row kinds: two plain headings and two content rows that wrap an AttentionData.
 * getView inflates a layout and tags it with a matching holder the first time, then binds on every
 * call. The content binders choose the follow icon from following_status and attach a click that
 * either sends an add-follow request at once or, after a confirm dialog, a remove-follow request.
 * Each request's callback writes the new status back into the same AttentionData at the captured
 * position and calls notifyDataSetChanged, so the row is redrawn with the new icon.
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
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐关注adapter
 *
 */
public class SuperManAdapter extends BaseAdapter {

	/**
	 * Created once and never reassigned; swapData only appends to it, so the null guards in the
	 * methods below always pass.
	 */
	private final List<ObjectBean> mAttentionDataList = new ArrayList<>();
    /**
     * Holds the most recently opened unfollow confirmation; each click on a followed row replaces
     * it, and both dialog buttons read this field when they are pressed rather than when they were
     * set up.
     */
    private MyDialog dialog;
	private Context mContext ;
	private LayoutInflater mInflater ;  
	
	
	/**
	 * Row type codes as returned by ObjectBean.getType(); they have to stay within 0..3 because
	 * getViewTypeCount reports 4 and ListView recycles views per type index.
	 */
	public static final int TITLE_DAREN_TYPE = 0 ;
	public static final int DAREN_CONTENT_TYPE = 1 ;
	public static final int TITLE_EXPORT_TYPE = 2 ;
	public static final int EXPERT_CONTENT_TYPE = 3 ;
	
	public SuperManAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}

	@Override
	public int getCount() {
		return (mAttentionDataList != null) ? mAttentionDataList.size() : 0;
	}
	
	/**
	 * Appends rather than replaces, so passing the same list twice shows every row twice; a null
	 * argument returns without a refresh.
	 */
	public void swapData(List<ObjectBean> objectBeans){
		if(objectBeans == null){
			return ;
		}
        mAttentionDataList.addAll(objectBeans);
		notifyDataSetChanged();
	}

	@Override
	public ObjectBean getItem(int position) {
        // Returns null for a position at or past the end instead of throwing; getItemViewType and
        // the binders call methods on the result directly, so they need a position inside the
        // list.
        return (mAttentionDataList != null && mAttentionDataList.size()>position) ? mAttentionDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
        // The view type comes straight from the bean, so the data source decides which of the four
        // layouts a row gets.
        return (mAttentionDataList != null) ? getItem(position).getType() : 0;
	}
	

	@Override
	public boolean isEnabled(int position) {
		// Heading rows (types 0 and 2) report disabled, so the list neither highlights nor
		// dispatches clicks for them.
		return getItemViewType(position) != TITLE_DAREN_TYPE && getItemViewType(position) != TITLE_EXPORT_TYPE ;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled convertView already carries the holder for this type in its tag, because
		// ListView only hands back views of the same view type, so inflation happens only for
		// fresh views.
		if(convertView == null){
			
			switch (type) { 
			case TITLE_DAREN_TYPE:
			case TITLE_EXPORT_TYPE:
				// Both heading types share one title layout and holder; only the text set during
				// binding differs.
				convertView = mInflater.inflate(R.layout.titile_item, parent, false);
				TitleHolder mTitleHolder = new TitleHolder(convertView) ;
				convertView.setTag(mTitleHolder);
				break;
			case DAREN_CONTENT_TYPE:
				convertView = mInflater.inflate(R.layout.attention_item, parent, false);
				AttentionHolder mAttentionHolder = new AttentionHolder(convertView) ;
				convertView.setTag(mAttentionHolder);
				break;
			case EXPERT_CONTENT_TYPE:
				convertView = mInflater.inflate(R.layout.expert_item, parent, false);
				ExpertViewHolder mExpertViewHolder = new ExpertViewHolder(convertView) ;
				convertView.setTag(mExpertViewHolder);
				break;
			default:
				break;
			}
			
		}
		
		// Binding runs for fresh and recycled views alike, so every field a binder touches must be
		// set on each call to clear out the previous row's values.
		switch (type) { 
        case TITLE_DAREN_TYPE:
        	TitleHolder mTitleHolder = (TitleHolder)convertView.getTag();
			mTitleHolder.mTitleView.setText("推荐关注社区达人");
        	break;
        case DAREN_CONTENT_TYPE:
        	AttentionHolder mAttentionHolder = (AttentionHolder)convertView.getTag();
        	bindDarenData(position, mAttentionHolder);
        	break;
        case  TITLE_EXPORT_TYPE:
        	TitleHolder mExportHolder = (TitleHolder)convertView.getTag();
        	mExportHolder.mTitleView.setText("推荐关注社区专家");
        	break;
        case  EXPERT_CONTENT_TYPE:
        	ExpertViewHolder mExpertViewHolder = (ExpertViewHolder)convertView.getTag();
        	bindExpertData(position, mExpertViewHolder);
        	break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 绑定专家数据
	 * @param position
	 * @param mExpertViewHolder
	 */
	private void bindExpertData(final int position, ExpertViewHolder mExpertViewHolder) {
		// Content rows must carry an AttentionData in getObj(), otherwise this cast throws
		// ClassCastException.
		final AttentionData item = (AttentionData)getItem(position).getObj();
		mExpertViewHolder.mTitle.setText(item.getTruename());
		mExpertViewHolder.mSubtitle.setText(item.getPost_title());
		mExpertViewHolder.mHospitalNameView.setText(item.getPractice_hospital() + " " + item.getSpecialty());
		String introduction = item.getExpert_info();
		// The literal text "null" is treated the same as an empty intro, and in both cases the
		// intro view is hidden.
		if (TextUtils.isEmpty(introduction) || "null".equals(introduction)) {
			mExpertViewHolder.mInfoView.setVisibility(View.GONE);
		}else {
			mExpertViewHolder.mInfoView.setVisibility(View.VISIBLE);
			mExpertViewHolder.mInfoView.setText(introduction);
		}
		ImageLoader.getInstance().displayImage(item.getHead_ico(), mExpertViewHolder.mHeadIcon, AppUtils.avatorCircleOptions);
		
		// Status 0 gets the add icon, 1 the followed icon and 3 the mutual icon; any other value
		// leaves the image unchanged.
		switch (item.getFollowing_status()) {
		case 0: // 未关注
			mExpertViewHolder.mImage.setImageResource(R.drawable.ic_add_daren);
			break;
		case 1: // 已关注
			mExpertViewHolder.mImage.setImageResource(R.drawable.ic_followed_daren);
			break;
		case 3: // 相互关注
			mExpertViewHolder.mImage.setImageResource(R.drawable.ic_followed_each_daren);
			break;
		default:
			break;
		}

	
		
		// The status is read when the icon is clicked, not when the row is bound, so it reflects
		// changes written back by a request callback.
		mExpertViewHolder.mImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (item.getFollowing_status()) {
				case 0://未关注
					// Following is sent immediately with no confirmation step.
					requestSetAttention(item.getFollowers(),position);
					break;
				case 1: // 已关注
				case 3: // 相互关注
					
					// Unfollowing goes through a confirm dialog: the negative button only
					// dismisses it, and the positive button dismisses it and then sends the remove
					// request.
					dialog = new MyDialog(mContext,"提醒", "您确定取消关注？");
	                dialog.setNoTitle() ;
	                dialog.negative.setOnClickListener(new View.OnClickListener() {                                        //取消点击事件

	                    @Override
	                    public void onClick(View v) {

	                        dialog.dismiss();
	                    }
	                });

	                dialog.positive.setOnClickListener(new View.OnClickListener() {                                             // 确定点击事件

	                    @Override
	                    public void onClick(View v) {
	                        dialog.dismiss();
	                        requestCancelAttention(item.getFollowers(), position);
	                    }
	                });
	                dialog.show();
	                
					break;
				}
				
			}
		});
		
		// Only the exact string "1" shows the new badge; any other value, null included, hides it.
		if("1".equals(item.getIs_new())){
    		mExpertViewHolder.mNewView.setVisibility(View.VISIBLE);
    	}else{
    		mExpertViewHolder.mNewView.setVisibility(View.GONE);
    	}
		
	}

	/**
	 * 绑定达人数据 
	 * @param position
	 * @param mAttentionHolder
	 */
	private void bindDarenData(final int position , AttentionHolder mAttentionHolder) {
		// Same flow as bindExpertData, except that it shows the username and sets the verification
		// and admin badges through UserBusinessUtils.
		final AttentionData attentionItem = (AttentionData)getItem(position).getObj();
		mAttentionHolder.mName.setText(attentionItem.getUsername());
		mAttentionHolder.mThread.setText(attentionItem.getPractice_hospital() + " " + attentionItem.getSpecialty());
		ImageLoader.getInstance().displayImage(attentionItem.getHead_ico(), mAttentionHolder.mHeadIcon, AppUtils.avatorCircleOptions);
		UserBusinessUtils.setVerifySex(attentionItem.getIs_expert(), attentionItem.getIsinside(), attentionItem.getSex(), attentionItem.getVerified_status(), mAttentionHolder.mIverifyView);
		UserBusinessUtils.setMasterInfo(mAttentionHolder.mName, attentionItem.getAdmin_level());

		switch (attentionItem.getFollowing_status()) {
		case 0: // 未关注
			mAttentionHolder.mImage.setImageResource(R.drawable.ic_add_daren);
			break;
		case 1: // 已关注
			mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_daren);
			break;
		case 3: // 相互关注
			mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_each_daren);
			break;
		default:
			break;
		}
		
		// Mirrors the expert click handling: status 0 follows at once, and statuses 1 and 3 open
		// the unfollow confirmation.
		mAttentionHolder.mImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (attentionItem.getFollowing_status()) {
				case 0://未关注
					requestSetAttention(attentionItem.getFollowers(),position);
					break;
				case 1: // 已关注
				case 3: // 相互关注
					
					dialog = new MyDialog(mContext,"提醒", "您确定取消关注？");
	                dialog.setNoTitle() ;
	                dialog.negative.setOnClickListener(new View.OnClickListener() {                                        //取消点击事件

	                    @Override
	                    public void onClick(View v) {

	                        dialog.dismiss();
	                    }
	                });

	                dialog.positive.setOnClickListener(new View.OnClickListener() {      // 确定点击事件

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
		
		if("1".equals(attentionItem.getIs_new())){
    		mAttentionHolder.mNewView.setVisibility(View.VISIBLE);
    	}else{
    		mAttentionHolder.mNewView.setVisibility(View.GONE);
    	}
		
	}
	
	
	/**
	 * 取消关注
	 * 
	 */
	private void requestCancelAttention(String follower,final int position) {
		// The body names the current user's uid as "following" and the target as "followers"; if a
		// put throws, the trace is printed and the request still goes out with whatever was
		// already added.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(mContext));// 关注者
			jsonObject.put("followers", follower);// 被关注者

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The same path is used for the URL and for HttpParams, which builds the request body from
		// the path and the JSON.
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/remove_follow",
				HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						// Code "0" means the call succeeded; the body is then parsed as a
						// FollowBean, and only when its message is "1" is the row reset to
						// not-followed.
						if (TextUtils.equals(parser.getCode(), "0")) {
							L.e(parser.getString());
							FollowBean bean = GsonUtils.getInstance().fromJson(parser.getString(), FollowBean.class);
							if (bean != null && TextUtils.equals(bean.getMessage(), "1")) {
                                // Updates the bean at the position captured when the icon was
                                // clicked, then refreshes so the add icon reappears.
                                AttentionData data = (AttentionData)getItem(position).getObj() ;
								data.setFollowing_status(0);
                                notifyDataSetChanged();
							}
						} else { 
                            // Any other code shows the server's tips text in a centered toast and
                            // leaves the row unchanged.
                            ToastView toast = new ToastView(parser.getTips());
                            toast.showCenter();
                        }
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}
	
	
	/**
	 * 关注别人
	 * 
	 */
	private void requestSetAttention(String follower,final int position) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(mContext));// 关注者
			jsonObject.put("followers", follower);// 被关注者

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/add_follow",
				HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
						    try {
						    	// The server's message string becomes the new status directly: for
						    	// example "3" makes the row show the mutual icon and "1" the
						    	// followed icon. A non-numeric message makes parseInt throw
						    	// NumberFormatException, which this JSONException catch does not
						    	// handle.
						    	String	code = new JSONObject(parser.getString()).optString("message");
								AttentionData data = (AttentionData)getItem(position).getObj() ;
								data.setFollowing_status(Integer.parseInt(code));
		                        notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
	
	
						} else { 
                            ToastView toast = new ToastView(parser.getTips());
                            toast.showCenter();
                        }

					}
				});
		HttpUtil.addRequest(medicalRequest);
	}
	
	/**
	 * Caches the single heading text view of titile_item.
	 */
	private class TitleHolder {

		private TextView mTitleView;

		public TitleHolder(View view) {
			mTitleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
	
	/**
	 * Caches the views of attention_item that bindDarenData fills.
	 */
	private class AttentionHolder {

		private TextView mName;
		private TextView mThread;
		private ImageView mImage;
		private ImageView mHeadIcon;
		private ImageView mMessageIcon;
		private ImageView mNewView;
		private ImageView mIverifyView;

		public AttentionHolder(View view) {
			mName = (TextView) view.findViewById(R.id.title);
			mThread = (TextView) view.findViewById(R.id.subtitle);
			mImage = (ImageView) view.findViewById(R.id.image);
			mHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
			mMessageIcon = (ImageView) view.findViewById(R.id.iv_message);
			mNewView = (ImageView) view.findViewById(R.id.iv_new);
			mIverifyView = (ImageView) view.findViewById(R.id.iv_vertify);
		}
	}
	
	/**
	 * Caches the views of expert_item that bindExpertData fills.
	 */
	public static class ExpertViewHolder {

		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mHeadIcon;
		private TextView  mHospitalNameView ;
		private TextView mInfoView ;
		private ImageView mImage;
		private ImageView mMessageIcon;
		private ImageView mNewView;
		
		public ExpertViewHolder(View view) {
			mTitle = (TextView) view.findViewById(R.id.title_name);
			mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
			mHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
			mHospitalNameView = (TextView)view.findViewById(R.id.hospital_name);
			mInfoView = (TextView)view.findViewById(R.id.tv_intro);
			mImage = (ImageView) view.findViewById(R.id.image);
			mMessageIcon = (ImageView) view.findViewById(R.id.iv_message);
			mNewView = (ImageView) view.findViewById(R.id.iv_new);
		}
	}
}
