package com.ralmetix.medicalimaging.inter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralmetix.medicalimaging.widget.pla.internal.PLA_AbsListView;

/**
 * universal-image-loader's PauseOnScrollListener for the multi-column list: image loading pauses
 * while the list is dragged and/or flung (as chosen) and resumes when it stops. The scroll states of
 * PLA_AbsListView have the values of AbsListView's, so the states are handed on to UIL's listener;
 * every event is passed on to the given listener too.
 */
public class PauseOnScrollListenerForPLA implements PLA_AbsListView.OnScrollListener {

	private final PauseOnScrollListener uilListener;
	private final PLA_AbsListView.OnScrollListener externalListener;

	public PauseOnScrollListenerForPLA(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			PLA_AbsListView.OnScrollListener customListener) {
		this.uilListener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
		this.externalListener = customListener;
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		uilListener.onScrollStateChanged(null, scrollState);
		if (externalListener != null) {
			externalListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
