// Stand-in for the support library's LinearLayoutManager: reports the item count and last visible row of its RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;

    // The RecyclerView this manager is set on, or null once another manager replaced it.
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    // The list is always vertical.
    public void setOrientation(int orientation) {
    }

    // Item count of the attached list (0 when not attached).
    public int getItemCount() {
        return recyclerView == null ? 0 : recyclerView.itemCount();
    }

    // Last visible position (-1 when not attached or empty).
    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.getLastVisiblePosition();
    }
}
