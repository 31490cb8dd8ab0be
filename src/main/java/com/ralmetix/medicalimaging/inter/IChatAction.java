/*
 * Single-method hook receiving an integer action type through action.
 */
package com.ralmetix.medicalimaging.inter;

public interface IChatAction {
	public void action(int actionType);
}
