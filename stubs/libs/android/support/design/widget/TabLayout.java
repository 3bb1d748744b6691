// Stand-in for the design library's TabLayout: a row of tab titles that switches a ViewPager's pages.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // One clickable tab per page, titled with the page title.
    public void setupWithViewPager(ViewPager viewPager) {
        // Unlike the design library's TabLayout, this one adds no page-change listener to the
        // pager, so swipes or setCurrentItem calls made elsewhere neither move the highlighted
        // title nor reach the listeners. A null pager throws here, where the library's version
        // accepts it and clears the tabs.
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        FragmentPagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Tab tab = new Tab(i);
            tabs.add(tab);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setSelected(i == viewPager.getCurrentItem());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        int old = pager.getCurrentItem();
        if (old == tab.getPosition()) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        pager.setCurrentItem(tab.getPosition());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab.getPosition());
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabUnselected(tabs.get(old));
            listener.onTabSelected(tab);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final int position;

        Tab(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
