/*
 * Shows a swipeable pager of tip detail pages for one tip entry. onCreate plays the entry
 * transition, sets the title from the inherited mCommonExtraData and sends a
 * "Tips/getTipsInfoList" request keyed by that data's id. When the reply has code "0" and a data
 * list that checkList accepts, applyData builds one ISearchTipsDetailFragment per item and hands
 * them to a JiBingDetailPagerAdapter. It also keeps a "current/total" counter in step with the
 * selected page. The close button and finish both leave with the same animation pair.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.GetTipsListResponseVo;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchTipsDetailFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.JiBingDetailPagerAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchTipsDetailActivity extends BaseActivityNew {
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transition is set right after super.onCreate so it applies to this activity's
		// opening.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		setContentView(R.layout.activity_isearch_tips_detail);

		initView();
		requestData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(mCommonExtraData.getTitle());

		// The activity itself is the click listener; onClick below maps this id to finish.
		findViewById(R.id.iv_finish).setOnClickListener(this);
	}

	private void requestData() {
		JSONObject parmasObj = new JSONObject();
		try {
			// The server expects the tip's id under "mt_id"; a JSONException is only printed, so
			// the request is still sent with whatever was put.
			parmasObj.put("mt_id", mCommonExtraData.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest requestFirstDiagnosis = new SimpleRequest<>("Tips/getTipsInfoList", parmasObj, new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {

				// Nothing is shown for a non-"0" code, an empty body, a failed parse or a missing
				// response; each nested check just drops the reply.
				if (TextUtils.equals("0", parser.getCode())) {
					String responseString = parser.getString();
					if (!TextUtils.isEmpty(responseString)) {
						GetTipsListResponseVo getTipsListResponseVo = Json_U.json2Obj(responseString, GetTipsListResponseVo.class);
						if (getTipsListResponseVo != null) {
							GetTipsListResponseVo.ResponseBean response = getTipsListResponseVo.getResponse();
							if (response != null) {
								List<GetTipsListResponseVo.ResponseBean.DataListBean> data_list = response.getData_list();
								if (checkList(data_list)) {
									applyData(data_list);

								}
							}
						}
					}
				}
			}

		});
		HttpUtil.addRequest(requestFirstDiagnosis);
	}

	private void applyData(final List<GetTipsListResponseVo.ResponseBean.DataListBean> data_list) {
		ArrayList<Fragment> fragments = new ArrayList<>();
		// Each page gets only the item's image URL, main title and subtitle, wrapped in a new
		// CommonExtraData under the "CommonExtraData" key.
		for (GetTipsListResponseVo.ResponseBean.DataListBean dataListBean : data_list) {
			ISearchTipsDetailFragment iSearchTipsDetailFragment = new ISearchTipsDetailFragment();
			Bundle bundle = new Bundle();

			CommonExtraData commonExtraData = new CommonExtraData();
			commonExtraData.setImage_url(dataListBean.getImg_url());
			commonExtraData.setTitle(dataListBean.getMain_title());
			commonExtraData.setSub_title(dataListBean.getSubtitle());

			bundle.putSerializable("CommonExtraData", commonExtraData);
			iSearchTipsDetailFragment.setArguments(bundle);
			fragments.add(iSearchTipsDetailFragment);
		}
		JiBingDetailPagerAdapter jiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(getSupportFragmentManager(), fragments);
		ViewPager vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
		final TextView tv_index = (TextView) findViewById(R.id.tv_index);
		// The counter starts on the first page; with 4 items it shows "1/4".
		tv_index.setText("1/" + data_list.size());
		vp_viewpager.setAdapter(jiBingDetailPagerAdapter);
		vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// ViewPager positions are zero-based, so selecting position 2 of 4 items shows
				// "3/4".
				tv_index.setText((position + 1) + "/" + data_list.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_finish:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so this exit animation replaces the default one.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
