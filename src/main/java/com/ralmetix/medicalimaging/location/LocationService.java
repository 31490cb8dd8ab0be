/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.ralmetix.medicalimaging.location;

public class LocationService {
}
