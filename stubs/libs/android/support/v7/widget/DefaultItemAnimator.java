// Stand-in for the support library's DefaultItemAnimator: the same type as ak.
package android.support.v7.widget;

public class DefaultItemAnimator extends ak {
}
