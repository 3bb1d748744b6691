// Stand-in for the support library's FragmentPagerAdapter: page fragments for a ViewPager.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;
    private final Map<Integer, Fragment> pages = new HashMap<>();

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    // Used by ViewPager: detaches page 'from' (none if -1) and adds or re-attaches page 'to' in the
    // container, so that page's view is created again and the fragment resumed.
    public void showPage(int containerId, int from, int to) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (from >= 0) {
            transaction.detach(pages.get(from));
        }
        Fragment page = pages.get(to);
        if (page == null) {
            page = getItem(to);
            pages.put(to, page);
            transaction.add(containerId, page);
        } else {
            transaction.attach(page);
        }
        transaction.commitAllowingStateLoss();
    }
}
