/*
 * Starts the home screen, checks that its frame holds a HomeFragment, that the text OW-101 appears
 * and that the menu offers Login but no Account, then opens About from the menu and expects an
 * AboutFragment in the same frame.
 */
package com.elnetro.plovtech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnetro.plovtech.fragments.AboutFragment;
import com.elnetro.plovtech.fragments.HomeFragment;

import org.junit.Test;

public class StartTest extends HomeDriver {

    @Test
    public void homeOpensOnTheProverbListAndItsMenuOpensAnotherScreen() throws Exception {
        startHome();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        waitForText(screen(), "OW-101");
        assertNotNull(homeMenu().findMenuItem("Login"));
        assertNull(homeMenu().findMenuItem("Account"));

        openScreen("About");
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame) instanceof AboutFragment);
    }
}
