/*
 * Data holder, extending ResponseVo, that gathers post, author, media and favourite fields into
 * one flat object, plus two static nested beans reached through video_detail and user_info. Every
 * field is private and is read and written only through a plain getter and setter pair, with no
 * validation or conversion, so a value comes out exactly as it was put in. The only computed value
 * is in the nested VideoDetailBean, which turns its add_time String into epoch milliseconds. Most
 * numeric-looking values, counts and times included, are kept as Strings, so each reader has to
 * parse them.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

/**
 * Inherits whatever ResponseVo declares along with the fields below; there is no explicit
 * constructor, so only the default no-argument one exists and every field starts at null, 0 or
 * 0.0.
 */
public class AllFavouriteResponseData extends ResponseVo {

    private String host;
    private String icon;
    /**
     * Typed as the static VideoDetailBean nested in this class, not the same-named class in the
     * video package that CommunityVideo uses; null until setVideo_detail is called.
     */
    private VideoDetailBean video_detail;
    /**
     * Points to the nested UserInfoBean, whose head_ico, is_expert, follow_status,
     * verified_status, admin_level and practice_hospital share names with top-level fields here;
     * nothing keeps the two copies in step, so a caller must pick which one to read.
     */
    private UserInfoBean user_info;
    /**
     * data_type, post_type, post_type_extend, content_type and class_type are free-form Strings;
     * no code here compares them against a fixed set of values.
     */
    private String data_type;
    private String url;
    private String favourite_id;
    private String id;
    private String author_id;
    private String verified_status;
    private String title;
    private String small_img;
    /**
     * first_img_ratio, limit_ratio and aspect_ratio are primitive doubles, so an unset ratio reads
     * as 0.0 rather than null, and a caller dividing by one of them must check for zero first.
     */
    private double first_img_ratio;
    private double limit_ratio;
    private String thread_name;
    private String admin_level;
    /**
     * is_expert, follow_status and have_answer are ints that start at 0, while flag-like values
     * such as is_recommend, is_top, is_pinpai and paid_success are Strings that start at null, so
     * the two groups need different checks.
     */
    private int is_expert;
    private String digest;
    private String author_name;
    private String head_ico;
    private int follow_status;
    private String is_recommend;
    private double aspect_ratio;
    /**
     * comment_count, favorite_count and visit_number are Strings; any arithmetic needs
     * Integer.parseInt or similar and a guard against null or non-digit text, which would throw
     * NumberFormatException.
     */
    private String comment_count;
    private String share_desc;
    private String share_url;
    private String message;
    private String post_type;
    private String post_type_extend;
    private String subject;
    private String attachment;
    private String at_friend_list;
    /**
     * addtime, create_time, addtime_cmdate and favorite_addtime are kept as unparsed Strings; only
     * the nested VideoDetailBean converts a time, and only its own add_time.
     */
    private String addtime;
    private String create_time;
    private String addtime_cmdate;
    private String sharepic;
    private String favorite_count;
    private String favorite_status;
    private int have_answer;
    private String is_top;
    private String practice_hospital;
    private String paid_success;
    private String is_pinpai;
    private String visit_number;
    private String content_type;
    private String favorite_addtime;
    private String class_type;
    private String pipe_id;
    /**
     * name, img_url and info sit alongside title, small_img and digest, and no code here chooses
     * between the pairs or falls back from one to the other.
     */
    private String name;
    private String img_url;
    private String info;
    /**
     * imgs_ratio and post_imgs are both null until set, and nothing here ties their sizes
     * together, so code pairing them by index must check both lengths.
     */
    private List<Double> imgs_ratio;
    private List<String> post_imgs;


    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns null until a VideoDetailBean has been set, so check it before calling
     * getRreplyDataLineLong on the result.
     */
    public VideoDetailBean getVideo_detail() {
        return video_detail;
    }

    public void setVideo_detail(VideoDetailBean video_detail) {
        this.video_detail = video_detail;
    }

    /**
     * Returns null until setUser_info is called; the top-level copies of the same-named fields
     * stay readable either way.
     */
    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFavourite_id() {
        return favourite_id;
    }

    public void setFavourite_id(String favourite_id) {
        this.favourite_id = favourite_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(String verified_status) {
        this.verified_status = verified_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public double getFirst_img_ratio() {
        return first_img_ratio;
    }

    public void setFirst_img_ratio(double first_img_ratio) {
        this.first_img_ratio = first_img_ratio;
    }

    public double getLimit_ratio() {
        return limit_ratio;
    }

    public void setLimit_ratio(double limit_ratio) {
        this.limit_ratio = limit_ratio;
    }

    public String getThread_name() {
        return thread_name;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public String getAdmin_level() {
        return admin_level;
    }

    public void setAdmin_level(String admin_level) {
        this.admin_level = admin_level;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public double getAspect_ratio() {
        return aspect_ratio;
    }

    public void setAspect_ratio(double aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_type_extend() {
        return post_type_extend;
    }

    public void setPost_type_extend(String post_type_extend) {
        this.post_type_extend = post_type_extend;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAt_friend_list() {
        return at_friend_list;
    }

    public void setAt_friend_list(String at_friend_list) {
        this.at_friend_list = at_friend_list;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAddtime_cmdate() {
        return addtime_cmdate;
    }

    public void setAddtime_cmdate(String addtime_cmdate) {
        this.addtime_cmdate = addtime_cmdate;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(String favorite_count) {
        this.favorite_count = favorite_count;
    }

    public String getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
    }

    public int getHave_answer() {
        return have_answer;
    }

    public void setHave_answer(int have_answer) {
        this.have_answer = have_answer;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getPractice_hospital() {
        return practice_hospital;
    }

    public void setPractice_hospital(String practice_hospital) {
        this.practice_hospital = practice_hospital;
    }

    public String getPaid_success() {
        return paid_success;
    }

    public void setPaid_success(String paid_success) {
        this.paid_success = paid_success;
    }

    public String getIs_pinpai() {
        return is_pinpai;
    }

    public void setIs_pinpai(String is_pinpai) {
        this.is_pinpai = is_pinpai;
    }

    public String getVisit_number() {
        return visit_number;
    }

    public void setVisit_number(String visit_number) {
        this.visit_number = visit_number;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getFavorite_addtime() {
        return favorite_addtime;
    }

    public void setFavorite_addtime(String favorite_addtime) {
        this.favorite_addtime = favorite_addtime;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean; null
     * if never set.
     */
    public List<Double> getImgs_ratio() {
        return imgs_ratio;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setImgs_ratio(List<Double> imgs_ratio) {
        this.imgs_ratio = imgs_ratio;
    }

    public List<String> getPost_imgs() {
        return post_imgs;
    }

    /**
     * Same sharing as setImgs_ratio: the reference is stored as is, and passing null clears the
     * field.
     */
    public void setPost_imgs(List<String> post_imgs) {
        this.post_imgs = post_imgs;
    }

    /**
     * Static nested bean, so it can be created without an outer instance; prices and times are
     * Strings, while user_apply, is_free, is_playable and live_status are ints starting at 0.
     */
    public static class VideoDetailBean {

        /**
         * live_price, vod_price and price are three separate Strings; no code here picks one over
         * another or converts any of them to a number.
         */
        private String live_price;
        private String vod_price;
        private String vid;
        private String title;
        /**
         * Read by getRreplyDataLineLong through getAdd_time; for that parse to succeed it must
         * hold only an optional sign and decimal digits.
         */
        private String add_time;
        private String vd_type;
        private String user_id;
        private String vintro;
        private String detail_cover;
        private String price;
        private int user_apply;
        private int is_free;
        private int is_playable;
        private String stream_status;
        private String is_play;
        private String baoming_desc;
        private String last_show_time;
        private String chat_id;
        private int live_status;
        /**
         * start_time, end_time and last_show_time stay raw Strings; unlike add_time, no method
         * here converts them.
         */
        private String start_time;
        private String end_time;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getVd_type() {
            return vd_type;
        }

        public void setVd_type(String vd_type) {
            this.vd_type = vd_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getIs_play() {
            return is_play;
        }

        public void setIs_play(String is_play) {
            this.is_play = is_play;
        }

        public String getLive_price() {
            return live_price;
        }

        public void setLive_price(String live_price) {
            this.live_price = live_price;
        }

        public String getVod_price() {
            return vod_price;
        }

        public void setVod_price(String vod_price) {
            this.vod_price = vod_price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getLast_show_time() {
            return last_show_time;
        }

        public void setLast_show_time(String last_show_time) {
            this.last_show_time = last_show_time;
        }

        public String getDetail_cover() {
            return detail_cover;
        }

        public void setDetail_cover(String detail_cover) {
            this.detail_cover = detail_cover;
        }

        public String getStream_status() {
            return stream_status;
        }

        public void setStream_status(String stream_status) {
            this.stream_status = stream_status;
        }

        public String getChat_id() {
            return chat_id;
        }

        public void setChat_id(String chat_id) {
            this.chat_id = chat_id;
        }

        public String getBaoming_desc() {
            return baoming_desc;
        }

        public void setBaoming_desc(String baoming_desc) {
            this.baoming_desc = baoming_desc;
        }

        public int getLive_status() {
            return live_status;
        }

        public void setLive_status(int live_status) {
            this.live_status = live_status;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIs_free() {
            return is_free;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public int getUser_apply() {
            return user_apply;
        }

        public void setUser_apply(int user_apply) {
            this.user_apply = user_apply;
        }

        public int getIs_playable() {
            return is_playable;
        }

        public void setIs_playable(int is_playable) {
            this.is_playable = is_playable;
        }

        public String getVintro() {
            return vintro;
        }

        public void setVintro(String vintro) {
            this.vintro = vintro;
        }

        // add_time in seconds as milliseconds; the current time if it can't be parsed
        public long getRreplyDataLineLong() {
            // Assigned on both paths, so the method always returns a value and never lets an
            // exception escape.
            long aLong;
            try {
                // Example: "1600000000" parses to 1600000000 and times 1000 gives 1600000000000.
                // Long.parseLong throws for null, an empty string, surrounding spaces or a decimal
                // such as "1.5", which moves control to the catch block.
                aLong = Long.parseLong(getAdd_time()) * 1000;
            } catch (Exception e) {
                // The fallback comes from the clock, so two calls with the same unparseable
                // add_time return different values, and a caller cannot tell a parsed time from a
                // failed parse.
                aLong = System.currentTimeMillis();
            }
            return aLong;
        }
    }

    /**
     * Static nested bean for the object held in user_info; is_expert, follow_status, isinside and
     * level are ints that start at 0, while CommunityExpert keeps is_expert as a String.
     */
    public static class UserInfoBean {

        private String id;
        private String username;
        private String truename;
        private String head_ico;
        private String post_title;
        private int is_expert;
        private String practice_hospital;
        private String specialty_name;
        private String verified_status;
        private String thread;
        private int follow_status;
        private String admin_level;
        private String expert_info;
        private String sex;
        private int isinside;
        /**
         * exp is a String and level an int; nothing here derives one from the other or checks that
         * they agree.
         */
        private String exp;
        private int level;
        private String adorn_badge;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getHead_ico() {
            return head_ico;
        }

        public void setHead_ico(String head_ico) {
            this.head_ico = head_ico;
        }

        public String getPost_title() {
            return post_title;
        }

        public void setPost_title(String post_title) {
            this.post_title = post_title;
        }

        public int getIs_expert() {
            return is_expert;
        }

        public void setIs_expert(int is_expert) {
            this.is_expert = is_expert;
        }

        public String getPractice_hospital() {
            return practice_hospital;
        }

        public void setPractice_hospital(String practice_hospital) {
            this.practice_hospital = practice_hospital;
        }

        public String getSpecialty_name() {
            return specialty_name;
        }

        public void setSpecialty_name(String specialty_name) {
            this.specialty_name = specialty_name;
        }

        public String getVerified_status() {
            return verified_status;
        }

        public void setVerified_status(String verified_status) {
            this.verified_status = verified_status;
        }

        public String getThread() {
            return thread;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public String getAdmin_level() {
            return admin_level;
        }

        public void setAdmin_level(String admin_level) {
            this.admin_level = admin_level;
        }

        public String getExpert_info() {
            return expert_info;
        }

        public void setExpert_info(String expert_info) {
            this.expert_info = expert_info;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(int follow_status) {
            this.follow_status = follow_status;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getIsinside() {
            return isinside;
        }

        public void setIsinside(int isinside) {
            this.isinside = isinside;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getAdorn_badge() {
            return adorn_badge;
        }

        public void setAdorn_badge(String adorn_badge) {
            this.adorn_badge = adorn_badge;
        }
    }
}
