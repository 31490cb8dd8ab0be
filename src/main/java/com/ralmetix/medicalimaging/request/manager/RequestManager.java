/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralmetix.medicalimaging.request.manager;

public class RequestManager {
}
