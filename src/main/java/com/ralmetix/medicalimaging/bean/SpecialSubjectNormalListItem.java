package com.ralmetix.medicalimaging.bean;

public class SpecialSubjectNormalListItem {
}
