/*
 * Hosts three comment-list fragments in a swipeable ViewPager with a matching TabLayout strip.
 * setupViewPager fills TabPagerAdapter with each page and its title in order, and
 * tabLayout.setupWithViewPager then builds one tab per page from getCount and getPageTitle. The
 * pages are managed by this fragment's child fragment manager.
 */
package com.elnetro.plovtech.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnetro.plovtech.R;

import java.util.ArrayList;
import java.util.List;

public class CommentTabsFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupViewPager(ViewPager viewPager){
        // getChildFragmentManager ties the page fragments to this fragment's lifecycle rather than
        // the activity's.
        TabPagerAdapter adapter=new TabPagerAdapter(getChildFragmentManager());
        // Insertion order fixes tab positions: 0 Active, 1 Pending, 2 Rejected.
        adapter.addFragment(new ActiveProverbsFragment(),"Active Comment");
        adapter.addFragment(new MyCommentsFragment(),"Pending Comment");
        adapter.addFragment(new ActiveProverbsFragment3(),"Rejected Comment");
        viewPager.setAdapter(adapter);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frage_account_main,container,false);
        viewPager=view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout=view.findViewById(R.id.tab_layout);
        // Must follow setAdapter so the tabs are created from the adapter's count and titles.
        tabLayout.setupWithViewPager(viewPager);

        //handle the changing of tabs
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position=tab.getPosition();
                if(position==1){
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //Tab Pager Adapter
    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists kept in step by addFragment, so index i of each
         * describes page i; getItem returns the same instance every time.
         */
        private final List<Fragment> fragments=new ArrayList<>();
        private final List<String> titles=new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        public  void addFragment(Fragment fragment,String title){
            fragments.add(fragment);
            titles.add(title);
        }
        @Override
        public int getCount() {
            // The count comes from fragments alone, so titles must hold as many entries or
            // getPageTitle would go out of bounds.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
