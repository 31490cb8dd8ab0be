/*
 * Carries one favorite_count value, kept as a String and exposed only through its getter.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class FavoriteResponse implements Serializable {
	private String favorite_count;

	public String getFavorite_count() {
		return favorite_count;
	}
}
