/*
 * Shows a saved-items screen with a favorites-tab fragment, plus two labels that act as a toggle.
 * Picking one label restyles both labels and hides or shows the row that opens saved iSearch
 * items. The back icon is the only view wired to the activity's own onClick; every other click
 * uses an anonymous listener. finish applies the same transition pair as onCreate.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchSavedActivity;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserCenterFavoriteTabFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

/**
 * 个人中心-》我的医学圈、我的Isearch 列表
 */
public class UserAllSavedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_all_saved);
		initView();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
	}
	private void initView() {
		findViewById(R.id.iv_finish).setOnClickListener(this);
		// After recreation the fragment manager restores the fragment on its own, so this check
		// stops a second copy being added on top.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
			UserCenterFavoriteTabFragment userCenterFavoriteTabFragment = new UserCenterFavoriteTabFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();	
			ft.add(R.id.fl_container,userCenterFavoriteTabFragment);
			ft.show(userCenterFavoriteTabFragment);
			// Commits even if the activity state was already saved, instead of throwing; the add
			// may then be lost on restore.
			ft.commitAllowingStateLoss();
		}
		// Final because the anonymous click listeners below capture these views.
		final TextView tv_shequ = (TextView) findViewById(R.id.tv_shequ);
		final TextView tv_isearch = (TextView) findViewById(R.id.tv_isearch);
		final LinearLayout ll_isearch_saved = (LinearLayout) findViewById(R.id.ll_isearch_saved);
		tv_shequ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected style is white text on a filled shape and unselected is red text on an
				// outline, so each click swaps both labels.
				tv_shequ.setTextColor(getResources().getColor(R.color.white));
				tv_shequ.setBackgroundResource(R.drawable.shape_red_left_round_5_shixin);
				tv_isearch.setTextColor(getResources().getColor(R.color.color_text_red));
				tv_isearch.setBackgroundResource(R.drawable.shape_red_right_round_5_kongxin);
				ll_isearch_saved.setVisibility(View.GONE);
			}
		});
		tv_isearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the other listener, which keeps exactly one label styled as selected.
				tv_shequ.setTextColor(getResources().getColor(R.color.color_text_red));
				tv_shequ.setBackgroundResource(R.drawable.shape_red_left_round_5_kongxin);
				tv_isearch.setTextColor(getResources().getColor(R.color.white));
				tv_isearch.setBackgroundResource(R.drawable.shape_red_right_round_5_shixin);
				ll_isearch_saved.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.ll_shoucang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserAllSavedActivity.this,
						ISearchSavedActivity.class));
			}
		});
		findViewById(R.id.ll_yuedu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpUtil.intentReadList(UserAllSavedActivity.this);

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any other id reaching this handler is ignored.
		case R.id.iv_finish :
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so closing uses the same animation pair as opening.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
