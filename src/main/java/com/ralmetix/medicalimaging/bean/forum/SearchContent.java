/*
 * Holds the results of one search as four separate lists of users, posts, groups and videos, and
 * each element is a mutable record declared as a nested static class. No method computes anything:
 * each getter hands back its field as stored and each setter overwrites it, so data goes in
 * through the setters and comes out through the getters unchanged. Video results nest two further
 * records, one for the account and one for the video. No call order is required and nothing links
 * the lists to each other. Fields that are never set keep Java defaults: null for strings and
 * lists, 0 for ints, 0.0 for doubles and false for the boolean.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.util.List;

/**
 * Container for the four result lists. None of them depends on another, so a search with posts but
 * no groups can leave groups null while posts is filled. No equals, hashCode or toString is
 * declared, so Object's identity-based versions apply and two instances with the same contents are
 * not equal.
 */
public class SearchContent {

    /**
     * Starts null until setUsers is called. Code that loops over getUsers() must check for null
     * first, because no empty list is created here.
     */
    private List<UsersBean> users;
    private List<PostsBean> posts;
    private List<GroupsBean> groups;
    private List<VideosBean> videos;
    /**
     * Returns the stored reference, not a copy, so adding to or clearing the returned list changes
     * what this object holds. Every list getter in this file works the same way.
     */
    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show
     * through getUsers. Passing null puts the field back to its unset state.
     */
    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * Same reference behaviour as getUsers. An empty posts list and one that was never set can be
     * told apart only by checking for null.
     */
    public List<PostsBean> getPosts() {
        return posts;
    }

    public void setPosts(List<PostsBean> posts) {
        this.posts = posts;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    /**
     * Each element pairs an account record with a video record. Either part may be null on its
     * own, because neither this setter nor VideosBean checks them.
     */
    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    /**
     * One user hit. Text fields start null and the int fields level, follow_status, isinside and
     * is_expert start at 0, so a value that was never set reads the same as a 0 that was set. Its
     * fields match VideosBean.UserInfoBean plus expert_info, but the two are unrelated types with
     * no conversion between them.
     */
    public static class UsersBean {

        /**
         * exp is stored as text while level beside it is an int, so any arithmetic on exp needs
         * the caller to parse it first.
         */
        private String exp;
        private String id;
        private String thread;
        private String truename;
        /**
         * verified_status and admin_level are strings, so callers compare them with equals rather
         * than ==, with a null check first when they may never have been set.
         */
        private String verified_status;
        private String admin_level;
        private int level;
        private String head_ico;
        private String post_title;
        private String practice_hospital;
        private String specialty_name;
        private int follow_status;
        private String sex;
        private int isinside;
        private String username;
        /**
         * expert_info appears here but not in VideosBean.UserInfoBean, so copying a user from one
         * record type to the other by matching fields drops it.
         */
        private String expert_info;
        private int is_expert;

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

        /**
         * The accessor keeps the field's underscore. JavaBean introspection lowercases only the
         * first letter of Is_expert, which gives the property name is_expert and so matches the
         * field.
         */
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

        /**
         * No setter in this file validates its argument. For example, setLevel(-5) stores -5, and
         * getLevel then returns -5 unchanged.
         */
        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * One post hit, the largest record here. Similar data comes in different types: visit_number,
     * favorite_count and comment_count are ints while zan_count and sum_point are strings.
     * Likewise is_zan is a boolean, favorite_status, follow_status and have_answer are ints, and
     * is_top, is_recommend and is_pinpai are strings. Each value must therefore be read with its
     * own type.
     */
    public static class PostsBean {

        /**
         * The highlight_* fields are held apart from subject and message. Nothing here keeps them
         * in step, so calling setSubject leaves highlight_subject as it was, and the same holds
         * for the message pair.
         */
        private String highlight_tag;
        private String highlight_subject;
        private String highlight_message;
        private String id;
        private String author_id;
        private String verified_status;
        private String thread_name;
        private String admin_level;
        /**
         * user_level is a string while level further down is an int. Both are kept as given and
         * nothing here reconciles them.
         */
        private String user_level;
        private int is_expert;
        private String digest;
        private String author_name;
        private String author_sex;
        private String attachment;
        private String post_type_extend;
        private String subject;
        private String is_pinpai;
        private String head_ico;
        /**
         * share_title, share_desc, share_url and sharepic are independent strings. Setting one
         * leaves the others unchanged.
         */
        private String share_title;
        private String share_desc;
        private String share_url;
        private String post_type;
        private String typeid;
        /**
         * addtime, create_time, addtime_cmdate, set_brand_time and set_digest_time are all plain
         * text. No parsing, format check or ordering between them happens in this class.
         */
        private String addtime;
        /**
         * visit_number is an int while zan_count is a string. A caller that totals counts from
         * this record must parse the string ones, and a never-set zan_count arrives as null rather
         * than 0.
         */
        private int visit_number;
        private String create_time;
        private String is_recommend;
        private String is_top;
        private String practice_hospital;
        /**
         * have_answer and answer_index are set independently. have_answer can be 0 while
         * answer_index holds text, because neither setter touches the other field.
         */
        private int have_answer;
        private String answer_index;
        private String paid_success;
        private String message;
        private String sex;
        private String age;
        private String set_brand_time;
        private String set_digest_time;
        private int isinside;
        /**
         * money and the reward_* fields are strings too. reward_addtime and reward_endtime are not
         * compared, so an end earlier than the start is stored exactly as given.
         */
        private String money;
        private String reward_type;
        private String reward_amount;
        private String reward_addtime;
        private String reward_endtime;
        private String reward_answer_id;
        private String exp;
        private int level;
        private String sum_point;
        /**
         * A primitive boolean, so false is both the default and an explicit false. Unlike the
         * String and List fields, it can never be null.
         */
        private boolean is_zan;
        private String zan_count;
        /**
         * The three double ratios start at 0.0 and are not tied to each other or to imgs_ratio. A
         * set value and the default 0.0 cannot be told apart.
         */
        private double first_img_ratio;
        private double limit_ratio;
        private double aspect_ratio;
        private String sharepic;
        /**
         * favorite_count and favorite_status are independent. setFavorite_status does not adjust
         * favorite_count, so code that toggles one must update the other itself.
         */
        private int favorite_count;
        private int comment_count;
        private int follow_status;
        private String addtime_cmdate;
        private int favorite_status;
        /**
         * The wildcard lists accept a list of any element type on set. Through the returned
         * reference, elements can be read only as Object, and the compiler allows adding nothing
         * but null.
         */
        private List<?> add_contents;
        private List<?> add_img_indexs;
        private List<?> videos;
        /**
         * Holds boxed Doubles, so an element may be null. Nothing ties its length or order to
         * post_imgs, so index i in one list need not match index i in the other.
         */
        private List<Double> imgs_ratio;
        private List<String> post_imgs;
        private List<?> post_relate_source;

        public String getHighlight_tag() {
            return highlight_tag;
        }

        public void setHighlight_tag(String highlight_tag) {
            this.highlight_tag = highlight_tag;
        }

        public String getHighlight_subject() {
            return highlight_subject;
        }

        public void setHighlight_subject(String highlight_subject) {
            this.highlight_subject = highlight_subject;
        }

        public String getHighlight_message() {
            return highlight_message;
        }

        public void setHighlight_message(String highlight_message) {
            this.highlight_message = highlight_message;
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

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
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

        public String getAuthor_sex() {
            return author_sex;
        }

        public void setAuthor_sex(String author_sex) {
            this.author_sex = author_sex;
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

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public int getVisit_number() {
            return visit_number;
        }

        public void setVisit_number(int visit_number) {
            this.visit_number = visit_number;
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
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPractice_hospital() {
            return practice_hospital;
        }

        public void setPractice_hospital(String practice_hospital) {
            this.practice_hospital = practice_hospital;
        }

        public int getHave_answer() {
            return have_answer;
        }

        public void setHave_answer(int have_answer) {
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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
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

        public String getReward_addtime() {
            return reward_addtime;
        }

        public void setReward_addtime(String reward_addtime) {
            this.reward_addtime = reward_addtime;
        }

        public String getReward_endtime() {
            return reward_endtime;
        }

        public void setReward_endtime(String reward_endtime) {
            this.reward_endtime = reward_endtime;
        }

        public String getReward_answer_id() {
            return reward_answer_id;
        }

        public void setReward_answer_id(String reward_answer_id) {
            this.reward_answer_id = reward_answer_id;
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

        public String getSum_point() {
            return sum_point;
        }

        public void setSum_point(String sum_point) {
            this.sum_point = sum_point;
        }

        /**
         * For a boolean, the "is" prefix makes the property name Is_zan, and introspection
         * lowercases its first letter to is_zan, which matches the field.
         */
        public boolean isIs_zan() {
            return is_zan;
        }

        public void setIs_zan(boolean is_zan) {
            this.is_zan = is_zan;
        }

        public String getZan_count() {
            return zan_count;
        }

        public void setZan_count(String zan_count) {
            this.zan_count = zan_count;
        }

        /**
         * Returns 0.0 when the ratio was never set. Java floating-point division then gives
         * Infinity rather than an exception: 300 / 0.0 is Infinity and 0 / 0.0 is NaN.
         */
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

        public double getAspect_ratio() {
            return aspect_ratio;
        }

        public void setAspect_ratio(double aspect_ratio) {
            this.aspect_ratio = aspect_ratio;
        }

        public String getSharepic() {
            return sharepic;
        }

        public void setSharepic(String sharepic) {
            this.sharepic = sharepic;
        }

        public int getFavorite_count() {
            return favorite_count;
        }

        public void setFavorite_count(int favorite_count) {
            this.favorite_count = favorite_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(int follow_status) {
            this.follow_status = follow_status;
        }

        public String getAddtime_cmdate() {
            return addtime_cmdate;
        }

        public void setAddtime_cmdate(String addtime_cmdate) {
            this.addtime_cmdate = addtime_cmdate;
        }

        public int getIsinside() {
            return isinside;
        }

        public void setIsinside(int isinside) {
            this.isinside = isinside;
        }
        public int getFavorite_status() {
            return favorite_status;
        }

        public void setFavorite_status(int favorite_status) {
            this.favorite_status = favorite_status;
        }

        public List<?> getAdd_contents() {
            return add_contents;
        }

        public void setAdd_contents(List<?> add_contents) {
            this.add_contents = add_contents;
        }

        /**
         * Unlike imgs_ratio, this list is typed List<?>, so any numbers it carries come out as
         * Object and need a cast or instanceof check before use.
         */
        public List<?> getAdd_img_indexs() {
            return add_img_indexs;
        }

        public void setAdd_img_indexs(List<?> add_img_indexs) {
            this.add_img_indexs = add_img_indexs;
        }

        public List<?> getVideos() {
            return videos;
        }

        public void setVideos(List<?> videos) {
            this.videos = videos;
        }

        /**
         * Iterating with a double loop variable unboxes each element. For example, for (double r :
         * getImgs_ratio()) throws NullPointerException at the first null element, or at once if
         * the list itself is null.
         */
        public List<Double> getImgs_ratio() {
            return imgs_ratio;
        }

        public void setImgs_ratio(List<Double> imgs_ratio) {
            this.imgs_ratio = imgs_ratio;
        }

        /**
         * Returns the stored list itself. Since its element type is unknown here, callers can read
         * items only as Object.
         */
        public List<?>  getPost_relate_source() {
            return post_relate_source;
        }

        public void setPost_relate_source(List<?>  post_relate_source) {
            this.post_relate_source = post_relate_source;
        }

        /**
         * Returns the stored list itself. Reordering it through this reference also reorders this
         * object's post_imgs, and any index pairing a caller keeps with imgs_ratio is not updated.
         */
        public List<String> getPost_imgs() {
            return post_imgs;
        }

        public void setPost_imgs(List<String> post_imgs) {
            this.post_imgs = post_imgs;
        }
    }

    /**
     * One group hit. Identifiers and text are strings, while mute, in_group and mem_num are ints
     * that default to 0. A group whose counts were never set therefore reads as mem_num 0 and
     * in_group 0.
     */
    public static class GroupsBean {

        /**
         * gid and gauid are strings, so two ids are compared with equals. Nothing here checks that
         * they refer to existing records.
         */
        private String gid;
        private String gname;
        private String ctime;
        private String gauid;
        private String gausername;
        private String gprop;
        private String gicon;
        private String gdesc;
        private String gboard;
        /**
         * gboard_utime and ctime are plain text. Nothing parses them or checks their order.
         */
        private String gboard_utime;
        private String gahead_ico;
        private int mute;
        private int in_group;
        private int mem_num;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGname() {
            return gname;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getGauid() {
            return gauid;
        }

        public void setGauid(String gauid) {
            this.gauid = gauid;
        }

        public String getGausername() {
            return gausername;
        }

        public void setGausername(String gausername) {
            this.gausername = gausername;
        }

        public String getGprop() {
            return gprop;
        }

        public void setGprop(String gprop) {
            this.gprop = gprop;
        }

        public String getGicon() {
            return gicon;
        }

        public void setGicon(String gicon) {
            this.gicon = gicon;
        }

        public String getGdesc() {
            return gdesc;
        }

        public void setGdesc(String gdesc) {
            this.gdesc = gdesc;
        }

        public String getGboard() {
            return gboard;
        }

        public void setGboard(String gboard) {
            this.gboard = gboard;
        }

        public String getGboard_utime() {
            return gboard_utime;
        }

        public void setGboard_utime(String gboard_utime) {
            this.gboard_utime = gboard_utime;
        }

        public String getGahead_ico() {
            return gahead_ico;
        }

        public void setGahead_ico(String gahead_ico) {
            this.gahead_ico = gahead_ico;
        }

        public int getMute() {
            return mute;
        }

        public void setMute(int mute) {
            this.mute = mute;
        }

        public int getIn_group() {
            return in_group;
        }

        public void setIn_group(int in_group) {
            this.in_group = in_group;
        }

        public int getMem_num() {
            return mem_num;
        }

        /**
         * Accepts any int. setMem_num(-1) is stored and getMem_num returns -1 unchanged.
         */
        public void setMem_num(int mem_num) {
            this.mem_num = mem_num;
        }
    }

    /**
     * One video hit, split into two nested records: user_info for the account data and
     * video_detail for the video. Both start null, and nothing checks that user_info.id matches
     * video_detail.user_id.
     */
    public static class VideosBean {

        private UserInfoBean user_info;
        private VideoDetailBean video_detail;

        public VideoDetailBean getVideo_detail() {
            return video_detail;
        }

        public void setVideo_detail(VideoDetailBean video_detail) {
            this.video_detail = video_detail;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        /**
         * Has the same fields as the top-level UsersBean except expert_info. Because it is a
         * separate class, an instance cannot be assigned to a UsersBean and would have to be
         * copied field by field.
         */
        public static class UserInfoBean {

            private String id;
            private String truename;
            private String sex;
            private String exp;
            private int level;
            private String head_ico;
            private String username;
            private String verified_status;
            private int is_expert;
            private int follow_status;
            private String post_title;
            private String admin_level;
            private String specialty_name;
            private String practice_hospital;
            private String thread;
            /**
             * isinside is an int defaulting to 0, as in UsersBean and PostsBean. The three copies
             * are separate fields with nothing keeping them equal.
             */
            private int isinside;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getVerified_status() {
                return verified_status;
            }

            public void setVerified_status(String verified_status) {
                this.verified_status = verified_status;
            }

            public int getIs_expert() {
                return is_expert;
            }

            public void setIs_expert(int is_expert) {
                this.is_expert = is_expert;
            }

            public int getFollow_status() {
                return follow_status;
            }

            public void setFollow_status(int follow_status) {
                this.follow_status = follow_status;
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

            public String getSpecialty_name() {
                return specialty_name;
            }

            public void setSpecialty_name(String specialty_name) {
                this.specialty_name = specialty_name;
            }

            public String getPractice_hospital() {
                return practice_hospital;
            }

            public void setPractice_hospital(String practice_hospital) {
                this.practice_hospital = practice_hospital;
            }

            public String getThread() {
                return thread;
            }

            public void setThread(String thread) {
                this.thread = thread;
            }

            public String getTruename() {
                return truename;
            }

            public void setTruename(String truename) {
                this.truename = truename;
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

            public String getHead_ico() {
                return head_ico;
            }

            public void setHead_ico(String head_ico) {
                this.head_ico = head_ico;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * The video record. Prices are strings, while is_free, is_playable, user_apply and
         * live_status are ints, and is_play and stream_status are strings. Each value must be read
         * with its own type.
         */
        public static class VideoDetailBean {

            private int is_playable;
            private String user_id;
            private String is_play;
            /**
             * live_price, vod_price and price are three separate strings that nothing keeps
             * consistent. A caller running Double.parseDouble on one that was never set gets a
             * NullPointerException, because the field starts null.
             */
            private String live_price;
            private String vod_price;
            private String title;
            private String add_time;
            private String last_show_time;
            private String detail_cover;
            /**
             * stream_status is text while live_status is an int. Setting one does not change the
             * other, so the two can disagree.
             */
            private String stream_status;
            private String chat_id;
            private String baoming_desc;
            private int live_status;
            private String price;
            private int is_free;
            private int user_apply;
            private String vd_type;
            private String vid;
            private String vintro;
            /**
             * start_time and end_time are stored independently and unvalidated. An end earlier
             * than the start passes through unchanged.
             */
            private String end_time;
            private String start_time;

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

            /**
             * Introspection lowercases the first letter of Is_playable, giving the property name
             * is_playable, which matches the field. The value is an int, not a boolean, so callers
             * compare it to a number.
             */
            public int getIs_playable() {
                return is_playable;
            }

            public void setIs_playable(int is_playable) {
                this.is_playable = is_playable;
            }

            public String getVintro() {
                return vintro;
            }

            /**
             * Stores the text as given, with no trimming, length limit or null check.
             */
            public void setVintro(String vintro) {
                this.vintro = vintro;
            }

        }
    }
}
