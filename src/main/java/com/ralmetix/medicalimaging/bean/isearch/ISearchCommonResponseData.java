/*
 * Holds one search result or navigation entry as a wide set of optional text fields, flags and
 * nested lists, each with a plain getter and setter and no other logic. No field depends on
 * another and no value is checked, so whoever builds the object decides which fields are filled
 * for a given kind of entry. Entries can nest: guideList and dataList hold more instances of this
 * same class, and users holds UsersBean records. This class and UsersBean implement Serializable,
 * so an entry can go through Java serialization along with what it references.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedPeriodicalInfoModel;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class's members.
 * Adding, removing or renaming a field or method changes that value, and bytes written before such
 * a change then fail to read back with InvalidClassException. Each non-transient field's value
 * must itself be serializable when not null; for the List fields and the imported model types,
 * that depends on the objects actually stored.
 */
public class ISearchCommonResponseData implements Serializable{
    private String title;
    /**
     * info begins as an empty string, as do name, name_ch, name_en, company and class_type, so
     * their getters return "" on a freshly constructed object instead of null. A setter called
     * with null still stores null, so code reading these fields can't count on a non-null value
     * once a setter has run.
     */
    private String info="";
    private String pipe_id;
    private String name="";
    private String name_ch="";
    private String icon;
    /**
     * Starts false; it is written only by setIsFromTieZi and read only by isFromTieZi.
     */
    private boolean isFromTieZi;//机构主页用于判断展示的图标
    //疾病参考信息 相关字段
    private String name_en="";//英文名称
    /**
     * Null until set, unlike name_en just above, which starts as an empty string.
     */
    private String fistletter;//字母索引
    private String hightText;//高亮文本

    private String abstract_info;//摘要
    private String constitutor;//主编
    private String constitutor_id;//文献id
    private String pubdate;//出版日期
    /**
     * Held as text like the other values here, so ranking or comparing by it needs the caller to
     * parse the string and deal with null or non-numeric content; percentage below is stored the
     * same way.
     */
    private String IF;//影响因子
    private String second_str;
    private String first_instance;
    private String first_str;
    private String percentage;//报告覆盖率

    private String logo;//logo
    private String is_collected;//是否收藏
    private String url_id;//url id
    private String url_prefix;//url
    private String module;
    private String js;
    private String post_id;//日志 id
    private String addtime;//时间
    private String periodical_name;//期刊名称
    private String views;//阅读

    /**
     * Starts false and changes only through setShowYinYong; nothing in this class derives it from
     * other fields.
     */
    private boolean showYinYong;

    private String content;//医脉通 医学数据
    /**
     * Because of the "" default, getClass_type().equals(...) on a fresh object won't throw, while
     * "1".equals(getClass_type()) stays safe even after setClass_type(null). The type codes are
     * compared as strings, not numbers.
     */
    private String class_type = "";//匹配类型字段 药品数据1 php匹配数据2 疾病搜索3 病理搜索4 用于机构主页显示
    /**
     * Typed as List, so it accepts any list implementation; for serialization to succeed, the list
     * placed here must be serializable.
     */
    private List<MedStoreItemModel> atlasList;//图谱列表数据

    /**
     * One of four separate highlight texts, alongside hightText, highlight_content and
     * highlight_name. None is derived from another or from name or content, so each has to be set
     * on its own.
     */
    private String highlight;

    /**
     * Independent of url_prefix, url_id, link, showUrl and search_url. Nothing here joins a prefix
     * and an id into one address, so any such joining happens in the caller.
     */
    private String url;

    //笔记 专用
    private String img_url;
    /**
     * A new instance is type 1 until setItemType changes it; any other int is stored without a
     * check.
     */
    private int itemType = 1;//item数据界面的不同 1代表正常html的 2代表空白

    /**
     * These four list fields are declared as ArrayList, so their setters accept only ArrayList
     * instances, while atlasList, users and periodicalList are typed as List.
     */
    private ArrayList<ThreadListResponse> case_list;
    private ArrayList<VideoDetailBean> video_list;
    /**
     * guideList and dataList hold more instances of this same class, so entries form a tree of any
     * depth. Serializing one entry also writes every nested entry, and a list that points back to
     * an ancestor is written as a shared reference rather than looping.
     */
    private ArrayList<ISearchCommonResponseData> guideList;
    private ArrayList<ISearchCommonResponseData> dataList;

    /**
     * The field for this pair is declared just below it. Several fields here sit beside their
     * accessors instead of in the top block, which changes nothing about how they behave.
     */
    public String getManufacuring_enterprise() {
        return manufacuring_enterprise;
    }

    public void setManufacuring_enterprise(String manufacuring_enterprise) {
        this.manufacuring_enterprise = manufacuring_enterprise;
    }

    private String manufacuring_enterprise;


    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    private String showUrl;

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    private String list_id;

    public boolean isShowYinYong() {
        return showYinYong;
    }

    public void setShowYinYong(boolean showYinYong) {
        this.showYinYong = showYinYong;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * question and answer are separate strings with no link between them; either may be set while
     * the other stays null.
     */
    private String question;
    private String answer;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    private String host;//专科数据

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this entry. Every list getter in this class does the same, and every list setter
     * keeps the caller's list by reference.
     */
    public ArrayList<ThreadListResponse> getCase_list() {
        return case_list;
    }

    public void setCase_list(ArrayList<ThreadListResponse> case_list) {
        this.case_list = case_list;
    }

    public ArrayList<VideoDetailBean> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(ArrayList<VideoDetailBean> video_list) {
        this.video_list = video_list;
    }

    public ArrayList<ISearchCommonResponseData> getGuideList() {
        return guideList;
    }

    public void setGuideList(ArrayList<ISearchCommonResponseData> guideList) {
        this.guideList = guideList;
    }

    public ArrayList<ISearchCommonResponseData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<ISearchCommonResponseData> dataList) {
        this.dataList = dataList;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getPost_type_extend() {
        return post_type_extend;
    }

    public void setPost_type_extend(String post_type_extend) {
        this.post_type_extend = post_type_extend;
    }

    public String getVote_count() {
        return vote_count;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getVisit_number() {
        return visit_number;
    }

    public void setVisit_number(String visit_number) {
        this.visit_number = visit_number;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * These seven fields are all text, including counts such as vote_count, visit_number and
     * comment_count, so any arithmetic on them needs parsing first.
     */
    private String is_read;//量表专用
    private String show_name;//量表专用
    private String post_type_extend;//量表专用
    private String vote_count;//量表专用
    private String subject;//量表专用
    private String visit_number;//量表专用
    private String comment_count;//量表专用

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    private String keyword;

    public String getCan_download() {
        return can_download;
    }

    public void setCan_download(String can_download) {
        this.can_download = can_download;
    }

    /**
     * Text, not boolean, so the caller decides which values mean a download is allowed.
     */
    private String can_download;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    /**
     * Separate from post_id, url_id, constitutor_id, list_id and pipe_id; setting one never
     * touches the others.
     */
    private String id;

    public String getSearch_url() {
        return search_url;
    }

    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }

    private String search_url;//科室icon
    public String getIs_home() {
        return is_home;
    }

    public void setIs_home(String is_home) {
        this.is_home = is_home;
    }

    /**
     * Text, so checks must compare with the strings "0" and "1" rather than with numbers.
     */
    private String is_home;//0：科室内  1：科室外

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    private String link;

    public String getName_ch() {
        return name_ch;
    }

    public void setName_ch(String name_ch) {
        this.name_ch = name_ch;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }



    /**
     * Its setter, setContent, appears further down; both work on the content field declared near
     * the top.
     */
    public String getContent() {
        return content;
    }


    public String getHighlight_content() {
        return highlight_content;
    }

    public void setHighlight_content(String highlight_content) {
        this.highlight_content = highlight_content;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getHighlight_name() {
        return highlight_name;
    }

    public void setHighlight_name(String highlight_name) {
        this.highlight_name = highlight_name;
    }

    private String highlight_content;
    private String company="";
    private String highlight_name;



    public void setContent(String content) {
        this.content = content;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPeriodical_name() {
        return periodical_name;
    }

    public void setPeriodical_name(String periodical_name) {
        this.periodical_name = periodical_name;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUrl_prefix() {
        return url_prefix;
    }

    public void setUrl_prefix(String url_prefix) {
        this.url_prefix = url_prefix;
    }

    public String getIs_collected() {
        return is_collected;
    }

    /**
     * The url_id and is_collected accessors are interleaved here; each one reads or writes only
     * its own field.
     */
    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public String getUrl_id() {
        return url_id;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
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

    public String getSecond_str() {
        return second_str;
    }

    public void setSecond_str(String second_str) {
        this.second_str = second_str;
    }

    public String getIF() {
        return IF;
    }

    public void setIF(String IF) {
        this.IF = IF;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getConstitutor_id() {
        return constitutor_id;
    }

    public void setConstitutor_id(String constitutor_id) {
        this.constitutor_id = constitutor_id;
    }

    public String getConstitutor() {
        return constitutor;
    }

    public void setConstitutor(String constitutor) {
        this.constitutor = constitutor;
    }

    public String getAbstract_info() {
        return abstract_info;
    }

    public void setAbstract_info(String abstract_info) {
        this.abstract_info = abstract_info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirstPipeID() {
        return firstPipeID;
    }

    public void setFirstPipeID(String firstPipeID) {
        this.firstPipeID = firstPipeID;
    }

    /**
     * A field separate from pipe_id; setting one leaves the other unchanged.
     */
    private String firstPipeID;//一级科室分类皮肤ID

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    private String full_name;

    public String getLab_values_mmol() {
        return lab_values_mmol;
    }

    public void setLab_values_mmol(String lab_values_mmol) {
        this.lab_values_mmol = lab_values_mmol;
    }

    /**
     * Has the same name as a field of InfoListBean in IsearchGetCheckoutInfoResponseVo, but the
     * two are separate and no code here copies a value between them.
     */
    private String lab_values_mmol;

    public String getHightText() {
        return hightText;
    }

    public void setHightText(String hightText) {
        this.hightText = hightText;
    }

    public String getFistletter() {
        return fistletter;
    }

    public void setFistletter(String fistletter) {
        this.fistletter = fistletter;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public boolean isFromTieZi() {
        return isFromTieZi;
    }

    /**
     * Assigns without this. because the parameter is named fromTieZi and so does not shadow the
     * field.
     */
    public void setIsFromTieZi(boolean fromTieZi) {
        isFromTieZi = fromTieZi;
    }



    /**
     * The setter is setISVideo and the getter is isVideo, so callers need those exact names. The
     * field stays false until set.
     */
    public void setISVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    private boolean isVideo;

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * Null until setUsers is called; nothing here creates an empty list.
     */
    private List<UsersBean> users;//业务数据

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * atlas_info holds one item and atlasList holds a list; the two are set separately and neither
     * fills the other. periodical_info and periodicalList below follow the same pattern.
     */
    public MedStoreItemModel getAtlas_info() {
        return atlas_info;
    }

    public void setAtlas_info(MedStoreItemModel atlas_info) {
        this.atlas_info = atlas_info;
    }

    public List<MedStoreItemModel> getAtlasList() {
        return atlasList;
    }

    public void setAtlasList(List<MedStoreItemModel> atlasList) {
        this.atlasList = atlasList;
    }

    private MedStoreItemModel atlas_info;


    public MedPeriodicalInfoModel getPeriodical_info() {
        return periodical_info;
    }

    public void setPeriodical_info(MedPeriodicalInfoModel periodical_info) {
        this.periodical_info = periodical_info;
    }

    public List<MedPeriodicalInfoModel> getPeriodicalList() {
        return periodicalList;
    }

    public void setPeriodicalList(List<MedPeriodicalInfoModel> periodicalList) {
        this.periodicalList = periodicalList;
    }

    private MedPeriodicalInfoModel periodical_info;
    private List<MedPeriodicalInfoModel> periodicalList;


    /**
     * Static nested, so it needs no outer instance and can be built and serialized on its own. It
     * holds only data with getters and setters.
     */
    public static class UsersBean implements Serializable {
        private String adorn_badge;
        private String id;//用户id
        private String practice_hospital;//医院名称
        private String specialty_name;//身份名称
        private String head_ico;
        private String post_title;
        private String is_expert;
        private String username;
        private String admin_level;
        private String expert_info;
        /**
         * follow_status, isinside and level are ints and read 0 when never set, so a real 0 can't
         * be told apart from an absent value. Every other field here is text and reads null
         * instead.
         */
        private int follow_status;
        private String thread;
        private String sex;
        private String exp;
        private String truename;//真实名称
        private String verified_status;
        private int isinside;
        private int level;//用户等级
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

        public String getIs_expert() {
            return is_expert;
        }

        public void setIs_expert(String is_expert) {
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
