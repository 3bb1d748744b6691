// Stand-in for the support library's FragmentPagerAdapter (shrunk name u): page fragments for a ViewPager.
package android.support.v4.b;

import android.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public abstract class u {
    private final q manager;
    private final Map<Integer, l> pages = new HashMap<>();

    public u(q manager) {
        this.manager = manager;
    }

    // The fragment of a page.
    public abstract l a(int position);

    // Page count.
    public abstract int b();

    // Page title.
    public CharSequence c(int position) {
        return null;
    }

    // Used by ViewPager: detaches page 'from' (none if -1) and adds or re-attaches page 'to' in the
    // container, so that page's view is created again and the fragment resumed.
    public void showPage(int containerId, int from, int to) {
        FragmentTransaction transaction = manager.platform().beginTransaction();
        if (from >= 0) {
            transaction.detach(pages.get(from));
        }
        l page = pages.get(to);
        if (page == null) {
            page = a(to);
            pages.put(to, page);
            transaction.add(containerId, page);
        } else {
            transaction.attach(page);
        }
        transaction.commitAllowingStateLoss();
    }
}
