// Stand-in for the support library's AppCompatActivity: a platform activity with the support action bar calls.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    // Uses the toolbar as the action bar (needs a theme without a window action bar).
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
