/*
 * Serializable record of one home message as eight strings: head_ico, username, reply,
 * show_message, show_picture, post_id, post_type_extend and short_message.
 */
package com.ralmetix.medicalimaging.newversion.entity;

import java.io.Serializable;

public class HomeMessageBean implements Serializable {
    /**
     * Only getters are declared, so nothing in this class assigns these fields; each stays null
     * until it is filled from outside, for example by deserialization.
     */
    private String head_ico;
    private String username;
    private String reply;
    private String show_message;
    private String show_picture;
    private String post_id;
    private String post_type_extend;
    private String short_message;

    public String getHead_ico() {
        return head_ico;
    }

    public String getUsername() {
        return username;
    }

    public String getReply() {
        return reply;
    }

    public String getShow_message() {
        return show_message;
    }

    public String getShow_picture() {
        return show_picture;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_type_extend() {
        return post_type_extend;
    }

    public String getShort_message() {
        return short_message;
    }
}
