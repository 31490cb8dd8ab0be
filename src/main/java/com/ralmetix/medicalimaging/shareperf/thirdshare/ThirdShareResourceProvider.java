/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.ralmetix.medicalimaging.shareperf.thirdshare;

public class ThirdShareResourceProvider {
}
