package com.ralmetix.medicalimaging.widget.imagepicker;

public class PhotoInfo {
}
