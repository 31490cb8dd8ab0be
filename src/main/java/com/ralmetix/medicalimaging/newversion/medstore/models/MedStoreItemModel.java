/*
 * Serializable record shared by the store's list rows, covering both section headings and items.
 * group_type tells them apart, with 1 meaning a heading in MSScribedAdapter. Most fields are
 * read-only strings. Setters exist for title, name, img_path, is_buy, the two html fields,
 * firstChar, group_type, selected and five id fields, so code can build heading rows or adjust
 * items after parsing.
 */
package com.ralmetix.medicalimaging.newversion.medstore.models;

import java.io.Serializable;
import java.util.List;

public class MedStoreItemModel implements Serializable {
    private String id;
    private String part_id;
    /**
     * MSScribedAdapter shows title both as a section heading and as an item's main line.
     */
    private String title;
    private String title1;
    private String title2;
    private String title3;
    private String title_color;
    private String show_title;
    /**
     * Shown under the title in MSScribedAdapter item rows.
     */
    private String sub_title;
    /**
     * MedAtlasSubjectDatasAdapter shows name and passes it, with html_ch and html_en, to the
     * detail screen.
     */
    private String name;
    private String desc;
    private String keyword;
    /**
     * img_url is the cover image MSScribedAdapter loads; img_path, unlike it, can be set.
     */
    private String img_url;
    private String img_path;
    /**
     * Null when the data has no preview list.
     */
    private List<String> imgs_preview;
    /**
     * is_buy and is_old_buy are ints with a default of 0; is_old_buy_time stays a string.
     */
    private int is_buy;
    private int is_old_buy;
    private String is_old_buy_time;
    /**
     * The three amounts are strings, not numbers.
     */
    private String amount_3;
    private String amount_6;
    private String amount_12;
    /**
     * category, compeny, developer, language, size, version and the two update fields are plain
     * strings with getters only.
     */
    private String category;
    private String compeny;
    private String developer;
    private String language;
    private String size;
    private String version;
    private String update_content;
    private String update_time;
    /**
     * Two download URLs, both strings read only through getters.
     */
    private String download_url_new;
    private String download_url_old;
    private String alltime;
    private String endtime;
    /**
     * Both html fields can be set, and MedAtlasSubjectDatasAdapter passes them along.
     */
    private String html_ch;
    private String html_en;
    private String firstChar;
    /**
     * Default 0, so a model whose group_type is never set is an item row.
     */
    private int group_type;
    /**
     * Default false; it is read through getSelected rather than isSelected.
     */
    private boolean selected;
    private String addtional_id;
    private String point_id;
    private String reference_id;
    private String sequence_id;
    private String theme_id;

    public String getId() {
        return id;
    }

    public String getPart_id() {
        return part_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getTitle_color() {
        return title_color;
    }

    public String getShow_title() {
        return show_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public List<String> getImgs_preview() {
        return imgs_preview;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public int getIs_old_buy() {
        return is_old_buy;
    }

    public String getIs_old_buy_time() {
        return is_old_buy_time;
    }

    public String getAmount_3() {
        return amount_3;
    }

    public String getAmount_6() {
        return amount_6;
    }

    public String getAmount_12() {
        return amount_12;
    }

    public String getCategory() {
        return category;
    }

    public String getCompeny() {
        return compeny;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getLanguage() {
        return language;
    }

    public String getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getDownload_url_new() {
        return download_url_new;
    }

    public String getDownload_url_old() {
        return download_url_old;
    }

    public String getAlltime() {
        return alltime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getHtml_ch() {
        return html_ch;
    }

    public void setHtml_ch(String html_ch) {
        this.html_ch = html_ch;
    }

    public String getHtml_en() {
        return html_en;
    }

    public void setHtml_en(String html_en) {
        this.html_en = html_en;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public int getGroup_type() {
        return group_type;
    }

    /**
     * setGroup_type(1) together with setTitle("X") makes a section heading that reads X.
     */
    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAddtional_id(String addtional_id) {
        this.addtional_id = addtional_id;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setSequence_id(String sequence_id) {
        this.sequence_id = sequence_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }
}
