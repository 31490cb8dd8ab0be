package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumImagAct;
import com.ralmetix.medicalimaging.activity.forum.util.ForumAndAnswersVoteDetailUtil;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.UrlTextBean;
import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.db.CommentVoiceDB;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.pay.PayUtil;
import com.ralmetix.medicalimaging.widget.ExpendTextView;
import com.ralmetix.medicalimaging.widget.HuiZhangDialog;
import com.ralmetix.medicalimaging.widget.TextViewFixTouchConsume;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnwsersVoteDetailCommentAdapter extends BaseAdapter{
      
	/**
	 * Same object as mContext, cast once in the constructor; used for window metrics, toasts and
	 * the long-click menu helper.
	 */
	private Activity mActivity;
	protected DisplayImageOptions options;
	private Context mContext;
	/**
	 * Animation of the clip started most recently; it is replaced on each new playback, so
	 * stopping it affects only the last row that began playing.
	 */
	private AnimationDrawable mVoiceAnimation; //声音动画
	/**
	 * Single player shared by every voice row; it becomes null after releaseVoice, which turns
	 * later voice taps into no-ops apart from marking the clip heard.
	 */
	private MediaPlayer mp;//播放器
	/**
	 * Written by setAudioPlayByEarPhone and read only just before a clip is prepared, so a change
	 * takes effect from the next clip onward.
	 */
	private boolean mIsEarPhoneOn; //听筒是否开启


	/**
	 * Display density, multiplied into the voice bubble width computed in dealWithVoice to turn it
	 * into pixels.
	 */
	private double mDensity;
	private OnSortRefreshListener mSortRefreshListener;
	
	
	/**
	 * Every item's ObjectBean.getType must be one of these three values, because getViewTypeCount
	 * reports 3 and getView switches on them both to inflate and to bind.
	 */
	public static final int HAVE_ANSWER_LAY = 0;
	public static final int COMMENT_LAY = 1;
	public static final int SORT_TYPE = 2;
	/**
	 * setData and addAllData copy the given elements into this list rather than keeping the
	 * caller's list, so later changes to the caller's list do not reach the adapter.
	 */
	private List<ObjectBean> mDatas = new ArrayList<ObjectBean>();
 
	/**
	 * Thread the comments belong to; its author id decides which names turn red, and its id is
	 * sent with likes and with the long-click action.
	 */
	private ThreadListResponse mThreadListResponse;
	/**
	 * Together with lastVoiceComment, identifies the clip chosen by the latest voice tap so a
	 * second tap on it can stop playback.
	 */
	private int lastPosition;
	private CommentListResponse lastVoiceComment;
	  /**
	   * Rebinds every row on the main thread; requestZan posts here with a 200 ms delay after a
	   * successful like.
	   */
	  private Handler handler = new Handler(Looper.getMainLooper()) {
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           notifyDataSetChanged();
       };
    };
	
    /**
     * The context must be an Activity, since it is cast below, and click handlers further cast it
     * to AnswersVoteDetailActivity.
     */
    public AnwsersVoteDetailCommentAdapter(Context context) {
        super();
        this.mp = new MediaPlayer();
        // Reply images use memory and disk caching, RGB_565 bitmaps, the same placeholder for
        // loading, failure and empty URLs, and corners rounded by 8 px.
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
				.showImageOnFail(R.drawable.medlight_imgpicker_default_img).showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
				.displayer(new RoundedBitmapDisplayer(8)).build();  
    	mContext = context;
    	mActivity = (Activity)mContext;
    	
    	// Density is read once here and reused for every voice row.
    	DisplayMetrics dm = new DisplayMetrics();  
    	mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
    	mDensity = dm.density;
    }
    
   public void setOnSortRefreshListener(OnSortRefreshListener listener) {
	   mSortRefreshListener = listener;
   }
  
    /**
     * Replaces the whole content and rebinds; addAllData below appends instead.
     */
    public void setData(List<ObjectBean> list) {
    	mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
  
    public void addAllData(List<ObjectBean> list) {
    	mDatas.addAll(list);
        notifyDataSetChanged();
    }
    
      /**
       * Unlike setData and addAllData this does not notify, so the caller must call
       * notifyDataSetChanged before the new row appears.
       */
      public void add(ObjectBean data){
    	  if(mDatas!=null)
    	  mDatas.add(data);
    }
      
      /**
       * 发表评论获得积分后 更新data数据
       * @param aIntentReward 回调的参数
       */
      public void updateCommentRewardIntegral(IntentReward aIntentReward) {
    	  // Receipt type 2 is what reward taps on a top-level comment put into IntentReward and 3
    	  // what sub-comment taps put, so getPostion is a row in mDatas and getSubPositon an index
    	  // in that row's sub-comment list; both must still point at the same items when this
    	  // callback arrives.
    	  if(aIntentReward!=null) {
    		  int receiveType = aIntentReward.getReceipt_type();
    		  if(2==receiveType) {
    			  CommentListResponse commentListResponse = (CommentListResponse) mDatas.get(aIntentReward.getPostion()).getObj();
    			  // When the row at getPostion has is_answer "1", every non-sort row is scanned
    			  // and each one whose id and author id equal the receipt gets moderator reward 2;
    			  // otherwise only the row at getPostion is marked.
    			  if(TextUtils.equals("1", commentListResponse.getIs_answer())) {
	    			  for(int i=0;i<mDatas.size();i++) {
	    				  int viewType = getItemViewType(i);
	      	   			  // The sort row's payload is not a CommentListResponse, so it has to be
	      	   			  // skipped before the cast.
	      	   			  if(SORT_TYPE != viewType) {
	      	   				 CommentListResponse tempCommentListResponse = (CommentListResponse) mDatas.get(i).getObj();
	      	   				 if(TextUtils.equals(tempCommentListResponse.getId(), aIntentReward.getReceipt()) && TextUtils.equals(tempCommentListResponse.getAuthor_id(), aIntentReward.getAuthor_id())) {
	    	   					tempCommentListResponse.setModerator_reward(2);
	      	   				 }
	      	   			  }
	      	   		  }
	      	   	  }else {
	      	   		commentListResponse.setModerator_reward(2);
	      	   	  }

    			  mDatas.get(aIntentReward.getPostion()).setObj(commentListResponse);
    			  
    		  }else if(3==receiveType) {
    			  CommentListResponse  commentListResponse = (CommentListResponse) mDatas.get(aIntentReward.getPostion()).getObj();
	      	   	  // Same split for sub-comments: an is_answer "1" parent triggers a scan of every
	      	   	  // row's sub-comment list for the receipt id and author id, otherwise the
	      	   	  // sub-comment at getSubPositon is marked directly.
	      	   	  if(TextUtils.equals("1", commentListResponse.getIs_answer())) {
	      	   		  for(int i=0;i<mDatas.size();i++) {
	      	   			  int viewType = getItemViewType(i);
	      	   			  if(SORT_TYPE != viewType) {
	      	   				 CommentListResponse tempCommentListResponse = (CommentListResponse) mDatas.get(i).getObj();
	      	   				  // The null check sits in the loop condition, so rows without a
	      	   				  // sub-comment list are passed over instead of throwing.
	      	   				  for(int j=0;tempCommentListResponse.getSubCommentList()!=null && j<tempCommentListResponse.getSubCommentList().size();j++) {
	      	   					 CommentListResponse subCommentRespone  = tempCommentListResponse.getSubCommentList().get(j);
	      	   					 if(TextUtils.equals(subCommentRespone.getId(), aIntentReward.getReceipt()) && TextUtils.equals(subCommentRespone.getAuthor_id(), aIntentReward.getAuthor_id())) {
	      	   						subCommentRespone.setModerator_reward(2);
	      	   					 }
	      	   				  }

	      	   			  }
	      	   		  }
	      	   	  }else {
	      	   		  // getSubPositon must be a valid index here; sub-comment reward taps carry
	      	   		  // the loop index captured in addSubCommentView.
	      	   		  CommentListResponse subCommentRespone = commentListResponse.getSubCommentList().get(aIntentReward.getSubPositon());
	      	   		  subCommentRespone.setModerator_reward(2);
	      	   	  }
    		  }
    		  // Rebinding shows the new reward state on whichever rows were marked above.
    		  notifyDataSetChanged();
    	  }
      }
      
      /**
       * 打赏加钱之后
       * @param aIntentReward
       */
      public void updateCommentRewardMoney(IntentReward aIntentReward) {
    	  // Adds the rewarded amount to the stored string, e.g. "1.5" plus 2.0 gives "3.5" and "0"
    	  // plus 5.0 gives "5.0"; a null or non-numeric rewardMoney makes Float.valueOf throw.
    	  // Type 2 patches the row at getPostion, type 3 the sub-comment at getSubPositon.
    	  if(aIntentReward!=null) {
    		  int receiveType = aIntentReward.getReceipt_type();
    		  if(2==receiveType) {
    			  CommentListResponse commentListResponse = (CommentListResponse) mDatas.get(aIntentReward.getPostion()).getObj();
    			  commentListResponse.setRewardMoney(""+(Float.valueOf(commentListResponse.getRewardMoney()) + aIntentReward.getMoney()));
    			  mDatas.get(aIntentReward.getPostion()).setObj(commentListResponse);
    		  }else if(3==receiveType) {
    			  CommentListResponse commentListResponse = (CommentListResponse) mDatas.get(aIntentReward.getPostion()).getObj();
    			  CommentListResponse subCommentListResponse = commentListResponse.getSubCommentList().get(aIntentReward.getSubPositon());
    			  subCommentListResponse.setRewardMoney(""+(Float.valueOf(subCommentListResponse.getRewardMoney()) + aIntentReward.getMoney()));
    		  }
    		  notifyDataSetChanged();
    	  }
      }
  
    @Override
    public int getCount() {
        // Guards against a null list, although the field is initialised at construction.
        return mDatas != null?mDatas.size():0;
    }
  
    @Override
    public Object getItem(int position) {
        return mDatas !=null? mDatas.get(position):null;
    }
  
    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
    	return 3;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// The sort row cannot be selected or clicked as a list item; its radio group handles its
    	// own taps.
    	return (mDatas.get(position).getType() == SORT_TYPE ? false : true);
    }
    
    @Override
    public int getItemViewType(int position) {
    	return mDatas.get(position).getType();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	int type = getItemViewType(position);
    	
        // A view is inflated only when none is offered for reuse; ListView hands back views of the
        // same type, so a reused view's tag already holds the matching holder. A type outside the
        // three constants leaves convertView null.
        if(convertView == null){
        	switch (type) {
			
			case HAVE_ANSWER_LAY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_answer_item_layout, parent, false);
				CommentHodler holder = new CommentHodler(convertView);
				convertView.setTag(holder);
				break;
				
			case COMMENT_LAY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_item_layout, parent, false);
				CommentHodler holder2 = new CommentHodler(convertView);
				convertView.setTag(holder2);
				break;
				
			case SORT_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_sort_item_layout, parent, false);
				CommentSortHodler sortHolder = new CommentSortHodler(convertView);
				convertView.setTag(sortHolder);
				break;
				
			default:
				break;
			}
        }
        
        switch (type) {
        
        case HAVE_ANSWER_LAY:
        case COMMENT_LAY:
        	// Answer and comment rows share one binding path; only the inflated layout differs.
        	final CommentHodler commentHolder = (CommentHodler) convertView.getTag();
        	
        	final CommentListResponse aCommentListResponse = (CommentListResponse) mDatas.get(position).getObj();
        	commentHolder.mAuthorName.setText(aCommentListResponse.getAuthor_name());
      	    commentHolder.mAddTime.setText(TimeUtility.getListTime(aCommentListResponse.getRreplyDataLineLong()));
        	// findViewById returns null when the inflated layout lacks tv_recieve_money, so this
        	// guard lets both comment layouts share CommentHodler.
        	if(commentHolder.tv_recieve_money != null) {
        		String mostZanReceivedType = aCommentListResponse.getMost_zan_receive_type();
        		String mostZanReceivedAmount = aCommentListResponse.getMost_zan_receive_amount();
        		// Most_zan_receive_type "2" and "1" append different currency suffixes to the
        		// amount; any other value, including null, hides the label.
        		if(TextUtils.equals("2", mostZanReceivedType)) {
        			commentHolder.tv_recieve_money.setVisibility(View.VISIBLE);
        			commentHolder.tv_recieve_money.setText(mostZanReceivedAmount+"铜币");
        		}else if(TextUtils.equals("1", mostZanReceivedType)) {
        			commentHolder.tv_recieve_money.setVisibility(View.VISIBLE);
        			commentHolder.tv_recieve_money.setText(mostZanReceivedAmount+"元");
        		}else {
        			commentHolder.tv_recieve_money.setVisibility(View.GONE);
        		}
        	}
        	UserBusinessUtils.setVerifySex(aCommentListResponse.getIs_expert(), aCommentListResponse.getIsinside(), aCommentListResponse.getSex(), aCommentListResponse.getVerified_status(), commentHolder.iVerify);
        	
      	    // Names are red only for a non-anonymous comment by the thread's author; every other
      	    // case resets to dark black, which a reused row needs since it may still carry red.
      	    if(!TextUtils.equals("1", aCommentListResponse.getAnonymous()) && mThreadListResponse!=null && mThreadListResponse.getAuthor_id().equals(aCommentListResponse.getAuthor_id())) {
    			commentHolder.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
    		}else {
    			commentHolder.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_dark_black));
    		}
        	
        	//跳转个人中心
        	commentHolder.mAuthorName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Anonymous comments and comments without an author id open nothing.
					if(!TextUtils.equals("1", aCommentListResponse.getAnonymous()) && !TextUtils.isEmpty(aCommentListResponse.getAuthor_id())) {
						JumpUtil.startOtherUserCenterActivity(mContext, aCommentListResponse.getAuthor_id());
					}
				}
			});
        	// Hospital and thread name joined by a space; a null part prints as the text "null".
        	commentHolder.mUserThread.setText(aCommentListResponse.getPractice_hospital() + " " + aCommentListResponse.getThread_name());
			commentHolder.mUserIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.equals("1", aCommentListResponse.getAnonymous()) && !TextUtils.isEmpty(aCommentListResponse.getAuthor_id())) {
						JumpUtil.startOtherUserCenterActivity(mContext, aCommentListResponse.getAuthor_id());
					}
				}
			});
			ImageLoader.getInstance().displayImage(aCommentListResponse.getHead_icon(), commentHolder.mUserIcon, AppUtils.avatorCircleOptions);
			//勋章
			ImageLoader.getInstance().displayImage(aCommentListResponse.getAdorn_badge(), commentHolder.iv_huizhang);
				
			// Commentup_status 0 shows the unliked icon; any other value shows the liked one.
			if(aCommentListResponse.getCommentup_status() == 0) {
				commentHolder.mZanView.setImageResource(R.drawable.ic_zan_n);
			}else {
				commentHolder.mZanView.setImageResource(R.drawable.ic_zan_p);
			}
			
			// INVISIBLE still reserves the count's space, so a zero count hides the number without
			// moving the icon.
			if(aCommentListResponse.getCommentup_count() == 0) {
			commentHolder.mZanCount.setVisibility(View.INVISIBLE);
			}else {
				commentHolder.mZanCount.setText(""+aCommentListResponse.getCommentup_count());
				commentHolder.mZanCount.setVisibility(View.VISIBLE);
			}
			
			// requestZan reads this tag back to find the icon it switches and animates after a
			// successful like.
			commentHolder.mZanLayout.setTag(commentHolder.mZanView);
			commentHolder.mZanLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestZan(aCommentListResponse, v);
				}
			});
			
			commentHolder.cai_count.setText("" + aCommentListResponse.getPoint_count());   
			
			commentHolder.mCaiLayout.setTag(commentHolder.mCaiView);
			commentHolder.mCaiLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((AnswersVoteDetailActivity)mContext).integralReward(aCommentListResponse, position);
				}
			});
			
			// Anonymous comments get no reward entry at all.
			if(TextUtils.equals("1", aCommentListResponse.getAnonymous())) {
				commentHolder.mRewardMoneyLayout.setVisibility(View.GONE);
			}else {
				commentHolder.mRewardMoneyLayout.setVisibility(View.VISIBLE);
				String rewardMoney = aCommentListResponse.getRewardMoney();
				PayUtil.setRewardMoney(rewardMoney, commentHolder.mRewardMoney);
				commentHolder.mRewardMoneyLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Comparing with the logged-in user id blocks rewarding one's own comment.
						if(TextUtils.equals(aCommentListResponse.getAuthor_id(), UserData.getUid(mContext))) {
							new ToastView("不可以给自己打赏").showCenter();
						}else {
							// Receipt type 2 with sub-position -1 marks a top-level comment;
							// position is this row in mDatas, which the reward update methods
							// later index.
							IntentReward aIntentReward = getIntentParams(aCommentListResponse.getAuthor_id(), aCommentListResponse.getAdmin_level(), aCommentListResponse.getAuthor_name(), aCommentListResponse.getHead_icon(), aCommentListResponse.getIs_expert(),
										aCommentListResponse.getPractice_hospital(), aCommentListResponse.getVerified_status(), aCommentListResponse.getThread_name(), 
											2, aCommentListResponse.getId(), position, -1);
							JumpUtil.intentForumDetailsRewardFragment(mContext, aIntentReward, 4);
						}
					}
				});
			};
										 
			// Top-level text uses dark black; sub-comments pass a lighter colour to the same
			// method.
			dealWithText(aCommentListResponse,commentHolder,mContext.getResources().getColor(R.color.color_text_dark_black),position);
			
			dealWithPic(aCommentListResponse,commentHolder);
			
			//处理语音评论
			dealWithVoice(aCommentListResponse,commentHolder, position);
			
			//判断是否是作者 作者不能回答自己的问题
        	commentHolder.mAnswerView.setVisibility(View.VISIBLE);
        	// The view type is passed along so the activity can tell answer rows from plain
        	// comment rows.
        	commentHolder.mAnswerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((AnswersVoteDetailActivity)mContext).ClickAuthorityAction(type, aCommentListResponse, position);
				}
			});
			
        	// Hidden when there is no voice path; dealWithVoice skips all voice binding in that
        	// case.
        	if(TextUtils.isEmpty(aCommentListResponse.getVoicePath())) {
        		commentHolder.voiceLayout.setVisibility(View.GONE);
			}else {
				commentHolder.voiceLayout.setVisibility(View.VISIBLE);
			}
        	
        	UserBusinessUtils.setMasterInfo(commentHolder.mAuthorName,aCommentListResponse.getAdmin_level());
        	
			// The answer button is hidden only when the comment has is_answer "1" and the
			// logged-in user wrote both the thread and this comment; this overrides the visibility
			// set before the click listener.
			if(TextUtils.equals("1", aCommentListResponse.getIs_answer())
					&& TextUtils.equals(UserData.getUid(mContext), mThreadListResponse.getAuthor_id()) 
							&& TextUtils.equals(aCommentListResponse.getAuthor_id(), UserData.getUid(mContext))) {
				commentHolder.mAnswerView.setVisibility(View.GONE);
			}else {
				commentHolder.mAnswerView.setVisibility(View.VISIBLE);
			} 
        
			// Hidden first; initCommentData shows it again when there are more than three
			// sub-comments.
			commentHolder.mMoreView.setVisibility(View.GONE);  
			
			initCommentData(aCommentListResponse,commentHolder,position);
				        	
        	break;
        	
        	
        case SORT_TYPE:
        	// The listener is replaced on every bind, so a reused sort row always reports to the
        	// current mSortRefreshListener, and a null listener drops the event.
        	CommentSortHodler sortHoder = (CommentSortHodler) convertView.getTag();
        	sortHoder.mGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
						case R.id.rb_zan:
							if(mSortRefreshListener!=null)
							mSortRefreshListener.onRefreshZan();
							break;
						case R.id.rb_new:
							if(mSortRefreshListener!=null)
							mSortRefreshListener.onRefreshNew();;
							break;
						case R.id.rb_old:
							if(mSortRefreshListener!=null)
							mSortRefreshListener.onRefreshOld();
							break;
		
						default:
							break;
					}
				}
			});
        	break;
        	

        }
        return convertView;
    }

	/**
	 * 拼接意向奖励参数
	 * @return
	 */
	private IntentReward getIntentParams(String authorId, String adminLevel, String authorName, String headIcon, String isExpert,
			String hospital, String verifyStatus,String threadName, int receiptType, String receiptID, int position, int subPosition) {
		// position and subPosition are stored so the reward update methods can find the comment
		// again; every other field only describes the recipient.
		IntentReward.Builder intentReward = new IntentReward.Builder();
		intentReward.adminLevel(adminLevel);
		intentReward.authorName(authorName);
		intentReward.headIcon(headIcon);
		intentReward.isExpert(isExpert);
		intentReward.practiceHospital(hospital);
		intentReward.verifiedStatus(verifyStatus);
		intentReward.threadName(threadName);
		intentReward.receiptType(receiptType);
		intentReward.receipt(receiptID);
		intentReward.postion(position); //更新对应问题的积分显示
		intentReward.subPositon(subPosition);
		intentReward.authorId(authorId);
		return intentReward.build();
	}
    
	private void initCommentData(
			final CommentListResponse aCommentListResponse,
			final CommentHodler holder, final int position) {
		
		// Both containers are emptied first because this runs on reused rows and again after each
		// toggle tap; otherwise sub-comment views would pile up.
		holder.mCommentContentLayout.removeAllViews();
		holder.mCommentMoreContentLayout.removeAllViews();
		
		final List<CommentListResponse> subCommentList = aCommentListResponse.getSubCommentList();
		
		if(subCommentList!=null && subCommentList.size() > 0) {
			
			
			// The toggle appears only past three sub-comments; its collapsed label counts the
			// hidden ones, e.g. five sub-comments give 5 - 3 = 2.
			if(subCommentList.size() > 3) {
				holder.mMoreView.setVisibility(View.VISIBLE);
				// isCommentCollsp true means every sub-comment is built and the label reads
				// str_comment_more_p; false means only the first three are built.
				if(aCommentListResponse.isCommentCollsp()) {
					holder.mMoreView.setText(R.string.str_comment_more_p);
				}else {
					holder.mMoreView.setText("展开剩余"+(subCommentList.size()-3)+"条");
				}
				
				// The flag lives on the response object, so the choice survives rebinding; the tap
				// rebuilds this row in place without notifyDataSetChanged.
				holder.mMoreView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(aCommentListResponse.isCommentCollsp()) {
							aCommentListResponse.setIsCommentCollsp(false);
							holder.mMoreView.setText("展开剩余"+(subCommentList.size()-3)+"条");
							initCommentData(aCommentListResponse,holder,position);
						}else {		
							aCommentListResponse.setIsCommentCollsp(true);
							holder.mMoreView.setText(R.string.str_comment_more_p);
							initCommentData(aCommentListResponse,holder,position);
						}
					}
				});
				
			}else {
				holder.mMoreView.setVisibility(View.GONE);
			}
			
			addSubCommentView(holder,position,aCommentListResponse);
			
		}else {
			// Without sub-comments both containers are hidden so a reused row shows none of its
			// previous nested views.
			holder.mCommentContentLayout.setVisibility(View.GONE);
			holder.mCommentMoreContentLayout.setVisibility(View.GONE);
		}
	
	}

	private void addSubCommentView(final CommentHodler holder, final int position, final CommentListResponse aCommentListResponse) {
		final List<CommentListResponse> subCommentList = aCommentListResponse.getSubCommentList();
		// Each sub-comment gets a freshly inflated discus_child_comment_item bound through its own
		// CommentHodler; these child views are never reused.
		for(int i = 0; i < subCommentList.size();i++) {
			final CommentListResponse subComment = subCommentList.get(i);
			holder.mCommentContentLayout.setVisibility(View.VISIBLE);
			holder.mCommentMoreContentLayout.setVisibility(View.VISIBLE);
			View view = LayoutInflater.from(mContext).inflate(R.layout.discus_child_comment_item, holder.mCommentContentLayout, false);
			final CommentHodler subHodler = new CommentHodler(view);
			
			subHodler.mAuthorName.setText(subComment.getAuthor_name());
			subHodler.mUserThread.setText(subComment.getPractice_hospital() + " " + subComment.getThread_name());
			
			UserBusinessUtils.setVerifySex(subComment.getIs_expert(), subComment.getIsinside(), subComment.getSex(), subComment.getVerified_status(), subHodler.iVerify);
						
			// Same colouring rule as top-level names: red only for a non-anonymous sub-comment by
			// the thread's author.
			if(!TextUtils.equals("1", subComment.getAnonymous()) && mThreadListResponse!=null && mThreadListResponse.getAuthor_id().equals(subComment.getAuthor_id())) {
				subHodler.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
			}else {
				subHodler.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_dark_black));
			}
						
			subHodler.mAddTime.setText(TimeUtility.getListTime(subComment.getRreplyDataLineLong()));
				
			if(subComment.getCommentup_status() == 0) {
				subHodler.mZanView.setImageResource(R.drawable.ic_zan_n);
			}else {
				subHodler.mZanView.setImageResource(R.drawable.ic_zan_p);
			}
			
			if(subComment.getCommentup_count() == 0) {
				subHodler.mZanCount.setVisibility(View.INVISIBLE);
			}else {
				subHodler.mZanCount.setText(""+subComment.getCommentup_count());
				subHodler.mZanCount.setVisibility(View.VISIBLE);
			}
			
			// As with top-level rows, requestZan finds the icon through this tag.
			subHodler.mZanLayout.setTag(subHodler.mZanView);
			subHodler.mZanLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					requestZan(subComment, v);
				}
			});
			
			subHodler.cai_count.setText(subComment.getPoint_count() + "");

			subHodler.mCaiLayout.setTag(subHodler.mCaiView);
			subHodler.mCaiLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((AnswersVoteDetailActivity)mContext).integralReward(subComment, position);
				}
			});
			
			if(TextUtils.equals("1", subComment.getAnonymous())) {
				subHodler.mRewardMoneyLayout.setVisibility(View.GONE);
			}else {
				String rewardMoney = subComment.getRewardMoney();
				PayUtil.setRewardMoney(rewardMoney, subHodler.mRewardMoney);
				// The loop index is captured so the reward tap can report it as getSubPositon with
				// receipt type 3.
				final int finalI = i;
				subHodler.mRewardMoneyLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(TextUtils.equals(subComment.getAuthor_id(), UserData.getUid(mContext))) {
							new ToastView("不可以给自己打赏").showCenter();
						}else {
							IntentReward aIntentReward = getIntentParams(subComment.getAuthor_id(), subComment.getAdmin_level(), subComment.getAuthor_name(), subComment.getHead_icon(), 
									subComment.getIs_expert(),subComment.getPractice_hospital(), subComment.getVerified_status(), subComment.getThread_name(), 
										3, subComment.getId(), position, finalI);
							JumpUtil.intentForumDetailsRewardFragment(mContext, aIntentReward, 4);
						}
					}
				});
													 
			}
			
			// Sub-comment text uses the lighter colour but keeps the parent row's position for
			// click callbacks.
			dealWithText(subComment,subHodler,mContext.getResources().getColor(R.color.color_text_lighter_black),position);
			
			dealWithPic(subComment,subHodler);

			dealWithVoice(subComment, subHodler, position);
				
			// The row click listener below reads this tag back instead of capturing the loop
			// variable.
			view.setTag(R.id.tag_content, subComment);
						
			subHodler.mAuthorName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(!TextUtils.equals("1", subComment.getAnonymous()) && !TextUtils.isEmpty(subComment.getAuthor_id())) {
						JumpUtil.startOtherUserCenterActivity(mContext, subComment.getAuthor_id());
					}
				}
			});
				
			UserBusinessUtils.setMasterInfo(subHodler.mAuthorName,subComment.getAdmin_level());
			subHodler.mAnswerView.setVisibility(View.VISIBLE);
			subHodler.mAnswerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((AnswersVoteDetailActivity)mContext).ClickSubAuthorityAction(subComment, position);
				}
			});
			subHodler.view_middle_line = view.findViewById(R.id.view_middle_line);
			subHodler.view_top_line = view.findViewById(R.id.view_top_line);
			// Only the first sub-comment shows the top line; later ones show the middle separator
			// instead.
			if(i == 0){
				subHodler.view_middle_line.setVisibility(View.GONE);
				subHodler.view_top_line.setVisibility(View.VISIBLE);
			}
			else{
				subHodler.view_middle_line.setVisibility(View.VISIBLE);
				subHodler.view_top_line.setVisibility(View.GONE);
			}
				
			// Indices 0 to 2 go into the always-present container and later ones into the second
			// container.
			if(i<3) {
				holder.mCommentContentLayout.addView(view);
			}else {
				holder.mCommentMoreContentLayout.addView(view);
			}
			//二级评论点击事件
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentListResponse commentListResponse = (CommentListResponse) v.getTag(R.id.tag_content);
					((AnswersVoteDetailActivity)mContext).onClickComment(position,commentListResponse);
				}
			});

			// When isCommentCollsp is false the loop stops after index 2, e.g. five sub-comments
			// build only indices 0, 1 and 2.
			if(!aCommentListResponse.isCommentCollsp()) {
				if(i==2) {
					break;
				}
			}
			
		}
					
	}

	private void dealWithText(final CommentListResponse aCommentListResponse, 
			final CommentHodler aHodler,int commentColor, final int position) {

		//设置内容
		aHodler.mMessage.setText("");
		aHodler.mMessage.setText("");
		// Long-click reads the thread id, so mThreadListResponse must be set before the user can
		// long-press.
		aHodler.mMessage.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				ForumAndAnswersVoteDetailUtil.onCommenLongClick(mActivity, aHodler.mMessage, mThreadListResponse.getId());
				return true;
			}
		});
		aHodler.mMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((AnswersVoteDetailActivity)mContext).onClickComment(position, aCommentListResponse);
			}
		});
    	String message = (aCommentListResponse.getMessage());					
		// A null or empty message leaves the text blank and skips all span work, including the
		// reply prefix.
		if(!TextUtils.isEmpty(message)) {
			// Web links are separated first; bean keeps them for the link spans, and its content
			// becomes the text that mentions are parsed from.
			final UrlTextBean bean = StringUtil.getWebUrlAndContent(message);
			message = bean.getmContent();
			StringBuilder messageBuider = new StringBuilder();
			//拆分 [user:id @name ] 形式的提及
			String user[] = message.split(" ]");
			String[] userNames = null;
			String[] userIds = null;
			if(user!=null&&user.length>0) {
				// With no " ]" in the text there is one piece, which may still end in a mention,
				// e.g. "hi [user:12 @Ann" keeps "hi " and yields id "12" and name "@Ann", giving
				// "hi  @Ann".
				if(user.length==1) {
					int tempIndex = user[0].indexOf("[user:");
					if(tempIndex!=-1) {
						String user0 = user[0];
						if(tempIndex>0){
							String startStr = user0.substring(0,tempIndex);
							messageBuider.append(startStr);
							user0 = user0.substring(tempIndex, user0.length());
						}
						
						userNames = new String[1];
						userIds = new String[1];
						int nameIndex = user0.indexOf("@");
						// The id runs from just after "[user:" to one character before "@",
						// dropping the space between id and name.
						userIds[0] = user0.substring(user0.indexOf("[user:")+6, nameIndex-1);
						userNames[0] = user0.substring(nameIndex, user0.length());
						messageBuider.append(" ").append(userNames[0]);
					}else {
						messageBuider.append(user[0]);
					}
					
				}else {
					// Arrays get one slot per piece when the last piece also holds a mention,
					// otherwise one fewer, as text after the final " ]" is treated as plain.
					int tempIndex = user[user.length -1].indexOf("[user:");
					if(tempIndex!=-1) {
						userNames = new String[user.length];
						userIds = new String[user.length];
					}else {
						userNames = new String[user.length-1];
						userIds = new String[user.length-1];
					}
						// Example: "hi [user:12 @Ann ] ok" splits into "hi [user:12 @Ann" and "
						// ok"; the first gives id "12" and name "@Ann", the second is appended as
						// plain text, producing "hi  @Ann  ok".
						for(int i=0;i<user.length;i++){
							String user0 = user[i];
							int idIndex = user0.indexOf("[user:");
							if(idIndex > 0){
								messageBuider.append(user0.substring(0, idIndex));
								user0 = user0.substring(idIndex, user0.length());
							}
							if(idIndex!=-1) {
								int nameIndex = user0.indexOf("@");
								userIds[i] = user0.substring(user0.indexOf("[user:")+6, nameIndex-1);
								userNames[i] = user0.substring(nameIndex, user0.length());
								
								messageBuider.append(" ").append(userNames[i]);
								
							}else {
								messageBuider.append(" ").append(user0);
							}
						}
					
				}
				 
			}
		
		// The trailing space lets a mention at the very end still match the indexOf(name + " ")
		// lookup below.
		final String showMessage = messageBuider.toString() + " ";

		// Without a reply target the text gets mention spans if any were found, otherwise only
		// link styling.
		if(TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())) {
			if(userNames!=null&&userNames.length>0) {
				int color[] =new int[userNames.length];
				int start[] = new int[userNames.length];
				int end[] = new int[userNames.length];
				for(int i=0;i<userNames.length;i++) {
					if(userNames[i]!=null) {
												
						// Finds the first occurrence of the name followed by a space; the null
						// check skips slots that parsing left unfilled.
						int index = showMessage.indexOf(userNames[i]+" ");
						
						start[i] = index;
						end[i] = userNames[i].length()+index;
						color[i] = mContext.getResources().getColor(R.color.color_text_red);
					}
				}
				
				bean.setmContent(showMessage);
				SpannableString titleString = StringUtil.getSpannableStyle(mContext, bean,color,start,end,userIds,commentColor); 
				aHodler.mMessage.setText(titleString);
			}else {
				bean.setmContent(showMessage);
				aHodler.mMessage.setText(StringUtil.initUrlString(mContext, bean,commentColor));
			}
			// The custom movement method lets links inside the expandable view's inner TextView
			// respond to taps within a list row.
			aHodler.mMessage.getTextView().setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			StringUtil.setLinkTViClickableInLV(aHodler.mMessage.getTextView());
			
		}else {
			String anonymous = "";
			// This branch runs only when Replay_author_id is non-empty, so the anonymous flag
			// comes from getReplay_anonymous.
			if(TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())) {
				anonymous = aCommentListResponse.getAnonymous();
			}else {
				anonymous = aCommentListResponse.getReplay_anonymous();
			}
						
			StringBuilder buider = new StringBuilder();
			// Text becomes the R.string.huifu prefix, the replied-to name, ": " and the parsed
			// message.
			buider.append(mContext.getString(R.string.huifu)).append(aCommentListResponse.getReplay_author_name()).append(": ").append(showMessage);
			int color1;
			// The replied-to name is red under the same rule as author names: not anonymous and
			// equal to the thread author.
			if(!TextUtils.equals(anonymous, "1") && !TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())&&mThreadListResponse!=null && aCommentListResponse.getReplay_author_id().equals(mThreadListResponse.getAuthor_id())) {
				color1 = mContext.getResources().getColor(R.color.color_text_red);
			}else {
				color1 = mContext.getResources().getColor(R.color.color_text_dark_black);
			}
			int[] start;
			int[] end;
			String[] id;
			int[] color;
			// Slot 0 is reserved for the replied-to author, so each mention i moves to slot i + 1.
			if(userNames!=null&&userNames.length>0) {
				start = new int[userNames.length+1];
				end = new int[userNames.length+1];
				id = new String[userIds.length+1];
				color = new int[userNames.length+1];
				for(int i=0;i<userIds.length;i++) {
					int index = buider.toString().indexOf(userNames[i]+" ");
					if(userNames[i]!=null) {
						
						start[i+1] = index;
						end[i+1] = userNames[i].length()+index;
						id[i+1] = userIds[i];
						color[i+1] = mContext.getResources().getColor(R.color.color_text_red);
					}
				}
			}else {
				start = new int[1];
				end = new int[1];
				id = new String[1];
				color = new int[1];
			}
			
			// The span starts at offset 2, so it covers the name only when the huifu prefix is two
			// characters long; a name "Bo" spans offsets 2 to 4.
			start[0] = 2;
			end[0] = 2+aCommentListResponse.getReplay_author_name().length();
			id[0] = aCommentListResponse.getReplay_author_id();
			color[0] = color1;
			bean.setmContent(buider.toString());
			// The anonymous flag is passed so the helper can treat the replied-to name differently
			// when it is "1".
			SpannableString titleString = StringUtil.getSpannableStyleAnonymous(mContext, bean,color,start,end,id,commentColor,anonymous); 
			aHodler.mMessage.setText(titleString);
			aHodler.mMessage.getTextView().setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			StringUtil.setLinkTViClickableInLV(aHodler.mMessage.getTextView());
		}
		
		}

	}  
 
	private void dealWithPic(final CommentListResponse aCommentListResponse, final CommentHodler aHodler) {

		final String smallImageUrl = aCommentListResponse.getSmallUrl();
		final String relativeId = aCommentListResponse.getRelative_post_id();
	    final String originalUrl = aCommentListResponse.getOriginalUrl();
		// A linked post takes priority over an attached image: any non-empty relative id other
		// than "0" shows the cover and links to that post.
		if(!TextUtils.isEmpty(relativeId) && !"0".equals(relativeId)) {
			aHodler.mReplyImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(aCommentListResponse.getCover_url(), aHodler.mReplyImageView, options);
			aHodler.mReplyImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the linked post needs a login and a verify status of "2", "3" or
					// "5"; any other status goes to the verification screen.
					if(UserUtil.checkLogin(mContext)) {
						String status = UserData.getVerifyStatus();
						if(TextUtils.equals(status, "2") || TextUtils.equals(status, "3") ||TextUtils.equals(status, "5")) {
							Intent i = new Intent(mContext, AnswersVoteDetailActivity.class); 
						  Bundle dataBundle = new Bundle();
						  dataBundle.putString("post_id", relativeId);
						  i.putExtras(dataBundle);
						  mContext.startActivity(i);
						}else {
							JumpUtil.intentVerifyInfoFragment(mContext);
						}
					}
				}
			});
		}else if(!TextUtils.isEmpty(smallImageUrl)) {
			// The thumbnail is shown from smallUrl, and a tap opens ForumImagAct only when an
			// original URL exists.
			aHodler.mReplyImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(smallImageUrl, aHodler.mReplyImageView, options);
			aHodler.mReplyImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(originalUrl)) {
						Intent aIntent = new Intent(mContext, ForumImagAct.class);
						aIntent.putExtra("imageUrl", originalUrl);
						mContext.startActivity(aIntent);
					}
				}
			});
		}else {
			// Hidden explicitly so a reused row does not keep the previous comment's image.
			aHodler.mReplyImageView.setVisibility(View.GONE);
		}
    
		}
	
	private void dealWithVoice(final CommentListResponse aCommentListResponse, final CommentHodler holder, final int position) {
		final String voicePath = aCommentListResponse.getVoicePath();
		if(!TextUtils.isEmpty(voicePath)) {	
			// The duration string is parsed as a float and truncated, e.g. "12.7" shows 12; a null
			// or non-numeric duration throws.
			int length = (int) Float.parseFloat(aCommentListResponse.getVoiceDuration());
			holder.voiceLength.setText(length + "\"");
			
			//根据语音长短设置宽度
			int width = (int)(-0.04*length*length + 4.526*length + 75.214); 
			// The bubble width in dp grows with length and is scaled by density, e.g. 10 s gives
			// -4 + 45.26 + 75.214 = 116 dp, which is 232 px at density 2.0, and 0 s gives 75 dp.
			holder.voiceBG.setWidth((int)(width * mDensity));		
			
			// The static icon is restored on each bind, because a reused holder may still show the
			// animated drawable.
			holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);
			
			// getVoiceStatus true means already heard, so the unread marker is hidden.
			if(aCommentListResponse.getVoiceStatus()) {
				holder.voiceStatus.setVisibility(View.GONE);
			}else {
				holder.voiceStatus.setVisibility(View.VISIBLE);
			}
			
			
			holder.voiceBG.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//标记为已听
					if(holder.voiceStatus.isShown()) {
						// The first tap hides the marker, stores the heard state in CommentVoiceDB
						// keyed by the user id and comment id, and updates the model so rebinding
						// keeps it hidden.
						holder.voiceStatus.setVisibility(View.GONE);
						//数据库保存
						CommentVoiceDB.getInstance(mContext).saveStatus(UserData.getUserInfoDetail(mContext).getId(), aCommentListResponse.getId(), true);
						aCommentListResponse.setVoiceStatus(true);
					}
					
					// Stops whichever animation was running, possibly another row's, before
					// deciding whether this tap stops or starts playback.
					if(mVoiceAnimation != null) {
						mVoiceAnimation.stop();
					}
					if(mp!=null){
						// A tap on the clip that is already playing stops playback. A tap on any
						// other clip starts it. Sub-comments share their parent row's position,
						// so the comment itself is matched too.
						if(mp.isPlaying() && lastPosition == position && lastVoiceComment == aCommentListResponse){
							holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);
							stopVoiceAndAni();
						}else{
							try{		
								// The animated drawable set here becomes the shared
								// mVoiceAnimation that playVoice starts and stopVoiceAndAni stops.
								holder.voiceAnim.setImageResource(R.drawable.comment_voice);
								mVoiceAnimation = (AnimationDrawable)holder.voiceAnim.getDrawable();
								// reset returns the player to idle so a new data source can be set
								// whether the previous clip was playing, finished or stopped.
								mp.reset();
								String	s = voicePath;
								mp.setDataSource(s);
								// Stream type must be chosen before preparing, which is why
								// earpiece changes only affect the next clip.
								if(mIsEarPhoneOn)
									mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);//听筒
								else
									mp.setAudioStreamType(AudioManager.STREAM_MUSIC);//扬声器
								// Preparation runs asynchronously; playback and animation start
								// only in onPrepared.
								mp.prepareAsync();  
								mp.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										playVoice();
									}
								});		
							}catch(NullPointerException | IOException e){
								// A missing file shows a toast; the other exceptions are only
								// logged.
								Toast.makeText(mActivity,mContext.getString(R.string.file_not_found_toast), Toast.LENGTH_SHORT).show();
							} catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
								e.printStackTrace();
							}
						}
							// Recorded after both branches, so a tap that stopped a clip also
							// becomes the latest choice.
							lastPosition=position;
							lastVoiceComment=aCommentListResponse;
					}
				}
				
				// Starts animation and player together; on completion the animation stops, the
				// player is reset for the next clip and this holder's icon returns to static.
				private void playVoice() {
					mVoiceAnimation.start();
					mp.start();
					mp.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							mVoiceAnimation.stop();
							mp.reset();
							holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);
						}
					});
				}
			});
		}
	}  
	  
	/**
	 * Switches the audio mode to MODE_IN_CALL in both cases; state 0 uses the speaker at maximum
	 * voice-call volume, any other value uses the earpiece at the volume read before the switch.
	 */
	public void setAudioPlayByEarPhone(int state) {
	    AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
	    int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

	    audioManager.setMode(AudioManager.MODE_IN_CALL);
	    if (state == 0) {
	    	mIsEarPhoneOn = false;
	        audioManager.setSpeakerphoneOn(true);
	        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 
	                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
	                        0);
	    } else {
	    	mIsEarPhoneOn = true;
	        audioManager.setSpeakerphoneOn(false);
	        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
	                        currVolume,
	                        0);
	    }
	}
	/**
	 * Sends a like for one comment or sub-comment; view is the tapped like layout whose tag holds
	 * the icon to update.
	 */
	private void requestZan(final CommentListResponse aCommentListResponse, final View view) {

		JSONObject aObject = new JSONObject();
		try {
			// A JSONException is only printed, so the request may still go out with fewer fields.
			aObject.put("comment_id",aCommentListResponse.getId());
			aObject.put("post_id", mThreadListResponse.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only an unliked comment (status 0) can be liked, and never one written by the logged-in
		// user.
		if(aCommentListResponse.getCommentup_status() == 0){
			if(aCommentListResponse.getAuthor_id().equals(UserData.getUid(mContext))) {
				Toast.makeText(mContext, R.string.str_zan_info, Toast.LENGTH_SHORT).show();
			}else {
				MedicalRequest aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL +"forum/commentup/add_commentup", 
						HttpParams.getRequestJsonString("forum/commentup/add_commentup",  aObject), new BaseParser(), new ICallBack() {
					
							@Override
							public void onRespose(BaseParser parser) {
								// Server code "0" means success: the icon switches and animates,
								// the model gets status 1 and count + 1 (e.g. 4 becomes 5) and a
								// reset dislike status, and the list rebinds 200 ms later.
								if(TextUtils.equals(parser.getCode(), "0")) {
									new HuiZhangDialog(mContext).requestData();
									final ImageView aView = (ImageView) view.getTag();
									aView.setImageResource(R.drawable.ic_zan_p);
									zanIconAnim(aView);
									aCommentListResponse.setCommentup_status(1);
									int zanCount = aCommentListResponse.getCommentup_count() + 1;
									aCommentListResponse.setCommentup_count(zanCount);
									aCommentListResponse.setCommentdown_status(0);
									handler.sendEmptyMessageDelayed(0, 200);
								}else {
									// Any other code shows the server's tips text.
									ToastView aToast = new ToastView(parser.getTips());
									aToast.showCenter();
								}
						}
					});
				HttpUtil.addRequest(aRequest);
			}
			
			
		}else {
			new ToastView("您已经赞过了").showCenter();
		}
	}
 
	/**
	 * 停止语音
	 */
	public void stopVoiceAndAni() {
	   // stop leaves the player stopped; the next voice tap calls reset before reusing it.
	   if(mp!=null) {
		   mp.stop();
	   }
	   if(mVoiceAnimation != null) {
		   mVoiceAnimation.stop();
	   }
	}
	/**
	 * Releases the player and clears the field, so voice taps and stopVoiceAndAni do nothing
	 * afterwards, since no new player is created.
	 */
	public void releaseVoice() {
		if(mp!=null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		
		if(mVoiceAnimation != null) {
			mVoiceAnimation.stop();
		}
	}
	
	/**
	 * Plays the zan_scale animation on the like icon right after a successful like.
	 */
	private void zanIconAnim(View view) {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zan_scale);
		view.startAnimation(animation);
	}

 
	/**
	 * Must be set before rows are bound; getView, dealWithText and requestZan read the thread's
	 * author id and id.
	 */
	public void setmThreadListResponse(ThreadListResponse mThreadListResponse) {
		this.mThreadListResponse = mThreadListResponse;
	}

	/**
	 * Shared by answer rows, comment rows and sub-comment rows; any id missing from the inflated
	 * layout leaves its field null.
	 */
	private static class CommentHodler {
		public  ImageView admin_sign;
		public ExpendTextView mMessage;
		public TextView mAuthorName;
		public  ImageView mReplyImageView;
		public TextView mAddTime;
		public TextView mZanCount;
		public  ImageView mZanView;
		public  ImageView iVerify;
		public  ImageView mCaiView;
		public  ImageView iv_action;
		public View mZanLayout;
		public View mCaiLayout;
		private ImageView mUserIcon;
		private ImageView iv_huizhang;
		private TextView  mUserThread;
		private ImageView mAnswerView;
		public TextView cai_count;
		private View mRewardMoneyLayout; //打赏
		private TextView mRewardMoney;  
		private RelativeLayout voiceLayout; //语音评论
		private ImageView voiceAnim; //语音动画
		private TextView voiceBG; //背景
		private ImageView voiceStatus; //状态
		private TextView voiceLength;  //语音播放长度
		//二级评论
		public LinearLayout mCommentLayout;
		public LinearLayout mCommentContentLayout;
		public LinearLayout mCommentMoreContentLayout;
		private TextView mMoreView;
		public View view_middle_line;
		public View view_top_line;
		public TextView tv_recieve_money;
		private ImageView ivLevel;
		public CommentHodler(View view) {
			mAuthorName = (TextView) view.findViewById(R.id.user_name);
			mAddTime = (TextView) view.findViewById(R.id.add_time);
			tv_recieve_money = (TextView) view.findViewById(R.id.tv_recieve_money);
			mMessage = (ExpendTextView) view.findViewById(R.id.textcontent);
			mReplyImageView = (ImageView) view.findViewById(R.id.iv_reply_image);
			iVerify = (ImageView) view.findViewById(R.id.iv_authen);
			mZanView = (ImageView) view.findViewById(R.id.zan_view);
			mZanCount = (TextView) view.findViewById(R.id.zan_count);
			mCaiView = (ImageView) view.findViewById(R.id.cai_view);
			mZanLayout = view.findViewById(R.id.ll_zan);
			mCaiLayout = view.findViewById(R.id.ll_cai);
			mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
			iv_huizhang = (ImageView) view.findViewById(R.id.iv_huizhang);
			mUserThread = (TextView)view.findViewById(R.id.user_thread);
			mAnswerView = (ImageView) view.findViewById(R.id.iv_answer);
			cai_count = (TextView) view.findViewById(R.id.cai_count);
			mRewardMoneyLayout = view.findViewById(R.id.ll_reward);
			mRewardMoney = (TextView) view.findViewById(R.id.reward_count);
			
			voiceLayout = (RelativeLayout) view.findViewById(R.id.voicecontent_layout);
			voiceAnim = (ImageView) view.findViewById(R.id.voice_iv);
			voiceBG = (TextView) view.findViewById(R.id.msg_content);
			voiceStatus = (ImageView) view.findViewById(R.id.read_status_iv);
			voiceLength = (TextView) view.findViewById(R.id.voice_length_tv);
			
			mCommentLayout  = (LinearLayout) view.findViewById(R.id.ll_comment);
			mCommentContentLayout  = (LinearLayout) view.findViewById(R.id.ll_comment_content);
			
			mCommentMoreContentLayout  = (LinearLayout) view.findViewById(R.id.ll_comment_more_content);
			
			mMoreView   = (TextView) view.findViewById(R.id.tv_comment_more);
			view_middle_line = view.findViewById(R.id.view_middle_line);
			view_top_line = view.findViewById(R.id.view_top_line);
			ivLevel = (ImageView) view.findViewById(R.id.iv_level);
		}
	}
	
	/**
	 * Holds the sort row's radio group, whose listener is rebound in getView on every bind.
	 */
	private static class CommentSortHodler {

		public RadioGroup mGroup;

		public CommentSortHodler(View view) {
			mGroup = (RadioGroup) view.findViewById(R.id.rg_tab);
		}

	}
   
	/**
	 * One callback per sort radio button; getView calls exactly one of them for each checked
	 * change.
	 */
	public interface OnSortRefreshListener {
		void onRefreshZan();
		void onRefreshNew();
		void onRefreshOld();
	}
	
}
