package com.ralmetix.medicalimaging.widget.pla.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Base of the multi-column ("pinterest-like") list: holds the item click listener and gives access
 * to the adapter. Positions count the header views first, as in ListView.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout {

	/** Hears taps on the items of a PLA_AdapterView. */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Calls the item click listener, if any; true when there was one. */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	/** The adapter, seen with header and footer positions (items of those are null). */
	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);
}
