/*
 * Holds one article as five plain strings (title, price, img, share_url, url) behind getters and
 * setters, with no parsing or checks.
 */
package com.app.hongbaoyibai.entity;

/**
 * One article of api/share/lists. Field names are the JSON keys. price is shown as text.
 */
public class ShareListEntity {
    String title;
    String price;
    String img;
    /**
     * share_url and url are separate values. Neither is derived from the other here.
     */
    String share_url;
    String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
