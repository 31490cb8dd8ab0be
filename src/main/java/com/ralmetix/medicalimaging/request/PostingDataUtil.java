/*
 * Declares a public class with no fields or methods.
 */
package com.ralmetix.medicalimaging.request;

public class PostingDataUtil {
}
