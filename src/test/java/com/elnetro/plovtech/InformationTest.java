/*
 * Drives the News, FAQ and About screens reached from Home's menu and checks what each shows
 * against the rows BackendServer serves. Each test starts Home, opens a screen by its menu title
 * and waits for known text to appear. It then taps into the detail activities that Home launches,
 * picking each one up with startNext. The last test clears the active network first, so only the
 * connection toast of each screen is checked.
 */
package com.elnetro.plovtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnetro.plovtech.Activity.ViewFAQ_Details;
import com.elnetro.plovtech.Activity.ViewNews_Details;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InformationTest extends HomeDriver {

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps "more" in the row of the news item with that title and opens its details. */
    private ViewNews_Details openNews(String title) throws Exception {
        // The title's TextView sits directly in its row, so its parent is the row that holds that
        // item's "more" link.
        View row = (View) waitForText(screen(), title).getParent();
        row.findViewById(R.id.textMore).performClick();
        // The details activity is started from Home, so home is passed as the launching activity.
        return startNext(home, ViewNews_Details.class);
    }

    @Test
    public void newsRowsOpenTheirDetailsWithTheItemsImage() throws Exception {
        startHome();
        openScreen("News");
        // The same row must also carry that item's description and date.
        View row = (View) waitForText(screen(), "Storytelling evening").getParent();
        assertNotNull(findText(row, "Members met to read and record proverbs together."));
        assertNotNull(findText(row, "2024-06-15"));

        ViewNews_Details news = openNews("Proverb archive opens");
        assertEquals("Proverb archive opens", text(news, R.id.newSTitle));
        assertEquals("2024-06-01", text(news, R.id.NewsDate));
        assertEquals("The archive now lists proverbs of both categories with audio.", text(news, R.id.NewsDece));
        ImageView image = news.findViewById(R.id.NewImage);
        // The image view is shown only for items with a picture. The second item below covers the
        // GONE case.
        assertEquals(View.VISIBLE, image.getVisibility());
        // N-1.png on the stand-in is 48 x 32; a wrong path gets a 404 and no picture.
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(48, image.getDrawable().getIntrinsicWidth());

        // An item without a picture must hide the image view rather than leave it empty.
        news = openNews("Submission guide updated");
        assertEquals("Submission guide updated", text(news, R.id.newSTitle));
        assertEquals(View.GONE, news.findViewById(R.id.NewImage).getVisibility());
    }

    @Test
    public void faqSearchesByTextAndCategoryAndOpensTheAnswer() throws Exception {
        startHome();
        openScreen("FAQ");
        // The spinner adapter is filled only after the FAQ data arrives, so a known question is
        // awaited first.
        waitForText(screen(), "How do I search for a proverb?");
        Spinner spinner = screen().findViewById(R.id.spinner_category);
        waitUntil(() -> spinner.getAdapter() != null);
        // Position 0 is "All", followed by the three categories.
        assertEquals(4, spinner.getAdapter().getCount());
        String[] titles = {"All", "Using the app", "Proverbs", "Account"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], spinner.getAdapter().getItem(i).toString());
        }

        // Position 2 is "Proverbs". Idling lets the selection listener run before the text is
        // typed.
        spinner.setSelection(2);
        idle();
        type(screen(), R.id.Edit_Text, "a proverb");
        clickText(screen(), "Search");
        // The first question disappearing shows that the filtered result has replaced the full
        // list.
        waitUntil(() -> findText(screen(), "How do I search for a proverb?") == null);
        // Of "Proverbs" (FAQ-3, FAQ-4) only FAQ-4 has the text, which FAQ-1 and FAQ-2 also have.
        assertNull(findText(screen(), "What is the difference between Owe and Asayan Oro?"));

        // The answer screen reuses the news details layout ids newSTitle and NewsDece.
        clickText(screen(), "How do I add a proverb?");
        ViewFAQ_Details faq = startNext(home, ViewFAQ_Details.class);
        assertEquals("How do I add a proverb?", text(faq, R.id.newSTitle));
        assertEquals("Log in, open Add Proverb, fill in the tags and texts and submit it for review.",
                text(faq, R.id.NewsDece));
    }

    @Test
    public void aboutShowsThePage() throws Exception {
        startHome();
        openScreen("About");
        // the page is served as HTML: the text shows without its tags
        waitForText(screen(), "This archive collects proverbs and shares them with their meanings and recordings.");
        // The page heading is checked apart from the body text.
        assertNotNull(findText(screen(), "About Us"));
    }

    @Test
    public void withoutNetworkNewsFaqAndAboutOnlyToast() throws Exception {
        startHome();
        // Clearing the active network on Home's ConnectivityManager sends every screen opened
        // afterwards down its offline path.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String title : new String[] {"News", "FAQ", "About"}) {
            // The reset ensures the toast read belongs to this screen and not the one before.
            ShadowToast.reset();
            openScreen(title);
            // The screen title is the assertion message, so a failure names the screen.
            assertEquals(title, "Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        }
    }
}
