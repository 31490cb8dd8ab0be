/*
 * Shows the signed-in user's profile as rows in four containers and lets each row open an editor,
 * picker or dialog for a result. Each returned value is written into its row and into the shared
 * mInfoDetail. The rows are added in a fixed order, so onActivityResult can find a row by its
 * child index, often by subtracting a group base from the row's type code. Changes to the name,
 * hospital, department or post title are compared with baselines taken when the rows are built.
 * Leaving the screen then either asks an unverified user to confirm or saves straight away. A new
 * avatar or education choice submits mInfoDetail through UserCenterRequestParams.editUserInfo and
 * keeps the screen open.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ActivitySelectProfession;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.EditUserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.fragment.chat.ChatInviteFriendFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.UserCenterRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.ImageSelectTools;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * BaseActivity's onClick also serves as the listener for the title back button and the avatar row;
 * the override below calls super first.
 */
public class EditUserInfoActivity extends BaseActivity {
	private LinearLayout topContentLayout, importantContentLayout, normalContentLayout, otherContentLayout;
	private ImageView mUserHeader;
	/**
	 * Type codes tell each row's click handler which editor to open. They also travel to the
	 * detail editor as the "type" extra and come back with its result.
	 */
	public static final int INFO_TYPE_NICK = 2;
	
	/**
	 * Codes in the tens belong to rows in importantContentLayout. Subtracting 10 gives the child
	 * index for name (0) and rank (3); the department code 12, used as a request code, gives 2.
	 */
	public static final int INFO_TYPE_NAME = 10;
	public static final int INFO_TYPE_HOSPITAL = 11;
	public static final int INFO_TYPE_ROLE = 12;
	public static final int INFO_TYPE_RANK = 13;
	
	/**
	 * Codes in the twenties belong to rows in normalContentLayout, where onActivityResult
	 * subtracts a base from the code to find the row.
	 */
	public static final int INFO_TYPE_SEX = 20;
	public static final int INFO_TYPE_AGE = 21;
	public static final int INFO_TYPE_EMAIL = 22;
	public static final int INFO_TYPE_PHONE = 23;
	public static final int INFO_TYPE_SCHOOL = 24;
	public static final int INFO_TYPE_ADRESS = 25;
	public static final int INFO_TYPE_POSTCODE = 26;
	public static final int EDUCATION_BACKGROUND = 27;

	public static final int INFO_TYPE_UPDATE_PASSWORD = 30;

	/**
	 * These request codes, INFO_TYPE_ROLE and the image codes 10001 to 10003 select the branches
	 * of onActivityResult.
	 */
	public static final int REQUEST_CODE_NORMAL = 100;
	public static final int REQUEST_CODE_PHONE = 101;
	public static final int REQUEST_CODE_HOSPITAL = 102;
	public static final int SELECT_POSTTITLE = 103;
	
	/**
	 * Working copy of the profile. Edits are written into it in place, it is sent whole on every
	 * save, and a successful response replaces it.
	 */
	private UserInfoDetail mInfoDetail;
	/**
	 * Sent with every save; replaced by the first URL a successful avatar upload returns.
	 */
	private String headIconUrl;
	private ImageSelectTools mImageSelectTools;

	/**
	 * roleId is the current department id that isStudent checks. The o-prefixed fields are
	 * baselines taken once in initItemUI, and checkIsUpdateImportant and saveUserInfo compare
	 * against them.
	 */
	private String roleId, oTrueName, oHostPital, oThread_name, oPost_title, oCellPhone;
	/**
	 * Set when a baseline-checked field changes. Nothing shown here clears it, so it decides how
	 * back navigation behaves for the rest of the screen's life.
	 */
	private boolean isUpdateImportant = false;
	private MyDialog dialog = null;
	private String[] educationArray;
	/**
	 * Index of the last chosen education entry, used to preselect it when the dialog opens again.
	 */
	private int defaultItem = 0;
	private AlertDialog.Builder alertDialog;
	/**
	 * Row whose content text the education dialog replaces with the chosen entry.
	 */
	private UserInfoItemView educationItemLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs window features requested before any content is set, so this must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_edituserinfo_layout);
		// initData must run before initView, because building the rows and the avatar reads
		// mInfoDetail.
		initData();
		initView();
	}

	private void initView() {
		dismissPd();
		initTitleView();
		mImageSelectTools = new ImageSelectTools(this);
		mUserHeader = (ImageView) findViewById(R.id.user_header);
		ImageLoader.getInstance().displayImage(mInfoDetail.getHead_ico(),
				mUserHeader, AppUtils.avatorCircleOptions);
		// A click on the avatar row reaches onClick below, which opens the image selection dialog;
		// the crop result then flows through onActivityResult into doImageDataAction.
		findViewById(R.id.user_header_layout).setOnClickListener(this);

		// The rl_yaoqingma row starts the intent that JumpUtil.getIntentSub builds for
		// ChatInviteFriendFragment.
		findViewById(R.id.rl_yaoqingma).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EditUserInfoActivity.this.startActivity(JumpUtil.getIntentSub(EditUserInfoActivity.this, ChatInviteFriendFragment.class));
			}
		});

		initItemUI();
	}

	private void initTitleView() {
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("编辑资料");
	}

	private void initItemUI() {
		topContentLayout = (LinearLayout) findViewById(R.id.ll_top);
		importantContentLayout = (LinearLayout) findViewById(R.id.userinfo_important_content);
		normalContentLayout = (LinearLayout) findViewById(R.id.userinfo_normal_content);
		otherContentLayout = (LinearLayout) findViewById(R.id.userinfo_other_content);

		// The nickname row becomes child 0 of the top container with its own bottom line hidden,
		// and a separate line view is appended as child 1.
		UserInfoItemView item = getTopItemView("昵称",mInfoDetail.getUsername() , INFO_TYPE_NICK);
		item.getmLineView().setVisibility(View.GONE);
		topContentLayout.addView(insertLine(topContentLayout));

		// Baselines are taken from the profile before any editor can change it.
		oTrueName = mInfoDetail.getTruename();
		oHostPital = mInfoDetail.getPractice_hospital();
		oThread_name = mInfoDetail.getThread_name();
		oPost_title = mInfoDetail.getPost_title();
		oCellPhone = mInfoDetail.getCellphone();
		// Name, hospital and department become children 0, 1 and 2 of the important container,
		// with red titles.
		item = getImportantItemView("真实姓名", mInfoDetail.getTruename(), INFO_TYPE_NAME);
		item.getTitle().setTextColor(getResources().getColor(R.color.color_text_red));
		item = getImportantItemView("执业医院", mInfoDetail.getPractice_hospital(), INFO_TYPE_HOSPITAL);
		item.getTitle().setTextColor(getResources().getColor(R.color.color_text_red));
		item = getImportantItemView("科室", mInfoDetail.getThread_name(), INFO_TYPE_ROLE);
		item.getTitle().setTextColor(getResources().getColor(R.color.color_text_red));
		// First build: adds the rank row as child 3 and a line as child 4, then the email, phone
		// and, for students, school rows.
		changeItemForRole(mInfoDetail.getThread_name(), false);
		// This closing line lands at child 2 without a school row and at child 3 with one, which
		// is what the child-count checks in changeItemForRole rely on.
		normalContentLayout.addView(insertLine(normalContentLayout));

		item = getOtherItemView("更多", "", INFO_TYPE_UPDATE_PASSWORD);
		item.getmLineView().setVisibility(View.GONE);
		otherContentLayout.addView(insertLine(otherContentLayout));

		findViewById(R.id.rl_mingpian).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the user's card page through JumpUtil, using the uid in the share address
				// and the stored share description.
				JumpUtil.startCommonActivity(EditUserInfoActivity.this, UserData.getUid(), "我的名片", "4", "http://www.app-host.example/share/userinfo/"+ UserData.getUid() + "?from=app",UserData.getShareDesc());
			}
		});
	}

	/**
	 * With isChange false this appends the rank row and the normal rows once. With true it
	 * relabels the rows already at fixed positions instead of adding new ones. An empty name
	 * appends the rows of the other roles, so a department picked later finds them to relabel.
	 */
	private void changeItemForRole(String thread_name, boolean isChange) {
		// With isChange true and an empty name, no row is touched.
		if (!TextUtils.isEmpty(thread_name) || !isChange) {
			// Student roles are detected here by comparing the department name with two string
			// resources, whereas isStudent tests the ids "-1" and "-2".
			if (getString(R.string.yixuesheng).equals(thread_name) || getString(R.string.shixiyisheng).equals(thread_name)) {
				if (isChange) {
					// Child 3 is the rank row the first build adds after name, hospital and
					// department.
					View view = importantContentLayout.getChildAt(3);
					((TextView) view.findViewById(R.id.item_title)).setText("专业方向");
					((TextView) view.findViewById(R.id.item_title)).setTextColor(getResources()
							.getColor(R.color.color_text_dark_black));
					((TextView) view.findViewById(R.id.item_content)).setText(mInfoDetail.getMajor());

					// Child 2 is the school row only when the student rows (and the line) were added.
					view = normalContentLayout.getChildAt(2);
					if (normalContentLayout.getChildCount() > 3) {
						((TextView) view.findViewById(R.id.item_title)).setText("就读院校");
						((TextView) view.findViewById(R.id.item_content)).setText(mInfoDetail.getAcademy());
					}
				} else {
					// For students the rank row keeps type INFO_TYPE_RANK but shows the major,
					// with a dark title instead of the red one other roles get.
					UserInfoItemView item = getImportantItemView("专业方向",mInfoDetail.getMajor(), INFO_TYPE_RANK);
					item.getmLineView().setVisibility(View.GONE);

					importantContentLayout.addView(insertLine(importantContentLayout));

					// An email stored as the text "null" in any letter case is shown as an empty
					// row.
					if (!TextUtils.isEmpty(mInfoDetail.getEmail()) && !TextUtils.equals(mInfoDetail.getEmail().toLowerCase(), "null")) {
						item = getNormalItemView("邮箱", mInfoDetail.getEmail(), INFO_TYPE_EMAIL);
					}else{
						item = getNormalItemView("邮箱", "", INFO_TYPE_EMAIL);
					}
					// The normal rows are email at child 0 and phone at child 1;
					// REQUEST_CODE_PHONE writes into child 1.
					item = getNormalItemView("手机号", mInfoDetail.getCellphone(), INFO_TYPE_PHONE);
					// The school row becomes child 2, which INFO_TYPE_SCHOOL reaches as 24 minus
					// 22.
					item = getNormalItemView("就读院校", mInfoDetail.getAcademy(), INFO_TYPE_SCHOOL);
				}
			} else {
				if (isChange) {
					View view = importantContentLayout.getChildAt(3);
					((TextView) view.findViewById(R.id.item_title)).setText("职称");
					((TextView) view.findViewById(R.id.item_title)).setTextColor(getResources()
							.getColor(R.color.color_text_red));
					((TextView) view.findViewById(R.id.item_content)).setText(mInfoDetail.getPost_title());

					view = normalContentLayout.getChildAt(2);
					// A school row exists only if the first build was for a student. Here only its
					// content is refreshed, and its title stays as it is.
					if (normalContentLayout.getChildCount() > 3) {
						((TextView) view.findViewById(R.id.item_content)).setText(mInfoDetail.getAcademy());
					}
				}else {
					UserInfoItemView item = getImportantItemView("职称",mInfoDetail.getPost_title(), INFO_TYPE_RANK);
					item.getTitle().setTextColor(getResources().getColor(R.color.color_text_red));
					item.getmLineView().setVisibility(View.GONE);
					importantContentLayout.addView(insertLine(importantContentLayout));
					if (!TextUtils.isEmpty(mInfoDetail.getEmail())&& !TextUtils.equals(mInfoDetail.getEmail().toLowerCase(), "null")) {
						item = getNormalItemView("邮箱", mInfoDetail.getEmail(), INFO_TYPE_EMAIL);
					}else{
						item = getNormalItemView("邮箱", "", INFO_TYPE_EMAIL);
					}
					item = getNormalItemView("手机号", mInfoDetail.getCellphone(), INFO_TYPE_PHONE);
				}
			}
		}
	}

	/**
	 * Builds a row, appends it to the top container and wires its click by type; only the nickname
	 * type opens an editor.
	 */
	private UserInfoItemView getTopItemView(String title, String content, final int type) {
		final UserInfoItemView item = new UserInfoItemView(topContentLayout, this, type);
		item.setItem(title, content);
		item.getBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (item.getItemType()) {
				case INFO_TYPE_NICK:
					gotoDetail(item.getItemType(), item.getTitle().getText().toString(), item.getContent().getText().toString());
					break;
				default:
					break;
				}
			}
		});
		topContentLayout.addView(item.getLayout());
		return item;
	}

	/**
	 * The line is inflated without being attached, so the caller adds it with addView.
	 */
	private View insertLine(ViewGroup v) {
		View view = LayoutInflater.from(this).inflate(R.layout.line_layout,v, false);
		return view;
	}

	/**
	 * Appends a row to the important container. The click handler dispatches on the row's type,
	 * not on its position.
	 */
	private UserInfoItemView getImportantItemView(String title, String content, final int type) {
		final UserInfoItemView item = new UserInfoItemView(importantContentLayout, this, type);
		item.setItem(title, content);
		item.getBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (item.getItemType()) {
				case INFO_TYPE_NAME:
					gotoDetail(item.getItemType(), item.getTitle().getText()
							.toString(), item.getContent().getText()
							.toString());
					break;
				case INFO_TYPE_HOSPITAL:
					gotoHospital(item.getItemType(), item.getTitle().getText()
							.toString());
					break;
				case INFO_TYPE_ROLE:
					gotoRole();
					break;
				case INFO_TYPE_RANK:
					// Students type their major as free text; other roles pick a post title in
					// ActivitySelectProfession, which returns through SELECT_POSTTITLE.
					if (isStudent(roleId)) {
						gotoDetail(item.getItemType(), item.getTitle().getText()
								.toString(), item.getContent().getText()
								.toString());
					}else {
						Intent intent = new Intent(EditUserInfoActivity.this, ActivitySelectProfession.class);
						startActivityForResult(intent, SELECT_POSTTITLE);
					}
					break;
				default:
					break;
				}
			}
		});
		importantContentLayout.addView(item.getLayout());
		return item;
	}

	/**
	 * Appends a row to the normal container. Types with no case here do nothing when clicked.
	 */
	private UserInfoItemView getNormalItemView(String title, String content, final int type) {
		final UserInfoItemView item = new UserInfoItemView(normalContentLayout, this, type);
		item.setItem(title, content);
		item.getBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (item.getItemType()) {
				case INFO_TYPE_SEX:
				case INFO_TYPE_AGE: 
				case INFO_TYPE_ADRESS:
				case INFO_TYPE_POSTCODE:
					gotoDetail(item.getItemType(), item.getTitle().getText()
							.toString(), item.getContent().getText()
							.toString());
					break;
				case INFO_TYPE_SCHOOL:
					gotoSchool(item.getItemType(), item.getTitle().getText()
							.toString());
					break;
				// UpdatePhoneNumActivity is expected to answer with result code 1111 and a "phone"
				// extra.
				case INFO_TYPE_PHONE:
					Intent intent = new Intent(EditUserInfoActivity.this,
							UpdatePhoneNumActivity.class);
					EditUserInfoActivity.this.startActivityForResult(intent,
							REQUEST_CODE_PHONE);
					break;
				case EDUCATION_BACKGROUND:
					showEducationDialog();
					break;
				default:
					break;
				}
			}
		});
		normalContentLayout.addView(item.getLayout());
		return item;
	}


	/**
	 * Appends a row to the other container. Only the INFO_TYPE_UPDATE_PASSWORD row reacts, opening
	 * EditUserInfoActivityV2 without waiting for a result.
	 */
	private UserInfoItemView getOtherItemView(String title, String content, final int type) {
		final UserInfoItemView item = new UserInfoItemView(otherContentLayout, this, type);
		item.setItem(title, content);
		item.getBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (item.getItemType()) {
				case INFO_TYPE_UPDATE_PASSWORD:
					Intent editInfoIntent = new Intent(EditUserInfoActivity.this, EditUserInfoActivityV2.class);
					EditUserInfoActivity.this.startActivity(editInfoIntent);
					break;
				default:
					break;
				}
			}
		});
		otherContentLayout.addView(item.getLayout());
		return item;
	}

	private void initData() {
		mInfoDetail = UserData.getUserInfoDetail(this);
		headIconUrl = mInfoDetail.getHead_ico();
		roleId = mInfoDetail.getThread();
	}

	/**
	 * Wraps one inflated profile row together with its type code. The same inflated view serves as
	 * both the click target and the view to add.
	 */
	private class UserInfoItemView {
		private View itemLayout;
		private TextView titleTV, contentTV;
		private View mLineView;
		private int itemType;

		public UserInfoItemView(ViewGroup v, Context context, int type) {
			// Inflated with attachToRoot false, so the row is not yet in the container; each
			// get...ItemView adds it right after wiring the click.
			itemLayout = LayoutInflater.from(context).inflate(
					R.layout.ralmetix_edituserinfo_item, v, false);
			titleTV = (TextView) itemLayout.findViewById(R.id.item_title);
			contentTV = (TextView) itemLayout.findViewById(R.id.item_content);
			mLineView = itemLayout.findViewById(R.id.line_bottom);
			itemType = type;
		}

		/**
		 * Empty arguments are skipped, so the row keeps whatever text its layout already has.
		 */
		public void setItem(String title, String content) {
			if (!TextUtils.isEmpty(title)) {
				titleTV.setText(title);
			}
			if (!TextUtils.isEmpty(content)) {
				contentTV.setText(content);
			}
		}

		public View getBtn() {
			return itemLayout;
		}

		public View getLayout() {
			return itemLayout;
		}

		public TextView getTitle() {
			return titleTV;
		}

		public TextView getContent() {
			return contentTV;
		}

		public View getmLineView() {
			return mLineView;
		}

		public int getItemType() {
			return itemType;
		}
	}

	/**
	 * The editor gets type, title and value. Its RESULT_OK reply must carry "value" and "type"
	 * extras, which the REQUEST_CODE_NORMAL branch reads.
	 */
	private void gotoDetail(int type, String title, String value) {
		Intent intent = new Intent(this, EditUserInfoDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("value", value);
		startActivityForResult(intent, REQUEST_CODE_NORMAL);
	}

	/**
	 * The department id (12) doubles as the request code. The result arrives with
	 * ConfigUtil.RESPONSE_CODE_SPECIALTY and the specialty_name and specialty_id extras.
	 */
	private void gotoRole() {
		Intent intent = new Intent(this, D0_SpecialtyActivity.class);
		startActivityForResult(intent, INFO_TYPE_ROLE);
	}

	/**
	 * The hospital editor replies with "value" (the name) and "code_value", and both are stored.
	 */
	private void gotoHospital(int type, String title) {
		Intent intent = new Intent(this, EditUserInfoHospitalActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivityForResult(intent, REQUEST_CODE_HOSPITAL);
	}

	/**
	 * Shares REQUEST_CODE_NORMAL with gotoDetail, so the school result goes through the same type
	 * switch as type 24.
	 */
	private void gotoSchool(int type, String title) {
		Intent intent = new Intent(this, EditUserInfoSchoolActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivityForResult(intent, REQUEST_CODE_NORMAL);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			// The result is set before branching, so every path that ends in finish reports 10008.
			setResult(10008);
			// Verified users skip the prompt, and saveUserInfo(false) closes the screen only after
			// a successful response.
			if (isUpdateImportant) {
				//是否修改了重要信息
				if(!TextUtils.equals(UserData.getVerifyStatus(),"1")) {
					//没有认证的时候才提示
					alertDialog();
				}else{
					saveUserInfo(false);
				}
			} else {
				finish();
			}
			break;
		case R.id.user_header_layout:
			mImageSelectTools.showImageSelectDialog(this);
			break;
		default:
			break;
		}
	}

	private void alertDialog() {
		// Built once and reused, so the listeners are attached only on the first prompt.
		if (dialog == null) {
			dialog = new MyDialog(this, "提示",
					"由于您修改了重要信息，需要工作人员与您再次确认");
			dialog.negative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining closes the screen without saving the edits.
					dialog.dismiss();
					EditUserInfoActivity.this.finish();
				}
			});
			dialog.positive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Accepting validates required fields before saving; a failed check leaves the
					// screen open.
					saveAndReturn();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Does nothing for an empty department id. Students store the rank value as their major, every
	 * role stores the school, and other types are ignored.
	 */
	private void saveValueForRole(String thread, String value, int type) {
		if (!TextUtils.isEmpty(thread)) {
			if (isStudent(thread)) {
				if (type == INFO_TYPE_RANK) {
					mInfoDetail.setMajor(value);
				}else if (type == INFO_TYPE_SCHOOL) {
					mInfoDetail.setAcademy(value);
				}
			}else {
				if (type == INFO_TYPE_SCHOOL) {
					mInfoDetail.setAcademy(value);
				}
			}
		}
	}

	/**
	 * Each failed check overwrites the previous toast, so only the last failure in the order shown
	 * is reported. For example, an empty nickname and an empty email show only the email message.
	 */
	private void saveAndReturn() {
		ToastView toast = null;
		if (TextUtils.isEmpty(mInfoDetail.getThread_name())) {
			toast = new ToastView(this, getString(R.string.userjuese_empty_tip));
		}
		if (TextUtils.isEmpty(mInfoDetail.getUsername())) {
			toast = new ToastView(this, "昵称不能为空...");
		}
		if (TextUtils.isEmpty(mInfoDetail.getEmail())) {
			toast = new ToastView(this, "邮箱不能为空...");
		}
		if (TextUtils.isEmpty(mInfoDetail.getTruename())) {
			toast = new ToastView(this, "姓名不能为空...");
		}
		if (toast != null) {
			toast.showCenter();
		} else {
			saveUserInfo(false);
		}
	}

	private void saveUserInfo(final boolean isUploadHeadIcon) {
		// The phone is sent only when it differs from the baseline, otherwise an empty string; for
		// example, an unchanged number goes out as "".
		String phone = "";
		if (!TextUtils.equals(mInfoDetail.getCellphone(), oCellPhone)) {
			phone = mInfoDetail.getCellphone();
		}
		showProgress(R.string.hold_on, true);
		// Progress stays on screen until the callback dismisses it.
		UserCenterRequestParams.editUserInfo("", mInfoDetail, headIconUrl,
				phone, "", new ICallBack(){
					@Override
					public void onRespose(BaseParser parser) {
						dismissPd();
						// Only the code "0" counts as success; any other code shows the server's
						// tips.
						if (TextUtils.equals(parser.getCode(), "0")) {
							try {
								EditUserInfoBean infoBean = GsonUtils.getInstance().fromJson(
										parser.getString(), EditUserInfoBean.class);
								// A returned profile is stored through UserData and replaces the
								// working copy. The baselines and isUpdateImportant are left as
								// they are.
								if (infoBean.getUserinfo() != null) {
									UserData.saveUserDetailInfoAfterModify(EditUserInfoActivity.this, infoBean.getUserinfo());
									mInfoDetail = infoBean.getUserinfo();
									new ToastView("修改成功").showCenter();
								}
								// Saves triggered by the avatar or education dialog pass true and
								// keep the screen open. Exit saves pass false and close with
								// 10008, even when no profile came back.
								if (!isUploadHeadIcon) {
									setResult(10008);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							new ToastView(parser.getTips()).showCenter();
						}
					}
				});
	}

	/**
	 * Only the ids "-1" and "-2" count as students; null or any other id does not.
	 */
	private boolean isStudent(String roleId2) {
		if ("-1".equals(roleId2) || "-2".equals(roleId2)) {
			return true;
		}else
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case -1:
			// A RESULT_OK here closes the screen with 10008.
			if (resultCode == RESULT_OK) {
				setResult(10008);
				finish();
			};

			break;
		case REQUEST_CODE_NORMAL:
			if (resultCode == RESULT_OK) {
				// Both extras come from the editor's reply, and the returned type chooses which
				// row and field to update.
				String value = data.getExtras().getString("value");
				int type = data.getExtras().getInt("type");
				switch (type) {
				case INFO_TYPE_NICK:
					TextView tv_item = (TextView) topContentLayout.getChildAt(type).findViewById(R.id.item_content);
					tv_item.setText(value);
					mInfoDetail.setUsername(value);
					break;
				case INFO_TYPE_SEX:
					View v = normalContentLayout.getChildAt(type - 20);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					// The sex is stored as "1" for "男" and "0" for any other text.
					mInfoDetail.setSex((value.equals("男")? 1 : 0) + "");
					break;
				case INFO_TYPE_NAME:
					// 10 minus 10 gives child 0, the name row. The new name is then checked
					// against its baseline.
					v = importantContentLayout.getChildAt(type - 10);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					mInfoDetail.setTruename(value);
					checkIsUpdateImportant(value, oTrueName);
					break;
				case INFO_TYPE_AGE:
					v = normalContentLayout.getChildAt(type - 20);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					mInfoDetail.setAge(value);
					break;
				case INFO_TYPE_EMAIL:
					v = normalContentLayout.getChildAt(type - 20);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					mInfoDetail.setEmail(value);
					break;
				case INFO_TYPE_SCHOOL:
					// 24 minus 22 gives child 2, the school row. Saving goes through
					// saveValueForRole, so it is skipped while roleId is empty.
					v = normalContentLayout.getChildAt(type - 22);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);

					saveValueForRole(roleId, value, type);
					break;
				case INFO_TYPE_POSTCODE:
					v = normalContentLayout.getChildAt(type - 19);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					mInfoDetail.setZip_code(value);
					break;
				case INFO_TYPE_ADRESS:
					v = normalContentLayout.getChildAt(type - 19);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					mInfoDetail.setHospital(value);
					break;
				case INFO_TYPE_RANK:
					// 13 minus 10 gives child 3, the rank row. Only students store the text, as
					// their major; other roles set the post title through SELECT_POSTTITLE.
					v = importantContentLayout.getChildAt(type - 10);
					tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					if(isStudent(roleId)){
						saveValueForRole(roleId, value, type);
					}
					break;
				default:
					break;
				}
			}
			break;
		case REQUEST_CODE_PHONE:
			// Only the custom result code 1111 is accepted, and an empty phone leaves child 1 and
			// the profile unchanged.
			if (resultCode == 1111) {
				String phone = data.getStringExtra("phone");
				if (!TextUtils.isEmpty(phone)) {
					TextView phoneTV = (TextView) normalContentLayout
							.getChildAt(1).findViewById(R.id.item_content);
					phoneTV.setText(String.valueOf(phone));
					mInfoDetail.setCellphone(phone);
				}
			}
			break;
		case REQUEST_CODE_HOSPITAL:
			if (resultCode == RESULT_OK) {
				String value = data.getExtras().getString("value");
				String code = data.getExtras().getString("code_value");
				if (!TextUtils.isEmpty(value)) {
					// Child 1 is the hospital row. The display name and the hospital code are
					// stored together.
					View v = importantContentLayout.getChildAt(1);
					TextView tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(value);
					mInfoDetail.setHospital_code(code);
					mInfoDetail.setPractice_hospital(value);

					checkIsUpdateImportant(value, oHostPital);
				}
			}
			break;
		case SELECT_POSTTITLE:
			if (resultCode == RESULT_OK) {
				String data2 = data.getStringExtra("name");
				if (!TextUtils.isEmpty(data2)) {
					// Child 3 is the rank row, which shows the post title for roles other than
					// student.
					View v = importantContentLayout.getChildAt(3);
					TextView tv_item = (TextView) v.findViewById(R.id.item_content);
					tv_item.setText(data2);
					mInfoDetail.setPost_title(data2);
					checkIsUpdateImportant(data2, oPost_title);
				}
			}
			break;
		case INFO_TYPE_ROLE:
			if (resultCode == ConfigUtil.RESPONSE_CODE_SPECIALTY) {
				String thread_name = data.getStringExtra("specialty_name");
				// 12 minus 10 gives child 2, the department row. changeItemForRole then relabels
				// the rows using the department name, before roleId is updated.
				View inportantView = importantContentLayout.getChildAt(requestCode - 10);
				TextView tv_role = (TextView) inportantView.findViewById(R.id.item_content);
				tv_role.setText(thread_name);

				checkIsUpdateImportant(thread_name, oThread_name);
				changeItemForRole(thread_name, true);

				// Updating roleId makes later rank clicks and school saves use the new role.
				roleId = data.getStringExtra("specialty_id");
				mInfoDetail.setThread_name(thread_name);
				mInfoDetail.setThread(roleId);
			}
			break;
		case 10001:
			// 拍照返回
			if (resultCode == RESULT_OK) {
				// The full-size camera file is passed on to the crop step.
				mImageSelectTools.doCropPictures(this,Uri.fromFile(mImageSelectTools.getCameraFile()));
			}
			break;
		case 10002:
			// 相册返回
			if (resultCode == RESULT_OK) {
				mImageSelectTools.doCropPictures(this, data.getData());
			}
			break;
		case 10003:
			// 裁剪返回
			if (data != null) {
				// The crop result is accepted whenever data is present, whatever the result code.
				doImageDataAction();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Once any compared field differs from its baseline the flag stays set, so a later field
	 * matching its baseline does not clear an earlier change.
	 */
	private void checkIsUpdateImportant(String new_value, String old_value) {
		// TextUtils.equals treats a null baseline and an empty new value as different, so that
		// pair also sets the flag.
		if (!TextUtils.equals(new_value, old_value)) {
			isUpdateImportant = true;
		}
	}

	/**
	 * Uploads the cropped file as a PhotoInfo. The callback then applies the returned URL and
	 * saves the profile.
	 */
	private void doImageDataAction() {
		PhotoInfo mPhotoInfo = new PhotoInfo();
		mPhotoInfo.setPathAbsolute(mImageSelectTools.getCropFile().getAbsolutePath());
		mPhotoInfo.setFileName(mImageSelectTools.getCropFile().getName());
		UploadImageUtil uploadImageUtil = new UploadImageUtil();
		uploadImageUtil.setExpertType(2);
		uploadImageUtil.uploadImage(mPhotoInfo);
		uploadImageUtil.setUpLoadCallBack(new UploadImageUtil.UpLoadCallBack() {
			@Override
			public void response(String[] mThreadImage) {
				// Only the first returned URL is used. It becomes the new headIconUrl and is shown
				// at once.
				if (mThreadImage != null && mThreadImage.length != 0) {
					LogUtils.d("头像上传成功：" + mThreadImage[0]);
					headIconUrl = mThreadImage[0];
					ImageLoader.getInstance().displayImage(mThreadImage[0],
							mUserHeader, AppUtils.avatorCircleOptions);
					// Passing true keeps the screen open after the avatar is saved.
					saveUserInfo(true);
				} else {
					// On an empty or null reply, progress is dismissed and the user is told the
					// upload failed.
					dismissPd();
					ToastView toast = new ToastView("上传失败");
					toast.showCenter();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title back button and consumes the back key; every other key goes to the
		// default handling.
		boolean isKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(10008);
			if (isUpdateImportant) {
				if(!TextUtils.equals(UserData.getVerifyStatus(),"1")) {
					//没有认证的时候才提示
					alertDialog();
				}else{
					saveUserInfo(false);
				}
			} else {
				finish();
			}
			isKey = true;
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	private void showEducationDialog() {
		// The entries are loaded from resources only once.
		if (educationArray == null || educationArray.length == 0) {
			educationArray = getResources().getStringArray(R.array.education);
		}
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("选择学历");
		}
		// The items are set on every call, with defaultItem preselecting the last choice.
		alertDialog.setSingleChoiceItems(educationArray, defaultItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						defaultItem = which;
						educationItemLayout.getContent().setText(educationArray[which]);
						mInfoDetail.setEducation(educationArray[which]);
						// Each choice is saved at once with the screen left open, and the dialog
						// is dismissed.
						saveUserInfo(true);
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}
}
