// Stand-in for the support library's item animator (shrunk name ak): only constructed; RecyclerView ignores it.
package android.support.v7.widget;

public class ak {
}
