// Stand-in for the support library's Fragment: a platform fragment whose started activities answer the host.
package android.support.v4.app;

import android.content.Intent;

public class Fragment extends android.app.Fragment {

    // The result goes to the host activity's onActivityResult.
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }
}
