/*
 * Shows the user id and email from the stored session in a user item layout. With no stored user
 * both values show as empty after their labels.
 */
package com.elnetro.plovtech.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;

import java.util.HashMap;

/**
 * The Basic Info tab of the account: the logged-in user's stored details.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_item, container, false);
        // The details are read each time the view is created, so a later login shows once the view
        // is built again.
        HashMap<String, String> user = new UserSessionStore(getActivity()).getUserDetails();
        ((TextView) view.findViewById(R.id.tvName)).setText("User ID : " + user.get("user_id"));
        ((TextView) view.findViewById(R.id.tvEmailId)).setText("Email : " + user.get("user_email"));
        return view;
    }
}
