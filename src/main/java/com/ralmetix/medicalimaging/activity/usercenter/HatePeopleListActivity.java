/*
 * Shows the list of blocked users in a swipe-menu list, loaded once from the server when the
 * screen is created. A successful, non-empty load fills the adapter, adds a header row and
 * attaches the adapter; an empty result shows the shared empty view with a tip. Tapping a row
 * opens that user's profile. Swiping shows one red delete item, which asks the server to unblock
 * the user; on success the row is removed locally, and the empty view appears once no rows remain.
 * The adapter field is shared by the load callback, the delete request and the delete callback.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.HatePeopleListAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.HatePeopleItem;
import com.ralmetix.medicalimaging.parse.HatePeopleListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenu;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuCreator;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuItem;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HatePeopleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private SwipeMenuListView mListView;
	private View mBackBtn;
	private TextView mTitleTv;
	HatePeopleListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dismissPd();
		this.setContentView(R.layout.hate_people_list_layout);
		this.initView();
		// initView must run first, because both initData's callback and createMenuCreator use
		// mListView.
		this.initData();
		this.createMenuCreator();
	}

	private View getHeaderView() {
		// Inflating against the list with attachToRoot false gives the header the list's layout
		// params without attaching it yet.
		View view = LayoutInflater.from(this).inflate(
				R.layout.top_line_layout, mListView, false);
		return view;
	}

	private void initView() {
		mBackBtn = this.findViewById(R.id.ll_back);
		mTitleTv = ((TextView) this.findViewById(R.id.tvTitleName));
		mTitleTv.setText("屏蔽的人");
		mListView = (SwipeMenuListView) this
				.findViewById(R.id.hate_people_list_container);
		mListView.setDividerHeight(0);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HatePeopleListActivity.this.finish();
			}
		});

		// The empty view is registered with the list here; the request callbacks later switch it
		// with showEmptyView and hideEmptyView.
		initEmptyView(mListView);
	}

	private void initData() {
		adapter = new HatePeopleListAdapter(this);
		HatePeopleListParser parser = new HatePeopleListParser();
		MedicalRequest<HatePeopleListParser> hatePeopleListRequest = new MedicalRequest<HatePeopleListParser>(
				ConstantsNew.getUrl("forum/hate/hate_list"),
				HttpParams.getRequestJsonString(null, null), parser,
				new ICallBack() {
					@Override
					public void onRespose(BaseParser data) {
						if (TextUtils.equals(data.getCode(), "0")) {
							List<HatePeopleItem> list = ((HatePeopleListParser) data)
									.getHatePeopleList();
							if (list != null && list.size() > 0) {
								adapter.setData(list);
								// The header is added before setAdapter. It then takes list
								// position 0, which moves every user row down by one.
								mListView.addHeaderView(getHeaderView());
								mListView.setAdapter(adapter);
								hideEmptyView();
							}else {
								setTipsText("没有屏蔽任何人");
								showEmptyView();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									data.getTips(), Toast.LENGTH_SHORT).show();
						}
					}
				});
		HttpUtil.addRequest(hatePeopleListRequest);
	}

	private void createMenuCreator() {

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delelteItem = new SwipeMenuItem(
						getApplicationContext());
				delelteItem.setBackground(R.color.color_text_red);
				delelteItem.setTitle("删除");
				// The 8sp title and the 90dp width are converted to pixels for the current screen
				// density.
				delelteItem.setTitleSize(DensityUtil.sp2px(App.getContext(), 8));
				delelteItem.setTitleColor(Color.WHITE);
				delelteItem.setWidth(DensityUtil.dip2px(App.getContext(), 90));
				menu.addMenuItem(delelteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(final int position,
												   SwipeMenu menu, int index) {

						// The row index from the menu listener is passed as it is to the adapter
						// lookup and to the local removal.
						deleteFromHatePeopleList(position);
						return false;
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		HatePeopleItem item = (HatePeopleItem) parent
				.getItemAtPosition(position);
		// The header row carries no data item, so getItemAtPosition returns null for it and the
		// tap is ignored.
		if (item == null) {
			return;
		}
		JumpUtil.startOtherUserCenterActivity(this, item.getUserId());
	}
	
	public void deleteFromHatePeopleList(final int position){
		JSONObject requestJson = new JSONObject();
		try {
			// The item's user id is sent as the id of the blocked user to remove.
			HatePeopleItem deleteItem = (HatePeopleItem)adapter.getItem(position);
			requestJson.put(Constants.HATE_ID,deleteItem.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> hateRequest = new MedicalRequest<BaseParser>(
				ConstantsNew.getUrl("forum/hate/remove_hate"),
				HttpParams.getRequestJsonString("forum/hate/remove_hate", requestJson),
				new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser data) {
						if (TextUtils.equals(data.getCode(), "0")) {
							// 取消屏蔽成功跳出提示
							Toast.makeText(App.getContext(),
									"已从该列表中删除此人",
									Toast.LENGTH_SHORT).show();
							// The row is removed locally only after the server confirms with "0".
							// Any other code leaves the list as it was and shows no message.
							adapter.deleteFromHatePeopleList(position);
							// When the last row is gone, the same empty tip shown after an empty
							// load is shown again.
							if (adapter.getCount() == 0) {
								setTipsText("没有屏蔽任何人");
								showEmptyView();
							}
						}
					}
				});
		HttpUtil.addRequest(hateRequest);
	}
}
