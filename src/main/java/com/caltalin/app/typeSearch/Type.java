/*
 * Mutable holder for a type's numeric id, name and icon URL, set by the constructor and changed
 * through setters.
 */
package com.caltalin.app.typeSearch;

public class Type {
    private int id;
    private String typename,typeiconurl;

    /**
     * Arguments follow field order: id, then name, then icon URL.
     */
    public Type(int id, String typename, String typeiconurl) {
        this.id = id;
        this.typename = typename;
        this.typeiconurl = typeiconurl;
    }

    public int getId() {
        return id;
    }

    public String getTypeiconurl() {
        return typeiconurl;
    }

    public String getTypename() {
        return typename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypeiconurl(String typeiconurl) {
        this.typeiconurl = typeiconurl;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
