/*
 * Gives a device id that stays the same across runs. It comes from the stored value, else from
 * ANDROID_ID, else at random, and is then saved.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A stable id for this device: made once from ANDROID_ID (or at random where it is missing or the
 * known broken value) and kept in the preferences.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
	private static volatile UUID uuid;

	/**
	 * Double-checked locking: the volatile field lets other threads see the id, and the second
	 * check stops two threads from making different ids.
	 */
	public DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					String id = prefs.getString(PREFS_DEVICE_ID, null);
					if (id != null) {
						uuid = UUID.fromString(id);
					} else {
						String androidId = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						try {
							if (androidId != null && !BROKEN_ANDROID_ID.equals(androidId)) {
								// nameUUIDFromBytes gives a name-based UUID, so the same
								// ANDROID_ID always gives the same id.
								uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							} else {
								uuid = UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							uuid = UUID.randomUUID();
						}
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
					}
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
