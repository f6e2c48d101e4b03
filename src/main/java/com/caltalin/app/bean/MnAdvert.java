/*
 * Sub-category entry holding a title and a picture; Serializable, so it can be put in a Bundle.
 */
package com.caltalin.app.bean;

import java.io.Serializable;

/**
 * 小分类（/portal/childAdvertCat 返回的 data）
 */
public class MnAdvert implements Serializable {
    private String title;

    private String pic;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
