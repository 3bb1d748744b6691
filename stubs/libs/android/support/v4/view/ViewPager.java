// Stand-in for the support library's ViewPager: a frame that shows one page of its adapter at a time.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows page 0 of the adapter (the fragment is added when its transaction runs).
    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        if (adapter.getCount() > 0) {
            adapter.showPage(getId(), -1, 0);
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    // Detaches the current page and shows the given one; its fragment is resumed again.
    public void setCurrentItem(int item) {
        if (item == current) {
            return;
        }
        adapter.showPage(getId(), current, item);
        current = item;
    }
}
