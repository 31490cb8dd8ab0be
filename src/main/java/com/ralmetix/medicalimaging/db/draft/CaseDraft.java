/*
 * Maps one ActiveAndroid row of the case_draft table to a post draft: an int type and eighteen
 * String columns, each with a plain getter and setter. Column names come from the @Column
 * annotations, not the Java names, so renaming a field keeps its column, while changing a name
 * string points the field at another column. Setters only change the object in memory; the row
 * changes when the inherited Model save runs.
 */
package com.ralmetix.medicalimaging.db.draft;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The unsent post kept on the device, one row per post type; DraftRunnable saves it and the posting screens restore it.
 */
@Table(name = "case_draft")
public class CaseDraft extends Model {
    /**
     * type tells drafts of different post types apart and reads 0 on a draft whose type was never
     * set.
     */
    @Column(name="type")
    private int type;
    @Column(name="subject")
    private String subject;
    @Column(name="message")
    private String message;
    /**
     * category, label, metions and groupSync each have a matching ...Text column stored
     * separately; the two columns of a pair are set independently, and nothing here keeps them in
     * step.
     */
    @Column(name="category")
    private String category;
    @Column(name="categoryText")
    private String categoryText;
    @Column(name="label")
    private String label;
    @Column(name="labelText")
    private String labelText;
    /**
     * The column name string must stay exactly as written, since existing rows are matched by it.
     */
    @Column(name="metions")
    private String metions;
    @Column(name="metionsText")
    private String metionsText;
    @Column(name="groupSync")
    private String groupSync;
    @Column(name="groupSyncText")
    private String groupSyncText;
    /**
     * images is one String column, so a list of images has to be packed into a single string
     * before setImages and unpacked after getImages.
     */
    @Column(name="images")
    private String images;
    /**
     * options is likewise a single String column, with no format imposed by this class.
     */
    @Column(name="options")
    private String options;
    /**
     * caseHisory, checkPhysical, assay and preliminary are four separate free-text columns with no
     * length or format checks here; as with metions, the name strings must stay as written to keep
     * reading existing rows.
     */
    @Column(name="caseHisory")
    private String caseHisory;
    @Column(name="checkPhysical")
    private String checkPhysical;
    @Column(name="assay")
    private String assay;
    @Column(name="preliminary")
    private String preliminary;
    /**
     * extra1 and extra2 are general String columns with no fixed meaning in this class; whatever a
     * caller stores in them comes back unchanged.
     */
    @Column(name="extra1")
    private String extra1;
    @Column(name="extra2")
    private String extra2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getMetions() {
        return metions;
    }

    public void setMetions(String metions) {
        this.metions = metions;
    }

    public String getMetionsText() {
        return metionsText;
    }

    public void setMetionsText(String metionsText) {
        this.metionsText = metionsText;
    }

    public String getGroupSync() {
        return groupSync;
    }

    public void setGroupSync(String groupSync) {
        this.groupSync = groupSync;
    }

    public String getGroupSyncText() {
        return groupSyncText;
    }

    public void setGroupSyncText(String groupSyncText) {
        this.groupSyncText = groupSyncText;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getCaseHisory() {
        return caseHisory;
    }

    public void setCaseHisory(String caseHisory) {
        this.caseHisory = caseHisory;
    }

    public String getCheckPhysical() {
        return checkPhysical;
    }

    public void setCheckPhysical(String checkPhysical) {
        this.checkPhysical = checkPhysical;
    }

    public String getAssay() {
        return assay;
    }

    public void setAssay(String assay) {
        this.assay = assay;
    }

    public String getPreliminary() {
        return preliminary;
    }

    public void setPreliminary(String preliminary) {
        this.preliminary = preliminary;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
}
