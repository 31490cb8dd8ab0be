/*
 * Declares the custom permission string this app uses for receiving MiPush messages.
 */
package com.ralmetix.medicalimaging;

public final class Manifest {

	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.ralmetix.medicalimaging.permission.MIPUSH_RECEIVE";
	}

}
