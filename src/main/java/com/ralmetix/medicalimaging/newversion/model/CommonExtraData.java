package com.ralmetix.medicalimaging.newversion.model;

public class CommonExtraData {
}
