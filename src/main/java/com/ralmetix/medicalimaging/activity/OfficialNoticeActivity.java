/*
 * Shows the official system-message list on a titled page with a back control. The list is a
 * SystemMessageFragment created with tab type 3 and added to the content area.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.center.SystemMessageFragment;

public class OfficialNoticeActivity extends BaseActivity {

	/**
	 * Passed to SystemMessageFragment.newInstance to choose which message list it shows.
	 */
	public static final int TAB_TYPE_SYSTEM = 3;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_notice);
		
		initView();
		
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing one, and adding again would stack a second copy.
		// commitAllowingStateLoss lets the commit go through even after state has been saved.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.ll_content, SystemMessageFragment.newInstance(TAB_TYPE_SYSTEM)).commitAllowingStateLoss();
		}
	}

	private void initView() {
		dismissPd();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.letter_office_notice));
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
