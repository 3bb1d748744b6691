// Stand-in for the support library's Fragment under its full name: the same type as android.support.v4.b.l.
package android.support.v4.app;

public class Fragment extends android.support.v4.b.l {
}
