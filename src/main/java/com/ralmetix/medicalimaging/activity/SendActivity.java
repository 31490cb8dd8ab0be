/*
 * Lets the user gather images and one description per image for a disease case, then publish them
 * through MLControlObject_UserCenter. The working image list starts as a copy of the shared
 * App.mSelectedImgs, and both lists are kept in step when images are deleted, picked or cropped.
 * Each time the working list changes, refreshUI saves the typed text into mDescript and then
 * rebuilds the thumbnail grid and the description rows from that list. Tapping a thumbnail opens
 * the crop editor and tapping the trailing add slot opens the photo picker; both results come back
 * through onActivityResult. The publish button sends the descriptions, the scaled image paths, the
 * largest height-to-width ratio and disease_id, and the activity finishes on success.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_UserCenter;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.DelImageView;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles the two title-bar buttons itself. Grid cells use their own anonymous listeners, which
 * read the cell index back from the view tag.
 */
public class SendActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvLeftCancleBtn;
    private TextView mTvRightCompleteBtn;
    private MLControlObject mlco;
    private LinearLayout imgLayout;
    /**
     * Working copy of the picked images. Index i here matches grid cell i, description row i and
     * mDescript[i].
     */
    private ArrayList<PhotoInfo> mSelectedImgs = new ArrayList<PhotoInfo>();
    private LinearLayout mListView ;
    // 用于保存描述信息，个数和图片个数对应
    private String[] mDescript = new String[9] ;
    private int mIndex; // 当前选择的是第几张图。用于保存编辑图片
    /** UI上图片一行最多显示4个 */
    private static final int MAX_IAMGES_NUM_PER_LINE = 4;
    
    /** 病历id */
    private String disease_id ;



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Dismisses the progress dialog held by the base activity before any content is shown.
        mProgressDialog.dismiss();
        setContentView(R.layout.send_activity);
        
        Intent intent = getIntent() ;
        // If the extra is absent, disease_id stays null and is passed as null to the send request.
        if(intent != null && intent.hasExtra("disease_id")){
            disease_id = intent.getStringExtra("disease_id");
        }
        // 设置标题栏
        mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
        mTvRightCompleteBtn.setText(getString(R.string.fabu));
        mTvRightCompleteBtn.setOnClickListener(this);
        mTvRightCompleteBtn.setVisibility(View.VISIBLE);

        mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
        mTvLeftCancleBtn.setOnClickListener(this);
        mTvLeftCancleBtn.setVisibility(View.VISIBLE);

        imgLayout = (LinearLayout) findViewById(R.id.selected_img_lay);
        mListView = (LinearLayout) findViewById(R.id.list_desc);

        // Copies the shared selection, so that onActivityResult can roll a cancelled picker back
        // from this list.
        mSelectedImgs.addAll(App.mSelectedImgs);
        mlco = new MLControlObject_UserCenter();
        // Message code 2 shows a network-failure toast; other codes are ignored.
        mlco.setHandler(new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 2:
                    ToastView toast = new ToastView(
                            SendActivity.this, "请求失败,请检查网络设置!");
                    toast.showCenter();
                    break;
                }
            }
        });
        refreshUI();
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // Must run before resumeAddView, because it reads the typed text from the current
        // description rows and resumeAddView then removes those rows.
        saveDescriptions();
        resumeAddView();
        // Cell size is a quarter of the screen width after 24dp of margins. For example, 1080 px
        // at density 3 gives (1080 - 72) / 4 = 252 px, used for both width and height.
        int width = getResources().getDisplayMetrics().widthPixels;
        width = (width - AppUtils.dip2px(this, 24)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        // Adds one extra cell for the add slot, then rounds the row count up to whole rows of 4.
        // With 5 images, selNum is 6, giving 2 rows of 4 and 2 cells; cell 5 equals the image
        // count and becomes the add slot.
        int selNum = mSelectedImgs.size()+1;
        // 行数
        int ypos = 0;
        if (selNum % MAX_IAMGES_NUM_PER_LINE == 0) {
            ypos = selNum / MAX_IAMGES_NUM_PER_LINE;
        } else {
            ypos = (selNum / MAX_IAMGES_NUM_PER_LINE) + 1;
        }
        for (int i = 0; i < ypos; i++) {
            LinearLayout ll = new LinearLayout(this);
            // 每一行最多几个
            int num = (selNum - i * MAX_IAMGES_NUM_PER_LINE) > 4 ? 4 : (selNum - i * MAX_IAMGES_NUM_PER_LINE);
            for (int j = 0; j < num; j++) {
                DelImageView aSelectView = new DelImageView(this);
                aSelectView.setDelLayoutParams(params);
                // Only the last cell, whose index equals the image count, is the add slot, and it
                // gets no long-click or delete listener.
                if (i * MAX_IAMGES_NUM_PER_LINE + j == mSelectedImgs.size()) {
                    aSelectView.setImageResource(R.drawable.medlight_imgpicker_add_photo_img);
                    aSelectView.reusmeDel();
                } else {
                    aSelectView.setImageResource(mSelectedImgs.get(i * MAX_IAMGES_NUM_PER_LINE + j).getPathAbsolute());
                    aSelectView.showDel();
                    aSelectView.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            onViewLongClick(Integer.parseInt(v.getTag().toString()));
                            return true;
                        }
                    });
                    aSelectView.setOnDelListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            onDel(Integer.parseInt(v.getTag().toString()));
                        }
                    });
                }
                // Both cell types share this listener, and doSelectImg tells them apart by the
                // tagged index.
                aSelectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        doSelectImg(Integer.parseInt(v.getTag().toString()));
                    }
                });
                // The tag holds the flat cell index, which every listener parses back to an int.
                aSelectView.setTag(i * MAX_IAMGES_NUM_PER_LINE + j);
                ll.addView(aSelectView, params);
            }
            imgLayout.addView(ll, new LinearLayout.LayoutParams(-1, -2));
        }
        
        // A new description row is inflated for each image on every rebuild, and text typed before
        // a refresh is restored from mDescript into these new views.
        for(int i = 0 ;i < mSelectedImgs.size() ; i++){
            
            View view = LayoutInflater.from(this).inflate(R.layout.list_pic_item, null) ;
            TextView title = (TextView)view.findViewById(R.id.title) ;
            // Titles are numbered from 1, so the first row's title is built from 1, not 0.
            String title_txt = getResources().getString(R.string.descript_title,i + 1);
            title.setText(title_txt);
            EditText descriptionEditText = (EditText)view.findViewById(R.id.thread_content) ;
            descriptionEditText.setText(mDescript[i]);
            mListView.addView(view);
        }
    }

    /**
     * Calls reusmeDel on every cell in every grid row, hiding the delete markers again.
     */
    private void resumeEditMode() {
        for (int i = 0; i < imgLayout.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) imgLayout.getChildAt(i);
            for (int j = 0; j < ll.getChildCount(); j++) {
                DelImageView aSelectView = (DelImageView) ll.getChildAt(j);
                aSelectView.reusmeDel();
            }
        }
    }

    private void doSelectImg(int aSize) {
        // isEditMode always returns false, so this branch is taken only for an index past the add
        // slot.
        if (isEditMode() || aSize > mSelectedImgs.size()) {
            resumeEditMode();
        } else {
            // An index below the image count is a photo. Its position is kept in mIndex so that a
            // crop result (result code 2007) can replace that entry; the add-slot index opens the
            // picker instead.
            if (aSize != mSelectedImgs.size()) {
                String url = mSelectedImgs.get(aSize).getPathAbsolute();
                mIndex = aSize ;
                Intent aIntent = new Intent(this, DecorateImageActivity.class);
                aIntent.putExtra("imagefloder_file_path_keywords", url);
                startActivityForResult(aIntent, 2001);
                overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
            } else {
                doSelectPhoto();
            }
        }
    }

    private void doSelectPhoto() {
        Intent aIntent = new Intent(this, LocalPhotoActivity.class);
        // Request code 2003 is matched in onActivityResult, where the shared list is either
        // adopted or rolled back.
        startActivityForResult(aIntent, 2003);

        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    /**
     * Always false, so the edit-mode branch of onViewLongClick never runs, and doSelectImg's
     * condition reduces to its index check.
     */
    private boolean isEditMode() {
        return false;
    }

    /**
     * Clears both containers so that refreshUI can rebuild them from scratch without duplicating
     * rows or cells.
     */
    private void resumeAddView() {
        imgLayout.removeAllViews();
        mListView.removeAllViews();
    }

    /**
     * Walks all 9 slots. Slot i takes row i's text, and slots past the last row become null.
     * Example: if rows for images 0 and 2 are left after a delete, their texts land in slots 0 and
     * 1.
     */
    private void saveDescriptions() {
        for (int i = 0; i < mDescript.length; i++) {
            EditText descriptionEditText = i < mListView.getChildCount()
                    ? (EditText) mListView.getChildAt(i).findViewById(R.id.thread_content) : null;
            mDescript[i] = descriptionEditText != null ? descriptionEditText.getText().toString() : null;
        }
    }

    private void onViewLongClick(int aTag) {
        // Ignores the add slot. With at least one image, it shows delete markers on every cell in
        // the grid, the add slot included.
        if (aTag < mSelectedImgs.size()) {
            if (isEditMode()) {
                resumeEditMode();
            } else {
                if (isCanUploadImg()) {
                    showRowDel();
                }
            }
        }
    }

    /**
     * Removes the image from both lists and its description row before refreshUI, so
     * saveDescriptions shifts later descriptions down by one. Deleting index 1 of 3 leaves rows 0
     * and 2, which are saved into slots 0 and 1, with slot 2 set to null.
     */
    private void onDel(int aSize) {
        if (aSize < mSelectedImgs.size()) {
            mSelectedImgs.remove(aSize);
            App.mSelectedImgs.remove(aSize);
            mListView.removeViewAt(aSize);
            refreshUI();
        }
    }

    /**
     * True when at least one image is selected.
     */
    public boolean isCanUploadImg() {
        if (mSelectedImgs.isEmpty())
            return false;
        return true;
    }

    private void showRowDel() {
        for (int i = 0; i < imgLayout.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) imgLayout.getChildAt(i);
            for (int j = 0; j < ll.getChildCount(); j++) {
                DelImageView aSelectView = (DelImageView) ll.getChildAt(j);
                aSelectView.showDel();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvTitleBtnLeftButton:
            // Asks for confirmation. Only the positive button finishes the activity, without
            // sending anything.
            MyDialog dialog = new MyDialog(this,"","退出此次编辑?") ;
            dialog.setNoTitle() ;
            dialog.show() ;
            dialog.negative.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss() ;
                }
            });
            dialog.positive.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss() ;
                    finish() ;
                }
            });
            
            break;

        case R.id.tvTitleBtnRightButton:
            // The progress dialog is shown before sending and is dismissed in the send error
            // callback.
            showProgress(R.string.hold_on,true) ;
            onClickSendPost();
            break;
        }
    }

    private void onClickSendPost() {
        // 发帖请求参数
        doThreadSend();

    }
    
    private void doThreadSend() {
        // 发送前读取每张图片填写的描述
        for (int i = 0; i < mListView.getChildCount() && i < mDescript.length; i++) {
            EditText descriptionEditText = (EditText) mListView.getChildAt(i).findViewById(R.id.thread_content);
            if (descriptionEditText != null && descriptionEditText.getText() != null) {
                mDescript[i] = descriptionEditText.getText().toString();
            }
        }
        // The response handler is set before the request, so its onResult and onError receive the
        // outcome of this send.
        mlco.setResonpseHandler(getSendThreadRequestHandler());
        ((MLControlObject_UserCenter) mlco).doSendDiseaseCase(this,getImages(), mDescript,UserData.getUid(this),disease_id,getMaxImgRatio());
    }
    
    private String[] getImages() {
        // If scaling fails for an image, its original path is used and the array length still
        // equals the image count.
        String[] images = new String[mSelectedImgs.size()];
        for (int i = 0; i < mSelectedImgs.size(); i++) {
            PhotoInfo aPhoto = mSelectedImgs.get(i);
            try {
                // The image count is passed along with each source path.
                String path = PhotoUtil.getScaledImagePath3(this, aPhoto.getPathAbsolute(),mSelectedImgs.size());
                images[i] = path;
            } catch (IOException e) {
                e.printStackTrace();
                images[i] = aPhoto.getPathAbsolute();
            }
        }
        return images;
    }
    
    
    private String getMaxImgRatio() {
        // Tracks the largest height divided by width among the images that decode; images whose
        // bitmap is null are skipped. Example: a 1000 x 1500 portrait gives 1.5, which beats a 4:3
        // landscape's 0.75, so "1.5" is returned.
        float maxRiato = 0;
        for (int i = 0; i < mSelectedImgs.size(); i++) {
            PhotoInfo aPhoto = mSelectedImgs.get(i);
            Bitmap abitMap = PhotoUtil.getBitmapWithFilepathForSendThread(
                    this, aPhoto.getPathAbsolute());
            if (abitMap != null) {
                int width = abitMap.getWidth();
                int height = abitMap.getHeight();
                if ((float) height / width > maxRiato) {
                    maxRiato = (float) height / width;
                }
            }
        }
        // 没有可用的图片时，高宽比默认为 1
        if (maxRiato == 0) {
            maxRiato = 1;
        }
        // This is float concatenation, so the default comes out as "1.0".
        return (maxRiato + "");
    }
    
    
    private MLApi_ResonpseHandler getSendThreadRequestHandler() {
        return new MLApi_ResonpseHandler() {

            @Override
            public void onResult(int statusCode, String responseString) {
                // Any response counts as success: the activity returns RESULT_OK to its caller and
                // closes.
                System.out.println("发帖接口返回的数据是：" + responseString);
                setResult(RESULT_OK) ;
                SendActivity.this.finish();
            }

            @Override
            public void onError(int statusCode, String errorString) {
                // Closes the progress dialog opened by the publish button and shows the error
                // text. The activity stays open with its images and descriptions, so the user can
                // publish again.
                mProgressDialog.dismiss();
                ToastView toast = new ToastView(SendActivity.this, errorString);
                toast.showCenter();
            }
        };
    }
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results. On cancel, the shared list is reset from the working copy; on OK, the
        // working copy takes the shared list's contents. Either way the screen is rebuilt.
        if(requestCode == 2003) {
            if(resultCode == RESULT_CANCELED) {
                App.mSelectedImgs.clear();
                App.mSelectedImgs.addAll(mSelectedImgs);
                refreshUI();
            }
            if(resultCode == RESULT_OK) {
                mSelectedImgs.clear(); 
                mSelectedImgs.addAll(App.mSelectedImgs);
                refreshUI();
            }
        }
        // 图片编辑返回的图片
        if (resultCode == 2007) {
            String savedPaht = PhotoUtil.CROPIMAGE_SAVE_PATH+"/"+"croped_image.jpg";
            PhotoInfo tempPhotoInfo = new PhotoInfo();
            tempPhotoInfo.setPathAbsolute(savedPaht);
            tempPhotoInfo.setSelected(true);
            // 用于更新到相册上
            App.mSelectedImgs.remove(mIndex) ;
            App.mSelectedImgs.add(mIndex,tempPhotoInfo) ;
            // 用于当前相册
            mSelectedImgs.remove(mIndex) ;
            mSelectedImgs.add(mIndex,tempPhotoInfo) ;
            refreshUI();
        }
        
    }

}
