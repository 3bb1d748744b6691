/*
 * Hosts three pages, the add form and the active and pending proverb lists, in a ViewPager with a
 * TabLayout. onCreateView inflates the layout and stores the pager in AppConstants.viewPager so
 * other code can reach it. It then fills a TabPagerAdapter through the child fragment manager and
 * links the tab strip, which takes its titles from getPageTitle. The tab order is the order of the
 * addFragment calls.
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
import com.elnetro.plovtech.UtilityClass.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ProverbTabsFragment extends Fragment {

	private TabLayout tabLayout;
	public ViewPager viewPager;
	private void setupViewPager(ViewPager viewPager) {
		 // Pages are added in tab order: position 0 is the form, position 1 the active list and
		 // position 2 the pending list.
		 TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
		 adapter.addFragment(new AddProverbFragment(), "Add New Proverb");
		 adapter.addFragment(new ActiveProverbsFragment2(), "Active Proverb");
		 adapter.addFragment(new PendingProverbsFragment(), "Pending Proverb");
		    viewPager.setAdapter(adapter);
		}
	

     /* 
     **
     * tab and view paper class
     */
		    
		class TabPagerAdapter extends FragmentPagerAdapter {
		    /**
		     * Parallel lists: index i in each belongs to the same page, and addFragment is the
		     * only place that adds to them, which keeps them aligned.
		     */
		    private final List<Fragment> fragments = new ArrayList<>();
		    private final List<String> titles = new ArrayList<>();

		    public TabPagerAdapter(FragmentManager fm) {
		        super(fm);
		    }

		    @Override
		    public Fragment getItem(int position) {
		        // The pager asks only for positions from 0 to getCount() minus 1.
		        return fragments.get(position);
		    }

		    public void addFragment(Fragment fragment, String title) {
		        fragments.add(fragment);
		        titles.add(title);
		    }

		    @Override
		    public int getCount() {
		        return fragments.size();
		    }

		    @Override
		    public CharSequence getPageTitle(int position) {
		        return titles.get(position);
		    }
		    
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.frage_account_main, container, false);
			
		    viewPager = view.findViewById(R.id.viewpager);
		    // Stored in a static field so code outside this fragment can reach the pager.
		    AppConstants.viewPager=viewPager;
		    
		    setupViewPager(viewPager);
		   

		    tabLayout = view.findViewById(R.id.tab_layout);
		    // Runs after setAdapter, so the tabs are built from the adapter's pages and titles.
		    tabLayout.setupWithViewPager(viewPager);
		    
		    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
		        	// Position 1 is the active proverb page; the branch takes no action.
		        	if(tab.getPosition()==1){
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
	    public void onViewCreated(View v, Bundle savedInstanceState) {
	        super.onViewCreated(v, savedInstanceState);
	        
	    }
}
