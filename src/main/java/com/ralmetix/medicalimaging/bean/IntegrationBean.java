/*
 * Holds one record of beforejfpoints, jfpoints, resultjfpoints, stage and addtime, all as Strings,
 * with no arithmetic or checks between them.
 */
package com.ralmetix.medicalimaging.bean;

public class IntegrationBean {

    /**
     * Because these values are Strings, any sum or comparison needs parsing first. Nothing here
     * keeps resultjfpoints consistent with the other two values.
     */
    private String beforejfpoints;
    private String jfpoints;
    private String resultjfpoints;
    private String stage;

    public String getBeforejfpoints() {
        return beforejfpoints;
    }

    public void setBeforejfpoints(String beforejfpoints) {
        this.beforejfpoints = beforejfpoints;
    }

    public String getJfpoints() {
        return jfpoints;
    }

    public void setJfpoints(String jfpoints) {
        this.jfpoints = jfpoints;
    }

    public String getResultjfpoints() {
        return resultjfpoints;
    }

    public void setResultjfpoints(String resultjfpoints) {
        this.resultjfpoints = resultjfpoints;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * Declared last, after its accessors; order has no effect.
     */
    private String addtime;

}
