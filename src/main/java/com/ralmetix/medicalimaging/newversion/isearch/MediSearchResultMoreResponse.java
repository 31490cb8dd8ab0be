package com.ralmetix.medicalimaging.newversion.isearch;

public class MediSearchResultMoreResponse {
}
