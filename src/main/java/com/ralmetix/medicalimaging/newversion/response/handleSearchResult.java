package com.ralmetix.medicalimaging.newversion.response;

public class handleSearchResult {
}
