/*
 * A plain mutable record: every field has a getter and a setter and none is checked, so each value
 * is whatever was last written.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * One labelled point of an atlas image (map_id), with its names and its position on the map.
 */
public class PointPosition implements Serializable {
    /**
     * The int fields default to 0 when never set, so an unset id or coordinate reads the same as a
     * real zero.
     */
    private int point_position_id;
    /**
     * Names come in ch_ and en_ pairs, both for the point and for its type.
     */
    private String ch_name;
    private String en_name;
    private int map_id;
    private String ch_type;
    private String en_type;
    /**
     * Whole-number positions on the map image; no scaling or bounds check is done here.
     */
    private int coord_x;
    private int coord_y;
    private int sequence_id;
    /**
     * These describe the map itself and are stored on every point alongside map_id.
     */
    private String map_img;
    private String atlas_name;

    public int getPoint_position_id() {
        return point_position_id;
    }

    public void setPoint_position_id(int point_position_id) {
        this.point_position_id = point_position_id;
    }

    public String getCh_name() {
        return ch_name;
    }

    public void setCh_name(String ch_name) {
        this.ch_name = ch_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public int getMap_id() {
        return map_id;
    }

    public void setMap_id(int map_id) {
        this.map_id = map_id;
    }

    public String getCh_type() {
        return ch_type;
    }

    public void setCh_type(String ch_type) {
        this.ch_type = ch_type;
    }

    public String getEn_type() {
        return en_type;
    }

    public void setEn_type(String en_type) {
        this.en_type = en_type;
    }

    public int getCoord_x() {
        return coord_x;
    }

    public void setCoord_x(int coord_x) {
        this.coord_x = coord_x;
    }

    public int getCoord_y() {
        return coord_y;
    }

    public void setCoord_y(int coord_y) {
        this.coord_y = coord_y;
    }

    public int getSequence_id() {
        return sequence_id;
    }

    public void setSequence_id(int sequence_id) {
        this.sequence_id = sequence_id;
    }

    public String getMap_img() {
        return map_img;
    }

    public void setMap_img(String map_img) {
        this.map_img = map_img;
    }

    public String getAtlas_name() {
        return atlas_name;
    }

    public void setAtlas_name(String atlas_name) {
        this.atlas_name = atlas_name;
    }
}
