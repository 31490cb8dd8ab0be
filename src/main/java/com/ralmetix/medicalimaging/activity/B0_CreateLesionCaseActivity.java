/*
 * Screen that creates a new lesion case, or edits an existing one passed in the intent as a
 * serialized CaseMessage, and saves it to the local SQLite case database. onCreate reads the
 * extra, binds the views and, when a case is present, switches save_type to UPDATE and fills the
 * form. The finish button validates the form and then either inserts a message row or updates the
 * row keyed by update_case_id. In both cases it inserts a sound row for each recording made during
 * this visit, collected in all_RecordName. Recordings come back from B0_SoundRecorderActivity
 * through onActivityResult; the sound grid plays them on click and deletes them, through handler
 * and my_db, after a long press.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.B0_CaseSoundAdapter;
import com.ralmetix.medicalimaging.bean.CaseMessage;
import com.ralmetix.medicalimaging.bean.CaseSound;
import com.ralmetix.medicalimaging.db.CaseDatabaseHelper;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.MyGridView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 创建病例的界面
 * 
 */
public class B0_CreateLesionCaseActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
	
	private TextView tv_lesion_create_title,tv_create_lesion_case_back,tv_create_lesion_case_finish;
	private EditText et_lesion_case_name,et_lesion_case_describe,et_lesion_case_adnum,et_lesion_case_pa_name,
					et_lesion_case_pa_age,et_lesion_case_pa_tel;
	private TextView tv_lesion_case_pa_sex,tv_lesion_case_date,tv_lesion_remind_date;
	private RelativeLayout rl_lesion_sex,rl_lesion_date,rl_lesion_remind_date;
	private Button btn_soundrecoder;
	private MyGridView gv_sound_list;
	private PopupWindow popupWindow;
	/**
	 * Records which date row opened the shared date picker, RECORD_DATE or REMIND_DATE; onDateSet
	 * reads it to choose the target TextView, and it is 0 until a row is tapped.
	 */
	private int date_type = 0;
	/**
	 * Starts at the value of CREATE (3); onCreate switches it to UPDATE only when the intent
	 * carries a CaseMessage.
	 */
	private int save_type = 3;//默认为创建，若update_case_id不为空，则为更新的标识
	/**
	 * Stays -1 in create mode; the update branch in onClick requires a value other than -1, and it
	 * is the key for both the message update and the new sound rows.
	 */
	private int update_case_id = -1;//接收的数据库中的case_id
	private static String MESSAGE = "message";//表名 
	private static String IMAGE = "image";
	private static String SOUND = "sound";
	/**
	 * Written to the message row on insert even when null; on update it is put only when non-null,
	 * so an existing value is left as it is.
	 */
	private String case_thumb;//病例中第一张图片的缩略图(方形/)
	private static int RECORD_DATE = 1;//data标识
	private static int REMIND_DATE = 2;//reimd标识
	private static int CREATE = 3;//载入标识
	private static int UPDATE = 4;//更新标识
	/**
	 * Choices shown in the sex popup; SexItemClickListener copies adapterData[position] into
	 * tv_lesion_case_pa_sex, so the order must match the list rows.
	 */
	private String[] adapterData = {"男","女"};
	/**
	 * db is opened for each save or update and closed at its end; my_db is opened lazily on a long
	 * press, used by the delete handler and closed in onDestroy.
	 */
	private SQLiteDatabase db,my_db;
	/**
	 * Holds names of recordings returned during this visit only; these are the sounds inserted
	 * into the sound table on save and deleted from storage if the edit is abandoned.
	 */
	private ArrayList<String> all_RecordName = new ArrayList<String>();
	private ArrayList<String> record_Name;//接收B0_SoundRecorderActivity返回回来的录音文件名
	private B0_CaseSoundAdapter soundAdapter;
	/**
	 * Backs the sound grid and holds the sounds loaded from the case plus those recorded now; its
	 * indexes are the grid positions used for playback and deletion.
	 */
	private List<CaseSound> caseSounds = new ArrayList<CaseSound>();//存储声音的列表
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0_create_lesion_case);
		// mProgressDialog is inherited from BaseActivity; it is dismissed here if it is still
		// showing when this screen opens.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}	
		// The intent extra is read before the views exist, but setData runs only after initViews
		// because it writes into the bound widgets.
		CaseMessage caseMessage = getData();
		initViews();
		if(caseMessage != null) {
			save_type = UPDATE;
			setData(caseMessage);
		}
	}
	
	/** 
	 * 接收成功后，将数据显示到界面上
	 * @param caseMessage
	 */
	private void setData(CaseMessage caseMessage) {
		// Storing the id here is what lets the update branch in onClick target the existing row.
		update_case_id = caseMessage.getCase_id();
		String case_name = caseMessage.getCase_name();
		String case_describe = caseMessage.getCase_describe();
		String case_ADNumber = caseMessage.getCase_ADNumber();
		String case_pa_name = caseMessage.getCase_pa_name();
		String case_pa_sex = caseMessage.getCase_pa_sex();
		int case_pa_age = caseMessage.getCase_pa_age();
		System.err.println("年龄是："+case_pa_age);
		String case_pa_tel = caseMessage.getCase_pa_tel();
		String case_date = caseMessage.getCase_date();
		String case_remind_date = caseMessage.getCase_remind_date();
		caseMessage.getCaseImages();
		caseSounds = caseMessage.getCaseSounds();
		System.err.println("声音数量："+caseSounds.size());
		// The adapter is built over the case's own list in mode 1, so sounds later appended by
		// onActivityResult or removed by the delete handler change this same list.
		soundAdapter = new B0_CaseSoundAdapter(this,caseSounds,1,handler);
		gv_sound_list.setAdapter(soundAdapter);
		tv_lesion_create_title.setText(case_name);
		et_lesion_case_name.setText(case_name);
		// Only non-empty values overwrite the fields, so empty ones keep their layout text or, for
		// the date, the current date set by initViews.
		if(!TextUtils.isEmpty(case_describe)) {
			et_lesion_case_describe.setText(case_describe);
		}
		if(!TextUtils.isEmpty(case_ADNumber)) {
			et_lesion_case_adnum.setText(case_ADNumber);
		}
		if(!TextUtils.isEmpty(case_pa_name)) {
			et_lesion_case_pa_name.setText(case_pa_name);
		}
		if(!TextUtils.isEmpty(case_pa_sex)) {
			tv_lesion_case_pa_sex.setText(case_pa_sex);
		}
		// -1 is the marker for no age, the same default the finish button writes when the age
		// field is empty.
		if(case_pa_age != -1) {
			et_lesion_case_pa_age.setText(case_pa_age+"");
		}
		if(!TextUtils.isEmpty(case_pa_tel)) {
			et_lesion_case_pa_tel.setText(case_pa_tel);
		}
		if(!TextUtils.isEmpty(case_date)) {
			tv_lesion_case_date.setText(case_date);
		}
		if(!TextUtils.isEmpty(case_remind_date)) {
			tv_lesion_remind_date.setText(case_remind_date);
		}
	}
	
	/** 
	 * 获取传入的数据
	 * @return
	 */
	private CaseMessage getData() {
		CaseMessage caseMessage = (CaseMessage)getIntent().getSerializableExtra("caseMessage");
		return caseMessage;
	}

	/** 
	 * 初始化控件
	 */
	private void initViews() {
		//添加录音
		btn_soundrecoder = (Button)findViewById(R.id.btn_soundrecoder);
		// The activity itself is the click listener for every control, and onClick dispatches on
		// the view id.
		btn_soundrecoder.setOnClickListener(this);
		//声音的列表-用于展示用户创建的录音
		gv_sound_list = (MyGridView)findViewById(R.id.gv_sound_list);
		gv_sound_list.setOnItemLongClickListener(this);
		gv_sound_list.setOnItemClickListener(this);
		tv_lesion_create_title = (TextView)findViewById(R.id.tv_lesion_create_title);
		tv_create_lesion_case_back = (TextView)findViewById(R.id.tv_create_lesion_case_back);
		tv_create_lesion_case_finish = (TextView)findViewById(R.id.tv_create_lesion_case_finish);
		et_lesion_case_name = (EditText)findViewById(R.id.et_lesion_case_name);
		et_lesion_case_describe = (EditText)findViewById(R.id.et_lesion_case_describe);
		et_lesion_case_adnum = (EditText)findViewById(R.id.et_lesion_case_adnum);
		et_lesion_case_pa_name = (EditText)findViewById(R.id.et_lesion_case_pa_name);
		et_lesion_case_pa_age = (EditText)findViewById(R.id.et_lesion_case_pa_age);
		et_lesion_case_pa_tel = (EditText)findViewById(R.id.et_lesion_case_pa_tel);
		tv_lesion_case_pa_sex = (TextView)findViewById(R.id.tv_lesion_case_pa_sex);
		tv_lesion_case_date = (TextView)findViewById(R.id.tv_lesion_case_date);
		tv_lesion_remind_date = (TextView)findViewById(R.id.tv_lesion_remind_date);
		rl_lesion_sex = (RelativeLayout)findViewById(R.id.rl_lesion_sex);
		rl_lesion_date = (RelativeLayout)findViewById(R.id.rl_lesion_date);
		rl_lesion_remind_date = (RelativeLayout)findViewById(R.id.rl_lesion_remind_date);
		rl_lesion_sex.setOnClickListener(this);
		rl_lesion_date.setOnClickListener(this);
		rl_lesion_remind_date.setOnClickListener(this);
		tv_create_lesion_case_back.setOnClickListener(this);
		tv_create_lesion_case_finish.setOnClickListener(this);
		//初始化日息显示为当前时间
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1; only the month is zero-padded, so month
		// index 2 and day 5 give "-03-5".
		if((calendar.get(Calendar.MONTH)+1)<10){
			tv_lesion_case_date.setText(calendar.get(Calendar.YEAR)+"-0"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
		}else{
			tv_lesion_case_date.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_create_lesion_case_back://取消编辑按钮
				cancelEditDialog();
			break;
			case R.id.tv_create_lesion_case_finish://完成编辑按钮
				String case_name = et_lesion_case_name.getText().toString();
				String case_describe = et_lesion_case_describe.getText().toString();
				String case_ADNumber = et_lesion_case_adnum.getText().toString();
				String case_pa_name = et_lesion_case_pa_name.getText().toString();
				String case_pa_sex = tv_lesion_case_pa_sex.getText().toString();
				// The placeholder label compared here means no sex was chosen, so it is saved as
				// an empty string.
				if(TextUtils.equals(case_pa_sex, "性别")){
					case_pa_sex = "";
				}
				// -1 is kept when the field is empty, the same marker setData tests for.
				int case_pa_age =-1;
				if(!TextUtils.isEmpty(et_lesion_case_pa_age.getText().toString())){
					case_pa_age = Integer.parseInt(et_lesion_case_pa_age.getText().toString()+"");
				}
				String case_pa_tel = et_lesion_case_pa_tel.getText().toString();
				if(!TextUtils.isEmpty(case_pa_tel)){
					// Accepts 11-digit numbers made of one of the listed prefix groups (13, 15,
					// 18, 170) and eight more digits; for example 13812345678 matches as 13, then
					// 8, then 12345678.
					Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[0]))\\d{8}$");
				        Matcher m = p.matcher(case_pa_tel);
				        if(!m.matches()){
				        	ToastView toast = new ToastView(B0_CreateLesionCaseActivity.this, R.string.tel_not_match);
				    		toast.showCenter();
				        	// This break leaves the whole switch, so nothing is saved and the
				        	// screen stays open for correction.
				        	break;//手机号不为空，但不匹配规则
				        }
				}
				
				String case_date = tv_lesion_case_date.getText().toString();
				String case_remind_date = tv_lesion_remind_date.getText().toString();
				// The no-reminder label is stored as an empty string, matching setData, which
				// leaves the label unchanged for empty values.
				if(TextUtils.equals(case_remind_date, "暂不提醒")){
					case_remind_date = "";
				}
				if(TextUtils.isEmpty(case_name)) {
					ToastView toast = new ToastView(B0_CreateLesionCaseActivity.this, R.string.lesion_case_name_notnull);
					toast.showCenter();
				} else {
					if(save_type == CREATE) {//创建新病例并保存
						int caseid = saveMessageAndImage(case_name,case_describe,case_ADNumber,case_pa_name,case_pa_sex,case_pa_age,case_pa_tel,case_date,case_remind_date);
						// insert returns the new row id, or -1 on failure, so any positive id
						// counts as saved.
						if(caseid>0){
							ToastView toast = new ToastView(B0_CreateLesionCaseActivity.this, R.string.save_success);
							toast.showCenter();
							finish();
						} else {
							ToastView toast = new ToastView(B0_CreateLesionCaseActivity.this, R.string.save_fail);
							toast.showCenter();
						}
					} else if(save_type == UPDATE && update_case_id != -1) {
						//更新病例，利用接收update_case_id作为条件修改数据库
						int update_id = updateMessageAndImage(case_name,case_describe,case_ADNumber,case_pa_name,case_pa_sex,case_pa_age,case_pa_tel,case_date,case_remind_date);
						// update returns the number of rows changed; the screen closes even when
						// it is 0, and only the success toast depends on it.
						if(update_id > 0) {
							ToastView toast = new ToastView(B0_CreateLesionCaseActivity.this, R.string.update_success);
							toast.showCenter();
						} 
						finish();
					}
				}
			break;
			case R.id.rl_lesion_sex:
				// A ListView built in code serves as a dropdown exactly as wide as the sex row;
				// the popup is focusable, so it takes touches until an item or an outside tap
				// closes it.
				ListView lv_sex = new ListView(this);
				lv_sex.setCacheColorHint(0);
				lv_sex.setBackgroundColor(0x908e8e8e);
				lv_sex.setPadding( 1, 1, 1, 1 );
				lv_sex.setSelector( android.R.color.transparent );
				lv_sex.setVerticalScrollBarEnabled(false);
				popupWindow = new PopupWindow(lv_sex,rl_lesion_sex.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,true);
				// A background drawable is set so the focusable PopupWindow dismisses on outside
				// touches and on the back key.
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				lv_sex.setAdapter(new ArrayAdapter<String>(this,R.layout.b0_sex_list_item,R.id.tv_sex_item,adapterData));
				lv_sex.setOnItemClickListener(new SexItemClickListener());
				popupWindow.showAsDropDown(rl_lesion_sex, 0, 0);
			break;
			case R.id.rl_lesion_date://日息-date
				// Both date rows share one dialog; date_type records which row asked, so onDateSet
				// knows where to write.
				date_type = RECORD_DATE;
				if (calendar == null) {
					calendar = Calendar.getInstance();
				}
				// The dialog is created once with the calendar's date at first use; later openings
				// reuse that instance.
				if (datePickerDialog == null) {
					datePickerDialog = DatePickerDialog.newInstance(
							B0_CreateLesionCaseActivity.this, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH), false);
				}
				datePickerDialog.setVibrate(false);
				// Years outside 1985 to 2028 cannot be picked.
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.setCloseOnSingleTapDay(false);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
			case R.id.rl_lesion_remind_date://提醒日期 remind_date
				date_type = REMIND_DATE;
				if (calendar == null) {
					calendar = Calendar.getInstance();
				}
				if (datePickerDialog == null) {
					datePickerDialog = DatePickerDialog.newInstance(
							B0_CreateLesionCaseActivity.this, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH), false);
				}
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.setCloseOnSingleTapDay(false);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
			case R.id.btn_soundrecoder://调用录音
				Intent intent = new Intent(B0_CreateLesionCaseActivity.this,B0_SoundRecorderActivity.class);//录音界面
				// Results arrive in onActivityResult, which accepts only this request code paired
				// with Constants.RESULTCODE.
				startActivityForResult(intent, Constants.REQUESTCODE);
			break;
		}
	}
	
	/** 
	 * startActivityForReaults返回的数据
	 * <p>resultCode=10001 为录音成功后返回的数据
	 * @param requestCode：在activity中发送的请求码
	 * @param resultCode：在调用的activity中setResult传入的请求码
	 * @param data：存放需要返回的数据 
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.err.println("onActivityResult接数据"+requestCode+","+resultCode);
		// Any other request or result code, such as a cancelled recording, is ignored.
		if(requestCode == Constants.REQUESTCODE && resultCode == Constants.RESULTCODE){
			//动态List
			record_Name = null;
			record_Name = new ArrayList<String>();
			// The recorder hands back a list of file names; each becomes a CaseSound appended to
			// the grid and is kept in all_RecordName for saving or cleanup.
			record_Name = data.getExtras().getStringArrayList("record_Name");//录音文件名
			for (int j = 0; j < record_Name.size(); j++) {
				CaseSound caseSound = new CaseSound();
				caseSound.setCase_sound(record_Name.get(j));
				caseSounds.add(caseSound);
				all_RecordName.add(record_Name.get(j));
				// The adapter is rebuilt after each appended name; with two names it is set twice,
				// and the second adapter shows both.
				soundAdapter = new B0_CaseSoundAdapter(B0_CreateLesionCaseActivity.this,caseSounds,1,handler);
				gv_sound_list.setAdapter(soundAdapter);
			}
		}
	}
	
	/** 
	 * 更新数据库
	 * @param case_name
	 * @param case_describe
	 * @param case_pa_name
	 * @param case_pa_sex
	 * @param case_pa_age
	 * @param case_pa_tel
	 * @param case_date
	 * @param case_remind_date
	 */
	private int updateMessageAndImage(String case_name, String case_describe,String case_ADNumber,String case_pa_name,
			String case_pa_sex, int case_pa_age, String case_pa_tel,
			String case_date, String case_remind_date) {
		// Opens database lesioncase, version 1, as the other helpers in this class do; the
		// connection is closed before returning.
		CaseDatabaseHelper helper = new CaseDatabaseHelper(B0_CreateLesionCaseActivity.this, "lesioncase",null, 1);
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("case_name", case_name);
		if(case_thumb != null) {
			values.put("case_thumb", case_thumb);
		}
		values.put("case_describe", case_describe);
		values.put("case_ADNumber", case_ADNumber);
		values.put("case_pa_name", case_pa_name);
		values.put("case_pa_sex", case_pa_sex);
		values.put("case_pa_age", case_pa_age);
		values.put("case_pa_tel", case_pa_tel);
		values.put("case_date", case_date);
		values.put("case_remind_date", case_remind_date);
		// Updates the message row whose case_id matches and returns the count of rows affected.
		int reutrn_int = db.update(MESSAGE, values, "case_id=?", new String[]{update_case_id+""});
		// Only recordings made during this visit are inserted; sounds that came with the case are
		// not added again.
		if(all_RecordName != null && all_RecordName.size() > 0) {
			for (int i = 0; i < all_RecordName.size(); i++) {
				ContentValues values_sound = new ContentValues();
				values_sound.put("case_id", update_case_id);
				values_sound.put("case_sound",all_RecordName.get(i));
				db.insert(SOUND, "", values_sound);
			}
		}
		db.close();
		return reutrn_int;
	}
	
	/** 
	 * 保存病例并载入本地数据库
	 * @param case_name
	 * @param case_describe
	 * @param case_pa_name
	 * @param case_pa_sex
	 * @param case_pa_age
	 * @param case_pa_tel
	 * @param case_date
	 * @param case_remind_date
	 */

	private int saveMessageAndImage(String case_name, String case_describe,String case_ADNumber,String case_pa_name,
			String case_pa_sex, int case_pa_age, String case_pa_tel,
			String case_date, String case_remind_date) {
		CaseDatabaseHelper helper = new CaseDatabaseHelper(B0_CreateLesionCaseActivity.this, "lesioncase",null, 1);
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("case_name", case_name);
		values.put("case_thumb", case_thumb);
		values.put("case_describe", case_describe);
		values.put("case_ADNumber", case_ADNumber);
		values.put("case_pa_name", case_pa_name);
		values.put("case_pa_sex", case_pa_sex);
		values.put("case_pa_age", case_pa_age);
		values.put("case_pa_tel", case_pa_tel);
		values.put("case_date", case_date);
		values.put("case_remind_date", case_remind_date);
		// The long row id is cast to int and reused as the case_id of each sound row inserted
		// below.
		int caseid = (int)db.insert(MESSAGE, "", values);
		if(all_RecordName != null && all_RecordName.size() > 0) {
			for (int i = 0; i < all_RecordName.size(); i++) {
				ContentValues values_sound = new ContentValues();
				values_sound.put("case_id", caseid);
				values_sound.put("case_sound",all_RecordName.get(i));
				db.insert(SOUND, "", values_sound);
			}
		}
		db.close();
		return caseid;
			
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish call, including those after save and cancel, closes with this slide
		// transition.
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}
	
	@Override
	protected void onDestroy() {
		// my_db exists only if a long press opened it; it stays open across deletions and is
		// closed here.
		if(my_db != null) {
			my_db.close();
			my_db = null;
		}
		super.onDestroy();
	}
	
	/** 
	 * Dialog提示是否取消编辑病例
	 */
	private void cancelEditDialog() {
		// The confirm button discards the edit, deleting from storage only the files recorded
		// during this visit; the cancel button just closes the dialog.
		final MyDialog dialog = new MyDialog(this, "","确定放弃此次编辑？");
		dialog.setNoTitle();
		dialog.show();
		dialog.positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除本次编辑中录制的所有录音文件
				if(all_RecordName != null && all_RecordName.size() > 0) {
					for (int i = 0; i < all_RecordName.size(); i++) {
						// Recordings are looked up in the soundrecordr folder on external storage;
						// the delete handler builds the same path, so both must change together.
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QingYingYiXueSystem" + "/case/soundrecordr" + "/" + all_RecordName.get(i));
						SDCardUtils.deleteFile(file);
					}
				}
				dialog.dismiss();
				finish();
			}
		});
		dialog.negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private class SexItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes adapterData because the popup list is built from that same array.
			tv_lesion_case_pa_sex.setText(adapterData[position]);
			popupWindow.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			// Back is consumed (true), so it shows the discard dialog instead of closing; other
			// keys get the default handling.
			case KeyEvent.KEYCODE_BACK :
				cancelEditDialog();
				ret = true;
				break;
			default :
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

		
	public static final String DATEPICKER_TAG = "datepicker";
	/**
	 * Created on first use of a date row and kept for the activity's life.
	 */
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;

	/**
	 * Required by TimePickerDialog.OnTimeSetListener; no time picker is opened here, so it does
	 * nothing.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		
	}
	/** 
	 * 当DataPickerDialog被选定执行时和点击选完后的回调函数
	 * @param datePickerDialog
	 * @param year
	 * @param month
	 * @param day
	 */
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		String date;
		// Uses the same format as initViews: the zero-based month plus one, padded below 10, with
		// the day unpadded; month index 10 and day 9 give "-11-9".
		if((month+1)<10){
			date = year + "-" + "0"+(month+1) + "-" + day;
		}else{
			date = year + "-" + (month+1) + "-" + day;
		}
		// When date_type is still 0, neither label changes.
		if(date_type==RECORD_DATE) {//选择日息
			tv_lesion_case_date.setText(date);
		} else if(date_type==REMIND_DATE) {
			tv_lesion_remind_date.setText(date);
		}
	}
	
	/** 
	 * 长按，进行删除操作
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long id) {
		// Flag 2 is the adapter's delete mode; the next plain click in onItemClick sets it back to
		// 1.
		soundAdapter.flag = 2;
		soundAdapter.notifyDataSetChanged();
		CaseDatabaseHelper helper = new CaseDatabaseHelper(B0_CreateLesionCaseActivity.this, "lesioncase",null, 1);
		// The writable database is opened once and kept in my_db for the delete handler.
		if(my_db==null){
			my_db = helper.getWritableDatabase();
		}
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * 点击，进行播放操作
	 *1.实现自定义动画
	 *2.每个case_sound播放
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The scale animation plays on the tapped item's icon, and the player opens only when it
		// ends.
		final Animation adim = AnimationUtils.loadAnimation(this, R.anim.scale);
		switch (parent.getId()) {
		case R.id.gv_sound_list:
			// A click in delete mode only leaves that mode instead of playing.
			if(soundAdapter.flag == 2) {
				soundAdapter.flag = 1;
				soundAdapter.notifyDataSetChanged();
			} else {
				view.findViewById(R.id.iv_lesion_case_sound_item).startAnimation(adim);
				adim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent(B0_CreateLesionCaseActivity.this,B0_PlayRecorderActivity.class);
						// position is final so the listener can read it later; the sound's file
						// name is passed as the case_sound extra.
						intent.putExtra("case_sound", caseSounds.get(position).getCase_sound());
						startActivity(intent);
						overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
					}
				});
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 删除功能执行 Handler
	 */
	Handler handler = new Handler() {
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message what 0 asks to delete the sound at index arg1 of caseSounds; this
				// handler is given to B0_CaseSoundAdapter when the adapter is built.
				case 0: //执行删除功能
					final int position = msg.arg1;
					final MyDialog dialog = new MyDialog(B0_CreateLesionCaseActivity.this, "","确定要删除"+caseSounds.get(position).getCase_sound()+"?");
					dialog.setNoTitle();
					dialog.show();
					dialog.negative.setOnClickListener(new View.OnClickListener() {
						
						
						@Override
						
						public void onClick(View v) {
							dialog.dismiss();	
						}
					});
					dialog.positive.setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QingYingYiXueSystem"+"/case/soundrecordr" + "/" + caseSounds.get(position).getCase_sound());
								ToastView toast;
								// The database row and list entries are removed only after the
								// file deletion succeeds; otherwise all of them stay and a failure
								// toast shows.
								if(SDCardUtils.deleteFile(file)) {
									// Sound rows are matched by file name, not by case_id.
									my_db.delete(SOUND, "case_sound=?", new String[]{caseSounds.get(position).getCase_sound()});
									// Removal by value drops the name from the pending-insert
									// list, so a deleted recording from this visit is not saved.
									all_RecordName.remove(caseSounds.get(position).getCase_sound());
									// Removing by index from caseSounds, which the adapter holds,
									// and then notifying redraws the grid without that item.
									caseSounds.remove(position);
									soundAdapter.notifyDataSetChanged();
									toast = new ToastView(B0_CreateLesionCaseActivity.this, R.string.delete_succeed);
								} else {
									toast = new ToastView(B0_CreateLesionCaseActivity.this, R.string.delete_failed);
								}
								toast.showCenter();
								dialog.dismiss();
							}
						});
				default:
					break;
			}
		}
	};
}
