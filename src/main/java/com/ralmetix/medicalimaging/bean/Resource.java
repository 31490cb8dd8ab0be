/*
 * Describes one downloadable resource: descriptive, pricing, free-limit and share-limit fields,
 * plus the state and progress ints that its comment marks as download status for the UI. It
 * implements Serializable, so everything reachable from it, the List of preview images included,
 * is written out together. Prices, points, counts and times are Strings, so callers parse them.
 * getJfpoints is the only accessor that changes what it returns, and several fields are declared
 * between methods rather than at the top.
 */
package com.ralmetix.medicalimaging.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 数字化资源
 */
public class Resource implements Serializable {

    /**
     * A fixed serialVersionUID of 1 lets older serialized instances load after compatible field
     * changes; changing it makes them unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 免费限定的时间戳
     */
    private String free_limit_end_time;
    private String active_notice; //这是购买button下方的文字
    private String share_limit_start_time;
    private String active_info; //这是点击"购买"弹出的字
    /**
     * state and progress are ints that default to 0, so a new instance starts at 0 in both until a
     * setter runs.
     */
    private int state; //下载状态--UI使用
    /**
     * The preview list is stored and returned by reference, so changes made through
     * getImgs_preview reach this object, and it stays null until set.
     */
    private List<String> imgs_preview;
    /**
     * price, origin_price and cost_money are separate Strings; nothing here derives one from
     * another.
     */
    private String price;
    /**
     * is_share is a String flag, so callers test its text rather than a boolean, and it is null
     * when never set.
     */
    private String is_share; //是否能分享
    private String prgma_key;
    private String jfpoints;
    private String atlas_icon;
    /**
     * download_part_count is a String, so a count taken from it needs parsing, and it is null when
     * unset.
     */
    private String download_part_count;
    private String atlas_new_content;
    private String origin_price; //这是原价的传值
    private int progress;
    private String cost_money; //真实需要花费的钱

    //分享相关
    private String share_desc; //分享的副标题
    private String share_url; //分享的url


    /**
     * free_limit_jfpoints has no fallback of its own, unlike getJfpoints, so callers get null when
     * it is unset.
     */
    private String free_limit_jfpoints; //免费限定的精华光币

    private String share_limit_end_time;

    private String atlas_id;	        //3d资源id
    private String atlas_name;	        //中文名
    private String atlas_keyword;	    //关键词
    private String atlas_down_level;	//部位
    private String atlas_des;	        //描述
    private String atlas_version;	    //产品版本标识
    private String atlas_cover;	        //封面（缩略图）地址
    /**
     * atlas_size is also a String, so size comparisons or arithmetic need parsing first.
     */
    private String atlas_size;	        //压缩包大小

    private String download_url;	    //通过此url下载文件
    private String atlas_abstract;	    //图集截要
    private String atlas_addtime;	    //创建时间

    private String over_device_id;  //用来判断这个是不是最后一弹 当相等的时候说明是当前的最后一弹

    public String getAtlas_new_content() {
        return atlas_new_content;
    }

    /**
     * paid_type sits between methods; as an int it reads 0 when never set.
     */
    private int paid_type; //收款类型
    //分享相关
    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    /**
     * share_count is declared after its accessors, which Java allows because fields resolve
     * regardless of their order in the class.
     */
    private int share_count; //分享的条件

    public String getOver_device_id() {
        return over_device_id;
    }

    public void setOver_device_id(String over_device_id) {
        this.over_device_id = over_device_id;
    }


    private String square_atlas_cover;

    public String getCost_money() {
        return cost_money;
    }

    public void setCost_money(String cost_money) {
        this.cost_money = cost_money;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public void setAtlas_new_content(String atlas_new_content) {
        this.atlas_new_content = atlas_new_content;
    }

    public String getDownload_part_count() {
        return download_part_count;
    }

    public void setDownload_part_count(String download_part_count) {
        this.download_part_count = download_part_count;
    }

    public String getAtlas_abstract() {
        return atlas_abstract;
    }

    public void setAtlas_abstract(String atlas_abstract) {
        this.atlas_abstract = atlas_abstract;
    }

    public String getAtlas_icon() {
        return atlas_icon;
    }

    public void setAtlas_icon(String atlas_icon) {
        this.atlas_icon = atlas_icon;
    }

    public String getJfpoints() {
        // Null and empty both read as "0": with jfpoints unset the getter returns "0", with "25"
        // it returns "25". The field itself keeps null, so serialization still carries null.
        return TextUtils.isEmpty(jfpoints) ? "0" : jfpoints;
    }

    /**
     * The setter stores the value as given, empty strings included; only the getter applies the
     * "0" default.
     */
    public void setJfpoints(String jfpoints) {
        this.jfpoints = jfpoints;
    }

    public String getPrgma_key() {
        return prgma_key;
    }

    public void setPrgma_key(String prgma_key) {
        this.prgma_key = prgma_key;
    }

    public String getIs_share() {
        return is_share;
    }

    public void setIs_share(String is_share) {
        this.is_share = is_share;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAtlas_addtime() {
        return atlas_addtime;
    }

    public void setAtlas_addtime(String atlas_addtime) {
        this.atlas_addtime = atlas_addtime;
    }

    public String getAtlas_id() {
        return atlas_id;
    }

    public void setAtlas_id(String atlas_id) {
        this.atlas_id = atlas_id;
    }

    public String getAtlas_name() {
        return atlas_name;
    }

    public void setAtlas_name(String atlas_name) {
        this.atlas_name = atlas_name;
    }

    public String getAtlas_keyword() {
        return atlas_keyword;
    }

    public void setAtlas_keyword(String atlas_keyword) {
        this.atlas_keyword = atlas_keyword;
    }

    public String getAtlas_down_level() {
        return atlas_down_level;
    }

    public void setAtlas_down_level(String atlas_down_level) {
        this.atlas_down_level = atlas_down_level;
    }

    public String getAtlas_des() {
        return atlas_des;
    }

    public void setAtlas_des(String atlas_des) {
        this.atlas_des = atlas_des;
    }

    public String getAtlas_version() {
        return atlas_version;
    }

    public void setAtlas_version(String atlas_version) {
        this.atlas_version = atlas_version;
    }


    public String getAtlas_cover() {
        return atlas_cover;
    }

    public void setAtlas_cover(String atlas_cover) {
        this.atlas_cover = atlas_cover;
    }

    public String getAtlas_size() {
        return atlas_size;
    }

    public void setAtlas_size(String atlas_size) {
        this.atlas_size = atlas_size;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getImgs_preview() {
        return imgs_preview;
    }

    public void setImgs_preview(List<String> imgs_preview) {
        this.imgs_preview = imgs_preview;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // setProgress stores any int; no range such as 0 to 100 is enforced here.
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The free-limit and share-limit times are stored as given, with no parsing and no comparison
     * between a start and its end.
     */
    public String getFree_limit_end_time() {
        return free_limit_end_time;
    }

    public void setFree_limit_end_time(String free_limit_end_time) {
        this.free_limit_end_time = free_limit_end_time;
    }

    public String getActive_notice() {
        return active_notice;
    }

    public void setActive_notice(String active_notice) {
        this.active_notice = active_notice;
    }

    public String getShare_limit_start_time() {
        return share_limit_start_time;
    }

    public void setShare_limit_start_time(String share_limit_start_time) {
        this.share_limit_start_time = share_limit_start_time;
    }

    public String getActive_info() {
        return active_info;
    }

    public void setActive_info(String active_info) {
        this.active_info = active_info;
    }

    public String getFree_limit_jfpoints() {
        return free_limit_jfpoints;
    }

    public void setFree_limit_jfpoints(String free_limit_jfpoints) {
        this.free_limit_jfpoints = free_limit_jfpoints;
    }

    public String getShare_limit_end_time() {
        return share_limit_end_time;
    }

    public void setShare_limit_end_time(String share_limit_end_time) {
        this.share_limit_end_time = share_limit_end_time;
    }

    public String getFree_limit_start_time() {
        return free_limit_start_time;
    }

    public void setFree_limit_start_time(String free_limit_start_time) {
        this.free_limit_start_time = free_limit_start_time;
    }

    /**
     * free_limit_start_time is declared after its accessors, apart from the other free-limit
     * fields.
     */
    private String free_limit_start_time;

    public int getPaid_type() {
        return paid_type;
    }

    public void setPaid_type(int paid_type) {
        this.paid_type = paid_type;
    }

    public String getSquare_atlas_cover() {
        return square_atlas_cover;
    }

    public void setSquare_atlas_cover(String square_atlas_cover) {
        this.square_atlas_cover = square_atlas_cover;
    }
}
