package com.elnetro.plovtech.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnetro.plovtech.R;

import java.util.ArrayList;
import java.util.List;

public class CommentTabsFragment extends android.support.v4.b.l {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupViewPager(ViewPager viewPager){
        CommentTabsFragment.TabPagerAdapter adapter=new CommentTabsFragment.TabPagerAdapter(m());
        adapter.addFragment(new ActiveProverbsFragment(),"Active Comment");
        adapter.addFragment(new MyCommentsFragment(),"Pending Comment");
        adapter.addFragment(new ActiveProverbsFragment3(),"Rejected Comment");
        viewPager.setAdapter(adapter);

    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frage_account_main,container,false);
        viewPager=(ViewPager)view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout=(TabLayout)view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        //handle the changing of tabs
        tabLayout.a(new TabLayout.b_2() {
            @Override
            public void a(TabLayout.e tab) {
                int position=tab.c();
                if(position==1){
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

    //Tab Pager Adapter
    class TabPagerAdapter extends android.support.v4.b.u {
        private final List<android.support.v4.b.l> fragments=new ArrayList<>();
        private final List<String> titles=new ArrayList<>();

        public TabPagerAdapter(android.support.v4.b.q fm) {
            super(fm);
        }

        @Override
        public android.support.v4.b.l a(int position) {
            return fragments.get(position);
        }
        public  void addFragment(android.support.v4.b.l fragment,String title){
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
