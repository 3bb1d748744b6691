// Stand-in for the context menu's parameters: row height, items, closable outside.
package com.yalantis.contextmenu.lib;

import java.util.List;

public class MenuParams {
    int rowHeight;
    List<MenuObject> items;
    boolean closableOutside;

    // Action bar height, used as the row height.
    public void setActionBarSize(int actionBarSize) {
        rowHeight = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> items) {
        this.items = items;
    }

    // Whether a touch outside closes the menu.
    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
