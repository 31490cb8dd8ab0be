/*
 * Holds one periodical's descriptive data, mostly as text, and exposes each field through a
 * matching getter and setter with no validation, parsing or conversion. Implementing Serializable
 * lets an instance be written out whole, so every field type must stay serializable. No state is
 * shared and no call order is needed. A field never set reads back as null, except is_collected as
 * 0 and class_type as an empty string.
 */
package com.ralmetix.medicalimaging.newversion.medstore.models;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so instances start empty and are filled
 * through the setters.
 */
public class MedPeriodicalInfoModel implements Serializable {

    private String CAS_partition; // 中科院分区
    private String CiteScore;
    private String CiteScore_partition; // citeScore分区
    /**
     * Stored as a String, not a number; getIF and setIF pass it through unchanged, so any parsing
     * or formatting belongs to callers.
     */
    private String IF;
    private String ISSN;
    private String MedSci;
    private String SCI_partition;
    /**
     * This is a separate field from the lowercase url below. The two are read and written apart
     * through getURL/setURL and getUrl/setUrl, so mixing up the accessors reads or overwrites the
     * other link.
     */
    private String URL;
    private String article_number;
    private String classify_name;
    private String collected_information;
    private String first_instance;
    private String first_str;
    private String full_name;
    private String info;
    private String is_OA;
    /**
     * The only int field, so it defaults to 0 rather than null when never set.
     */
    private int is_collected;
    private String logo;
    private String name;
    private String percentage;
    private String pipe_id;
    private String post_id;
    private String publication;
    private String publisher;
    /**
     * Each year has its own field rather than a keyed collection, so adding a year needs a new
     * field plus its getter and setter.
     */
    private String ratio_2015;
    private String ratio_2016;
    private String research_direction;
    private String second_str;
    private String state;
    private String str_ios;
    private String url;// 跳转链接
    /**
     * Initialised to an empty string, so getClass_type returns that rather than null until
     * setClass_type stores another value, null included.
     */
    private String class_type = "";

    public String getIF() {
        return IF;
    }

    public void setIF(String IF) {
        this.IF = IF;
    }
    /**
     * Reads the lowercase url field, not the one getURL returns.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirst_instance() {
        return first_instance;
    }

    public void setFirst_instance(String first_instance) {
        this.first_instance = first_instance;
    }
    public String getFirst_str() {
        return first_str;
    }

    public void setFirst_str(String first_str) {
        this.first_str = first_str;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getSecond_str() {
        return second_str;
    }

    public void setSecond_str(String second_str) {
        this.second_str = second_str;
    }

    public String getStr_ios() {
        return str_ios;
    }

    public void setStr_ios(String str_ios) {
        this.str_ios = str_ios;
    }

    /**
     * Returns the raw int with no mapping to a boolean, so callers decide which values count as
     * collected.
     */
    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassify_name() {
        return classify_name;
    }

    public void setClassify_name(String classify_name) {
        this.classify_name = classify_name;
    }

    public String getMedSci() {
        return MedSci;
    }

    /**
     * Assigns without this., which works only because the parameter medSci differs in case from
     * the field MedSci; naming the parameter MedSci would make the line assign the parameter to
     * itself.
     */
    public void setMedSci(String medSci) {
        MedSci = medSci;
    }

    public String getPublication() {
        return publication;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public String getRatio_2016() {
        return ratio_2016;
    }

    public void setRatio_2016(String ratio_2016) {
        this.ratio_2016 = ratio_2016;
    }

    public String getRatio_2015() {
        return ratio_2015;
    }

    public void setRatio_2015(String ratio_2015) {
        this.ratio_2015 = ratio_2015;
    }

    public String getCiteScore() {
        return CiteScore;
    }

    /**
     * Same pattern as setMedSci: the field CiteScore is assigned directly, relying on the
     * parameter citeScore differing in case.
     */
    public void setCiteScore(String citeScore) {
        CiteScore = citeScore;
    }

    public String getArticle_number() {
        return article_number;
    }

    public void setArticle_number(String article_number) {
        this.article_number = article_number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIs_OA() {
        return is_OA;
    }

    public void setIs_OA(String is_OA) {
        this.is_OA = is_OA;
    }

    public String getResearch_direction() {
        return research_direction;
    }

    public void setResearch_direction(String research_direction) {
        this.research_direction = research_direction;
    }

    public String getCollected_information() {
        return collected_information;
    }

    public void setCollected_information(String collected_information) {
        this.collected_information = collected_information;
    }

    public String getSCI_partition() {
        return SCI_partition;
    }

    public void setSCI_partition(String SCI_partition) {
        this.SCI_partition = SCI_partition;
    }

    public String getCAS_partition() {
        return CAS_partition;
    }

    public void setCAS_partition(String CAS_partition) {
        this.CAS_partition = CAS_partition;
    }

    public String getCiteScore_partition() {
        return CiteScore_partition;
    }

    /**
     * Assigns CiteScore_partition directly through the lowercase parameter name and leaves
     * CiteScore untouched.
     */
    public void setCiteScore_partition(String citeScore_partition) {
        CiteScore_partition = citeScore_partition;
    }

    public String getISSN() {
        return ISSN;
    }

    public void setISSN(String ISSN) {
        this.ISSN = ISSN;
    }

    /**
     * Returns the uppercase URL field; getUrl returns the other link.
     */
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getPipe_id() {
        return pipe_id;
    }

    public void setPipe_id(String pipe_id) {
        this.pipe_id = pipe_id;
    }
}
