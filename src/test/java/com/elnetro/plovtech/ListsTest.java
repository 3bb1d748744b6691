/*
 * Drives the proverb list screens reached from Home and compares their rows, paging and searches
 * with the data BackendServer holds. The helpers read the current screen's ListView through its
 * adapter, so rows can be inspected even when they are not laid out. search() drives the category
 * spinner, the text box and the Search button as one step. A tapped row is checked through the
 * activity Home started for a result and the proverb fields left in AppConstants. Some tests
 * switch the network off, or make the backend fail part way, to check the toasts and how the list
 * recovers.
 */
package com.elnetro.plovtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;
import com.elnetro.plovtech.Activity.ViewProverb_Details;
import com.elnetro.plovtech.UtilityClass.AppConstants;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Checks the proverb lists, their search panels, and the details they open. */
public class ListsTest extends HomeDriver {

    /**
     * The list is looked up again on each call, so it follows whichever screen openScreen last
     * showed.
     */
    private ListView list() {
        return (ListView) screen().findViewById(R.id.recycler_view);
    }

    /** The code shown by the list's row at position, or null for the loading row. */
    private String code(int position) {
        // The row is built fresh from the adapter without a recycled view, so positions off screen
        // can be read too.
        View row = list().getAdapter().getView(position, null, list());
        TextView code = (TextView) row.findViewById(R.id.textId);
        return code == null ? null : code.getText().toString();
    }

    private String codes() {
        StringBuilder all = new StringBuilder();
        // Codes are joined by single spaces and trimmed, e.g. "AO-201 AO-203 AO-206". A loading
        // row adds the word "null" through StringBuilder.
        for (int i = 0; i < list().getCount(); i++) {
            all.append(code(i)).append(' ');
        }
        return all.toString().trim();
    }

    /** Picks the spinner's item, types the text and taps Search. */
    private void search(String category, String text) {
        Spinner spinner = (Spinner) screen().findViewById(R.id.spinner_category);
        // Items are compared with String.equals, so only a String item equal to the label is
        // selected. With no match the spinner keeps its current selection.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (category.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Idling lets the selection callback run before the text is typed and Search is pressed.
        idle();
        type(screen(), R.id.Edit_Text, text);
        screen().findViewById(R.id.BtnSearch).performClick();
    }

    private void checkDetailsStartedFor(String code) {
        // Details must have been started for a result with request code 1. The intent is taken
        // from Home's record of started activities.
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ViewProverb_Details.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // The expected values come from the first stored proverb with that code. The list must
        // copy its English text, fifth tag and audio into AppConstants before starting details.
        Map<String, String> proverb = BackendServer.find("proverbs", "code", code).get(0);
        assertEquals(code, AppConstants.proverbCode);
        assertEquals(proverb.get("desc_en"), AppConstants.proverbTitle);
        assertEquals(proverb.get("tag5"), AppConstants.proverbTag5);
        assertEquals(proverb.get("audio"), AppConstants.proverbAudio);
    }

    @Test
    public void homeListShowsTheLoadingRowThenAppendsTheSameRows() throws Exception {
        startHome();
        waitForText(screen(), "The slow tortoise");
        // Sleeping and idling before counting make sure no further rows arrive on their own before
        // the scroll.
        Thread.sleep(300);
        idle();
        assertEquals(12, list().getCount());
        // Selecting the last of the 12 rows triggers load-more. A 13th loading row with no code
        // appears first, then the next page replaces it.
        list().setSelection(11);
        waitUntil(() -> list().getCount() == 13 && code(12) == null);
        waitUntil(() -> list().getCount() >= 24);
        // The second page repeats the first, so position 12 shows OW-101 again. 24 rows are two
        // pages of 12.
        assertEquals("OW-101", code(0));
        assertEquals("OW-101", code(12));
        assertEquals("AO-206", code(23));
        clickText(screen(), "OW-101");
        checkDetailsStartedFor("OW-101");
    }

    @Test
    public void bannerHomeShowsTheBannerFromTheBackendAboveTheList() throws Exception {
        startHome();
        openScreen("Banner Home");
        ImageView banner = (ImageView) screen().findViewById(R.id.Imagebanner);
        waitForText(screen(), "OW-101");
        waitUntil(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 96); // the logo is 48
        // The banner path given by the backend is kept in AppConstants.
        assertEquals("uploads/banner/banner2.png", AppConstants.bannerImagePath);
        // Tapping the banner must start a VIEW intent for its link.
        banner.performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://proverbs.example/banner/2", view.getDataString());
        assertEquals(12, list().getCount()); // no load-more until scrolled near the end
        clickText(screen(), "OW-102");
        checkDetailsStartedFor("OW-102");
    }

    /** Opens the category screen: only its own proverbs, the search panel, the filter, the toast and Random. */
    private void checkCategoryScreen(String title, String own, String other) throws Exception {
        startHome();
        openScreen(title);
        // Waits for the first code of this screen, e.g. OW-101 when own is "OW-10".
        waitForText(screen(), own + "1");
        // Exactly six codes, all with this screen's prefix, e.g. "OW-101 OW-102 … OW-106". The
        // codes string is the failure message.
        assertTrue(codes(), codes().matches("(" + own + "\\d+ ?){6}"));

        View panel = screen().findViewById(R.id.LayAnimatin);
        assertEquals(View.GONE, panel.getVisibility());
        // The search panel starts hidden and only the expand button shows it.
        screen().findViewById(R.id.btnExpand).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Empty text is refused with a toast.
        search("All", "");
        assertEquals("Please Fill TextBox!", ShadowToast.getTextOfLatestToast());
        // No proverb has "wisdom" as its reference code, so the list empties.
        search("Reference Code", "wisdom");
        waitUntil(() -> list().getCount() == 0);
        search("All", "wisdom");
        waitUntil(() -> list().getCount() > 0);
        // A successful search collapses the panel again.
        assertEquals(View.GONE, panel.getVisibility());
        String wisdom = codes();
        // Every active proverb is checked both ways: its code appears exactly when one of its
        // fields equals "wisdom" and the code carries this screen's prefix.
        for (Map<String, String> p : BackendServer.find("proverbs", "status", "active")) {
            boolean tagged = p.containsValue("wisdom") && p.get("code").startsWith(own);
            assertEquals(p.get("code"), tagged, wisdom.contains(p.get("code")));
        }
        assertTrue(codes(), !codes().contains(other));

        // Tags the stored proverb at index 3 for Owe, or 9 for Asayan Oro, with "wisdom". Random
        // is then expected to list one row more than the earlier wisdom search.
        BackendServer.store().get("proverbs").get(title.equals("Owe") ? 3 : 9).put("tag2", "wisdom");
        screen().findViewById(R.id.BtnRandom).performClick();
        waitUntil(() -> list().getCount() == wisdom.split(" ").length + 1);
    }

    @Test
    public void oweListsOnlyOweProverbsAndFiltersThem() throws Exception {
        // No code with the other category's "AO-" prefix may appear.
        checkCategoryScreen("Owe", "OW-10", "AO-");
    }

    @Test
    public void asayanOroListsOnlyItsProverbsAndFiltersThem() throws Exception {
        checkCategoryScreen("Asayan Oro", "AO-20", "OW-");
    }

    @Test
    public void searchFindsByTextAndCategoryAndOpensTheTappedProverb() throws Exception {
        startHome();
        openScreen("Search");
        // Filters by category and text together.
        search("Asayan Oro", "wisdom");
        waitUntil(() -> list().getCount() > 0);
        assertEquals("AO-201 AO-203 AO-206", codes());
        clickText(screen(), "AO-203");
        checkDetailsStartedFor("AO-203");
    }

    @Test
    public void randomProverbListsProverbsAndOpensTheTappedOne() throws Exception {
        startHome();
        openScreen("Random Proverb");
        waitForText(screen(), "OW-102");
        assertEquals(12, list().getCount());
        clickText(screen(), "OW-102");
        checkDetailsStartedFor("OW-102");
    }

    @Test
    public void withoutNetworkTheListsToastAndShowNoRows() throws Exception {
        startHome();
        waitForText(screen(), "OW-101");
        // Scrolling to the end first puts a loading row on the list.
        list().setSelection(11);
        waitUntil(() -> list().getCount() == 13);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network drops while that load-more is pending. The list toasts and removes the
        // loading row, going back to 12.
        shadowOf(cm).setActiveNetworkInfo(null);
        waitUntil(() -> "Please Check Internet!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list().getCount());
        // Every list screen opened offline toasts and shows no rows.
        for (String title : new String[] {"Home", "Banner Home", "Owe", "Asayan Oro", "Random Proverb"}) {
            ShadowToast.reset();
            openScreen(title);
            assertEquals(title, "Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
            assertEquals(title, 0, list().getCount());
        }
    }

    @Test
    public void bannerHomeToastsAFailedLoadMoreAndLoadsMoreOnceTheBackendAnswers() throws Exception {
        startHome();
        waitForText(screen(), "OW-101"); // Home's own request is over
        openScreen("Banner Home");
        ImageView banner = (ImageView) screen().findViewById(R.id.Imagebanner);
        waitForText(screen(), "OW-101");
        waitUntil(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 96); // no relayout later
        // failTable makes the backend fail requests for proverbs, so the load-more gets an error.
        failTable("proverbs");
        list().setSelection(11);
        waitUntil(() -> "Internet Connections Fail".equals(ShadowToast.getTextOfLatestToast()));
        // Another half second of looper time shows the failure does not start a further load-more
        // by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(12, list().getCount()); // no load-more of its own after the failure
        // After reset the backend answers again. Scrolling to the top and then back to the end
        // triggers a fresh load-more that adds 12 rows.
        BackendServer.reset();
        list().setSelection(0);
        idle();
        list().setSelection(11);
        waitUntil(() -> list().getCount() == 24);
    }

    @Test
    public void leavingAHomeListWhileItLoadsMoreDoesNotCrash() throws Exception {
        startHome();
        // For both paged lists, News is opened while the loading row is shown. Two seconds of
        // main-looper time then let late callbacks run against the replaced screen, and the test
        // passes if nothing throws.
        for (String title : new String[] {"Home", "Banner Home"}) {
            openScreen(title);
            waitForText(screen(), "OW-101");
            list().setSelection(11);
            waitUntil(() -> list().getCount() == 13);
            openScreen("News");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}
