// Stand-in for the support library's FragmentTransaction (shrunk name w): wraps a platform transaction.
package android.support.v4.b;

import android.app.FragmentTransaction;

public class w {
    private final FragmentTransaction transaction;

    w(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // add
    public w a(int containerViewId, l fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    // replace
    public w b(int containerViewId, l fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    // addToBackStack
    public w a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // setTransition (4097 is "open")
    public w a(int transit) {
        transaction.setTransition(transit);
        return this;
    }

    // commit
    public int b() {
        return transaction.commit();
    }
}
