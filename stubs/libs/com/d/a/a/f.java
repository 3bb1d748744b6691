// Stand-in for the context menu's parameters (shrunk name f): row height, items, closable outside.
package com.d.a.a;

import java.util.List;

public class f {
    int rowHeight;
    List<e> items;
    boolean closableOutside;

    // Action bar height, used as the row height.
    public void a(int actionBarSize) {
        rowHeight = actionBarSize;
    }

    public void a(List<e> items) {
        this.items = items;
    }

    // Whether a touch outside closes the menu.
    public void a(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
