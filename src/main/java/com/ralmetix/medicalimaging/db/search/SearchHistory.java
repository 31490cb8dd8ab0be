package com.ralmetix.medicalimaging.db.search;

public class SearchHistory {
}
