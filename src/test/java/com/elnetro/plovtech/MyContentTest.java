/*
 * Covers the logged-in screens for a user's own proverbs and comments: the add form and its
 * checks, editing a stored proverb, tag search, the active, pending and rejected tabs, and their
 * behaviour offline or when left mid-request. Each test logs in, starts Home and opens a screen
 * from its menu. It then checks both what the screen shows and the rows BackendServer stores. The
 * logged-in user is id 12, as the stored user_id values show. Saving another login switches the
 * session to user 13.
 */
package com.elnetro.plovtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import backend.BackendServer;
import com.elnetro.plovtech.Activity.ProverbSearch;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyContentTest extends HomeDriver {
    /**
     * The notice on the add tab, used as the sign that My Proverbs has loaded.
     */
    private static final String ADMIN_TEXT = "Please add only proverbs you know well";

    private ConnectivityManager network() {
        // Taken from the application, so the network can be switched off and on for whichever
        // activity is current.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Logged in, from Home's menu. */
    private void openMine(String title) {
        // logIn runs before startHome, so Home starts with the session already saved.
        logIn();
        startHome();
        openScreen(title);
    }

    private String field(int id) {
        return ((EditText) screen().findViewById(id)).getText().toString();
    }

    private void pickCategory(int position) {
        ((Spinner) screen().findViewById(R.id.spinner_category)).setSelection(position);
        // Idling lets the spinner's selection listener run before the form is used.
        idle();
    }

    @Test
    public void myProverbsShowsAddActiveAndPendingTabs() throws Exception {
        openMine("My Proverbs");
        waitForText(screen(), ADMIN_TEXT);
        clickText(screen(), "Active Proverb");
        waitForText(screen(), "A path walked by two friends never grows grass.");
        waitForText(screen(), "When the drum is sweet, even the old ones dance.");
        clickText(screen(), "Pending Proverb");
        waitForText(screen(), "Many hands build the bridge that one crosses alone.");
        waitForText(screen(), "A full calabash is sweeter when passed around.");

        // Saving a login for another user id makes the Active tab come back empty.
        new UserSessionStore(RuntimeEnvironment.getApplication()).saveLogin("chidi@example.com", "chidi-pass", "13");
        openScreen("My Proverbs");
        clickText(screen(), "Active Proverb");
        waitForText(screen(), "No Match Found");
    }

    @Test
    public void addingAProverbChecksTheFormAndListsItAsPending() throws Exception {
        openMine("My Proverbs");
        waitForText(screen(), ADMIN_TEXT);
        // Save with no tags must be refused with the first-tag toast.
        clickText(screen(), "Save");
        assertEquals("First Tag Required", ShadowToast.getTextOfLatestToast());

        type(screen(), R.id.EditKey_1, "rain");
        type(screen(), R.id.EditKey_3, "harvest");
        clickText(screen(), "Save");
        // Save joins the filled tags with commas into the proverb text and skips the empty ones:
        // tags 1 "rain" and 3 "harvest" give "rain,harvest".
        assertEquals("rain,harvest", field(R.id.EditProverText));
        // Edit tags must show the tag panel again.
        clickText(screen(), "Edit tags");
        assertEquals(View.VISIBLE, screen().findViewById(R.id.LayMain).getVisibility());
        clickText(screen(), "Save");

        // The reset makes the count below cover only Submit's toasts.
        ShadowToast.reset();
        pickCategory(0);
        clickText(screen(), "Submit");
        // With no English text and category 0, Submit shows both errors, the category one last.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Proverb Should Not be empty."));
        assertEquals("Select Proverb Type ", ShadowToast.getTextOfLatestToast());

        type(screen(), R.id.Editen, "Rain that falls at night waters the morning.");
        type(screen(), R.id.Editnia, "Ngas text");
        // Position 1 is stored as cat 1.
        pickCategory(1);
        clickText(screen(), "Submit");
        waitUntil(() -> "Proverb Added Successfully..".equals(dialogMessage()));
        // The new row belongs to user 12, waits as pending and keeps each tag in its numbered
        // field.
        Map<String, String> added = BackendServer.find("proverbs", "desc_en", "Rain that falls at night waters the morning.").get(0);
        assertEquals("12|pending|1|rain|harvest|Ngas text",
                String.join("|", added.get("user_id"), added.get("status"), added.get("cat"), added.get("tag1"), added.get("tag3"), added.get("desc_nga")));
        // After success the form is cleared and the tag panel is shown again.
        assertEquals("", field(R.id.EditKey_1));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.LayMain).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();

        clickText(screen(), "Pending Proverb");
        waitForText(screen(), "Rain that falls at night waters the morning.");
    }

    @Test
    public void theEditIconFillsTheAddTabAndSubmitUpdatesThatProverb() throws Exception {
        openMine("My Proverbs");
        clickText(screen(), "Active Proverb");
        View row = (View) waitForText(screen(), "A path walked by two friends").getParent();
        // The row's edit icon loads that proverb's tags, English text and category into the add
        // tab.
        row.findViewById(R.id.ImageEdit).performClick();
        idle();
        assertEquals("friendship", field(R.id.EditKey_1));
        assertEquals("wisdom", field(R.id.EditKey_5));
        assertEquals("A path walked by two friends never grows grass.", field(R.id.Editen));
        assertEquals("Owe", ((Spinner) screen().findViewById(R.id.spinner_category)).getSelectedItem());

        clickText(screen(), "Save");
        type(screen(), R.id.Editen, "A path walked by two friends stays clear.");
        clickText(screen(), "Submit");
        waitUntil(() -> "Proverb Added Successfully..".equals(dialogMessage()));
        // The edit changes stored proverb id 3 in place. Its code is kept, and user 12 still has
        // four proverbs, so no row was added.
        Map<String, String> edited = BackendServer.find("proverbs", "id", "3").get(0);
        assertEquals("A path walked by two friends stays clear.", edited.get("desc_en"));
        assertEquals("OW-103", edited.get("code"));
        assertEquals(4, BackendServer.find("proverbs", "user_id", "12").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
    }

    @Test
    public void searchByTagsListsTheMatchesAndAppendsTheNextPage() throws Exception {
        openMine("My Proverbs");
        type(screen(), R.id.EditKey_1, "wisdom");
        clickText(screen(), "Search");
        // Search opens its results in a separate ProverbSearch activity.
        ProverbSearch search = startNext(home, ProverbSearch.class);
        View content = search.findViewById(android.R.id.content);
        waitForText(content, "OW-101");
        waitForText(content, "The slow tortoise still reaches the village");
        ListView list = search.findViewById(R.id.recycleView);
        // The first page holds seven matches. Selecting the last one loads the next page, which
        // contains AO-206.
        waitUntil(() -> list.getCount() == 7);
        list.setSelection(6);
        waitForText(content, "AO-206");
    }

    @Test
    public void myCommentsShowsActivePendingAndRejectedComments() throws Exception {
        openMine("My Comments");
        // Each comment row labels its proverb code, its date and time, and its text.
        waitForText(screen(), "PCode : AO-201");
        waitForText(screen(), "Date time : 2024-05-10 | 12:00:00");
        waitForText(screen(), "Comment : Questions are the best teachers.");
        waitForText(screen(), "PCode : OW-101");
        clickText(screen(), "Pending Comment");
        waitForText(screen(), "Comment : Does this one have a second verse?");
        clickText(screen(), "Rejected Comment");
        waitForText(screen(), "PCode : AO-202");
    }

    @Test
    public void leavingMyProverbsWhileASubmissionRunsKeepsTheAppRunning() throws Exception {
        openMine("My Proverbs");
        waitForText(screen(), ADMIN_TEXT);
        type(screen(), R.id.EditKey_1, "rain");
        clickText(screen(), "Save");
        type(screen(), R.id.Editen, "Rain that falls at night waters the morning.");
        type(screen(), R.id.Editnia, "Ngas text");
        pickCategory(1);
        synchronized (BackendServer.store()) { // the stand-in answers once Home is shown
            clickText(screen(), "Submit");
            openScreen("Home");
        }
        // The submission must still be stored. Then 25 sleeps of 20 ms with idles, half a second
        // in all, let its late reply run after My Proverbs is gone.
        waitUntil(() -> BackendServer.find("proverbs", "desc_en", "Rain that falls at night waters the morning.").size() == 1);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
        // Home's list still loads, so the late reply did not stop the app.
        waitForText(screen(), "OW-101");
    }

    @Test
    public void withoutANetworkMyContentTabsSayCheckYourConnection() {
        openMine("My Comments");
        // Offline, each tab tap and the opening of My Proverbs toasts, and the two use different
        // wording.
        shadowOf(network()).setActiveNetworkInfo(null);
        clickText(screen(), "Pending Comment");
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        openScreen("My Proverbs");
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        clickText(screen(), "Active Proverb");
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchByTagsLoadsThePageThatFoundNoNetworkOnceItCan() throws Exception {
        openMine("My Proverbs");
        type(screen(), R.id.EditKey_1, "e");
        clickText(screen(), "Search");
        ProverbSearch search = startNext(home, ProverbSearch.class);
        ListView list = search.findViewById(R.id.recycleView);
        // Searching for "e" gives a first page of 10 rows.
        waitUntil(() -> list.getCount() == 10);
        // The online NetworkInfo is kept so it can be restored after the offline attempt.
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        // Going to the top and idling before selecting the last row makes each run a fresh scroll
        // to the end.
        Runnable scroll = () -> {
            list.setSelection(0);
            idle();
            list.setSelection(9);
        };
        scroll.run();
        // The offline attempt only toasts. Once online, the same scroll loads that page and the
        // list reaches 12.
        waitUntil(() -> "Please Check Internet!!!".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(network()).setActiveNetworkInfo(online);
        scroll.run();
        waitUntil(() -> list.getCount() == 12);
    }
}
