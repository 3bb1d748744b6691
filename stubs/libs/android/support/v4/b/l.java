// Stand-in for the support library's Fragment (shrunk name l): a platform fragment with the shrunk hooks.
package android.support.v4.b;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {

    // onCreateView
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // onViewCreated
    public void a(View view, Bundle savedInstanceState) {
    }

    // onResume
    public void q() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        q();
    }

    // The host activity.
    public Activity j() {
        return getActivity();
    }

    public Resources k() {
        return getResources();
    }

    // The fragment manager this fragment is in.
    public q l() {
        return new q(getFragmentManager());
    }

    public android.support.v4.app.FragmentManager m() {
        return new android.support.v4.app.FragmentManager(getChildFragmentManager());
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    // The result goes to the host activity's onActivityResult.
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }
}
