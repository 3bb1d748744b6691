/*
 * Opens ViewProverb_Details by tapping a code in Home's list and checks what the screen shows and
 * does. That covers the proverb and its approved comments, posting a comment, the audio player
 * dialog, the QR dialog, and the menu that ends the screen with a result for Home. openDetails
 * keeps the activity in a field, which later checks, reflection and the result passed back to Home
 * all read. Audio time is advanced by idling the main looper for set spans. ShadowMediaPlayer is
 * told how long the stream takes to prepare and how long it lasts.
 */
package com.elnetro.plovtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackendServer;
import com.elnetro.plovtech.Activity.Home;
import com.elnetro.plovtech.Activity.ViewProverb_Details;
import com.elnetro.plovtech.fragments.AdvanceSearchFragment;
import com.elnetro.plovtech.fragments.HomeFragment;
import com.elnetro.plovtech.fragments.RandomProverbFragment;
import com.elnetro.plovtech.fragments.LoginFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The details screen opened from a row of the Home list. */
public class ProverbDetailsTest extends HomeDriver {
    /**
     * Set by openDetails and read by each test afterwards.
     */
    private ViewProverb_Details details;

    private View openDetails(String code) throws Exception {
        startHome();
        waitForText(screen(), code);
        clickText(screen(), code);
        details = startNext(home, ViewProverb_Details.class);
        return details.getWindow().getDecorView();
    }

    private String text(Object root, int id) {
        // Dialog and View both offer findViewById but share no type, so the root's class picks the
        // lookup.
        View view = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void detailsShowTheTappedProverbAndOnlyItsApprovedComments() throws Exception {
        // Adds a pending comment on OW-101 under the store's lock; it must stay hidden on the
        // details screen.
        Map<String, String> pending = new LinkedHashMap<>();
        pending.put("id", "99"); pending.put("pcode", "OW-101"); pending.put("user_id", "11");
        pending.put("comment", "Not yet approved."); pending.put("date", "2024-05-20");
        pending.put("time", "10:00:00"); pending.put("status", "pending");
        List<Map<String, String>> comments = BackendServer.store().get("comments");
        synchronized (BackendServer.store()) { comments.add(pending); }

        View root = openDetails("OW-101");
        // The header counts three comments, so the pending one is not included.
        waitForText(root, "Read all (3) Comments");
        assertEquals("The slow tortoise still reaches the village before nightfall.", text(root, R.id.proverText));
        // Code and date are joined with " | ".
        assertEquals("OW-101 | 2024-02-02", text(root, R.id.proverCode));
        assertEquals("wisdom, patience, elders, time, village", text(root, R.id.proverTag));
        View list = root.findViewById(R.id.listview_comment);
        // The comment list's first child holds one view per approved comment, three in all.
        assertEquals(3, ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildCount());
        for (String comment : new String[] {"Short and true.", "A good reminder", "I use this one"}) {
            assertNotNull(comment, findText(list, comment));
        }
        assertNull(findText(list, "Not yet approved."));
    }

    @Test
    public void postingACommentNeedsTextAndALoginThenIsStoredAsPending() throws Exception {
        View root = openDetails("OW-101");
        // An empty box only toasts.
        clickText(root, "Post");
        assertEquals("Fill Comment box!", ShadowToast.getTextOfLatestToast());
        type(root, R.id.proverComment, "Wise words.");
        clickText(root, "Post");
        // Without a login a dialog asks for one. Closing it finishes details and starts Home on
        // LoginFragment.
        assertEquals("Please Login First", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
        assertTrue(details.isFinishing());
        Home login = startNext(details, Home.class);
        assertTrue(login.getFragmentManager().findFragmentById(R.id.frame) instanceof LoginFragment);

        // Once logged in, the post is tried offline first, which shows a dialog, and then online.
        logIn();
        root = openDetails("OW-101");
        waitForText(root, "Read all (3) Comments");
        type(root, R.id.proverComment, "Wise words.");
        ConnectivityManager network = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        clickText(root, "Post");
        assertEquals("Please Check Your Internet Connection", dialogMessage());
        shadowOf(network).setActiveNetworkInfo(online);
        clickText(root, "Post");
        waitUntil(() -> "Comment Successfully Sent for Approval".equals(dialogMessage()));
        // After success the box is cleared, and exactly one such comment is stored, pending, for
        // this proverb and user.
        assertEquals("", text(root, R.id.proverComment));
        List<Map<String, String>> stored = BackendServer.find("comments", "comment", "Wise words.");
        assertEquals(1, stored.size());
        assertEquals("OW-101|" + USER_ID + "|pending",
                stored.get(0).get("pcode") + "|" + stored.get(0).get("user_id") + "|" + stored.get(0).get("status"));
    }

    @Test
    public void audioPlaysThatProverbsRecordingAndCloseStopsIt() throws Exception {
        // Registers the recording URL for OW-102 as 12345 ms long, so the total label reads 0:12.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://proverbs.example/uploads/audio/OW-102.wav"),
                new ShadowMediaPlayer.MediaInfo(12345, 2000));  // a slow stream: 2 s to prepare
        View root = openDetails("OW-102");
        long tapped = SystemClock.uptimeMillis();
        root.findViewById(R.id.ImageAudio).performClick();
        // The clock has not moved, so the tap returned without blocking the main thread on
        // preparation.
        assertEquals("the tap waited for the stream", tapped, SystemClock.uptimeMillis());
        // After the 2 s preparation the player dialog is showing.
        play(2000);
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("One who plants in the rain eats when the sun returns.", text(player, R.id.songTitle));
        // After 1.5 s of playback the label reads 0:01. Progress is 1500 / 12345 ≈ 12 %, and the
        // 11–12 range allows for rounding.
        play(1500);
        assertEquals("0:01 / 0:12", text(player, R.id.songCurrentDurationLabel) + " / " + text(player, R.id.songTotalDurationLabel));
        int progress = ((SeekBar) player.findViewById(R.id.songProgressBar)).getProgress();
        assertTrue("progress " + progress, progress >= 11 && progress <= 12);

        // btnPlay pauses, so a second passes with 0:01 unchanged. Pressing it again resumes, and
        // one more second gives 0:02.
        player.findViewById(R.id.btnPlay).performClick();
        play(1000);
        assertEquals("0:01", text(player, R.id.songCurrentDurationLabel));
        player.findViewById(R.id.btnPlay).performClick();
        play(1000);
        assertEquals("0:02", text(player, R.id.songCurrentDurationLabel));

        // Close must hide the dialog and stop playback. The player is read through the field named
        // audioPlayer.
        player.findViewById(R.id.close).performClick();
        MediaPlayer media = ReflectionHelpers.getField(details, "audioPlayer");
        assertFalse(player.isShowing());
        assertFalse(media.isPlaying());
        play(1000);  // the player is freed and the updater no longer reposts itself
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private void play(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due, which
        // is how playback time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void qrDialogLoadsThatProverbsQrImage() throws Exception {
        View root = openDetails("OW-102");
        root.findViewById(R.id.ImageQr).performClick();
        final ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ImgQrImage);
        // ImageLoader's loading key for the view is the proverb's QR URL followed by an
        // underscore.
        String loading = ImageLoader.getInstance().getLoadingUriForView(qr);
        assertTrue(loading, loading.startsWith("http://proverbs.example/uploads/qr/OW-102.png_"));
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The served QR image is 32 pixels wide.
        assertEquals(32, qr.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void detailsMenuItemsEndTheScreenWithTheirCodeForHome() throws Exception {
        // The empty string stands for the untitled first row. Each pass opens details afresh.
        for (String item : new String[] {"", "Home", "Donate", "Exit", "Random Proverb", "Search"}) {
            openDetails("OW-101");
            // The action_home item opens the context menu dialog fragment.
            shadowOf(details).clickMenuItem(R.id.action_home);
            idle();
            DialogFragment menu = (DialogFragment) details.getFragmentManager().findFragmentByTag("ContextMenuDialogFragment");
            // The row views sit two levels above the "Home" text, six rows in all.
            ViewGroup rows = (ViewGroup) findText(menu.getDialog().getWindow().getDecorView(), "Home").getParent().getParent();
            assertEquals(6, rows.getChildCount());
            if (item.isEmpty()) {  // the untitled first row only closes the menu
                rows.getChildAt(0).performClick();
                assertFalse(details.isFinishing());
                continue;
            }
            clickText(rows, item);
            assertTrue(details.isFinishing());
            // Home is handed the details screen's result code and intent, then its pending
            // fragment transaction is run at once.
            shadowOf(home).receiveResult(details.getIntent(), shadowOf(details).getResultCode(),
                    shadowOf(details).getResultIntent());
            home.getFragmentManager().executePendingTransactions();
            Object shown = home.getFragmentManager().findFragmentById(R.id.frame);
            // Search shows AdvanceSearchFragment, Random Proverb shows RandomProverbFragment and
            // every other item shows HomeFragment. Only Exit also finishes Home.
            assertEquals(item, item.equals("Search") ? AdvanceSearchFragment.class
                    : item.equals("Random Proverb") ? RandomProverbFragment.class : HomeFragment.class, shown.getClass());
            assertEquals(item, item.equals("Exit"), home.isFinishing());
        }
    }
}
