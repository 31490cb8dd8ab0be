/*
 * Asks the server for newly earned badges and, only if any come back, builds and shows a dialog
 * listing them. requestData queues a request with an empty JSON body. The callback checks the
 * reply code, parses the body into GetNewBadgesResponseVo, and hands a non-empty list to
 * showBadges. showBadges builds the whole layout in code, sizes the window, then calls show.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.PeiDaiHuiZhangItemAdapter;
import com.ralmetix.medicalimaging.bean.GetNewBadgesResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;

import org.json.JSONObject;

import java.util.List;

/**
 * After an action that can earn badges (a comment, a like), asks the server for the badges newly
 * earned ({@link ConstantsNew#getNewBadges}) and, when there are any, shows them in a dialog.
 */
public class HuiZhangDialog extends Dialog {

	private final Context mContext;

	public HuiZhangDialog(Context context) {
		super(context);
		mContext = context;
		// Window features must be requested before content is set, which showBadges does later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Requests the new badges; shows the dialog only when the answer holds some. */
	public void requestData() {
		SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>(ConstantsNew.getNewBadges, new JSONObject(),
				new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser data) {
						// Any code other than "0" ends here with no dialog.
						if (!TextUtils.equals("0", data.getCode())) {
							return;
						}
						String str = data.getString();
						if (TextUtils.isEmpty(str)) {
							return;
						}
						// A parse that yields null, or a null or empty list, also shows nothing.
						GetNewBadgesResponseVo vo = Json_U.json2Obj(str, GetNewBadgesResponseVo.class);
						if (vo != null && vo.getResponse() != null && !vo.getResponse().isEmpty()) {
							showBadges(vo.getResponse());
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	private void showBadges(List<GetNewBadgesResponseVo.ResponseBean> badges) {
		// Skips showing when the activity is finishing, since its window is going away.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		float d = mContext.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (16 * d);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * d);
		root.setBackgroundDrawable(bg);

		TextView title = new TextView(mContext);
		title.setText("恭喜获得新徽章");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTextColor(0xFF333333);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		GridView grid = new GridView(mContext);
		// Up to three columns: two badges give two columns, and five give three columns in two
		// rows.
		grid.setNumColumns(Math.min(badges.size(), 3));
		grid.setGravity(Gravity.CENTER);
		grid.setVerticalSpacing((int) (8 * d));
		PeiDaiHuiZhangItemAdapter adapter = new PeiDaiHuiZhangItemAdapter(mContext, R.layout.item_huizhang);
		grid.setAdapter(adapter);
		adapter.setData(badges);
		LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		glp.topMargin = glp.bottomMargin = pad;
		root.addView(grid, glp);

		TextView ok = new TextView(mContext);
		ok.setText("知道了");
		ok.setTextColor(0xFF2A8CFF);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ok.setGravity(Gravity.CENTER);
		ok.setPadding(pad, (int) (8 * d), pad, 0);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(ok);

		// Each call replaces any content set by an earlier call.
		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			// A transparent window background lets the panel's rounded white shape show instead of
			// the default frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The width is four fifths of the screen (1080 px gives 864) and is set after
			// setContentView.
			window.setLayout(mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		show();
	}
}
