// Stand-in for the context menu's item-long-click listener (shrunk name d).
package com.ui.listener;

import android.view.View;

public interface d {
    // An item was long-pressed.
    void b(View view, int position);
}
