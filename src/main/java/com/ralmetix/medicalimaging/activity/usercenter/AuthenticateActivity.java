/*
 * Collects a user's name, department, hospital, title, certificate number and an optional
 * certificate photo, then sends them as one verification request. Cancel, done, the title field,
 * the example image and the photo label are all registered with this activity as click listener,
 * so onClick routes every tap. The title comes back from ActivitySelectProfession and the photo
 * from the camera app, and onActivityResult tells the two apart by request code and stores the
 * results in fields. submit reads those fields together with the trimmed text fields. On a reply
 * code of "0" it marks the user's verify status as "2" and closes the page. parseBean fills
 * mPostTitles from a JSON reply, and createListDialog shows that list as a single-choice dialog.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ActivitySelectProfession;
import com.ralmetix.medicalimaging.bean.PostTitles;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人认证页面
 */
public class AuthenticateActivity extends BaseActivity {
	private EditText mEtName;
	private EditText mEtHospital;
	private EditText mEtProfession;
	private EditText mEtProCode;
	private EditText mEtThread;
	private TextView mTvCancel;
	private TextView mTvSure;
	/**
	 * Starts at "1", the same value the male button sets, so a user who never touches the gender
	 * group is sent as "1".
	 */
	private String mSex = "1";

	private RadioGroup mGenderGroup;
	private String mName;
	private String mThread;
	private String mVerNum;
	private String mHospital;
	private String mProfessional;
	/**
	 * Set only from the title picker's result, so it stays null until a title has been picked
	 * there; it is sent with the request as it stands.
	 */
	private String mProfessionalId;
	private MedicalRequest medicalRequest;
	private ImageView iv_example;
	private ImageView iv_photo;
	private TextView tv_takePhoto;
	/**
	 * Stays null until a camera capture succeeds; submit accepts this path in place of an empty
	 * certificate number.
	 */
	private String mPhotoUrl; // 执业证书照片路径
	/**
	 * Appended to by parseBean and read by createListDialog; nothing here clears it.
	 */
	private List<PostTitles> mPostTitles = new ArrayList<>();
	/**
	 * Lets onActivityResult tell the title picker's result apart from the camera's
	 * REQUEST_CODE_CAMERA result.
	 */
	private static final int SELECT_POSTTITLE = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d0_authenticateactivity);
		initView();
		setListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera app writes to the file takePhoto passed as EXTRA_OUTPUT, so the same file is
		// read back here; if it does not exist, the form is left unchanged.
		if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			File file = PhotoUtil.getCameraAuthenticateSaveFile();
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 2; // 高和宽我们设置为原来的1/2
				// The stored path points to the full-size file on disk, not to the reduced bitmap
				// decoded below, and this path is what submit sends.
				mPhotoUrl = file.getAbsolutePath();
				// With inSampleSize 2, a 4000x3000 photo decodes as 2000x1500, a quarter of the
				// pixels, which is enough for the preview.
				Bitmap bmp = BitmapFactory.decodeFile(mPhotoUrl, options);
				iv_photo.setImageBitmap(bmp);
				iv_photo.setVisibility(View.VISIBLE);
				tv_takePhoto.setVisibility(View.GONE);
			}
		} else if (requestCode == SELECT_POSTTITLE && data != null) {
			HashMap<String, String> maps = (HashMap<String, String>) data.getSerializableExtra("data");
			if (maps != null) {
				String name = maps.get("name");
				mEtProfession.setText(name);
				mProfessionalId = maps.get("id");
			}
		}

	}

	private void initView() {
		dismissPd();
		mTvCancel = (TextView) findViewById(R.id.iv_cancel);
		mTvSure = (TextView) findViewById(R.id.iv_done);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtHospital = (EditText) findViewById(R.id.et_hospital);
		mEtProfession = (EditText) findViewById(R.id.et_profession);
		mEtProCode = (EditText) findViewById(R.id.et_profess_code);
		mEtThread = (EditText) findViewById(R.id.et_thread);
		mGenderGroup = (RadioGroup) findViewById(R.id.rg_gender);
		iv_example = (ImageView) findViewById(R.id.iv_example);
		tv_takePhoto = (TextView) findViewById(R.id.tv_photo);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_example.setOnClickListener(this);
		tv_takePhoto.setOnClickListener(this);
		// Not focusable, so a tap opens the title picker instead of the keyboard, and its text is
		// only set from the picker's result.
		mEtProfession.setFocusable(false);
		mEtProfession.setOnClickListener(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2; // 高和宽我们设置为原来的1/2
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vertify_icon, options);
		// Marking the bitmap as medium density makes it scale up when drawn on denser screens,
		// which offsets the half-size decode.
		bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
		iv_example.setImageBitmap(bitmap);
	}

	private void setListener() {
		mTvCancel.setOnClickListener(this);
		mTvSure.setOnClickListener(this);
		mGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves mSex as it was.
				switch (checkedId) {
				case R.id.rb_male:
					mSex = "1";
					break;
				case R.id.rb_female:
					mSex = "2";
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's own click handling runs first, then the view id picks the action here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.iv_done:
			submit();
			break;
		case R.id.et_profession:
			createProInfo();
			break;
		case R.id.iv_example:
			MyDialog myDialog = new MyDialog(this);
			myDialog.show();
			break;
		case R.id.tv_photo:
			takePhoto();
			break;
		}

	}

	/**
	 * Checks run in a fixed order, and the first empty field shows its message and stops. The
	 * certificate number may be empty only when a photo path exists: with a photo and no number
	 * the request is sent, and with neither it stops at the last check.
	 */
	private void submit() {
		mName = mEtName.getText().toString().trim();
		mThread = mEtThread.getText().toString().trim();
		mVerNum = mEtProCode.getText().toString().trim();
		mHospital = mEtHospital.getText().toString().trim();
		mProfessional = mEtProfession.getText().toString().trim();
		if (TextUtils.isEmpty(mName)) {
			showTips("姓名不能为空");
			return;
		} else if (TextUtils.isEmpty(mThread)) {
			showTips("科室不能为空");
			return;
		} else if (TextUtils.isEmpty(mHospital)) {
			showTips("医院不能为空");
			return;
		} else if (TextUtils.isEmpty(mProfessional)) {
			showTips("职称不能为空");
			return;
		} else if (TextUtils.isEmpty(mPhotoUrl) && TextUtils.isEmpty(mVerNum)) {
			showTips("执业证书编号不能为空");
			return;
		}
		// The progress dialog is dismissed only inside the response callback.
		showProgress(R.string.hold_on, true);
		// The same "verified/insert_verified_log" string serves as both the URL path and the
		// method name inside the JSON body.
		String url = ConstantsNew.getUrl("verified/insert_verified_log");
		medicalRequest = new MedicalRequest(url, HttpParams.getRequestJsonString("verified/insert_verified_log",
				HttpParams.verifyRequest(mThread, mName, mSex, mVerNum, mHospital, mProfessionalId, mPhotoUrl)),
				new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser response) {
						dismissPd();
						if (TextUtils.equals(response.getCode(), "0")) {
							// 修改用户认证状态为审核状态
							UserData.setVerifyStatus("2");
							showTips("你的认证信息已提交，请等待审核");
							finish();
						}
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}

	private void showTips(String string) {
		ToastView toast = new ToastView(this, string);
		toast.showCenter();
	}

	/**
	 * 提供放大看例图dialog
	 */
	class MyDialog extends Dialog {
		public MyDialog(Context context) {
			super(context, R.style.dialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ImageView img = new ImageView(getContext());
			img.setImageResource(R.drawable.vertify_icon);
			setContentView(img);
			setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoUtil.getCameraAuthenticateSaveFile()));
		startActivityForResult(intent, ConfigUtil.REQUEST_CODE_CAMERA);
	}

	/**
	 * 选择职位
	 */
	private void createProInfo() {
		Intent intent = new Intent(this, ActivitySelectProfession.class);
		startActivityForResult(intent, SELECT_POSTTITLE);

	}

	/**
	 * 解析职位列表
	 */
	private void parseBean(String json) {
		try {
			JSONArray array = new JSONObject(json).optJSONArray("response");
			if (array != null && array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					PostTitles postTitles = new PostTitles();
					postTitles.setId(object.optInt("id"));
					postTitles.setPost_title(object.optString("post_title"));
					mPostTitles.add(postTitles);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出包含职位的dialog
	 */
	private void createListDialog() {
		final LayoutInflater dialogInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setTitle("选择职位");
		final ArrayAdapter<PostTitles> arrayAdapter = new ArrayAdapter<PostTitles>(this,
                android.R.layout.select_dialog_singlechoice, new ArrayList<PostTitles>()) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// A recycled row view is reused, and only its text is replaced.
				if (convertView == null) {
					convertView = dialogInflater.inflate(android.R.layout.select_dialog_singlechoice, parent, false);
				}
				TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
				PostTitles item = getItem(position);
				text1.setText(item.getPost_title());
				return convertView;
			}
		};
		// Copies the list as it is at this moment, so titles added later do not show in an open
		// dialog.
		arrayAdapter.addAll(mPostTitles);
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PostTitles item = arrayAdapter.getItem(which);
				mEtProfession.setText(item.getPost_title());
			}
		});
		builderSingle.show();
	}
}
