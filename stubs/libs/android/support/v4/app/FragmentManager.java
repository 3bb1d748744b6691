// Stand-in for the support library's FragmentManager under its full name: the same type as android.support.v4.b.q.
package android.support.v4.app;

public class FragmentManager extends android.support.v4.b.q {

    public FragmentManager(android.app.FragmentManager manager) {
        super(manager);
    }
}
