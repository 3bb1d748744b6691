// Stand-in for the support library's DefaultItemAnimator: only constructed; RecyclerView ignores it.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
