package com.ralmetix.medicalimaging.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One subscribed thread (column) kept on the device. isRead is 1 until the "you subscribed ..."
 * tip has named it, then 0.
 */
@Table(name = "subscribe_model")
public class SubScribeModel extends Model {

    @Column(name = "threadId")
    public String threadId;
    @Column(name = "threadName")
    public String threadName;
    @Column(name = "isRead")
    public int isRead;
}
