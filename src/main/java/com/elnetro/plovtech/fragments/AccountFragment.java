package com.elnetro.plovtech.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnetro.plovtech.R;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends l {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frage_account_main, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.a(new TabLayout.b_2() {
            @Override
            public void a(TabLayout.e tab) {
                if (tab.c() == 1) {
                }
            }

            @Override
            public void b(TabLayout.e tab) {

            }

            @Override
            public void c(TabLayout.e tab) {

            }
        });


        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    private void setupViewPager(ViewPager viewPager) {
        AccountPagerAdapter adapter = new AccountPagerAdapter(m());
        adapter.addFragment(new ProfileFragment(), "Basic Info");
        adapter.addFragment(new ChangePasswordFragment(), "Password Change");
        viewPager.setAdapter(adapter);
    }


    class AccountPagerAdapter extends u{
        private final List<l> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public AccountPagerAdapter(q manager) {
            super(manager);
        }

        @Override
        public l a(int position) {
            return fragments.get(position);
        }

        public void addFragment(l fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int b() {
            return fragments.size();
        }

        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
    }


}
