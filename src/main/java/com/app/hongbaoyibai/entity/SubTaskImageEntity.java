/*
 * Plain holder for one image URL with two Boolean flags, exposed through getters and setters.
 */
package com.app.hongbaoyibai.entity;

public class SubTaskImageEntity {
    String imgurl;
    Boolean up;
    /**
     * isUp starts as false, but up starts as null until setUp is called.
     */
    Boolean isUp=false;

    public Boolean getIsUp() {
        return isUp;
    }

    public void setIsUp(Boolean isUp) {
        this.isUp = isUp;
    }

    public Boolean getUp() {
        return up;
    }

    public void setUp(Boolean up) {
        this.up = up;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
