/*
 * Manages a popup menu with two entries, a like toggle and a comment, anchored beside a given
 * view. The constructor builds the PopupWindow once. showPop toggles it between showing and
 * dismissed and places it to the left of the anchor, centred on it vertically. Taps are passed to
 * an optional MenuBarOnclickListener. The like entry also flips isZan and its label, so the
 * listener always receives the state from before the tap.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.DensityUtil;

/***
 *  点赞、评论菜单PopMenuBar
 *
 **/

public class PopMenuBar implements View.OnClickListener {
	
	private Context mContext ;
	/**
	 * The anchor view the popup is positioned against.
	 */
	private View view;
	
	private int   mShowMorePopupWindowWidth;
	private int   mShowMorePopupWindowHeight;
	
	private MenuBarOnclickListener   mClickListener;
	private PopupWindow mPopWindow;
	
	private TextView            mZanView;
	private TextView            mCommentView;
	/**
	 * Current like state. It decides the label set by setIsZan and is passed to onZanClick before
	 * being flipped.
	 */
	private boolean             isZan;
	
	public PopMenuBar(Context context,View view){
		this.mContext=context;
        this.view=view;
		initPopMenuBar();
	}

	public void initPopMenuBar(){
		// The null check keeps a repeat call from building a second window and rebinding the
		// views.
		if(mPopWindow==null){
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View moreView = layoutInflater.inflate(R.layout.menu_bar_pop_layout, null, false);
	        mPopWindow = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	        mPopWindow.setAnimationStyle(R.style.dynamic_popwindow);
	        // A background drawable, even an empty one, lets the outside-touchable popup be
	        // dismissed by outside touches on older platform releases.
	        mPopWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
	        mPopWindow.setOutsideTouchable(true);
	        
	        View contentView = mPopWindow.getContentView();
	        mZanView = (TextView) contentView.findViewById(R.id.tv_zan);
	        mCommentView = (TextView) contentView.findViewById(R.id.tv_comment);
	        
	        mZanView.setOnClickListener(this);
	        mCommentView.setOnClickListener(this);
		}
	}
	

	
	//设置是否已经赞过
	public void setIsZan(boolean isZan){
		this.isZan=isZan;
		if(isZan){
			mZanView.setText(R.string.cancel);
		}else{
			mZanView.setText(R.string.str_dynamic_zan);
		}
	}

	/**
	 * 点击更多(菜单条)的弹出窗口
	 */
	public void showPop() {
		if (mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		} else {
			// 测量View的宽和高
			mPopWindow.getContentView().measure(0, 0);
			mShowMorePopupWindowWidth = mPopWindow.getContentView().getMeasuredWidth();
			mShowMorePopupWindowHeight = mPopWindow.getContentView().getMeasuredHeight();

			int heightMoreBtnView = view.getHeight();
			
			// The x offset puts the popup's right edge 12 dp left of the anchor's left edge.
			// showAsDropDown places the popup's top at the anchor's bottom, so a y offset of
			// -(popupHeight + anchorHeight)/2 aligns both centres. For example, with an anchor 40
			// px tall and a popup 60 px tall the offset is -50: the popup's top sits 10 px above
			// the anchor's top.
			mPopWindow.showAsDropDown(view,-mShowMorePopupWindowWidth-DensityUtil.dip2px(mContext, 12), -(mShowMorePopupWindowHeight+heightMoreBtnView)/2);
		}
	}

	public boolean isShowing(){
		return mPopWindow.isShowing();
	}

	public void dismiss() {
		mPopWindow.dismiss();
	}





	@Override
	public void onClick(View v) {
		if (v == mZanView) {
			if(mClickListener!=null){
				// Reports the state before the toggle below, so a listener that sees true is
				// handling an unlike.
				mClickListener.onZanClick(this, isZan);
			}
			if (isZan){
				setIsZan(false);
			} else {
				setIsZan(true);
			}
			
		} else if (v == mCommentView){
			if(mClickListener!=null){
				mClickListener.onCommentClick(this);
			}
		}
	}
	
	/***
	 * 点赞、评论时回调
	 *
	 */
	public interface MenuBarOnclickListener{
		void onZanClick(PopMenuBar menuPop ,boolean isZan);
		void onCommentClick(PopMenuBar menuPop);
	}
	
	/***
	 * 设置回调监听器
	 * @param listener
	 */
	public void setOnMenuBarClickListener(MenuBarOnclickListener listener){
		this.mClickListener=listener;
	}

	
	

	
}
