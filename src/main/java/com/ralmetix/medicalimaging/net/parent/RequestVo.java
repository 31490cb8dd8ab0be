/*
 * Declares an empty class; instances carry no fields or behaviour.
 */
package com.ralmetix.medicalimaging.net.parent;

public class RequestVo {
}
