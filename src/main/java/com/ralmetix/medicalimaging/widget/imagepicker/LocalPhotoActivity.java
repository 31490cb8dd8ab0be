/*
 * Lists the device's images from MediaStore in a three-column grid and keeps the selection
 * directly in the shared App.mSelectedImgs list. Each tap adds a PhotoInfo to that list or removes
 * it. Every cell reads the list to show its 1-based place in the selection, and the done label
 * shows the count. The result code is the only thing returned to the caller; the caller reads the
 * shared list itself. Both exits go through finish(), which applies the close animation.
 */
package com.ralmetix.medicalimaging.widget.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's image picker: a grid of the pictures on the device, newest first. Tapping a picture
 * selects or unselects it (up to {@link #MAX_SELECTED}); the choice is kept in App.mSelectedImgs.
 * "完成" returns RESULT_OK, Back returns RESULT_CANCELED (the callers restore their own copy then).
 */
public class LocalPhotoActivity extends Activity {

	/**
	 * The limit applies to the whole shared list, so pictures already there when the screen opens
	 * count toward the nine.
	 */
	private static final int MAX_SELECTED = 9;

	/**
	 * The grid positions index this list directly, in the order loadPhotos read it.
	 */
	private final List<String> mPaths = new ArrayList<String>();
	private TextView mDoneView;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float d = getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF2A2A2A);
		int pad = (int) (14 * d);
		// The back label goes through onBackPressed, so it returns RESULT_CANCELED exactly like
		// the hardware Back key.
		TextView back = barText("返回", pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bar.addView(back);
		TextView title = barText("相册", pad);
		title.setGravity(Gravity.CENTER);
		// The title takes all width left over by weight, which pushes the done label to the right
		// edge.
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mDoneView = barText("完成", pad);
		mDoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		bar.addView(mDoneView);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d)));

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		int spacing = (int) (3 * d);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		grid.setPadding(spacing, spacing, spacing, spacing);
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mPaths.get(position));
			}
		});
		// The grid and the empty-state text both take weight 1; one of them is hidden after
		// loading, so the visible one fills the area below the bar.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView empty = new TextView(this);
		empty.setText("没有找到图片");
		empty.setGravity(Gravity.CENTER);
		empty.setTextColor(0xFF999999);
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
		// The query runs synchronously in onCreate, so the empty-or-grid choice made next is based
		// on the finished list.
		loadPhotos();
		empty.setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		grid.setVisibility(mPaths.isEmpty() ? View.GONE : View.VISIBLE);
		updateDone();
	}

	private TextView barText(String text, int pad) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(pad, 0, pad, 0);
		return tv;
	}

	/** Reads the device's pictures, newest first. */
	private void loadPhotos() {
		mPaths.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Null paths and rows whose file no longer exists are skipped, so every grid
					// cell points at a real file.
					if (path != null && new File(path).exists()) {
						mPaths.add(path);
					}
				}
			}
		} catch (SecurityException e) {
			// Without read permission the query throws; a toast is shown and mPaths keeps what was
			// read, normally nothing, so the empty text appears.
			new ToastView(this, "没有读取相册的权限").showCenter();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * This is a linear search by absolute path that returns the picture's position in selection
	 * order, or -1 if it is not selected.
	 */
	private int indexOfSelected(String path) {
		for (int i = 0; i < App.mSelectedImgs.size(); i++) {
			if (path.equals(App.mSelectedImgs.get(i).getPathAbsolute())) {
				return i;
			}
		}
		return -1;
	}

	private void toggle(String path) {
		int index = indexOfSelected(path);
		if (index >= 0) {
			App.mSelectedImgs.remove(index);
		} else {
			// The limit is checked only when adding, so removal is always allowed: with 9
			// selected, tapping a new picture just shows the toast.
			if (App.mSelectedImgs.size() >= MAX_SELECTED) {
				new ToastView(this, "最多只能选择" + MAX_SELECTED + "张图片").showCenter();
				return;
			}
			PhotoInfo info = new PhotoInfo();
			info.setPathAbsolute(path);
			// The file name is the last segment of the path, so "/a/b/c.jpg" gives "c.jpg".
			info.setFileName(new File(path).getName());
			info.setSelected(true);
			App.mSelectedImgs.add(info);
		}
		// Every cell is refreshed because removing one pick renumbers the later ones: removing the
		// 2nd of 3 turns the 3rd into 2.
		mAdapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		// The label shows the selected count over the limit, for example 3/9.
		mDoneView.setText("完成(" + App.mSelectedImgs.size() + "/" + MAX_SELECTED + ")");
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// Back also ends in finish(), so both the done and cancel paths get this close animation.
		overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell;
			ImageView image;
			TextView mark;
			// The cell height is a third of the grid's width, making cells roughly square; before
			// the grid has been measured its width is 0, so 110dp is used instead.
			int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (110 * getResources().getDisplayMetrics().density);
			// A recycled cell is read back by child index: 0 is the image and 1 is the mark,
			// matching the order the else branch adds them.
			if (convertView instanceof FrameLayout) {
				cell = (FrameLayout) convertView;
				image = (ImageView) cell.getChildAt(0);
				mark = (TextView) cell.getChildAt(1);
			} else {
				cell = new FrameLayout(LocalPhotoActivity.this);
				image = new ImageView(LocalPhotoActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mark = new TextView(LocalPhotoActivity.this);
				mark.setTextColor(Color.WHITE);
				mark.setGravity(Gravity.CENTER);
				mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				int m = (int) (24 * getResources().getDisplayMetrics().density);
				cell.addView(mark, new FrameLayout.LayoutParams(m, m, Gravity.TOP | Gravity.RIGHT));
			}
			cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			String path = mPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			int index = indexOfSelected(path);
			// A selected cell shows its 1-based order on blue; an unselected one shows an empty
			// translucent dark square.
			mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
			mark.setBackgroundColor(index >= 0 ? 0xFF2A8CFF : 0x66000000);
			return cell;
		}
	}
}
