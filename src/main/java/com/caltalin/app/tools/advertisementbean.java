/*
 * Mutable holder for an advertisement's link URL, text, picture and category id, filled by the
 * constructor and changed through setters.
 */
package com.caltalin.app.tools;

public class advertisementbean {
    private String url,txt,pic;
    private Integer categoryId;

    /**
     * Arguments come in the order url, categoryId, pic, txt, which differs from the field
     * declaration order.
     */
    public advertisementbean(String url, Integer categoryId, String pic, String txt) {
        this.url = url;
        this.categoryId = categoryId;
        this.pic = pic;
        this.txt = txt;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getPic() {
        return pic;
    }

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
