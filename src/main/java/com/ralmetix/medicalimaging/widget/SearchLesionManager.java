/*
 * Builds a search bar dialog once in the constructor and shows it at a given offset from the top
 * of the screen, opening the keyboard shortly after. Submitting a non-empty query through the
 * keyboard's search action closes the dialog, then either shows a login prompt or opens the lesion
 * search activity with the query and the classify type given at construction. Every dismissal,
 * whether by cancel, outside touch or search, hides the keyboard.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.B0_LesionSearchActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SearchLesionManager {
	private View mView;
	private SearchDialog mDialog;
	
	private Context mContext;
	private View mCancelView;
	private EditText mSearchText;
	
	private int mCurrentClassify;
	
	public SearchLesionManager(Context context, int classifyType) {
		mContext = context;
		mCurrentClassify=classifyType;
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_search_postthread_dialog, null);
		LinearLayout ll_box =(LinearLayout)mView.findViewById(R.id.ll_search_box);
		int width = ScreenUtils.getScreenWidth(mContext);
		float height = mContext.getResources().getDimension(R.dimen.navigation_height);
		// The box spans the full screen width and is as tall as the navigation_height dimension.
		FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(width, (int) (height));
		ll_box.setLayoutParams(lllp);
		mCancelView=mView.findViewById(R.id.tv_cancel);
		mSearchText = (EditText)mView.findViewById(R.id.et_search_text);
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for every action, so the editor's default handling never runs; a
				// blank query is ignored and the dialog stays open.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String search_query = mSearchText.getText().toString().trim();
					if (!TextUtils.isEmpty(search_query)) {
						doSearchQuery(search_query);
					}
				}
				return true;
			}

		});
		
		mCancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		mDialog = new SearchDialog(mContext, R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
		// TOP gravity makes the x and y set in windowDeploy offsets from the top of the screen.
		mDialog.getWindow().setGravity(Gravity.TOP);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(mSearchText!=null){
					AppUtils.hideKeyboard(mContext, mSearchText);
				}
			}
		});
	}
	

	/**
	 * 显示搜索界面
	 */
	public void show(final int x,final int y){
		if(mDialog != null) mDialog.showDialog(x,y);
		// Focus is requested at once, but the keyboard is asked for 300 ms later on a Timer
		// thread; the timer cancels itself after its single run, so its thread ends.
		mSearchText.requestFocus();
		final Timer timer = new Timer();  
	    timer.schedule(new TimerTask() {  
	        public void run() {  
	            InputMethodManager inputManager = (InputMethodManager) mContext  
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
	            inputManager.showSoftInput(mSearchText, 0);  
	            timer.cancel();
	        }  
	    }, 300);  
	}
	
	private void dismiss(){
		if (mDialog !=null){
			mDialog.dismiss();
		}
	}
	
	
	private void doSearchQuery(String query) {
		// Dismisses before the login check, so a user who is not logged in sees the toast with the
		// search bar already closed.
		dismiss();
		if(!UserData.isLogged(mContext)){
			ToastView toast = new ToastView(mContext, "您还没有登录,请先登录");
			toast.showCenter();
		}else{
			Intent intent = new Intent(mContext, B0_LesionSearchActivity.class);
			intent.putExtra("search_query", query);
			// The extras "search_query" and "search_type" carry the trimmed text and the classify
			// type from the constructor.
			intent.putExtra("search_type", mCurrentClassify);
			mContext.startActivity(intent);
		}
		
	}

	/**
	 * A Dialog whose showDialog sets the window animation and position offset before showing.
	 */
	public static class SearchDialog extends Dialog {
		 
	    public SearchDialog(Context context, int theme) {  
	        super(context, theme);  
	    }  
	      
	    private Window window = null;  
	    /** 
	     * 显示dialog 的方法 
	     *  
	     * @param x 
	     *            弹出框的x坐标 
	     * @param y 
	     *            弹出框的y坐标 
	     */  
	    public void showDialog(int x, int y) {  
	        windowDeploy(x, y);  
	        show();  
	    }  
	  
	    /** 
	     *  
	     * @Title: windowDeploy 
	     * @Description: 设置窗口显示 
	     * @param x 
	     * @param y 
	     * @return: void 
	     */  
	    public void windowDeploy(int x, int y) {  
	        window = getWindow(); // 得到对话框  
	        WindowManager.LayoutParams wl = window.getAttributes();  
	        
	        // Applied on each show, together with the x and y offsets below.
	        wl.windowAnimations = R.style.dialog_search;
	        
	        wl.x = x; // 这两行设置了对话框的位置  
	        wl.y = y;  
	        // 设置显示位置  
	        window.setAttributes(wl);  
	    }  
	}

}
