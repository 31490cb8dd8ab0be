package com.ralmetix.medicalimaging.model;

public class PinnedHeaderEntity {
}
