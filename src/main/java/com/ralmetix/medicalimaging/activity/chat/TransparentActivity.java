/*
 * Measures the soft keyboard's height once it opens over the edit field, by watching layout
 * passes. It hides the keyboard and saves that height under SOFTHEIGHT. It then opens ChatActivity
 * with the same targetID and closes itself.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.L;

public class TransparentActivity extends Activity {

	EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transparent);
		
		editText = (EditText) findViewById(R.id.editText1);
		// Declared final so the anonymous layout listener can read it; it is passed on unchanged
		// to ChatActivity.
		final String targetID = getIntent().getStringExtra("targetID");
		
		editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			        @Override
			        public void onGlobalLayout() {
			            Rect r = new Rect();
			            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			                final int screenHeight = getWindow().getDecorView().getRootView().getHeight();
			                // The gap between the root view's height and the bottom of the visible
			                // frame is the covered area, e.g. 1920 − 1180 = 740 px.
			                final int heightDifference = screenHeight - r.bottom;
			                L.e("Keyboard SizeSize: "+heightDifference);
			                // Gaps of 200 px or less do not count as the keyboard. The listener is
			                // removed first so that hiding the keyboard, which lays the view out
			                // again, cannot save the height or start ChatActivity a second time.
			                if (heightDifference > 200) {
			                	editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			                	InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mInputMethodManager.hideSoftInputFromWindow(
							                  editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
								// Saved before ChatActivity starts, so the stored height is there
								// once the chat screen opens.
								DefalutDataUtil.put(Constants.SOFTHEIGHT, heightDifference);
								Intent letterIntent = new Intent(TransparentActivity.this, ChatActivity.class);
								letterIntent.putExtra("targetID", targetID);
								startActivity(letterIntent);
								finish();
			        }
			    }});
	}

}
