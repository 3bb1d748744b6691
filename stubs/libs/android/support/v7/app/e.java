// Stand-in for the support library's AppCompatActivity (shrunk name e): a platform activity with the shrunk helpers.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.q;
import android.support.v7.widget.Toolbar;

public class e extends Activity {

    // The action bar.
    public a f() {
        return new a(getActionBar());
    }

    // Uses the toolbar as the action bar (needs a theme without a window action bar).
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    // The activity's fragment manager.
    public q e() {
        return new q(getFragmentManager());
    }
}
