/*
 * Holds the parts of a search-side response: a content string, three flag-like Strings, URL and
 * post id strings, an HTML text, one ISearchCommonResponseData item, one
 * GetMedicineSecondClassifyResponseData and many lists of ISearchCommonResponseData. Unlike the
 * group and home page responses, it does not extend ResponseVo. Each member is a plain get/set
 * pair. Every list shares one element type, so which list a caller reads depends on which field
 * was filled.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import java.util.List;

/**
 * htmlText is the only field with an initializer, so it reads non-null until it is set to null;
 * every other field reads null until its setter runs.
 */
public class ISearchCommonResponse {
    //搜索内容
    private String content;
    //概述
    private List<ISearchCommonResponseData> list;
    //答疑解惑
    private List<ISearchCommonResponseData> answer_list;
    //阅读排行
    private List<ISearchCommonResponseData> readingList;
    //重点关键字
    private List<ISearchCommonResponseData> keywordList;
    //学术研讨排行
    private List<ISearchCommonResponseData> academicList;
    //指南指标分类显示列表
    private List<ISearchCommonResponseData> indexList;
    //    是否下载
    private String is_download;
    //是否上架
    private String is_shelf;
    //    是否收藏
    private String is_collected;
    //   pdf路径
    private String pdf_url;
    //   帖子id
    private String post_id;
    //    html文本
    private String htmlText = "";
    //    URL
    private String url;
    // 收藏的列表
    private List<ISearchCommonResponseData> checkoutList;
    // 二级分类列表
    private GetMedicineSecondClassifyResponseData medicine_data_list;
    // 指南页面概述成员列表
    private List<ISearchCommonResponseData> guide_constitutor;
    // 某一核心期刊的具体信息
    private ISearchCommonResponseData info;
    // 指南页面章节列表
    private List<ISearchCommonResponseData> guideList;
    // 列表数据
    private List<ISearchCommonResponseData> data_list;
    // 用户中心首页中显示的简单列表
    private List<ISearchCommonResponseData> userHomeList;
    //    个人收藏的简单列表
    private List<ISearchCommonResponseData> userCollect;
    //    个人最近浏览的简单列表
    private List<ISearchCommonResponseData> userRecentlyViewed;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Getters return the stored list itself, so adding to it or clearing it changes this object's
     * data.
     */
    public List<ISearchCommonResponseData> getList() {
        return list;
    }

    public void setList(List<ISearchCommonResponseData> list) {
        this.list = list;
    }

    public List<ISearchCommonResponseData> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(List<ISearchCommonResponseData> answer_list) {
        this.answer_list = answer_list;
    }

    public List<ISearchCommonResponseData> getReadingList() {
        return readingList;
    }

    public void setReadingList(List<ISearchCommonResponseData> readingList) {
        this.readingList = readingList;
    }

    public List<ISearchCommonResponseData> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<ISearchCommonResponseData> keywordList) {
        this.keywordList = keywordList;
    }

    public List<ISearchCommonResponseData> getAcademicList() {
        return academicList;
    }

    public void setAcademicList(List<ISearchCommonResponseData> academicList) {
        this.academicList = academicList;
    }

    public List<ISearchCommonResponseData> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<ISearchCommonResponseData> indexList) {
        this.indexList = indexList;
    }

    /**
     * is_download, is_shelf and is_collected are Strings, not booleans: checks compare text and
     * must allow null.
     */
    public String getIs_download() {
        return is_download;
    }

    public void setIs_download(String is_download) {
        this.is_download = is_download;
    }

    /**
     * Never null on a new object; setHtmlText(null) is accepted and makes later reads return null.
     */
    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * pdf_url and url are separate fields; setting one leaves the other as it was.
     */
    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    /**
     * post_id is held as a String, so ids compare as text.
     */
    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getIs_shelf() {
        return is_shelf;
    }

    public void setIs_shelf(String is_shelf) {
        this.is_shelf = is_shelf;
    }

    public List<ISearchCommonResponseData> getGuideList() {
        return guideList;
    }

    public void setGuideList(List<ISearchCommonResponseData> guideList) {
        this.guideList = guideList;
    }

    public List<ISearchCommonResponseData> getGuide_constitutor() {
        return guide_constitutor;
    }

    public void setGuide_constitutor(List<ISearchCommonResponseData> guide_constitutor) {
        this.guide_constitutor = guide_constitutor;
    }

    /**
     * info is a single item, not a list, and reads null until setInfo is called.
     */
    public ISearchCommonResponseData getInfo() {
        return info;
    }

    public void setInfo(ISearchCommonResponseData info) {
        this.info = info;
    }

    public String getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }

    /**
     * userHomeList, userCollect and userRecentlyViewed are three independent lists, filled only by
     * their setters.
     */
    public List<ISearchCommonResponseData> getUserHomeList() {
        return userHomeList;
    }

    public void setUserHomeList(List<ISearchCommonResponseData> userHomeList) {
        this.userHomeList = userHomeList;
    }

    /**
     * Returns one GetMedicineSecondClassifyResponseData, not a list; its own data and data_list
     * hold the entries.
     */
    public GetMedicineSecondClassifyResponseData getMedicine_data_list() {
        return medicine_data_list;
    }

    public void setMedicine_data_list(GetMedicineSecondClassifyResponseData medicine_data_list) {
        this.medicine_data_list = medicine_data_list;
    }

    /**
     * data_list here holds ISearchCommonResponseData, whereas the data_list inside
     * GetMedicineSecondClassifyResponseData holds GetMedicineThirdClassifyResponseData; the two
     * are unrelated fields.
     */
    public List<ISearchCommonResponseData> getData_list() {
        return data_list;
    }

    public void setData_list(List<ISearchCommonResponseData> data_list) {
        this.data_list = data_list;
    }

    /**
     * checkoutList and userCollect are separate lists; nothing here keeps them in step.
     */
    public List<ISearchCommonResponseData> getCheckoutList() {
        return checkoutList;
    }

    public void setCheckoutList(List<ISearchCommonResponseData> checkoutList) {
        this.checkoutList = checkoutList;
    }

    public List<ISearchCommonResponseData> getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(List<ISearchCommonResponseData> userCollect) {
        this.userCollect = userCollect;
    }

    /**
     * Like every list here, this reads null rather than empty when it was never set.
     */
    public List<ISearchCommonResponseData> getUserRecentlyViewed() {
        return userRecentlyViewed;
    }

    public void setUserRecentlyViewed(List<ISearchCommonResponseData> userRecentlyViewed) {
        this.userRecentlyViewed = userRecentlyViewed;
    }
}
