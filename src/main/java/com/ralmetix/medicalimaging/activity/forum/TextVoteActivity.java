/*
 * Composes a text poll with a subject, an optional description, up to six option fields, tags and
 * categories, then posts it through TextAnswerInterImpl. The category dialog is created lazily
 * from fetched category data and is shared by sending, the category broadcast receiver, draft
 * restore and draft saving. One second after creation, restoreData loads a type-5 CaseDraft on a
 * background thread, refills the form from it, and then calls draft(), which hands DraftUtil a
 * callback that snapshots the form as a PostsBean. onDestroy removes the pending restore,
 * unregisters the receiver and cancels DraftUtil.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.bean.forum.VotesBean;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.DraftBeanCallback;
import com.ralmetix.medicalimaging.inter.DraftBeginCallback;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.inter.TextAnswerInter;
import com.ralmetix.medicalimaging.inter.impl.TextAnswerInterImpl;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文字投票
 *
 */
public class TextVoteActivity extends BaseActivity {

	private TextView tvCancel;
	private TextView tvTitle;
	private TextView tvSend;
	private EditText etTitle;
	private EditText etContent;
	
	private RelativeLayout mRlLabel ;
	/**
	 * Request code passed to the tag picker and matched in onActivityResult; only results carrying
	 * it with RESULT_OK update the tag views.
	 */
	private final int REQUEST_SELECT_LABEL_CODE = 1004;
	private ImageView ivTag;
	private TextView tvTag;
	private RelativeLayout rl_category;
	private ImageView iv_category;
	private TextView tv_category_content;
	

	/**
	 * Non-empty option texts gathered by fillOptionsData just before sending; cleared and rebuilt
	 * on every send tap.
	 */
	private final List<String> options = new ArrayList<>();
	private EditText etOption1;
	private EditText etOption2;
	private EditText etOption3;
	private EditText etOption4;
	private EditText etOption5;
	private EditText etOption6;
	private TextAnswerInter textAnswerInter;
	/**
	 * One builder is reused across send taps; each send sets subject, attachment, category, tags
	 * and options again before build().
	 */
	private final VotesBean.Builder builder = new VotesBean.Builder();
	/**
	 * Created by the first category-data response, from requestFenLeiData or restoreData; it stays
	 * null until that response arrives, so callers check it before use.
	 */
	private CategoryDialog categoryDialog;
	/**
	 * Kept so onDestroy can remove the delayed restore if the activity closes within the
	 * one-second delay.
	 */
	private Runnable restoreTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_vote);
		initView();
	}
	
	private void initView(){
		
		dismissPd();
		tvCancel = (TextView) findViewById(R.id.tv_back);		
		tvTitle = (TextView) findViewById(R.id.tv_title);		
		tvSend = (TextView) findViewById(R.id.tv_right);
		tvCancel.setText("取消");
		tvSend.setText("发送");
		tvTitle.setText("文字投票"); 
		// Removes any compound drawables from the back view so only the cancel text shows.
		tvCancel.setCompoundDrawables(null,null,null,null);
		tvCancel.setTextColor(getResources().getColor(R.color.color_text_red));
		tvSend.setTextColor(getResources().getColor(R.color.color_text_red));
		tvSend.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		mRlLabel = (RelativeLayout) findViewById(R.id.rl_label);
		mRlLabel.setOnClickListener(this);
		ivTag = (ImageView) findViewById(R.id.iv_label);
		tvTag = (TextView) findViewById(R.id.tv_label_content);
		
		rl_category  = (RelativeLayout) findViewById(R.id.rl_category);
		rl_category.setOnClickListener(this);
		iv_category = (ImageView) findViewById(R.id.iv_category);
		tv_category_content = (TextView) findViewById(R.id.tv_category_content);
		
		etOption1 = (EditText) findViewById(R.id.et_option1);
		etOption2 = (EditText) findViewById(R.id.et_option2);
		etOption3 = (EditText) findViewById(R.id.et_option3);
		etOption4 = (EditText) findViewById(R.id.et_option4);
		etOption5 = (EditText) findViewById(R.id.et_option5);
		etOption6 = (EditText) findViewById(R.id.et_option6);
		
		textAnswerInter = new TextAnswerInterImpl();
		// The receiver is registered here and unregistered in onDestroy; category data is
		// requested at once so the dialog is usually ready before the user taps category or send.
		initFilter();
		requestFenLeiData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Cancel and the back key open the same exit dialog with argument 5.
			DialogUtil.textAnswerExitDialog(this,5);
			break;
		case R.id.rl_label:
			// Resets the tag icon to its unselected drawable before opening the picker; a
			// RESULT_OK reply is applied to the tag views in onActivityResult.
			ivTag.setImageResource(R.drawable.icon_addlabel_n);
			JumpUtil.jumpTagActivity(this,REQUEST_SELECT_LABEL_CODE,null);
			break;
		case R.id.rl_category:   //分类
			// If the dialog exists and is hidden it is shown; otherwise, when it is not yet
			// created or already showing, category data is requested again, and that callback
			// creates a dialog only when none exists.
			if(categoryDialog != null && !categoryDialog.isShowing()){
				categoryDialog.show();
			}else{
				requestFenLeiData();	
			}
			break;
		case R.id.tv_right:
			// Options are rebuilt first so the two-option check below sees the current field
			// contents.
			fillOptionsData();
			if(TextUtils.isEmpty(etTitle.getText().toString().trim())){// 取出EditText内容并移除首尾空格
				new ToastView("请输入投票主题").showCenter();
			}else if(options.size()<2){
				new ToastView("请至少填写两个选项").showCenter();
			}else{
				// With no dialog yet, data is requested and the tap ends; the user has to tap send
				// again once the dialog exists.
				if(categoryDialog == null){
					requestFenLeiData();
					return;
				}else if(categoryDialog != null && categoryDialog.getAddData() == null){
					categoryDialog.show();
				}else if(categoryDialog.isFenleiCountOut()){
					ToastView toast = new ToastView(getResources().getString(R.string.feilei_count_limit_tip));
					toast.showCenter();
				}else{
					// tagIds reads the String[] stored as tvTag's tag (restoreData sets it from a
					// draft); options is the compacted list, so gaps between filled fields are
					// dropped.
					VotesBean votesBean = builder.subject(etTitle.getText().toString().trim())
						.attachment(etContent.getText().toString().trim())
						.category(categoryDialog!=null ? categoryDialog.getAddData() : null )
						.tagIds((String[])tvTag.getTag())
						.vote_options(options)
						.build();
					textAnswerInter.postVote(votesBean,this);
				}		
			}			
			break;
		default:
			break;
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_LABEL_CODE && resultCode == RESULT_OK) {
			textAnswerInter.onActivityResultForTag(data, tvTag, ivTag);
		}
	};
	
	@Override
	public void onBackPressed() {
		DialogUtil.textAnswerExitDialog(this,5);
	}
	
	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The restore waits 1000 ms after onPostCreate and is posted through tvCancel's handler;
		// the Runnable is kept in restoreTask so onDestroy can remove it.
		tvCancel.postDelayed(restoreTask = new Runnable() {
			
			@Override
			public void run() {
				restoreData();
			}
		}, 1000);
	}
	
	@Override
	protected void onDestroy() {
		if(receiver != null){			
			LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
		}
		// Removes the restore only if it has not run yet; a restore thread that has already
		// started is not stopped by this.
		tvCancel.removeCallbacks(restoreTask);
		DraftUtil.cancel();
		super.onDestroy();
	}
	
	
	/**
	 * Walks the six fields in order, keeping only non-blank trimmed text, so positions are
	 * compacted: with field 1 "A", field 2 blank and field 3 "B", options becomes ["A", "B"],
	 * which passes the two-option check.
	 */
	private void fillOptionsData() {
		options.clear();
		String option1 = etOption1.getText().toString().trim();
		if(!TextUtils.isEmpty(option1)){
			options.add(option1);
		}
		String option2 = etOption2.getText().toString().trim();
		if(!TextUtils.isEmpty(option2)){
			options.add(option2);
		}
		String option3 = etOption3.getText().toString().trim();
		if(!TextUtils.isEmpty(option3)){
			options.add(option3);
		}
		String option4 = etOption4.getText().toString().trim();
		if(!TextUtils.isEmpty(option4)){
			options.add(option4);
		}
		String option5 = etOption5.getText().toString().trim();
		if(!TextUtils.isEmpty(option5)){
			options.add(option5);
		}
		String option6 = etOption6.getText().toString().trim();
		if(!TextUtils.isEmpty(option6)){
			options.add(option6);
		}
	}
	
	

	private void initFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CATEGORY_NOTIFY);
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver,filter);
	}
	
	
	/**
	 * 获取分类的数据
	 */
	private void requestFenLeiData(){	
		FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
					@Override
					public void onRespose(FenLeiResponse object) {
						// Only the first response creates the dialog and later ones leave it as
						// is; restoreData's fetch callback creates it with the same tag and type,
						// whichever answers first.
						if(categoryDialog == null){
							categoryDialog = new CategoryDialog(TextVoteActivity.this, object,"");
							categoryDialog.setTag(true);
							categoryDialog.setType((byte) 2);
						}	
					}
				});
	}
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				String action = intent.getAction();
				// On a category change, the category icon and label are updated from the dialog's
				// department name.
				if(TextUtils.equals(action, Constants.CATEGORY_NOTIFY)){
					PostsUtils.setCategoryData(categoryDialog.getDepartmentName(),iv_category,tv_category_content);
				}
			}
		};
		
		
		private void restoreData() {
			// The draft query runs on a new thread; view text changes are posted back with
			// runOnUiThread, and those Runnables read the caseDraft field this thread sets.
			new Thread(){
				public void run() {
					L.e("currentThread-2 "+Thread.currentThread().getName());
					// Reads the single CaseDraft row whose type is 5, the same number draft()
					// passes to PostsBean.Builder.
					caseDraft = new Select().from(CaseDraft.class).where("type = ? ", Byte.valueOf((byte) 5)).executeSingle();
					// With no saved draft, the form stays as is and saving starts right away.
					if(caseDraft == null){
						draft();
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								etTitle.setText(caseDraft.getSubject());
								etContent.setText(caseDraft.getMessage());
							}
						});
						
						final String options = caseDraft.getOptions();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Options are stored as JSON objects separated by ";" (see
								// draft()); each carries its original field number in "pos", so
								// restored text returns to the same field even when earlier fields
								// were empty.
								if(TextUtils.isEmpty(options)){
									return;
								}
								JSONObject json;
								String[] opt = splitOptions(options);
								for (int i = 0; i < opt.length; i++) {
									String optionJson = opt[i];
									// An empty entry ends the whole loop, not just this item.
									if(TextUtils.isEmpty(optionJson)){
										return;
									}
									try {
										json = new JSONObject(optionJson);
										// A missing "pos" yields 0, which setOptionContent
										// ignores.
										int pos = json.optInt("pos");
										String content = json.optString("content");
										setOptionContent(pos, content);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});						
						
						final String categoryId = caseDraft.getCategory();
						if(!TextUtils.isEmpty(categoryId)){
							if(categoryDialog != null){		
								// Category ids are stored joined by ";", so "3;7" becomes ["3",
								// "7"] for the dialog.
								String[] categoryIds = categoryId.split(";");
								categoryDialog.setDraftData(Arrays.asList(categoryIds));
							}else{
								// If the dialog does not exist yet, the draft ids are applied
								// inside the fetch callback, which first creates the dialog when
								// it is still null.
								FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
									@Override
									public void onRespose(FenLeiResponse object) {
										if(categoryDialog == null){
											categoryDialog = new CategoryDialog(TextVoteActivity.this, object,"");
											categoryDialog.setTag(true);								
											categoryDialog.setType((byte) 2);
										}	
										String[] categoryIds = categoryId.split(";");
										categoryDialog.setDraftData(Arrays.asList(categoryIds));
									}
								});
							}
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									iv_category.setImageResource(R.drawable.icon_cateory_selected);
									tv_category_content.setText(caseDraft.getCategoryText());
								}
							});
						}

						String caseLabel = caseDraft.getLabel();
						if(!TextUtils.isEmpty(caseLabel)){	
							 // The first and last characters are dropped and the rest split on ",
							 // ", so "[12, 34]" gives the tag array ["12", "34"] that send and
							 // draft() later read from tvTag.
							 String substring = caseLabel.substring(1,caseLabel.length() -1);
							 tvTag.setTag(substring.split(", "));						
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ivTag.setImageResource(R.drawable.icon_addlabel_p);
									tvTag.setText(caseDraft.getLabelText());
								}
							});							
						}
								
						// After restoring, draft() runs so saving continues from the restored
						// state.
						draft();
					}
					
				};
			}.start();
			
		}
		
		/**
		 * JSONTokener reads one JSON value at a time and nextClean then consumes the ";" after it.
		 * For {"pos":1,"content":"A"};{"pos":3,"content":"B"}; this yields two object strings and
		 * stops when no characters remain. On a parse error it returns the values read so far.
		 */
		private static String[] splitOptions(String options){
			List<String> list = new ArrayList<>();
			JSONTokener tokener = new JSONTokener(options);
			try {
				while(tokener.more()){
					list.add(tokener.nextValue().toString());
					tokener.nextClean();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list.toArray(new String[list.size()]);
		}

		/**
		 * Maps a stored position 1 to 6 to its field; any other value is ignored.
		 */
		private void setOptionContent(int pos,String content){
			switch (pos) {
			case 1:
				etOption1.setText(content);
				break;
			case 2:
				etOption2.setText(content);
				break;
			case 3:
				etOption3.setText(content);
				break;
			case 4:
				etOption4.setText(content);
				break;
			case 5:
				etOption5.setText(content);
				break;
			case 6:
				etOption6.setText(content);
				break;
			default:
				break;
			}
		}

		/**
		 * Written by the restore thread and read by the Runnables it posts to the UI thread.
		 */
		CaseDraft caseDraft;
		/**
		 * 草稿{保存}
		 */
		private void draft() {
			// DraftUtil is given a callback; each time it calls begin, the current form is
			// snapshotted into a PostsBean and handed to bc.save.
			DraftUtil.draft(new DraftBeginCallback() {
				
				@Override
				public void begin(DraftBeanCallback bc) {
					JSONArray categoryData = null;
					PostsBean.Builder postsbeanBuilder = new PostsBean.Builder(5) ;
					if(categoryDialog!=null){
						// Uses the categories picked in the dialog, falling back to the ids
						// restored from the draft when nothing has been picked; stays null while
						// the dialog does not exist.
						categoryData =  categoryDialog.getAddData();
						if(categoryData == null){
							categoryData = categoryDialog.getDraftData();
						}							
					}

					// Unlike fillOptionsData, each non-blank field is saved with its own position,
					// so field 2 holding "Yes" becomes {"pos":2,"content":"Yes"} followed by ";",
					// letting restoreData put it back into field 2.
					StringBuilder sb = new StringBuilder();
					try {
						String option = etOption1.getText().toString().trim();
						if(!TextUtils.isEmpty(option)){
							JSONObject json = new JSONObject();
							json.put("pos", 1);
							json.put("content",option);
							sb.append(json.toString()).append(";");
						}
						option = etOption2.getText().toString().trim();
						if(!TextUtils.isEmpty(option)){
							JSONObject json = new JSONObject();
							json.put("pos", 2);
							json.put("content",option);
							sb.append(json.toString()).append(";");
						}
						option = etOption3.getText().toString().trim();
						if(!TextUtils.isEmpty(option)){
							JSONObject json = new JSONObject();
							json.put("pos", 3);
							json.put("content",option);
							sb.append(json.toString()).append(";");
						}
						option = etOption4.getText().toString().trim();
						if(!TextUtils.isEmpty(option)){
							JSONObject json = new JSONObject();
							json.put("pos", 4);
							json.put("content",option);
							sb.append(json.toString()).append(";");
						}
						option = etOption5.getText().toString().trim();
						if(!TextUtils.isEmpty(option)){
							JSONObject json = new JSONObject();
							json.put("pos", 5);
							json.put("content",option);
							sb.append(json.toString()).append(";");
						}
						option = etOption6.getText().toString().trim();
						if(!TextUtils.isEmpty(option)){
							JSONObject json = new JSONObject();
							json.put("pos", 6);
							json.put("content",option);
							sb.append(json.toString()).append(";");
						}
					} catch (JSONException e) {
						// A JSON error leaves sb holding only the options written before it.
						e.printStackTrace();
					}
					
					// categoryText and tagsText store the visible labels so restoreData can show
					// them again next to the restored ids.
					PostsBean postsBean = postsbeanBuilder.subject(etTitle.getText().toString().trim())
							.message(etContent.getText().toString().trim())
							.category(categoryData)
							.categoryText(tv_category_content.getText().toString().trim())
							.tagIds((String[])tvTag.getTag())
							.tagsText(tvTag.getText().toString().trim())
							.options(sb.toString())
							.build();
					bc.save(postsBean);
				}
			}	);	
		}
		
}
