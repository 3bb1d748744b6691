// Stand-in for the support library's ActionBar (shrunk name a): wraps the platform action bar, which may be missing.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    // Shows the up arrow.
    public void a(boolean showHomeAsUp) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void a(CharSequence title) {
        if (bar != null) {
            bar.setTitle(title);
        }
    }
}
