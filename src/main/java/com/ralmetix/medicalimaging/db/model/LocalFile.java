package com.ralmetix.medicalimaging.db.model;

public class LocalFile {
}
