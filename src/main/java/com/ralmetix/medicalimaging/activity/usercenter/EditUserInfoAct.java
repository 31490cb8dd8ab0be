/*
 * Shows the signed-in user's profile as a list of editable rows and sends all fields back in one
 * save request. onCreate loads the cached UserInfoDetail, then builds one row per field into
 * contentLayout. Each row's type constant equals its child index, and onActivityResult relies on
 * this when it writes returned values back through getChildAt. Tapping a row opens a sub-screen
 * for a result, and that result updates both the row text and mInfoDetail. Saving checks required
 * fields, may first ask for confirmation when important data changed, then sends the request and,
 * on success, stores the returned profile and finishes.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ActivitySelectProfession;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.bean.usercenter.EditUserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_UserCenter;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.ImageSelectTools;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 修改用户信息  */
public class EditUserInfoAct extends BaseActivity {

	/**
	 * Working copy of the profile that edits are written into; a successful save replaces it with
	 * the server's copy.
	 */
	private UserInfoDetail mInfoDetail;
	/**
	 * Row types. Each value from 0 to 13 is also the row's position in contentLayout, because the
	 * rows are added in exactly this order; for example the phone row is child 9. Changing the
	 * order of the additions would break every getChildAt lookup.
	 */
	public  final static int INFO_TYPE_QINGYINGBI =0;  //积分

	public  final static int INFO_TYPE_NICK =1;  //昵称
	public  final static int INFO_TYPE_NAME =2;  //姓名
	public  final static int INFO_TYPE_HOSPITAL =3;  //执业医院
	public  final static int INFO_TYPE_ROLE =4;  //角色
	public  final static int INFO_TYPE_RANK =5;  //职称
	public  final static int INFO_TYPE_SEX =6;  //性别
	public  final static int INFO_TYPE_AGE =7;  //年龄
	public  final static int INFO_TYPE_EMAIL =8;  //邮箱
	public  final static int INFO_TYPE_PHONE =9;  //手机号
	public  final static int INFO_TYPE_SCHOOL =10;  //毕业院校
	public  final static int INFO_TYPE_ADRESS =11;  //通讯地址
	public  final static int INFO_TYPE_POSTCODE =12;  //邮政编码
	public  final static int INFO_TYPE_UPDATE_PASSWORD =13;  //修改密码
    public final static int INFO_TYPE_OTHER =101;  //其他

    /**
     * Request code for the title picker. The role picker uses the literal 4, and image picking
     * uses 10001 to 10003.
     */
    public  static final int SELECT_POSTTITLE=0x0008;
	/**
	 * These codes route results from the text editor, the phone screen and the hospital screen.
	 */
	public final static int REQUEST_CODE_NORMAL = 100;
	public final static int REQUEST_CODE_PHONE = 101;
	public final static int REQUEST_CODE_HOSPITAL = 102;


	private LinearLayout     contentLayout;
    private ImageView mUserHeader;
	/**
	 * Bytes of the cropped avatar, filled in by doImageDataAction.
	 */
	private byte[]      attach      = null;
	private Bitmap      mBitmap;
	/**
	 * Holds the Base64 text of the cropped avatar. It stays empty until a crop result arrives and
	 * is sent unchanged with the save request.
	 */
	private String      cropedImgPath="";
	private ImageSelectTools mImageSelectTools; // 照相工具类
	private MyDialog dialog=null;
    /**
     * Department id taken from getThread. The ids "-1" and "-2" count as student roles, which
     * changes how the rank row is edited and where its value is stored.
     */
    private String roleId;
    /**
     * Set when the name, practising hospital, department or title changes. It triggers the
     * re-verification warning and, after saving, the jump to the verification screen.
     */
    private boolean  isUpdateImportant;
    /**
     * Read from the "from_verify" extra, default false; when true, the redirect to the
     * verification screen after saving is skipped.
     */
    private boolean isFromVerify;
	@Override
	protected void onCreate(Bundle arg0) {
		// Android requires window features to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.ralmetix_edituserinfo_layout);
        isFromVerify=getIntent().getBooleanExtra("from_verify",false);
        // initData must run before initView, because building the views reads mInfoDetail.
        initData();
		initView();
	}
	/**
	 * Builds the title bar, the avatar and the field rows. Tapping the avatar row opens the image
	 * picker through onClick.
	 */
	private void initView() {
		dismissPd();
		initTitleView();
		mImageSelectTools = new ImageSelectTools(this);
		mUserHeader = (ImageView) findViewById( R.id.user_header );
		ImageLoader.getInstance().displayImage( mInfoDetail.getHead_ico(), mUserHeader, AppUtils.avatorCircleOptions );
		findViewById( R.id.user_header_layout ).setOnClickListener( this );
		// Hides three views of the layout that this screen does not use.
		for (int id : new int[]{R.id.iv_title_left, R.id.rl_yaoqingma, R.id.rl_mingpian}) findViewById(id).setVisibility(View.GONE);
		initItemUI();
	}
	/**
	 * Both left controls close the screen, but only the text button sets a result first (see
	 * onClick). The right button starts the save.
	 */
	private void initTitleView() {
		TextView mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);

		findViewById(R.id.tvTitleArrowBtnLeft).setOnClickListener(this);

		TextView mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setText(getString(R.string.cunchu));
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds rows 0 to 4, then changeItemForRole adds rows 5 to 10, then rows 11 to 13, so positions
	 * match the INFO_TYPE_ constants. Red titles mark fields whose change sets isUpdateImportant.
	 */
	private void initItemUI() {
		contentLayout = (LinearLayout) findViewById(R.id.userinfo_content);
		getItemView( "积分", mInfoDetail.getJfpoints(), INFO_TYPE_QINGYINGBI);

        getItemView( "昵称", mInfoDetail.getUsername(), INFO_TYPE_NICK);
        UserInfoItemView view = getItemView( "姓名", mInfoDetail.getTruename(), INFO_TYPE_NAME);
        view.getTitle().setTextColor(getResources().getColor(R.color.RedDark));

        UserInfoItemView hospitalView = getItemView( "执业医院", mInfoDetail.getPractice_hospital(), INFO_TYPE_HOSPITAL);

        hospitalView.getTitle().setTextColor(getResources().getColor(R.color.RedDark));

        UserInfoItemView threadView = getItemView( "科室", mInfoDetail.getThread_name(), INFO_TYPE_ROLE);
        threadView.getTitle().setTextColor(getResources().getColor(R.color.RedDark));

            // With false, the guard in changeItemForRole always passes, so rows 5 to 10 are
            // appended here even when the department name is empty.
            changeItemForRole(mInfoDetail.getThread_name(),false);

        getItemView( "通讯地址", mInfoDetail.getHospital(),INFO_TYPE_ADRESS);
        getItemView( "邮政编码", mInfoDetail.getZip_code(),INFO_TYPE_POSTCODE);
        // An empty content leaves the row's default text, because setItem skips empty values.
        getItemView( "修改密码",  "",INFO_TYPE_UPDATE_PASSWORD);
	}

    /**
     * Works in two modes. With isChange false it appends rows 5 to 10: if the name matches either
     * of two student role strings, row 5 is labelled as major and row 10 as school attended;
     * otherwise they are labelled as title and graduation school. With isChange true it only
     * relabels and refills the existing rows 5 and 10, so the row count and indices stay the same;
     * an empty name then changes nothing.
     */
    private void changeItemForRole(String sepcialIdName,boolean isChange) {
        if (!TextUtils.isEmpty(sepcialIdName) || !isChange){
            if (getString(R.string.yixuesheng).equals(sepcialIdName) ||getString(R.string.shixiyisheng).equals(sepcialIdName)){
                if (isChange){
                    View itemView = contentLayout.getChildAt(5);
                    ((TextView) itemView.findViewById(R.id.item_title)).setText("专业方向");
                    ((TextView) itemView.findViewById(R.id.item_content)).setText(mInfoDetail.getMajor());
                    itemView = contentLayout.getChildAt(10);
                    ((TextView) itemView.findViewById(R.id.item_title)).setText("就读院校");
                    ((TextView) itemView.findViewById(R.id.item_content)).setText(mInfoDetail.getAcademy());
                    ((TextView) itemView.findViewById(R.id.item_title)).setTextColor(getResources().getColor(R.color.black));
                }else{
                    getItemView("专业方向", mInfoDetail.getMajor(), INFO_TYPE_RANK);
                    // A sex value of "" or "3" shows no text. "1" shows 男 and any other number
                    // shows 女; for example "2" shows 女.
                    if (TextUtils.isEmpty(mInfoDetail.getSex())||TextUtils.equals(mInfoDetail.getSex(),"3")){
                        getItemView( "性别", null, INFO_TYPE_SEX);
                    }else
                        getItemView( "性别", Integer.parseInt(mInfoDetail.getSex())==1?"男":"女", INFO_TYPE_SEX);
                    getItemView( "年龄", mInfoDetail.getAge(), INFO_TYPE_AGE);
                    getItemView( "邮箱", mInfoDetail.getEmail(), INFO_TYPE_EMAIL);
                    getItemView( "手机号", mInfoDetail.getCellphone(), INFO_TYPE_PHONE);
                    getItemView( "就读院校", mInfoDetail.getAcademy(), INFO_TYPE_SCHOOL);
                }
            }else{
               //其他角色级别
                if (isChange){
                    // In the non-student relabel, row 5 gets the red title again because title
                    // counts as an important field.
                    View itemView = contentLayout.getChildAt(5);
                    ((TextView) itemView.findViewById(R.id.item_title)).setText("职称");
                    ((TextView) itemView.findViewById(R.id.item_title)).setTextColor(getResources().getColor(R.color.RedDark));
                    ((TextView) itemView.findViewById(R.id.item_content)).setText(mInfoDetail.getPost_title());
                    itemView = contentLayout.getChildAt(10);
                    ((TextView) itemView.findViewById(R.id.item_title)).setText("毕业院校");
                    ((TextView) itemView.findViewById(R.id.item_content)).setText(mInfoDetail.getAcademy());
                }else{
                    UserInfoItemView view= getItemView( "职称", mInfoDetail.getPost_title(), INFO_TYPE_RANK);
                    view.getTitle().setTextColor(getResources().getColor(R.color.RedDark));

                    if (TextUtils.isEmpty(mInfoDetail.getSex())||TextUtils.equals(mInfoDetail.getSex(),"3")){
                        getItemView( "性别", null, INFO_TYPE_SEX);
                    }else
                        getItemView( "性别", Integer.parseInt(mInfoDetail.getSex())==1?"男":"女", INFO_TYPE_SEX);
                    getItemView( "年龄", mInfoDetail.getAge(), INFO_TYPE_AGE);
                    getItemView( "邮箱", mInfoDetail.getEmail(), INFO_TYPE_EMAIL);
                    getItemView( "手机号", mInfoDetail.getCellphone(), INFO_TYPE_PHONE);
                    getItemView( "毕业院校", mInfoDetail.getAcademy(), INFO_TYPE_SCHOOL);
                }
            }

        }

    }

    /**
     * Creates one row, wires its tap to the editor for its type, appends it to contentLayout and
     * returns it so callers can recolour the title. Rows are only ever appended, so call order
     * fixes each row's index.
     */
    private UserInfoItemView getItemView(String title, String content, final int type) {

		// The click handler reads the type stored in the item rather than the parameter.
		final UserInfoItemView item=new UserInfoItemView( contentLayout ,this ,type);
		item.setItem(title, content);
		item.getBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (item.getItemType()){
                    case INFO_TYPE_NAME:
                    case INFO_TYPE_ADRESS:
                    case INFO_TYPE_NICK:
                    case INFO_TYPE_AGE:
                    case INFO_TYPE_SCHOOL:
                    case INFO_TYPE_EMAIL:
                    case INFO_TYPE_POSTCODE:
                        //文本信息的处理
						gotoDetail(item.getItemType() , item.getTitle().getText().toString(), item.getContent().getText().toString());
                        break;
                    case INFO_TYPE_HOSPITAL:  //执业医院  需要验证
						gotoHospital(item.getItemType(), item.getTitle().getText().toString());
                        break;
                    case INFO_TYPE_ROLE:  //角色  需要验证
                        gotoRole();
                        break;
                    // For students, row 5 is free text edited like the other fields. Otherwise a
                    // title is picked from a list and returns under SELECT_POSTTITLE. roleId
                    // follows role changes, so this choice tracks the newly picked role.
                    case INFO_TYPE_RANK:  //专业方向 或 职称
						if (isStudent(roleId)){
							gotoDetail(item.getItemType(), item.getTitle().getText().toString(), item.getContent().getText().toString());
                        }else{
							Intent intent = new Intent(EditUserInfoAct.this, ActivitySelectProfession.class);
                            startActivityForResult(intent , SELECT_POSTTITLE);
                        }
                        break;
                    // Sex also uses the text editor; onActivityResult turns the returned label
                    // back into "1" or "0".
                    case INFO_TYPE_SEX:
						gotoDetail(item.getItemType(), item.getTitle().getText().toString(), item.getContent().getText().toString());
                        break;
                    case INFO_TYPE_PHONE:  //手机号
						Intent intent = new Intent(EditUserInfoAct.this, UpdatePhoneNumActivity.class);
						startActivityForResult(intent, REQUEST_CODE_PHONE);
                        break;
                    // The password and points screens are started without expecting a result.
                    case INFO_TYPE_UPDATE_PASSWORD:  //修改密码
						Intent intent2 = new Intent(EditUserInfoAct.this, ChangerPassworkAct.class);
						startActivity(intent2);
                        break;
                    case INFO_TYPE_QINGYINGBI:  //积分
 						Intent integrationIntent = new Intent(EditUserInfoAct.this, IntegrationActivity.class);
						startActivity(integrationIntent);
                        break;
                }

			}
        });
		contentLayout.addView( item.getLayout() );
		return  item;
	}
	/**
	 * Reads the cached profile, takes roleId from its thread id, and creates the request
	 * controller with a handler on the main looper.
	 */
	private void initData() {
		mInfoDetail = UserData.getUserInfoDetail(this);
        roleId=mInfoDetail.getThread();
        mlco=new MLControlObject_UserCenter();
		mlco.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 only closes the progress dialog. Message 2 closes it and shows a
				// network-failure toast. Other codes are ignored.
				switch (msg.what) {

				case 1:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				case 2:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastView toast = new ToastView(EditUserInfoAct.this, "请求失败,请检查网络设置!");
					toast.showCenter();
					break;
				}
			};

		});
	}

    /**
     * The type goes out with the request and comes back in the result, where onActivityResult uses
     * it as the index of the row to update.
     */
    private void gotoDetail(int  type,String title, String value) {
        Intent intent = new Intent(this, EditUserInfoDetailAct.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        startActivityForResult(intent, REQUEST_CODE_NORMAL);
    }
	/**
	 * Its result is accepted only when resultCode equals ConfigUtil.RESPONSE_CODE_SPECIALTY.
	 */
	private void gotoRole() {
        Intent intent = new Intent(this, D0_SpecialtyActivity.class);
        startActivityForResult(intent, 4);
	}
	/**
	 * The hospital screen returns both a display name and a code; both are stored.
	 */
	private void gotoHospital(int type, String title) {
		Intent intent = new Intent(this,EditUserInfoHospitalAct.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivityForResult(intent, REQUEST_CODE_HOSPITAL);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
			finish();
			break;
		case R.id.user_header_layout:
			mImageSelectTools.showImageSelectDialog(this);
			break;
            // The left text button and the back key both set result 10008 before finishing; the
            // arrow button finishes with no result.
            case R.id.tvTitleBtnLeftButton:
                setResult(10008);
                finish();
                break;
            // Important changes on an account whose verify status is not "1" need confirmation
            // first; every other case saves directly.
            case R.id.tvTitleBtnRightButton:
			if (isUpdateImportant) {
				if (!TextUtils.equals(UserData.getVerifyStatus(), "1")) {
					alertDialog();
				} else {
					saveAndReturn();
				}
			} else {
				saveAndReturn();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog is built once and then reused. Confirming saves; cancelling keeps the user on the
	 * screen with the edits intact.
	 */
	private void alertDialog() {

		if (dialog==null) {
			dialog = new MyDialog(this, "提示", "您修改了重要信息，修改后需要重新进行认证");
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
					saveAndReturn();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Checks run in this order: department, nickname, email, true name. Each failure replaces the
	 * previous toast, so only the last failing check is shown; for example, an empty nickname plus
	 * an empty name shows the name message. No request is sent unless all four fields are
	 * non-empty.
	 */
	private void saveAndReturn() {
		ToastView toastView=null;
		if (TextUtils.isEmpty(mInfoDetail.getThread_name())){
			toastView=new ToastView(this,getString(R.string.userjuese_empty_tip));
		}
		if (TextUtils.isEmpty(mInfoDetail.getUsername()))
			toastView = new ToastView(this, "昵称不能为空...");
		if (TextUtils.isEmpty(mInfoDetail.getEmail())){
			toastView=new ToastView(this,"邮箱不能为空...");
		}
		if (TextUtils.isEmpty(mInfoDetail.getTruename())){
			toastView=new ToastView(this,"姓名不能为空...");
		}
		if (toastView!=null){
			toastView.showCenter();
		}else
		saveUserInfo();
	}

	/**
	 * Shows a blocking progress dialog, logs an analytics event with the user id, registers the
	 * response handler, then sends every profile field plus the avatar text. The avatar text is
	 * empty when no new picture was cropped.
	 */
	private void saveUserInfo() {
		System.out.println("用户头像地址是："+cropedImgPath);
		showProgress(R.string.hold_on, true);
		FlurryTypes.onEvent("change_userinfo", "change_userinfo_author_id", UserData.getUid(this));
		// The handler is set before sending so the reply reaches the callbacks built below.
		mlco.setResonpseHandler(getModifyInfoRequstHander());
		((MLControlObject_UserCenter) mlco).requstModifyUserInfo(
				this ,cropedImgPath,
                mInfoDetail.getId() , roleId,
                mInfoDetail.getSex(), mInfoDetail.getAge(),
                mInfoDetail.getAcademy(), "", mInfoDetail.getMajor(),
                mInfoDetail.getHospital(), mInfoDetail.getPost_title(),
                mInfoDetail.getUsername(), mInfoDetail.getTruename(),
                mInfoDetail.getZip_code(), mInfoDetail.getCellphone(),
                mInfoDetail.getPractice_hospital(), mInfoDetail.getEmail(),
				mInfoDetail.getHospital_code());
	}

    /**
     * Only the ids "-1" and "-2" count as students; null or any other value does not.
     */
    private boolean isStudent(String value){
         //判断角色级别
        if ("-1".equals(value)||"-2".equals(value))
            return true;
        else
            return  false;
    };
	/**
	 * On a result code other than "0", the server's tip is shown and the screen stays open. On
	 * "0", the returned userinfo, if present, is saved and becomes mInfoDetail, then the screen
	 * finishes. A parse failure or a missing result object lands in the catch and shows a generic
	 * save-failed toast.
	 */
	private MLApi_ResonpseHandler getModifyInfoRequstHander() {

		return new MLApi_ResonpseHandler() {
			@Override
			public void onResult(int statusCode, String responseString) {
                System.out.println("返回数据："+responseString);
                try {
                    EditUserInfoBean userModifyInfoBean = JSON.parseObject(responseString, EditUserInfoBean.class);
                    if (!TextUtils.equals(userModifyInfoBean.getResult().getCode(), "0")) {
                        ToastView toast = new ToastView(EditUserInfoAct.this, userModifyInfoBean.getResult().getTips());
                        toast.showCenter();
                    } else {
                        if (userModifyInfoBean.getUserinfo()!=null){
                            UserData.saveUserDetailInfoAfterModify(EditUserInfoAct.this, userModifyInfoBean.getUserinfo());
                            ToastView toast = new ToastView(EditUserInfoAct.this, getString(R.string.change_success));
                            toast.showCenter();
                            mInfoDetail = userModifyInfoBean.getUserinfo();
                        }
                            //修改了重要信息且需重新认证时进入认证页
						if (isUpdateImportant && !isFromVerify) {
							String thread = UserData.getUserInfoDetail(getApplicationContext()).getThread();
							String status = UserData.getUserInfoDetail(getApplicationContext()).getVerified_status();
							if (TextUtils.equals(thread, "-1") && TextUtils.equals(status, "5") || TextUtils.equals(status, "3") && !TextUtils.equals(thread, "-1")) {
								Intent intent = new Intent(EditUserInfoAct.this, UserInfoVerifyAct.class);
								startActivity(intent);
							}
						}
						// Finishes whenever the code is "0", even if no userinfo came back.
						finish();
					}
                } catch (Exception e) {
					e.toString();
					ToastView toast = new ToastView(EditUserInfoAct.this, "保存失败,请稍后重试");
					toast.showCenter();
				}
            }

			// Transport errors show the given message and leave the screen open so the user can
			// try again.
			@Override
			public void onError(int statusCode, String errorString) {
	 			ToastView toast = new ToastView(EditUserInfoAct.this, errorString);
				toast.showCenter();
			}
		};
	}

	/**
	 * Results are written to the rows by fixed index and into mInfoDetail; nothing reaches the
	 * server until the user saves.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera result is cropped from the camera file only on RESULT_OK, as is the gallery
		// result below.
		case 10001:
			if (resultCode == RESULT_OK) {
				mImageSelectTools.doCropPictures(EditUserInfoAct.this, Uri.fromFile(mImageSelectTools.getCameraFile()));
			}
			break;

		case 10002:
			if (resultCode == RESULT_OK) {
				final Uri uri = data.getData();
				mImageSelectTools.doCropPictures(EditUserInfoAct.this, uri);
			}
			break;
		// The crop result is handled whenever data is non-null, whatever the resultCode.
		case 10003:
			if (data != null) {
				doImageDataAction(data);
			}
			break;
            // The picked title goes into row 5 and marks an important change; an empty name is
            // ignored.
            case SELECT_POSTTITLE:
                if (resultCode == RESULT_OK) {
                    String postTitle = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(postTitle)) {

                        View itemView = contentLayout.getChildAt(5);
                        TextView tv = (TextView) itemView.findViewById(R.id.item_content);
                        tv.setText(postTitle);
                        mInfoDetail.setPost_title(postTitle);
                        isUpdateImportant=true;
                    }
                }
		    break;
            // After row 4 is set, rows 5 and 10 are relabelled for the new role. roleId is updated
            // afterwards, which is fine because changeItemForRole does not read it. The new id and
            // name are then stored for the save request.
            case 4:
                if (resultCode==ConfigUtil.RESPONSE_CODE_SPECIALTY){
					String specialtyValue = data.getStringExtra("specialty_name");
                    View itemView = contentLayout.getChildAt(4);
                    TextView tv = (TextView) itemView.findViewById(R.id.item_content);
                    tv.setText(specialtyValue);
                    isUpdateImportant=true;
                    changeItemForRole(specialtyValue,true);
                    roleId = data.getStringExtra("specialty_id");
					mInfoDetail.setThread_name(specialtyValue);
					mInfoDetail.setThread(roleId);
                }
                break;
            // The returned "type" doubles as the row index; for example, type 8 updates child 8,
            // the email row. The switch then stores the value in the matching field, while the row
            // text changes even for types the switch does not store.
            case REQUEST_CODE_NORMAL:
                if (resultCode==RESULT_OK){
                    String value = data.getExtras().getString("value");
                    int order = data.getExtras().getInt("type");
                    View itemView = contentLayout.getChildAt(order);
                    TextView tv = (TextView) itemView.findViewById(R.id.item_content);
                    tv.setText(value);
                            switch (order){
                                case INFO_TYPE_ADRESS:
                                    mInfoDetail.setHospital(value);
                                    break;
                                case INFO_TYPE_NAME:
                                    mInfoDetail.setTruename(value);
                                    isUpdateImportant=true;
                                    break;
                                case INFO_TYPE_NICK:
                                    mInfoDetail.setUsername(value);
                                    break;
                                case INFO_TYPE_AGE:
                                    mInfoDetail.setAge(value);
                                    break;
                                case INFO_TYPE_EMAIL:
                                    mInfoDetail.setEmail(value);
                                    break;
                                case INFO_TYPE_PHONE:
                                    mInfoDetail.setCellphone(value);
                                    break;
                                case INFO_TYPE_POSTCODE:
                                    mInfoDetail.setZip_code(value);
                                    break;
                                // Rank text is kept, as major, only for students; non-students set
                                // their title through SELECT_POSTTITLE.
                                case INFO_TYPE_RANK:
									if (isStudent(roleId)) {
										saveValueForRole(roleId, value, order);
                                    }
                                    break;
                                // Any label other than 男 is stored as "0".
                                case INFO_TYPE_SEX:
									mInfoDetail.setSex(String.valueOf(value.equals("男") ? 1 : 0));
                                    break;
                                // Stored as academy for both role groups, provided roleId is not
                                // empty.
                                case INFO_TYPE_SCHOOL:
									saveValueForRole(roleId, value, order);
                                    break;
                             }

                }
                break;
            // An empty hospital name is ignored; otherwise row 3, the code and the name are
            // updated together.
            case REQUEST_CODE_HOSPITAL:
                if (resultCode==RESULT_OK){
                    String value = data.getExtras().getString("value");
					String codeValue = data.getExtras().getString("code_value");
                    View itemView;
                    if (!TextUtils.isEmpty(value)) {
                        itemView = contentLayout.getChildAt(3);
                        TextView tv = (TextView) itemView.findViewById(R.id.item_content);
                        tv.setText(value);
						mInfoDetail.setHospital_code(codeValue);
                        mInfoDetail.setPractice_hospital(value);
                        isUpdateImportant=true;
                    }
                }
                break;
            // Only the result code 1111 carries a new number, which is written to row 9.
            case REQUEST_CODE_PHONE:
                if (resultCode==1111){
                    String phoneNum = data.getStringExtra("phone");
                    if (!TextUtils.isEmpty(phoneNum)) {
                        View itemView = contentLayout.getChildAt(9);
                        TextView tv = (TextView) itemView.findViewById(R.id.item_content);
                        tv.setText(String.valueOf(phoneNum));
                        mInfoDetail.setCellphone(phoneNum);
                    }
                }
                break;

		default:
			break;
		}
	}
    /**
     * Types 5 and 10 match INFO_TYPE_RANK and INFO_TYPE_SCHOOL. Students may store a major or an
     * academy; others only an academy; an empty roleId stores nothing.
     */
    private void saveValueForRole(String roleId,String value,int type){
        if (!TextUtils.isEmpty(roleId)){
            if (isStudent(roleId)) {
                if (type==5)
					mInfoDetail.setMajor(value);
                else if (type==10)
					mInfoDetail.setAcademy(value);
            }else {
                if (type==10)
					mInfoDetail.setAcademy(value);
            }

        }
    }

	/**
	 * Reads the cropped bitmap from the "data" extra and shows it. It then copies it to a mutable
	 * ARGB_8888 bitmap, converts it to bytes, and Base64-encodes them without line breaks into
	 * cropedImgPath for the next save.
	 */
	private void doImageDataAction(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			mBitmap = bundle.getParcelable("data");
			mUserHeader.setImageBitmap(mBitmap);

			if (mBitmap != null) {
				attach = PhotoUtil.bitmapToByte(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
				cropedImgPath = Base64.encodeToString(attach, Base64.NO_WRAP);
			}
		}
	}

	/**
	 * One row, inflated from ralmetix_edituserinfo_item without attaching it to the parent, so
	 * getItemView adds it explicitly. getBtn and getLayout return the same view, so the whole row
	 * is the tap target.
	 */
	private class UserInfoItemView {
		private TextView titleTV;
		private TextView contentTV;
		private View itemLayout;
        private int itemType;
		public UserInfoItemView(ViewGroup parent ,Context context,int type) {
			itemLayout=   LayoutInflater.from(context).inflate( R.layout.ralmetix_edituserinfo_item, parent, false ) ;
			titleTV=(TextView) itemLayout.findViewById( R.id.item_title ) ;
			contentTV=(TextView) itemLayout.findViewById( R.id.item_content ) ;
            itemType=type;
		}
		/**
		 * A null or empty argument leaves the current text untouched.
		 */
		public void setItem(String  title ,String content){
			if(!TextUtils.isEmpty(title))
				titleTV.setText( title );
			if(!TextUtils.isEmpty(content))
				contentTV.setText( content );
		}

		public View getBtn() {
			return itemLayout;
		}
		public View getLayout() {
			return itemLayout;
		}
		public TextView getTitle(){
			return titleTV;
		}
		public TextView getContent(){
			return  contentTV;
		}
		public int getItemType(){
			return  itemType;
		}

	}
	/**
	 * The back key acts like the left text button: it sets result 10008, finishes, and consumes
	 * the event.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(10008);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
