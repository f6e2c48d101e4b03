// Stand-in for the TopRightMenu library (com.zaaach:toprightmenu, not served): one entry of the menu.
package com.zaaach.toprightmenu;

public class MenuItem {

    private String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
