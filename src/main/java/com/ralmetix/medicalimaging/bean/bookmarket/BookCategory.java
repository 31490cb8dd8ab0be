package com.ralmetix.medicalimaging.bean.bookmarket;

public class BookCategory {
}
