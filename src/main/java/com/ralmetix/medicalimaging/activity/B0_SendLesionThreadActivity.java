/*
 * Lets the user pick up to six images into a three-by-three-cell grid of DelImageView cells,
 * optionally crop one, and send them with disease_id and the user id as a post. The selection
 * lives in two lists: the local mSelectedImgs and the shared App.mSelectedImgs, which the photo
 * picker edits, and onActivityResult brings them back in step. refreshUI redraws every cell from
 * mSelectedImgs, and each cell's tag maps it to a list position 0-5. Sending hands the paths and
 * the largest height/width ratio to the forum control object, whose response handler closes the
 * screen when the server code is "0"; finish clears the shared list.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_Forum;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.DelImageView;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送病理图片帖子界面
 * */
public class B0_SendLesionThreadActivity extends BaseActivity implements OnClickListener{

	private TextView mTvLeftCancleBtn;
	private TextView mTvRightCompleteBtn;
	
	private TextView mTitleTextView ;
	
	/**
	 * Index i of this list is drawn in cell i: positions 0-2 in row one, 3-5 in row two; any
	 * removal or replacement must also be done on App.mSelectedImgs at the same index.
	 */
	private ArrayList<PhotoInfo> mSelectedImgs = new ArrayList<PhotoInfo>();
	private LinearLayout mRow1Layout ;
	private LinearLayout mRow2Layout ;
	private String disease_id ;
	
	/**
	 * Position of the image opened in the crop screen, read when the crop result returns so that
	 * entry is the one replaced.
	 */
	private int mIndex ;
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getData() ;
		
		setContentView(R.layout.b0_sendlesionthread);
		initUI();
		initData();
	}



	
	/**
	 * 获取上一个页面传递过来的数据
	 * */
	private void getData(){
		disease_id = getIntent().getStringExtra("disease_id") ;
	}
	/**
	 * 初始化界面
	 * */
	private void initUI(){
		mTitleTextView = (TextView) findViewById(R.id.tvTitleName);
		
		mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setText("发送");
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);
		
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		
		mRow1Layout = (LinearLayout) findViewById(R.id.row_1) ;
		mRow2Layout = (LinearLayout) findViewById(R.id.row_2);
	}
	/**
	 * 初始化数据
	 * */
	private void initData() {
		// Message 1 only dismisses the progress dialog; message 2 also shows a network failure
		// toast.
		mlco = new MLControlObject_Forum();
		mlco.setHandler(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					break;
				case 2:
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					ToastView toast = new ToastView(B0_SendLesionThreadActivity.this,"请求失败,请检查网络设置!");
					toast.showCenter();
					break;
				}
			}
		});
		
		// Starts from the shared list, so images already chosen before this screen opened are
		// shown at once.
		mSelectedImgs.addAll(App.mSelectedImgs);
		initRowImage();
		refreshUI();
	}
	
	
	private void initRowImage(){
		
		int row1Count = mRow1Layout.getChildCount();
		int cellSize = getResources().getDisplayMetrics().widthPixels;
		// Three cells share the screen width minus 28dp; e.g. a 1080px-wide screen where 28dp is
		// 84px gives (1080-84)/3 = 332px per side.
		cellSize = (cellSize - AppUtils.dip2px(this, 28))/3 ;
		DelImageView image = (DelImageView) mRow1Layout.getChildAt(0) ;
		image.setImageResource(R.drawable.medlight_imgpicker_add_photo_img) ;
		for(int i = 0 ; i < row1Count ; i++){
			 image = (DelImageView) mRow1Layout.getChildAt(i) ;
			 // The tag is the list position the cell stands for; the click handlers parse it back
			 // into an int.
			 image.setTag(i) ;
			 LayoutParams parmes = (LayoutParams) image.getLayoutParams();
			 parmes.height = cellSize ;
			 parmes.width = cellSize ;
			 image.setDelLayoutParams(parmes);
			 image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					doSelectImg(Integer.parseInt(arg0.getTag().toString())) ;
				}
			});
			 image.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					onViewLongClick(Integer.parseInt(arg0.getTag().toString()));
					return true ;
				}
			});
			 image.setOnDelListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onDel(Integer.parseInt(arg0.getTag().toString()));
				}
			});
		}
		mRow1Layout.requestLayout();
		
		int row2Count = mRow2Layout.getChildCount();
		for(int i = 0 ; i < row2Count ; i++){
			 image = (DelImageView) mRow2Layout.getChildAt(i) ;
			 // Row two continues the numbering, so its cells are positions 3, 4 and 5.
			 image.setTag(3 + i) ;
			 LayoutParams parmes = (LayoutParams) image.getLayoutParams();
			 parmes.height = cellSize ;
			 parmes.width = cellSize ;
			 image.setDelLayoutParams(parmes);
			 image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					doSelectImg(Integer.parseInt(arg0.getTag().toString())) ;
				}
			});
			 image.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					onViewLongClick(Integer.parseInt(arg0.getTag().toString()));
					return true ;
				}
			});
			 image.setOnDelListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onDel(Integer.parseInt(arg0.getTag().toString()));
				}
			});
		}
		mRow1Layout.requestLayout();
		
	}
	
	private void doSelectImg(int position){
		// A tap on a cell past the add cell holds no image and is no slot to fill, so it only
		// resets the delete markers.
		if (isEditMode() || position > mSelectedImgs.size()) {
			resumeEditMode();
			return;
		}

		// A cell below the list size holds an image and opens it for cropping; the cell equal to
		// the size is the add cell and opens the picker.
		if (position != mSelectedImgs.size()) {
			String url = mSelectedImgs.get(position).getPathAbsolute() ;
			mIndex = position ;
			Intent intent = new Intent(this, DecorateImageActivity.class);
			intent.putExtra("imagefloder_file_path_keywords",url);
			// The crop result is recognised in onActivityResult by result code 2007, not by this
			// request code.
			startActivityForResult(intent, 2001);
			overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open,R.anim.medlithger_activity_stay);
		} else {
			doSelectPhoto();
		}
	}
	
	 private boolean isEditMode() {
		 return false ;
	}
	 
	 private void resumeEditMode() {
		 // Assumes each row has at least three child cells.
		 for(int i = 0 ; i < 3 ; i++){
			 DelImageView selectView = (DelImageView) mRow1Layout.getChildAt(i);
			 selectView.reusmeDel();
		 }
		 for(int i = 0 ; i < 3 ; i++){
			 DelImageView selectView = (DelImageView) mRow2Layout.getChildAt(i);
			 selectView.reusmeDel();
		 }
	 }

	 private void doSelectPhoto() {
		 Intent intent = new Intent(this, LocalPhotoActivity.class);
		 startActivityForResult(intent, 2003);
		 overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open,R.anim.medlithger_activity_stay);
	 }
	 private void onViewLongClick(int tag){
		 // Only a filled cell reacts; it shows delete markers on all filled cells, e.g. five
		 // images mark three cells in row one and 5-3 = 2 in row two.
		 if(tag < mSelectedImgs.size()){
			 if (isEditMode()) {
					resumeEditMode();
			 } else if (isCanUploadImg()) {
					int size = mSelectedImgs.size();
					if (size <= 3) {
						showRow1Del(size);
					} else {
						showRow1Del(3);
						showRow2Del(size);
					}
			 }
		 }
	 }
	
	 private void onDel(int position) {
		 if (position < mSelectedImgs.size()) {
			 // Both lists are cut at the same index, which relies on them holding the same images
			 // in the same order.
			 mSelectedImgs.remove(position);
			 App.mSelectedImgs.remove(position);
			 refreshUI();
		 }
	 }
	
	private void refreshUI() {
		resumeAddView();
		// After every cell is cleared, the first free cell (index size) gets the add icon and all
		// cells before it show images; e.g. size 4 puts the add icon on row two cell 1 and images
		// in row one cells 0-2 and row two cell 0.
		final int size = mSelectedImgs.size();
		if (size < 3) {
			DelImageView addView = (DelImageView) mRow1Layout.getChildAt(size);
			addView.setImageResource(R.drawable.medlight_imgpicker_add_photo_img);
			addView.reusmeDel();

			for (int i = 0; i < size; i++) {
				DelImageView selectView = (DelImageView) mRow1Layout.getChildAt(i);
				selectView.setImageResource(mSelectedImgs.get(i)
						.getPathAbsolute());
				selectView.showDel();
			}
		} else {
			DelImageView addView = null;
			// Six images fill every cell, so no add cell is drawn and a tip is shown instead.
			if (size != 6) {
				addView = (DelImageView) mRow2Layout.getChildAt(size - 3);
				addView.setImageResource(R.drawable.medlight_imgpicker_add_photo_img);
				addView.reusmeDel();
			} else {
				ToastView toast = new ToastView(B0_SendLesionThreadActivity.this,getString(R.string.select_img_tip));
				toast.showCenter();
			}
			for (int i = 0; i < 3; i++) {
				DelImageView selectView = (DelImageView) mRow1Layout.getChildAt(i);
				selectView.setImageResource(mSelectedImgs.get(i).getPathAbsolute());
				selectView.showDel();
			}
			for (int i = 0; i < size - 3; i++) {
				DelImageView selectView = (DelImageView) mRow2Layout.getChildAt(i);
				selectView.setImageResource(mSelectedImgs.get(i + 3).getPathAbsolute());
				selectView.showDel();
			}
		}
	}
	
	private void resumeAddView() {
		for(int i = 0 ; i < 3 ; i++){
			DelImageView selectView = (DelImageView) mRow1Layout.getChildAt(i);
			selectView.clearImage();
		}
		for(int i = 0 ; i < 3 ; i++){
			DelImageView selectView = (DelImageView) mRow2Layout.getChildAt(i);
			selectView.clearImage();
		}
	}
	
	public boolean isCanUploadImg() {
		return !mSelectedImgs.isEmpty();
	}

	private void showRow1Del(int count) {
		for(int i = 0 ; i < count ; i++){
			DelImageView selectView = (DelImageView) mRow1Layout.getChildAt(i);
			selectView.showDel();
		}
	}
	
	private void showRow2Del(int count) {
		// Row two holds the images past the first three, so count-3 of its cells are marked.
		for(int i = 0 ; i < count - 3 ; i++){
			DelImageView selectView = (DelImageView) mRow2Layout.getChildAt(i);
			selectView.showDel();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelling the picker puts the shared list back to the local copy; confirming adopts the
		// shared list the picker edited.
		if (requestCode == 2003) {
			if (resultCode == Activity.RESULT_CANCELED) {
				App.mSelectedImgs.clear();
				App.mSelectedImgs.addAll(mSelectedImgs);
				refreshUI();
			}
			if (resultCode == Activity.RESULT_OK) {
				mSelectedImgs.clear();
				mSelectedImgs.addAll(App.mSelectedImgs);
				refreshUI();
			}
		}
		
		// 裁剪完成，用裁剪后的图片替换原图
		if(resultCode == 2007){
			String savedPaht = PhotoUtil.CROPIMAGE_SAVE_PATH +"/" +"croped_image.jpg" ;
			PhotoInfo tempPhotoInfo = new PhotoInfo() ;
			tempPhotoInfo.setPathAbsolute(savedPaht);
			tempPhotoInfo.setSelected(true);
			
			App.mSelectedImgs.remove(mIndex) ;
			App.mSelectedImgs.add(mIndex, tempPhotoInfo) ;
			
			mSelectedImgs.remove(mIndex) ;
			mSelectedImgs.add(mIndex, tempPhotoInfo) ;
			refreshUI();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch ( v.getId()) {
		case R.id.tvTitleBtnLeftButton:
			this.finish() ;
			break;
		case R.id.tvTitleBtnRightButton:
			onClickSendPost();
			break;
		}
	}
	/**
	 * 点击右侧发送按钮的事件
	 * */
	private void onClickSendPost(){
		doThreadSend();
	}
	/**
	 * 发送帖子
	 * */
	private void doThreadSend(){
		// The response handler is set before the request starts so the reply reaches this screen.
		mlco.setResonpseHandler(getSendThreadRequestHandler());
		((MLControlObject_Forum)mlco).doSendLesionThreadResult(this, getImages(), disease_id, UserData.getUid(this),getMaxImgRatio()) ;
	}
	private String[] getImages(){
		// Paths are passed in selection order, one array slot per image; an empty selection gives
		// an empty array.
		String[] imgs = new String[mSelectedImgs.size()];
		for(int i = 0 ; i < mSelectedImgs.size() ; i++){
			PhotoInfo photo = mSelectedImgs.get(i) ;
			System.out.println("获取到的图片的路径是："+photo.getPathAbsolute()) ;
			// Each image is handed on as its file path, in selection order (the sender uploads the files).
			String image = photo.getPathAbsolute() ;
			imgs[i] = image ;
		}
		return imgs ;
	}
	private String getMaxImgRatio(){
		// Keeps the largest height/width over images that decode; e.g. 1000x500 and 600x900 give
		// 0.5 and 1.5, so "1.5" is returned, and when none decode the result is "1.0".
		float maxRiato = 0f ;
		for(int i = 0 ; i < mSelectedImgs.size() ; i++){
			PhotoInfo photo = mSelectedImgs.get(i) ;
			Bitmap bitmap = PhotoUtil.getBitmapWithFilepathForSendThread(this, photo.getPathAbsolute());
			if(bitmap != null){
				int width = bitmap.getWidth() ;
				int height = bitmap.getHeight() ;
				if((float)height/width > maxRiato){
					maxRiato = (float)height/width ;
				}
			}
		}
		if(maxRiato==0f){
			maxRiato = 1f ;
		}
		return maxRiato+"";
	}

	
	private MLApi_ResonpseHandler getSendThreadRequestHandler(){
		MLApi_ResonpseHandler mJsonResponselHandler = new MLApi_ResonpseHandler() {
			@Override
			public void onResult(int statusCode, String responseString) {
				System.out.println("上传图片返回数据接口：" + responseString);

				String message = "";
				ToastView toast = new ToastView(B0_SendLesionThreadActivity.this, message);

				try {
					JSONObject jsonobject = new JSONObject(responseString);
					String code = jsonobject.getString("code");
					// Only code "0" marks success, returning RESULT_OK to the caller and closing;
					// the toast is shown on every reply that parses, and also when parsing fails.
					if(TextUtils.equals(code, "0")){
						B0_SendLesionThreadActivity.this.setResult(Activity.RESULT_OK);
						B0_SendLesionThreadActivity.this.finish();
					}
					toast.showCenter();
				} catch (JSONException e) {
					toast.showCenter();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int statusCode, String errorString) {
				System.out.println("上传图片返回数据接口出错：" + errorString);
				ToastView toast = new ToastView(B0_SendLesionThreadActivity.this, errorString);
				toast.showCenter();
			}
		};
		return mJsonResponselHandler ;
	}




	/**
	 * Clearing the shared list here means the next opening of this screen starts with no images.
	 */
	public void finish() {
		super.finish();
		App.mSelectedImgs.clear();
		overridePendingTransition(R.anim.medlithger_activity_stay,R.anim.ralmetix_photo_picker_activity_close);
	}
}
