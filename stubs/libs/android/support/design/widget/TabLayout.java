// Stand-in for the design library's TabLayout: a row of tab titles that switches a ViewPager's pages.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.b.u;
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
    private final List<b_2> listeners = new ArrayList<>();
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // One clickable tab per page, titled with the page title.
    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        u adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.b(); i++) {
            final Tab tab = new Tab(i);
            tabs.add(tab);
            TextView title = new TextView(getContext());
            title.setText(adapter.c(i));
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

    // Adds a listener.
    public void a(b_2 listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        int old = pager.getCurrentItem();
        if (old == tab.c()) {
            for (b_2 listener : new ArrayList<>(listeners)) {
                listener.c(tab);
            }
            return;
        }
        pager.setCurrentItem(tab.c());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab.c());
        }
        for (b_2 listener : new ArrayList<>(listeners)) {
            listener.b(tabs.get(old));
            listener.a(tab);
        }
    }

    // Tab listener under its shrunk name: a selected, b unselected, c reselected.
    public interface b_2 {
        void a(e tab);

        void b(e tab);

        void c(e tab);
    }

    // Tab listener under its full name.
    public interface OnTabSelectedListener extends b_2 {
        void a(Tab tab);

        void b(Tab tab);

        void c(Tab tab);

        @Override
        default void a(e tab) {
            a((Tab) tab);
        }

        @Override
        default void b(e tab) {
            b((Tab) tab);
        }

        @Override
        default void c(e tab) {
            c((Tab) tab);
        }
    }

    // A tab under its shrunk name; c() is its position.
    public static class e {
        private final int position;

        e(int position) {
            this.position = position;
        }

        public int c() {
            return position;
        }
    }

    // A tab under its full name.
    public static class Tab extends e {

        Tab(int position) {
            super(position);
        }
    }
}
