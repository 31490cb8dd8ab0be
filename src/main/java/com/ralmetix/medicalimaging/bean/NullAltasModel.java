/*
 * Builds a flat model of eight string fields in its constructor, reading them from a JSONObject.
 * After that, each field is read or replaced through its own getter and setter. No method links
 * one field to another.
 */
package com.ralmetix.medicalimaging.bean;

import org.json.JSONObject;

public class NullAltasModel {
    /**
     * Field names match the JSON keys read in the constructor one for one, but renaming a field
     * here does not change which key is read.
     */
    private String id;
    private String desc;
    private String type_id;
    private String aim_id;
    private String images_thumb;
    private String jfpoints;
    private String goods_info_usrl;
    private String start_order_usrl;

    /**
     * Passing null skips every read, so all eight fields stay null. Otherwise each field comes
     * from optString, which gives an empty string for a missing key and turns a number into its
     * text, so {"id": 42} sets id to "42".
     */
    public NullAltasModel(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            desc = json.optString("desc");
            type_id = json.optString("type_id");
            aim_id = json.optString("aim_id");
            images_thumb = json.optString("images_thumb");
            jfpoints = json.optString("jfpoints");
            goods_info_usrl = json.optString("goods_info_usrl");
            start_order_usrl = json.optString("start_order_usrl");
        }
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getDesc() {
        return desc;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }


    public String getType_id() {
        return type_id;
    }


    public void setType_id(String type_id) {
        this.type_id = type_id;
    }


    public String getAim_id() {
        return aim_id;
    }


    public void setAim_id(String aim_id) {
        this.aim_id = aim_id;
    }


    public String getImages_thumb() {
        return images_thumb;
    }


    public void setImages_thumb(String images_thumb) {
        this.images_thumb = images_thumb;
    }


    public String getJfpoints() {
        return jfpoints;
    }


    public void setJfpoints(String jfpoints) {
        this.jfpoints = jfpoints;
    }


    public String getGoods_info_usrl() {
        return goods_info_usrl;
    }


    public void setGoods_info_usrl(String goods_info_usrl) {
        this.goods_info_usrl = goods_info_usrl;
    }


    public String getStart_order_usrl() {
        return start_order_usrl;
    }


    public void setStart_order_usrl(String start_order_usrl) {
        this.start_order_usrl = start_order_usrl;
    }
}
