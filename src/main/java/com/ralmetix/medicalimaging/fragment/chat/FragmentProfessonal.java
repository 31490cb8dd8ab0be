/*
 * List of professional accounts fetched from the server, one row per account, and a tap opens a
 * private chat with that account. The request command comes from the "key_url" argument. The
 * response callback replaces the shared mUsers list and refreshes the adapter, which reads the
 * avatar, name and description from each JSON object.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专业号列表：命令取自参数 key_url（user/insideUser），点击一个专业号进入与它的私信。
 */
public class FragmentProfessonal extends BaseFragment implements AdapterView.OnItemClickListener {
	private List<JSONObject> mUsers = new ArrayList<JSONObject>();
	private ProfessonalAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_professonal, container, false);
		ListView lv_professonal = (ListView) view.findViewById(R.id.lv_professonal);
		mAdapter = new ProfessonalAdapter();
		lv_professonal.setAdapter(mAdapter);
		lv_professonal.setOnItemClickListener(this);
		String command = getArguments() == null ? null : getArguments().getString("key_url");
		// A missing or empty "key_url" falls back to "user/insideUser". The request is sent again
		// each time the view is rebuilt, for example when the fragment comes back from the back
		// stack.
		requestData(TextUtils.isEmpty(command) ? "user/insideUser" : command);
		return view;
	}

	private void requestData(String command) {
		SimpleRequest request = new SimpleRequest<BaseParser>(command, new JSONObject(), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Only code "0" counts as success. Any other code leaves the old rows in place and
				// shows the server's tips text in a centred toast.
				if (TextUtils.equals("0", parser.getCode())) {
					mUsers.clear();
					JSONArray array = parser.getResponseArray();
					// A null response array clears the list without adding anything, so the view
					// ends up empty rather than stale.
					for (int i = 0; array != null && i < array.length(); i++) {
						// Entries that are not JSON objects are skipped, so positions in mUsers
						// match only the rows that can be shown.
						if (array.optJSONObject(i) != null) {
							mUsers.add(array.optJSONObject(i));
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject user = mUsers.get(position);
		// optString returns "" for a missing field, so a row without "uid" still opens the chat
		// screen, with an empty id.
		JumpUtil.intentChatFollowStatusActivity(getActivity(), user.optString("uid"), user.optString("username"));
	}

	private class ProfessonalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_professonal, parent, false);
			}
			JSONObject user = getItem(position);
			// Missing fields show as empty text, and the avatar is loaded with the app's circular
			// avatar options.
			ImageLoader.getInstance().displayImage(user.optString("head_ico"), (ImageView) convertView.findViewById(R.id.iv_head), AppUtils.avatorCircleOptions);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(user.optString("username"));
			((TextView) convertView.findViewById(R.id.tv_desc)).setText(user.optString("expert_info"));
			return convertView;
		}
	}
}
