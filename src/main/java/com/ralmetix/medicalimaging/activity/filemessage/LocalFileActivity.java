/*
 * Lists downloaded PDFs from MoveFileUtil.getDownloadPDF, lets the user toggle any of them, and
 * returns the chosen files with an optional message. The selection is kept in mSelected apart from
 * the displayed list, and the adapter checks each row's box by membership in it. Send needs at
 * least one file or some text.
 */
package com.ralmetix.medicalimaging.activity.filemessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.filemessage.bean.FileMsgBean;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地已下载的文献（PDF）：可多选并附一段文字，“发送”后以 PDFFILE / EXTRAMSG 交回调用方。
 */
public class LocalFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Intent keys the caller uses to read the selected files and the typed message from the
	 * result.
	 */
	public static final String PDFFILE = "pdffile";
	public static final String EXTRAMSG = "extramsg";

	private List<FileMsgBean> mFiles = new ArrayList<FileMsgBean>();
	/**
	 * Selected beans in the order they were tapped; it is sent as a Serializable ArrayList.
	 */
	private ArrayList<FileMsgBean> mSelected = new ArrayList<FileMsgBean>();
	private FileAdapter mAdapter;
	private EditText et_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_file);
		dismissPd();
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		String title = getIntent().getStringExtra("ConversationTitle");
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "本地文件" : title);
		et_message = (EditText) findViewById(R.id.et_message);
		ArrayList<FileMsgBean> downloads = MoveFileUtil.getDownloadPDF();
		// A null list from getDownloadPDF is treated the same as no downloads.
		if (downloads != null) {
			mFiles.addAll(downloads);
		}
		ListView lv_files = (ListView) findViewById(R.id.lv_files);
		// The list itself is passed as the container for the empty tip.
		initEmptyView(lv_files);
		mAdapter = new FileAdapter();
		lv_files.setAdapter(mAdapter);
		lv_files.setOnItemClickListener(this);
		if (mFiles.isEmpty()) {
			setTipsText("还没有下载过文献");
			showEmptyView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileMsgBean bean = mFiles.get(position);
		// FileMsgBean does not override equals, so contains and remove match by identity, which
		// works because the same instances from mFiles are toggled.
		if (mSelected.contains(bean)) {
			mSelected.remove(bean);
		} else {
			mSelected.add(bean);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_send:
			String message = et_message.getText().toString().trim();
			// Sending needs at least one file or some text; a message with no files is allowed.
			if (mSelected.isEmpty() && TextUtils.isEmpty(message)) {
				new ToastView("请选择文件").showCenter();
				return;
			}
			Intent data = new Intent();
			// Both ArrayList and FileMsgBean are Serializable, so the whole selection travels in
			// one extra.
			data.putExtra(PDFFILE, mSelected);
			data.putExtra(EXTRAMSG, message);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public FileMsgBean getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(LocalFileActivity.this).inflate(R.layout.item_local_file, parent, false);
			}
			FileMsgBean bean = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_file_name)).setText(bean.getName());
			((TextView) convertView.findViewById(R.id.tv_file_size)).setText(Formatter.formatFileSize(LocalFileActivity.this, bean.getSize()));
			((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(mSelected.contains(bean));
			return convertView;
		}
	}
}
