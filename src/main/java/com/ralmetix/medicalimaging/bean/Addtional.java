/*
 * Holds one record's id, image, sequence number, Chinese name and reference image through plain
 * getters and setters. No value is validated or derived. The int fields read as 0 and the String
 * fields as null until they are set, whether by code or by a mapper that fills fields by name.
 */
package com.ralmetix.medicalimaging.bean;

public class Addtional {

    private int addtional_id;
    private String addtional_img;
    private int sequence_id;

    private String addtional_ch_name;
    private String ch_addtional_ref_img;

    public int getAddtional_id() {
        return addtional_id;
    }

    public void setAddtional_id(int addtional_id) {
        this.addtional_id = addtional_id;
    }

    public String getAddtional_img() {
        return addtional_img;
    }

    public void setAddtional_img(String addtional_img) {
        this.addtional_img = addtional_img;
    }

    public int getSequence_id() {
        return sequence_id;
    }

    public void setSequence_id(int sequence_id) {
        this.sequence_id = sequence_id;
    }

    public String getAddtional_ch_name() {
        return addtional_ch_name;
    }

    public void setAddtional_ch_name(String addtional_ch_name) {
        this.addtional_ch_name = addtional_ch_name;
    }

    public String getCh_addtional_ref_img() {
        return ch_addtional_ref_img;
    }

    public void setCh_addtional_ref_img(String ch_addtional_ref_img) {
        this.ch_addtional_ref_img = ch_addtional_ref_img;
    }
}
