package com.ralmetix.medicalimaging.bean.usercenter;

/** A row of the followings list: the same fields as a row of the follows list. */
public class MyFollowings extends MyFollows {
}
