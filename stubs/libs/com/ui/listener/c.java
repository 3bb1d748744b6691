// Stand-in for the context menu's item-click listener (shrunk name c).
package com.ui.listener;

import android.view.View;

public interface c {
    // An item was tapped.
    void a(View view, int position);
}
