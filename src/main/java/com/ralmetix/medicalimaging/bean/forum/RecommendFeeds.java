/*
 * Models a nested data record as plain mutable objects: RecommendFeeds carries a name, an
 * EorgThreadInfo and three lists, and its nested DynamicFeed type holds most of the per-item
 * values along with its own nested TypeInfo, CommentInfo and DarenBean types. Data goes in only
 * through setters and comes out through getters; each setter stores the given reference as it is,
 * and each getter returns the stored field, except getPost_imgs, which swaps a null or empty list
 * for an immutable empty one. DynamicFeed refers to itself through two lists, so one item can hold
 * a tree of further items. No accessor depends on another, so calls may come in any order, and no
 * value is checked, copied or synchronized.
 */
package com.ralmetix.medicalimaging.bean.forum;

import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;

import java.util.Collections;
import java.util.List;

/**
 * Every field starts null and stays null until its setter runs, so code that reads a list from a
 * new or partly filled instance must check for null before iterating; unlike
 * DynamicFeed.getPost_imgs, no getter here supplies an empty default.
 */
public class RecommendFeeds {

    /**
     * eorg_name is kept apart from the show_name inside eorg_thread_info; nothing copies one into
     * the other, so the two may differ, or one may be null while the other is set.
     */
    private String eorg_name;
    private EorgThreadInfo eorg_thread_info;

    /**
     * Its items are ThreadListResponse.Card objects, a type defined outside this class, so this
     * list does not share an element type with dynamic_list.
     */
    private List<ThreadListResponse.Card> card_list;

    /**
     * Each DynamicFeed here may hold toupiao_list and wenda_list of further DynamicFeed objects,
     * so code that must visit every item has to recurse into those lists rather than just loop
     * over this one.
     */
    private List<DynamicFeed> dynamic_list;

    private List<CommunityTag> nav_list;

    /**
     * Returns the stored object itself, so changing its logo_url or show_name through the result
     * changes what this instance holds.
     */
    public EorgThreadInfo getEorg_thread_info() {
        return eorg_thread_info;
    }

    /**
     * Replaces the stored object; passing null makes getEorg_thread_info return null, and nothing
     * else in this class checks for that.
     */
    public void setEorg_thread_info(EorgThreadInfo eorg_thread_info) {
        this.eorg_thread_info = eorg_thread_info;
    }

    public String getEorg_name() {
        return eorg_name;
    }

    public void setEorg_name(String eorg_name) {
        this.eorg_name = eorg_name;
    }

    /**
     * Returns the stored list, not a copy: adding or removing through the result changes this
     * instance, and null comes back when setCard_list was never called or was given null.
     */
    public List<ThreadListResponse.Card> getCard_list() {
        return card_list;
    }

    /**
     * Keeps the caller's reference, so later edits the caller makes to that list also show up
     * through getCard_list; passing null clears the field.
     */
    public void setCard_list(List<ThreadListResponse.Card> card_list) {
        this.card_list = card_list;
    }

    public List<DynamicFeed> getDynamic_list() {
        return dynamic_list;
    }

    /**
     * Same reference rule as setCard_list: the list is stored as given, and an empty list and null
     * stay distinct states for callers of getDynamic_list.
     */
    public void setDynamic_list(List<DynamicFeed> dynamic_list) {
        this.dynamic_list = dynamic_list;
    }

    public List<CommunityTag> getNav_list() {
        return nav_list;
    }

    /**
     * Stores the given CommunityTag list by reference; null is accepted and later returned
     * unchanged by getNav_list.
     */
    public void setNav_list(List<CommunityTag> nav_list) {
        this.nav_list = nav_list;
    }

    /**
     * Static nested class, so it can be created without a RecommendFeeds instance and keeps no
     * link back to one; both of its Strings start null.
     */
    public static class EorgThreadInfo {

        private String logo_url;
        private String show_name;

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }
    }


    /**
     * Element type of dynamic_list, toupiao_list and wenda_list, with many independent fields;
     * apart from getPost_imgs, every accessor passes its value through untouched, and no field
     * constrains another. Most values are Strings, including ones named like counts, flags or
     * times such as comment_count, is_top and addtime, so callers parse or compare them as text
     * and must allow for null or non-numeric content.
     */
    public static class DynamicFeed {
        /**
         * A separate field from EorgThreadInfo.show_name; the two classes share the name, but
         * nothing links their values.
         */
        private String show_name;

        private String post_id;
        /**
         * Held as int, unlike most fields here, so an instance whose setter never ran reads 0, and
         * 0 cannot be told apart from an unset value.
         */
        private int action_type;
        private String id;
        private String author_id;
        private String verified_status;
        private String thread_name;
        private String admin_level;
        private String is_expert;
        private String digest;
        private String author_name;
        private String attachment;
        private String post_type_extend;
        private String subject;
        private String is_pinpai;
        private String head_ico;
        private String share_title;
        private String share_desc;
        private String share_url;
        private String post_type;
        /**
         * Declared as Object, so any value may be stored; a caller must test the runtime type, for
         * example with instanceof, before casting, or a wrong cast throws ClassCastException.
         */
        private Object typeid;
        /**
         * addtime, create_time, addtime_cmdate and eventtime are four separate Strings; no setter
         * writes more than one of them, so they can hold different values, and each may be null on
         * its own.
         */
        private String addtime;
        private String create_time;
        private String is_recommend;
        private String is_top;
        private String paid_success;
        private String post_message;
        private String practice_hospital;
        private String have_answer;
        private String answer_index;
        private String sex;
        private String age;
        private String set_brand_time;
        private String set_digest_time;
        /**
         * first_img_ratio, limit_ratio and aspect_ratio are Strings while imgs_ratio holds Double
         * values, so code that combines them must parse these three and handle null or malformed
         * text itself.
         */
        private String first_img_ratio;
        private String limit_ratio;
        private String aspect_ratio;
        private String sharepic;
        private String favorite_count;
        private String comment_count;
        /**
         * A String here but an int in DarenBean, so comparing the two needs a conversion; a
         * DynamicFeed that never had it set returns null rather than 0.
         */
        private String follow_status;
        private String addtime_cmdate;
        /**
         * money and the three reward_ fields are all Strings, so any arithmetic on them needs
         * parsing first, and a null value has to be handled before that parse.
         */
        private String money;
        private TypeInfo type_info;
        private String is_showall;
        /**
         * The single values add_content1, add_img_index_1 and add_time_1 sit beside the lists
         * add_contents and add_img_indexs; no method keeps them in step, so setting one form
         * leaves the other as it was.
         */
        private String add_content1;
        private String add_img_index_1;
        private String add_time_1;
        /**
         * Holds DarenBean items; null until setDaren_list runs, with no empty-list default.
         */
        private List<DarenBean> daren_list;
        private List<String> add_contents;
        private List<String> add_img_indexs;
        /**
         * Boxed Double elements may be null; unboxing a null element into a double throws
         * NullPointerException.
         */
        private List<Double> imgs_ratio;
        /**
         * The field itself may be null, but getPost_imgs never returns null.
         */
        private List<String> post_imgs;
        /**
         * comment_info and favourite_info both hold CommentInfo items, so the same class describes
         * entries of either list.
         */
        private List<CommentInfo> comment_info;
        private List<CommentInfo> favourite_info;
        /**
         * Boxed Integer elements; as with imgs_ratio, a null element throws NullPointerException
         * when unboxed to int.
         */
        private List<Integer> all_invited;
        private String one_word;
        /**
         * uid2 and the three uid2_ fields are independent of author_id, author_name,
         * practice_hospital and thread_name; setting one group leaves the other unchanged.
         */
        private String uid2_username;
        private String uid2_practice_hospital;
        private String uid2_thread_name;
        private String uid2;
        private String event_id;
        private String total_count;
        private String is_erasable;
        /**
         * level and isinside follow the same int rule as action_type: both read 0 until set, with
         * no way to tell that from an explicit 0.
         */
        private int level;
        private int isinside;
        private String visit_number;
        private String reward_type;
        private String reward_amount;
        private String reward_endtime;
        /**
         * Holds a VideoInfo object by reference; null until setVideo_detail runs.
         */
        private VideoInfo video_detail;
        private String adorn_badge;
        private String is_urgent;
        private String message;

        /**
         * toupiao_list and wenda_list hold DynamicFeed objects, so one item nests further items of
         * its own type to whatever depth the data carries; each nested item starts with its own
         * fields at their defaults.
         */
        private List<DynamicFeed> toupiao_list;
        private List<DynamicFeed> wenda_list;
        private String eventtime;
        private String type;
        /**
         * The only field named in camelCase, so its accessors are getContentList and
         * setContentList, and anything that matches accessors by name sees contentList rather than
         * a snake_case name.
         */
        private List<SpecialColumnResponseData> contentList;

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public List<SpecialColumnResponseData> getContentList() {
            return contentList;
        }

        public void setContentList(List<SpecialColumnResponseData> contentList) {
            this.contentList = contentList;
        }

        public String getIs_urgent() {
            return is_urgent;
        }

        public void setIs_urgent(String is_urgent) {
            this.is_urgent = is_urgent;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAdorn_badge() {
            return adorn_badge;
        }

        public void setAdorn_badge(String adorn_badge) {
            this.adorn_badge = adorn_badge;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEventtime() {
            return eventtime;
        }

        public void setEventtime(String eventtime) {
            this.eventtime = eventtime;
        }

        /**
         * Returns the nested list as stored: null when unset, and shared with the caller when set;
         * walking it may reach items that have their own wenda_list.
         */
        public List<DynamicFeed> getWenda_list() {
            return wenda_list;
        }

        public void setWenda_list(List<DynamicFeed> wenda_list) {
            this.wenda_list = wenda_list;
        }

        public List<DynamicFeed> getToupiao_list() {
            return toupiao_list;
        }

        public void setToupiao_list(List<DynamicFeed> toupiao_list) {
            this.toupiao_list = toupiao_list;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getIsinside() {
            return isinside;
        }

        public void setIsinside(int isinside) {
            this.isinside = isinside;
        }

        public String getVisit_number() {
            return visit_number;
        }

        public void setVisit_number(String visit_number) {
            this.visit_number = visit_number;
        }

        public String getReward_type() {
            return reward_type;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }

        public String getReward_amount() {
            return reward_amount;
        }

        public void setReward_amount(String reward_amount) {
            this.reward_amount = reward_amount;
        }

        public String getReward_endtime() {
            return reward_endtime;
        }

        public void setReward_endtime(String reward_endtime) {
            this.reward_endtime = reward_endtime;
        }

        public VideoInfo getVideo_detail() {
            return video_detail;
        }

        /**
         * Stores the reference without copying, so later edits to that VideoInfo show through
         * getVideo_detail.
         */
        public void setVideo_detail(VideoInfo video_detail) {
            this.video_detail = video_detail;
        }

        public String getTotal_count() {
            return total_count;
        }

        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public int getAction_type() {
            return action_type;
        }

        public void setAction_type(int action_type) {
            this.action_type = action_type;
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

        public String getIs_expert() {
            return is_expert;
        }

        public void setIs_expert(String is_expert) {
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

        public String getAttachment() {
            return attachment;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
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

        public String getIs_pinpai() {
            return is_pinpai;
        }

        public void setIs_pinpai(String is_pinpai) {
            this.is_pinpai = is_pinpai;
        }

        public String getHead_ico() {
            return head_ico;
        }

        public void setHead_ico(String head_ico) {
            this.head_ico = head_ico;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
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

        public String getPost_type() {
            return post_type;
        }

        public void setPost_type(String post_type) {
            this.post_type = post_type;
        }

        public Object getTypeid() {
            return typeid;
        }

        public void setTypeid(Object typeid) {
            this.typeid = typeid;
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

        public String getIs_recommend() {
            return is_recommend;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public String getIs_top() {
            return is_top;
        }

        public void setIs_top(String is_top) {
            this.is_top = is_top;
        }

        public String getPaid_success() {
            return paid_success;
        }

        public void setPaid_success(String paid_success) {
            this.paid_success = paid_success;
        }

        public String getPost_message() {
            return post_message;
        }

        public void setPost_message(String post_message) {
            this.post_message = post_message;
        }

        public String getPractice_hospital() {
            return practice_hospital;
        }

        public void setPractice_hospital(String practice_hospital) {
            this.practice_hospital = practice_hospital;
        }

        public String getHave_answer() {
            return have_answer;
        }

        public void setHave_answer(String have_answer) {
            this.have_answer = have_answer;
        }

        public String getAnswer_index() {
            return answer_index;
        }

        public void setAnswer_index(String answer_index) {
            this.answer_index = answer_index;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSet_brand_time() {
            return set_brand_time;
        }

        public void setSet_brand_time(String set_brand_time) {
            this.set_brand_time = set_brand_time;
        }

        public String getSet_digest_time() {
            return set_digest_time;
        }

        public void setSet_digest_time(String set_digest_time) {
            this.set_digest_time = set_digest_time;
        }

        public String getFirst_img_ratio() {
            return first_img_ratio;
        }

        public void setFirst_img_ratio(String first_img_ratio) {
            this.first_img_ratio = first_img_ratio;
        }

        public String getLimit_ratio() {
            return limit_ratio;
        }

        public void setLimit_ratio(String limit_ratio) {
            this.limit_ratio = limit_ratio;
        }

        public String getAspect_ratio() {
            return aspect_ratio;
        }

        public void setAspect_ratio(String aspect_ratio) {
            this.aspect_ratio = aspect_ratio;
        }

        public String getSharepic() {
            return sharepic;
        }

        public void setSharepic(String sharepic) {
            this.sharepic = sharepic;
        }

        /**
         * Returns the text exactly as stored; turning it into a number with Integer.parseInt
         * throws NumberFormatException on null or non-digit text.
         */
        public String getFavorite_count() {
            return favorite_count;
        }

        public void setFavorite_count(String favorite_count) {
            this.favorite_count = favorite_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(String follow_status) {
            this.follow_status = follow_status;
        }

        public String getAddtime_cmdate() {
            return addtime_cmdate;
        }

        public void setAddtime_cmdate(String addtime_cmdate) {
            this.addtime_cmdate = addtime_cmdate;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public TypeInfo getType_info() {
            return type_info;
        }

        public void setType_info(TypeInfo type_info) {
            this.type_info = type_info;
        }

        public String getIs_showall() {
            return is_showall;
        }

        public void setIs_showall(String is_showall) {
            this.is_showall = is_showall;
        }

        public String getAdd_content1() {
            return add_content1;
        }

        public void setAdd_content1(String add_content1) {
            this.add_content1 = add_content1;
        }

        public String getAdd_img_index_1() {
            return add_img_index_1;
        }

        public void setAdd_img_index_1(String add_img_index_1) {
            this.add_img_index_1 = add_img_index_1;
        }

        public String getAdd_time_1() {
            return add_time_1;
        }

        public void setAdd_time_1(String add_time_1) {
            this.add_time_1 = add_time_1;
        }

        public List<DarenBean> getDaren_list() {
            return daren_list;
        }

        public void setDaren_list(List<DarenBean> daren_list) {
            this.daren_list = daren_list;
        }

        public List<String> getAdd_contents() {
            return add_contents;
        }

        public void setAdd_contents(List<String> add_contents) {
            this.add_contents = add_contents;
        }

        public List<String> getAdd_img_indexs() {
            return add_img_indexs;
        }

        public void setAdd_img_indexs(List<String> add_img_indexs) {
            this.add_img_indexs = add_img_indexs;
        }

        public List<Double> getImgs_ratio() {
            return imgs_ratio;
        }

        public void setImgs_ratio(List<Double> imgs_ratio) {
            this.imgs_ratio = imgs_ratio;
        }

        /**
         * Returns a list that is never null: a null or empty field becomes
         * Collections.emptyList(), and anything else is the stored list.
         */
        public List<String> getPost_imgs() {
            // The size()==0 test means a stored but empty list is also replaced by the shared
            // immutable empty list, so add() on the result throws UnsupportedOperationException
            // whenever the field is null or empty.
            if (post_imgs == null||post_imgs.size()==0) {
                return Collections.emptyList();
            }
            // Reached only for a non-empty list; for example, a stored list of two strings comes
            // back as that same object with size 2, so changes made through it reach this
            // instance.
            return post_imgs;
        }

        /**
         * Both null and an empty list are accepted; getPost_imgs masks them, which the other list
         * getters here do not.
         */
        public void setPost_imgs(List<String> post_imgs) {
            this.post_imgs = post_imgs;
        }

        public List<CommentInfo> getComment_info() {
            return comment_info;
        }

        public void setComment_info(List<CommentInfo> comment_info) {
            this.comment_info = comment_info;
        }

        public List<CommentInfo> getFavourite_info() {
            return favourite_info;
        }

        public void setFavourite_info(List<CommentInfo> favourite_info) {
            this.favourite_info = favourite_info;
        }

        public List<Integer> getAll_invited() {
            return all_invited;
        }

        public void setAll_invited(List<Integer> all_invited) {
            this.all_invited = all_invited;
        }

        public String getOne_word() {
            return one_word;
        }

        public void setOne_word(String one_word) {
            this.one_word = one_word;
        }

        public String getUid2_username() {
            return uid2_username;
        }

        public void setUid2_username(String uid2_username) {
            this.uid2_username = uid2_username;
        }

        public String getUid2_practice_hospital() {
            return uid2_practice_hospital;
        }

        public void setUid2_practice_hospital(String uid2_practice_hospital) {
            this.uid2_practice_hospital = uid2_practice_hospital;
        }

        public String getUid2_thread_name() {
            return uid2_thread_name;
        }

        public void setUid2_thread_name(String uid2_thread_name) {
            this.uid2_thread_name = uid2_thread_name;
        }

        public String getUid2() {
            return uid2;
        }

        public void setUid2(String uid2) {
            this.uid2 = uid2;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getIs_erasable() {
            return is_erasable;
        }

        public void setIs_erasable(String is_erasable) {
            this.is_erasable = is_erasable;
        }

        /**
         * Static nested class reached through type_info; its id and thread_name are separate from
         * DynamicFeed's own id and thread_name, so the two can hold different values.
         */
        public static class TypeInfo {

            private String id;
            private String thread_id;
            private String field_name;
            private String thread_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getThread_id() {
                return thread_id;
            }

            public void setThread_id(String thread_id) {
                this.thread_id = thread_id;
            }

            public String getField_name() {
                return field_name;
            }

            public void setField_name(String field_name) {
                this.field_name = field_name;
            }

            public String getThread_name() {
                return thread_name;
            }

            public void setThread_name(String thread_name) {
                this.thread_name = thread_name;
            }
        }

        /**
         * Element type of both comment_info and favourite_info; its seven Strings start null, and
         * reply_author_id and reply_author_name may be null while author_id is set, since nothing
         * ties them together.
         */
        public static class CommentInfo {

            private String author_id;
            private String username;
            private String id;
            private String post_id;
            private String reply_author_id;
            private String reply_author_name;
            private String content;

            public String getAuthor_id() {
                return author_id;
            }

            public void setAuthor_id(String author_id) {
                this.author_id = author_id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPost_id() {
                return post_id;
            }

            public void setPost_id(String post_id) {
                this.post_id = post_id;
            }

            public String getReply_author_id() {
                return reply_author_id;
            }

            public void setReply_author_id(String reply_author_id) {
                this.reply_author_id = reply_author_id;
            }

            public String getReply_author_name() {
                return reply_author_name;
            }

            public void setReply_author_name(String reply_author_name) {
                this.reply_author_name = reply_author_name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Element type of daren_list; as a static nested class, it is created without any
         * DynamicFeed and holds no link back to the item that lists it.
         */
        public static class DarenBean {

            private String id;
            private String username;
            private String truename;
            private String head_ico;
            private String specialty;
            private String thread;
            private String practice_hospital;
            private String post_title;
            private String admin_level;
            private String verified_status;
            private String is_expert;
            /**
             * Declared as Object like DynamicFeed.typeid, so its runtime type must be checked
             * before a cast.
             */
            private Object expert_info;
            /**
             * Primitive int: it reads 0 when never set, and setFollow_status cannot store an
             * absent value.
             */
            private int follow_status;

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

            public String getSpecialty() {
                return specialty;
            }

            public void setSpecialty(String specialty) {
                this.specialty = specialty;
            }

            public String getThread() {
                return thread;
            }

            public void setThread(String thread) {
                this.thread = thread;
            }

            public String getPractice_hospital() {
                return practice_hospital;
            }

            public void setPractice_hospital(String practice_hospital) {
                this.practice_hospital = practice_hospital;
            }

            public String getPost_title() {
                return post_title;
            }

            public void setPost_title(String post_title) {
                this.post_title = post_title;
            }

            public String getAdmin_level() {
                return admin_level;
            }

            public void setAdmin_level(String admin_level) {
                this.admin_level = admin_level;
            }

            public String getVerified_status() {
                return verified_status;
            }

            public void setVerified_status(String verified_status) {
                this.verified_status = verified_status;
            }

            public String getIs_expert() {
                return is_expert;
            }

            public void setIs_expert(String is_expert) {
                this.is_expert = is_expert;
            }

            public Object getExpert_info() {
                return expert_info;
            }

            public void setExpert_info(Object expert_info) {
                this.expert_info = expert_info;
            }

            /**
             * Never returns null, unlike the String-valued getFollow_status on DynamicFeed.
             */
            public int getFollow_status() {
                return follow_status;
            }

            public void setFollow_status(int follow_status) {
                this.follow_status = follow_status;
            }


         }
    }
}
