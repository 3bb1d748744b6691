// Stand-in for the support library's FragmentManager (shrunk name q): wraps a platform FragmentManager.
package android.support.v4.b;

import android.app.Fragment;
import android.app.FragmentManager;

public class q {
    private final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }

    // Begins a transaction.
    public w a() {
        return new w(manager.beginTransaction());
    }

    // The fragment with this tag, or null.
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }

    // The wrapped platform manager (used by the pager adapter and the context menu).
    public FragmentManager platform() {
        return manager;
    }
}
