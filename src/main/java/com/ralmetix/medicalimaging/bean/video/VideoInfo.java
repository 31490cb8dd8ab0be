/*
 * Maps one video record from JSON using Gson's @SerializedName keys and exposes it through plain
 * accessors. Most values stay raw Strings, and three helpers interpret them: getRreplyDataLineLong
 * turns add_time into epoch milliseconds and falls back to the current time, while isLiving and
 * canPlayable test the vd_type and is_playable flags against "1". Fields without the annotation,
 * such as add_time, price or favorite, are matched by their Java name under Gson's default naming.
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and any
 * change to the members stops earlier serialized copies from being read.
 */
package com.ralmetix.medicalimaging.bean.video;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("vid")
    private String vid;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("class_id")
    private String class_id;
    @SerializedName("filename")
    private String filename;
    @SerializedName("start_time")
    private String start_time;
    /**
     * No annotation, so Gson fills it from a key spelled add_time; getRreplyDataLineLong expects
     * it to hold whole seconds written as digits.
     */
    private String add_time;
    @SerializedName("expire_time")
    private String expire_time;
    @SerializedName("title")
    private String title;
    @SerializedName("brief")
    private String brief;
    @SerializedName("introduce")
    private String introduce;
    /**
     * The Java name vdType differs from the JSON key vd_type, so renaming the field leaves parsing
     * unchanged, but editing the annotation string changes which key fills it; isLiving reads this
     * value.
     */
    @SerializedName("vd_type")
    private String vdType;

    /**
     * Unlike vd_type and is_playable, these is_ flags have no helper method, so callers compare
     * the raw strings themselves.
     */
    @SerializedName("is_free")
    private String is_free;
    @SerializedName("is_play")
    private String is_play;
    @SerializedName("is_show")
    private String is_show;
    @SerializedName("is_disable")
    private String is_disable;
    @SerializedName("list_cover")
    private String list_cover;
    @SerializedName("detail_cover")
    private String detail_cover;
    @SerializedName("is_delete")
    private String is_delete;
    @SerializedName("is_vod")
    private String is_vod;
    @SerializedName("file_id")
    private String file_id;
    @SerializedName("vd_url")
    private String vd_url;
    @SerializedName("vd_status")
    private String vd_status;

    /**
     * push_url, rtmp, flv and hls are separate String fields, and no method here chooses among
     * them; callers pick the one they use.
     */
    @SerializedName("push_url")
    private String push_url;
    @SerializedName("rtmp")
    private String rtmp;

    @SerializedName("flv")
    private String flv;
    @SerializedName("hls")
    private String hls;
    @SerializedName("live_status")
    private String live_status;

    /**
     * isApply, chatId, playable and userApply all take JSON keys that differ from their Java
     * names, so search by the annotated key when tracing server data.
     */
    @SerializedName("is_apply")
    private String isApply;
    @SerializedName("tips")
    private String tips;
    @SerializedName("share_url")
    private String share_url;
   /**
    * relate_post_id and relate_postqv_id carry no annotation, so their JSON keys must be spelled
    * exactly as these field names.
    */
   private String relate_post_id;
    @SerializedName("chat_id")
    private String chatId;

    /**
     * A primitive int, so a missing favorite key leaves 0 instead of null.
     */
    private int favorite;
    private String vintro;
    private String paid_alert_info;
    private String price;
    /**
     * Read by canPlayable; the JSON key is is_playable, not playable.
     */
    @SerializedName("is_playable")
    private String playable;
    private String relate_postqv_id;

    /**
     * Treats add_time as seconds and multiplies by 1000 to get milliseconds, so "1500" becomes
     * 1500000. Any parse failure, including a null, empty or non-numeric add_time, is caught and
     * replaced by System.currentTimeMillis(), so in that case the result changes from call to
     * call. Only the parse is guarded: a very large value still multiplies and wraps past
     * Long.MAX_VALUE without an exception.
     */
    public long getRreplyDataLineLong() {
        long dataNew;//时间线
        try {
            dataNew = Long.parseLong(getAdd_time()) * 1000;
        } catch (Exception e) {
            dataNew = System.currentTimeMillis();
        }
        return dataNew;
    }
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * people comes from its own key and is kept as a String, so any numeric use needs parsing by
     * the reader.
     */
    @SerializedName("people")
    private String people;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getVdType() {
        return vdType;
    }

    public void setVdType(String vdType) {
        this.vdType = vdType;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_play() {
        return is_play;
    }

    public void setIs_play(String is_play) {
        this.is_play = is_play;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getIs_disable() {
        return is_disable;
    }

    public void setIs_disable(String is_disable) {
        this.is_disable = is_disable;
    }

    public String getList_cover() {
        return list_cover;
    }

    public void setList_cover(String list_cover) {
        this.list_cover = list_cover;
    }

    public String getDetail_cover() {
        return detail_cover;
    }

    public void setDetail_cover(String detail_cover) {
        this.detail_cover = detail_cover;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getIs_vod() {
        return is_vod;
    }

    public void setIs_vod(String is_vod) {
        this.is_vod = is_vod;
    }

    @SerializedName("item_id")
    private String item_id;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getVd_url() {
        return vd_url;
    }

    public void setVd_url(String vd_url) {
        this.vd_url = vd_url;
    }

    public String getVd_status() {
        return vd_status;
    }

    public void setVd_status(String vd_status) {
        this.vd_status = vd_status;
    }

    public String getPush_url() {
        return push_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public String getFlv() {
        return flv;
    }

    public void setFlv(String flv) {
        this.flv = flv;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }
/**
 * Mapped from the heading key like any other annotated field; where it sits among the accessors
 * has no effect.
 */
@SerializedName("heading")
private String heading;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getIsApply() {
        return isApply;
    }

    public void setIsApply(String isApply) {
        this.isApply = isApply;
    }

    public String getUserApply() {
        return userApply;
    }

    public void setUserApply(String userApply) {
        this.userApply = userApply;
    }
/**
 * Filled from user_apply, a key separate from the is_apply key that fills isApply.
 */
@SerializedName("user_apply")
    private String userApply;


    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getVintro() {
        return vintro;
    }

    public void setVintro(String vintro) {
        this.vintro = vintro;
    }

    public String getPaid_alert_info() {
        return paid_alert_info;
    }

    public void setPaid_alert_info(String paid_alert_info) {
        this.paid_alert_info = paid_alert_info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPlayable() {
        return playable;
    }

    public void setPlayable(String playable) {
        this.playable = playable;
    }
    /**
     * True only when vd_type is exactly "1"; TextUtils.equals accepts null, so an unset type gives
     * false rather than an exception, and so do "0" and " 1".
     */
    public boolean isLiving(){
        return TextUtils.equals(getVdType(),"1");
    }
    /**
     * Same rule for is_playable: exactly "1" means true, and null or any other string means false.
     */
    public boolean canPlayable(){
        return TextUtils.equals(getPlayable(),"1");
    }

    public String getRelate_post_id() {
        return relate_post_id;
    }

    public void setRelate_post_id(String relate_post_id) {
        this.relate_post_id = relate_post_id;
    }
    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getRelate_postqv_id() {
        return relate_postqv_id;
    }

    public void setRelate_postqv_id(String relate_postqv_id) {
        this.relate_postqv_id = relate_postqv_id;
    }



}
