/*
 * Holds one action record: a name with a float scale and x and y distances, set and read through
 * plain accessors and shown as text by toString.
 */
package com.ralmetix.medicalimaging.bean;

public class Action {
    private String actionName;
    private float scale;
	private float x_dis;
	private float y_dis;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getX_dis() {
        return x_dis;
    }

    public void setX_dis(float x_dis) {
        this.x_dis = x_dis;
    }

    public float getY_dis() {
        return y_dis;
    }

    public void setY_dis(float y_dis) {
        this.y_dis = y_dis;
    }

    /**
     * Prints all four fields on one line. For example, name "zoom" with scale 1.5 and unset
     * distances gives "Action [actionName=zoom, scale=1.5, x_dis=0.0, y_dis=0.0]", and an unset
     * name prints as null.
     */
    @Override
    public String toString() {
        return "Action [actionName=" + actionName + ", scale=" + scale
                + ", x_dis=" + x_dis + ", y_dis=" + y_dis + "]";
    }
}
