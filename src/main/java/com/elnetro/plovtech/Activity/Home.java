/*
 * Hosts the app's screens in one container. onCreate shows the home screen, or the login screen
 * when the starting intent asks for it. Every menu pick, login result or handled activity result
 * goes through showScreen, which builds a new fragment and replaces whatever R.id.frame held. The
 * menu is rebuilt from SCREENS on each onCreateOptionsMenu, and each item id is its SCREENS index.
 * showScreen switches on those same numbers, so the array order and the switch cases must change
 * together.
 */
package com.elnetro.plovtech.Activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.fragments.AboutFragment;
import com.elnetro.plovtech.fragments.AccountFragment;
import com.elnetro.plovtech.fragments.AdvanceSearchFragment;
import com.elnetro.plovtech.fragments.CommentTabsFragment;
import com.elnetro.plovtech.fragments.FaqFragment;
import com.elnetro.plovtech.fragments.HomeFragment;
import com.elnetro.plovtech.fragments.HomeFragment2;
import com.elnetro.plovtech.fragments.LoginFragment;
import com.elnetro.plovtech.fragments.NewsFragment;
import com.elnetro.plovtech.fragments.OweFragment;
import com.elnetro.plovtech.fragments.OweFragment2;
import com.elnetro.plovtech.fragments.ProverbTabsFragment;
import com.elnetro.plovtech.fragments.RandomProverbFragment;
import com.elnetro.plovtech.interfaces.LoginListener;

/**
 * The start screen. It shows one screen at a time in R.id.frame and switches them from its menu.
 */
public class Home extends AppCompatActivity implements LoginListener {

    /**
     * Index i is both the menu item id and the showScreen case for that title, e.g. index 6 "News"
     * leads to NewsFragment.
     */
    private static final String[] SCREENS = {"Home", "Banner Home", "Owe", "Asayan Oro", "Search",
            "Random Proverb", "News", "FAQ", "About", "Login", "Account", "My Proverbs", "My Comments"};
    /**
     * Named indices into SCREENS; LOGIN also splits the list, since every index above it is a
     * logged-in-only screen.
     */
    private static final int SEARCH = 4, RANDOM = 5, LOGIN = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The NAVIGATE_TO_LOGIN extra defaults to false, so a plain launch opens screen 0, the
        // home screen.
        showScreen(getIntent().getBooleanExtra("NAVIGATE_TO_LOGIN", false) ? LOGIN : 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Logged in means the stored "status" is exactly "1"; an unset status reads as "" and so
        // counts as logged out.
        boolean loggedIn = new UserSessionStore(this).getSavedValue(this, "status").equals("1");
        for (int i = 0; i < SCREENS.length; i++) {
            // Login only when logged out; Account, My Proverbs and My Comments only when logged in.
            if (i < LOGIN || (i == LOGIN) != loggedIn) {
                // Item id and order are both i, so the menu keeps SCREENS order and
                // onOptionsItemSelected can pass the id straight to showScreen. Example when
                // logged in: i = 9 gives true != true, false, so Login is skipped; i = 10 gives
                // false != true, true, so Account is added.
                menu.add(Menu.NONE, i, i, SCREENS[i]);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showScreen(item.getItemId());
        return true;
    }

    @Override
    public void onLoginResult(boolean loggedIn) {
        // Rebuilds the menu so Login or the account items match the new status, then returns to
        // the home screen whatever loggedIn says.
        invalidateOptionsMenu();
        showScreen(0);
    }

    // The details screen's menu: "s" Search, "r" Random Proverb, "0" Exit; "d" (Donate) has no screen.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished activity may return no intent, so data is checked before reading f_code; null
        // and unknown codes leave the shown screen as it is.
        String code = data == null ? null : data.getStringExtra("f_code");
        if ("s".equals(code)) {
            showScreen(SEARCH);
        } else if ("r".equals(code)) {
            showScreen(RANDOM);
        } else if ("0".equals(code)) {
            // Code "0" closes Home itself.
            finish();
        }
    }

    private void showScreen(int screen) {
        Fragment fragment;
        switch (screen) {
            case 1: fragment = new HomeFragment2(); break;
            case 2: fragment = new OweFragment2(); break;
            case 3: fragment = new OweFragment(); break;
            case SEARCH: fragment = new AdvanceSearchFragment(); break;
            case RANDOM: fragment = new RandomProverbFragment(); break;
            case 6: fragment = new NewsFragment(); break;
            case 7: fragment = new FaqFragment(); break;
            case 8: fragment = new AboutFragment(); break;
            case LOGIN:
                LoginFragment login = new LoginFragment();
                // The login screen reports back through onLoginResult.
                login.setListener(this);
                fragment = login;
                break;
            case 10: fragment = new AccountFragment(); break;
            case 11: fragment = new ProverbTabsFragment(); break;
            case 12: fragment = new CommentTabsFragment(); break;
            // Screen 0 and any id outside 1 to 12 fall back to the home screen.
            default: fragment = new HomeFragment();
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes the fragment shown in R.id.frame first, so only one screen sits there;
        // this transaction adds nothing to the back stack.
        transaction.replace(R.id.frame, fragment, "visible_fragment");
        transaction.commit();
    }
}
