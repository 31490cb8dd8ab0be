/*
 * Screen for writing a text post, optionally mentioning friends, and sending it to
 * "forum/feed/add_user_event". Send stays disabled until the trimmed text is non-empty. Friends
 * picked in SelectFriendsActivity come back through onActivityResult, which fills mSelectIds;
 * publishData later passes those ids with the text to HttpParams.addUserEvent. On response code
 * "0" the screen shows the tip, finishes and sends the local "publish_movment_suc" broadcast.
 * Views are looked up in onPostCreate, so the layout set in onCreate must already be in place.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 * 
 */
public class ActivityPublishedMoment extends BaseActivity {

	/**
	 * Ties the friend-picker launch in onClick to its result in onActivityResult.
	 */
	private static final int REQUEST_SELECT_FRIEND_CODE = 1001;

	private TextView tvLeftView;
	private TextView tvRightView;
	private TextView  tvTitleView;
	private TextView  tv_tips;
	private TextView tv_mention;
	private ImageView iv_at;
	private EditText etContent;
	/**
	 * Ids of the mentioned friends, index-aligned with the picked list; null means no mentions,
	 * and it is passed to the request as-is.
	 */
	private String[] mSelectIds;
	private RelativeLayout rl_metion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published_moment);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initView();
	}
	/**
	 * Runs from onPostCreate, after setContentView, and hides any progress dialog left from the
	 * base class before wiring the title bar.
	 */
	private void initView() {
		dismissPd();
		tvLeftView= (TextView) findViewById(R.id.tv_back);
		tvRightView= (TextView) findViewById(R.id.tv_right);
		tvTitleView= (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_mention = (TextView) findViewById(R.id.tv_mention);
		iv_at = (ImageView)findViewById(R.id.iv_metion);
		etContent= (EditText) findViewById(R.id.et_content);
		rl_metion= (RelativeLayout) findViewById(R.id.rl_metion);

		tvLeftView.setText(getString(R.string.cancel));
		tvLeftView.setTextColor(getResources().getColor(R.color.color_text_red));
		tvRightView.setText(getString(R.string.send));
		tvRightView.setTextColor(getResources().getColor(R.color.color_text_dark_gray));
		tvRightView.setOnClickListener(this);
		// Starts disabled; only the text watcher below can enable it, so whitespace-only input can
		// never be sent.
		tvRightView.setEnabled(false);
		tvTitleView.setText(getString(R.string.published_movment));
		tvLeftView.setCompoundDrawables(null, null, null, null);
		tvLeftView.setOnClickListener(this);
		rl_metion.setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Reads the field and trims it, so "   " counts as empty, which turns Send gray
				// and disables it.
				String content = etContent.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					tvRightView.setTextColor(getResources().getColor(R.color.color_text_dark_gray));
					tvRightView.setEnabled(false);
				}else{
					tvRightView.setTextColor(getResources().getColor(R.color.color_text_red));
					tvRightView.setEnabled(true);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker fails this check, so the previous mentions and mSelectIds stay as
		// they were.
		if(requestCode==REQUEST_SELECT_FRIEND_CODE&&resultCode== RESULT_OK){
			if(data!=null){
				// A missing or empty list resets the mention display and clears mSelectIds.
				ArrayList<MyFriendsBean> list= (ArrayList<MyFriendsBean>) data.getSerializableExtra("selectFriends");
				if(list==null||list.size()==0){
					mSelectIds=null;
					tv_mention.setText("");
					iv_at.setImageResource(R.drawable.ic_at_normal);
				}else {
					// Array length equals the list size; slot i holds getFollowers() of the i-th
					// friend.
					mSelectIds = new String[list.size()];
					StringBuffer mSelectFriends = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						MyFriendsBean friend=list.get(i);
						// Names are joined with "、"; for friends A and B the buffer becomes
						// "A、B、", and the trailing separator is cut below to show "A、B".
						mSelectFriends.append(friend.getUsername()).append("、");
						mSelectIds[i] = friend.getFollowers();
					}
					String mentionStr = mSelectFriends.toString();
					if (TextUtils.isEmpty(mentionStr)) {
						tv_mention.setText("");
						iv_at.setImageResource(R.drawable.ic_at_normal);
					} else {
						iv_at.setImageResource(R.drawable.ic_at_pressed);
						if (mentionStr.endsWith("、")) {
							mentionStr = mentionStr.substring(0, mentionStr.length() - 1);
						}
						tv_mention.setText(mentionStr);
					}
				}
			}else{
				// An OK result with no intent clears the mentions the same way an empty list does.
				mSelectIds=null;
				tv_mention.setText("");
				iv_at.setImageResource(R.drawable.ic_at_normal);
			}

		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_back://取消
				// Negative only closes the dialog; positive closes it and finishes, discarding the
				// typed text.
				final MyDialog dialog = new MyDialog(this, "", "退出此次编辑?");

				dialog.setNoTitle();
				dialog.show();
				dialog.negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						finish();
					}
				});
				break;
			case R.id.tv_right://发送
				publishData();
				break;
			case R.id.rl_metion:
				tv_tips.setText(getString(R.string.mention_someone));
				Intent selectFriendIntent = new Intent(ActivityPublishedMoment.this, SelectFriendsActivity.class);
				// The cast selects the String[] overload of putExtra, so an explicit null array is
				// stored rather than the current mSelectIds.
				selectFriendIntent.putExtra("selectedIds", (String[]) null);
				startActivityForResult(selectFriendIntent, REQUEST_SELECT_FRIEND_CODE);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the trimmed text and mSelectIds; the callback dismisses the progress before branching
	 * on the code.
	 */
	private void publishData() {
		showProgress();
		String content=etContent.getText().toString().trim();
		SimpleRequest request=new SimpleRequest<>("forum/feed/add_user_event", HttpParams.addUserEvent(content,mSelectIds), new BaseParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
					dismissPd();
					// Only code "0" finishes the screen; any other code just shows the tip and
					// leaves the text in place.
					if (TextUtils.equals(parser.getCode(),"0")) {
						new ToastView(parser.getTips()).showCenter();
						finish();
						// Sent after finish(); finish only schedules teardown, so this line still
						// runs in the same callback.
						LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("publish_movment_suc"));
					}  else {
						new ToastView(parser.getTips()).showCenter();
					}
				}
			}
		);
		HttpUtil.addRequest(request);
	}


}
