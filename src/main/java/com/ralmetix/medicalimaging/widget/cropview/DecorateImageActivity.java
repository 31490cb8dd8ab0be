/*
 * Builds its whole layout in code, including a paint menu whose views carry the ids the menu
 * window uses. It then loads the picture, scaled down to at most 2048 px per side, into
 * MyCropImageView. The menu window gets this activity as its DrawOperationListener, and those
 * callbacks go straight to the image view. Saving writes the image view's result bitmap as a JPEG
 * and returns its path to the caller; a picture that cannot be decoded closes the activity at once
 * with a toast.
 */
package com.ralmetix.medicalimaging.widget.cropview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture editor: opens the picture at the path given in "imagefloder_file_path_keywords" and
 * lets the user draw on it (colour, undo, redo, clear in the paint menu). "完成" saves the result to
 * PhotoUtil.CROPIMAGE_SAVE_PATH/croped_image.jpg and returns result code 2007 with the path in the
 * "saveUri" extra; "取消" leaves without a result.
 */
public class DecorateImageActivity extends Activity implements DrawOperationPopUpWindow.DrawOperationListener {

	/**
	 * Not RESULT_OK, so the caller has to compare resultCode with 2007.
	 */
	private static final int RESULT_DECORATED = 2007;

	private MyCropImageView mImageView;
	private DrawOperationPopUpWindow mDrawMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(buildLayout());

		String path = getIntent().getStringExtra("imagefloder_file_path_keywords");
		// decode returns null when no path is given or the file decodes to nothing; the activity
		// then finishes without a result.
		Bitmap bitmap = decode(path);
		if (bitmap == null) {
			new ToastView(this, "图片无法打开").showCenter();
			finish();
			return;
		}
		mImageView.setBitmap(bitmap);

		mDrawMenu = new DrawOperationPopUpWindow(this, mImageView);
		mDrawMenu.setmDrawOperationListener(this);
		mDrawMenu.colorChanged(getResources().getColor(R.color.Red));
		mDrawMenu.show();
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawMenu.changeUndoAndRedoTextColor();
			}
		});
	}

	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// First pass reads only the picture's width and height; no pixels are allocated.
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// Power-of-two sample: for 5000 × 3000, 5000 / 2 = 2500 is still above 2048 and 5000 / 4 =
		// 1250 is not, so sample is 4 and the decode is about 1250 × 750.
		while (bounds.outWidth / sample > 2048 || bounds.outHeight / sample > 2048) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private View buildLayout() {
		float d = getResources().getDisplayMetrics().density;
		int pad = (int) (14 * d);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = text("取消", Color.WHITE, pad);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(cancel);
		// A zero-width spacer with weight 1 pushes "完成" to the right end of the bar.
		bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
		TextView done = text("完成", Color.WHITE, pad);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		bar.addView(done);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d)));

		mImageView = new MyCropImageView(this);
		// Zero height with weight 1 gives the image all the space between the bar and the menu.
		root.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// the paint menu that DrawOperationPopUpWindow finds by id
		LinearLayout menu = new LinearLayout(this);
		menu.setId(R.id.paint_menu_layout);
		menu.setGravity(Gravity.CENTER_VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		menu.setPadding(pad, 0, pad, 0);
		addTool(menu, R.id.iv_undo, R.id.undo_text, "撤销");
		addTool(menu, R.id.iv_redo, R.id.redo_text, "恢复");
		addTool(menu, R.id.iv_clear, R.id.clear_text, "清除");
		TextView color = text("颜色", 0xFF333333, pad);
		color.setId(R.id.color_text);
		menu.addView(color);
		TextView swatch = new TextView(this);
		swatch.setId(R.id.tv_showpaintcolor);
		menu.addView(swatch, new LinearLayout.LayoutParams((int) (20 * d), (int) (20 * d)));
		root.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (52 * d)));
		return root;
	}

	/**
	 * Adds an icon view and its label with the ids passed in, plus a 10 dp gap after the label.
	 */
	private void addTool(LinearLayout menu, int iconId, int textId, String label) {
		float d = getResources().getDisplayMetrics().density;
		ImageView icon = new ImageView(this);
		icon.setId(iconId);
		menu.addView(icon, new LinearLayout.LayoutParams((int) (22 * d), (int) (22 * d)));
		TextView tv = text(label, 0xFF333333, (int) (6 * d));
		tv.setId(textId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) (10 * d);
		menu.addView(tv, lp);
	}

	private TextView text(String s, int color, int pad) {
		TextView tv = new TextView(this);
		tv.setText(s);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, 0, pad, 0);
		return tv;
	}

	private void save() {
		Bitmap result = mImageView.getResultBitmap();
		File dir = new File(PhotoUtil.CROPIMAGE_SAVE_PATH);
		// Fixed file name, so each save overwrites the previous result.
		File file = new File(dir, "croped_image.jpg");
		FileOutputStream out = null;
		try {
			// The directory is created on demand; failing to create it is handled like a write
			// failure: toast, and the activity stays open.
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			new ToastView(this, "图片保存失败").showCenter();
			// finally still runs on this return, so the stream is closed before leaving.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("saveUri", file.getAbsolutePath());
		// The result is set only after the file has been written and closed.
		setResult(RESULT_DECORATED, data);
		finish();
	}

	/** True when a stroke can be redone. */
	public boolean hasRedoPaint() {
		// Returns false until buildLayout has created the image view.
		return mImageView != null && mImageView.hasRedo();
	}

	/** True when a stroke can be undone. */
	public boolean hasUndoPaint() {
		return mImageView != null && mImageView.hasUndo();
	}

	@Override
	public void undo() {
		mImageView.undo();
	}

	@Override
	public void redo() {
		mImageView.redo();
	}

	@Override
	public void clear() {
		mImageView.clear();
	}

	@Override
	public void color(int color) {
		mImageView.setPaintColor(color);
	}

	@Override
	public void finish() {
		super.finish();
		// Each finish, including 取消, a save and a failed load, plays the same exit animation.
		overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
	}
}
