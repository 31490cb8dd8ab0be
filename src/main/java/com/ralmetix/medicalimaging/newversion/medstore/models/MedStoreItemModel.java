package com.ralmetix.medicalimaging.newversion.medstore.models;

public class MedStoreItemModel {
}
