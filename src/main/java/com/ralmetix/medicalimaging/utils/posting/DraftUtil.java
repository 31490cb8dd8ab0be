/*
 * Schedules the draft autosave on the shared executor: first after ten seconds, then every ten
 * seconds. The one active schedule is kept in a static field. A new draft call cancels the
 * previous schedule without interrupting a run in progress, while cancel does interrupt it.
 * Deleting drafts by type runs on a background thread.
 */
package com.ralmetix.medicalimaging.utils.posting;

import com.activeandroid.query.Delete;
import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.DraftBeginCallback;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DraftUtil {
	private static ScheduledFuture scheduledFuture;
	
	public static void draft(DraftBeginCallback beginCallback){
		if (scheduledFuture != null) {
			scheduledFuture.cancel(false);
		}
		scheduledFuture = CommonThreadPoolFactory
				.getDefaultExecutor()
				.scheduleAtFixedRate(new DraftRunnable(beginCallback), 10, 10, TimeUnit.SECONDS);
	}
	
	public static void cancel() {
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);
		}
	}
	
	public static void deleteDraftById(final int typeId){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				new Delete().from(CaseDraft.class).where("type = ?", typeId).execute();
			}
		};
		CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
	}
	
	/**
	 * Cancels first so no further autosave is scheduled, then deletes this type's drafts
	 * asynchronously.
	 */
	public static void cancleAndDelete(int typeId){
		cancel();
		deleteDraftById(typeId);
	}
	
}
