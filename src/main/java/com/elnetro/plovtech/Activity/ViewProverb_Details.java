/*
 * Shows one proverb's details, taken from AppConstants, and lists its comments. It lets a
 * logged-in user post a comment, streams the proverb's audio in a player dialog, shows its QR
 * image, and offers a side menu that closes the screen with a result. onCreate sets up the image
 * loader, reads the session, starts the comment fetch and wires the views. Two AsyncTasks fetch
 * and post comments, and their onPostExecute writes into the views and into the shared comments
 * list. The audio path runs from showPlayerDialog through playAudio and the prepared listener to
 * progressRunnable, which repeats on progressHandler every 100 ms until a dismiss, a seek-bar
 * drag, a back press or onDestroy removes it. audioPlayer is shared by the dialog listeners, the
 * runnable and the seek bar callbacks.
 */
package com.elnetro.plovtech.Activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.HorizontalListView;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.adapter.CommentArrayAdapter;
import com.elnetro.plovtech.model.Comment;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself receives the player's completion and error events, the seek bar's drag
 * events and the context menu's click and long-click events.
 */
public class ViewProverb_Details extends AppCompatActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, OnMenuItemClickListener, OnMenuItemLongClickListener {
    /**
     * These player dialog views are looked up again in each showPlayerDialog call, so they always
     * refer to the dialog built most recently.
     */
    private ImageButton playButton;
    private ImageButton repeatButton;
    private SeekBar audioSeekBar;
    private TextView audioTitleView;
    private TextView currentTimeLabel;
    private TextView totalTimeLabel;
    private ImageView closeButton;
    /**
     * This one player is shared by showPlayerDialog, playAudio, progressRunnable and the seek bar
     * callbacks. Each new dialog releases the previous player before replacing it, and onDestroy
     * releases it and sets it to null.
     */
    private MediaPlayer audioPlayer;
    private UserSessionStore session;
    private String loginStatus;
    private String userId;
    private TimeFormatter timeFormatter;
    private double currentSeconds = 0.0;
    private double totalSeconds = 0.0;
    private ImageView audioButton;
    private ImageView downloadButton;
    private MediaPlayer backgroundPlayer;
    private TextView proverbText;
    private TextView proverbCode;
    private TextView proverbTag;
    private ImageView qrButton;
    private ImageView qrImage;
    private EditText commentInput;
    private TextView commentCountLabel;
    private ProgressBar progressBar;
    /**
     * This backing list is handed to commentAdapter in onCreate. FetchCommentsTask clears and
     * refills this same list, so the adapter sees the new rows without being rebuilt.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private Button postButton;
    private Comment currentComment;
    private HorizontalListView commentList;
    private CommentArrayAdapter commentAdapter;
    private FragmentManager fragmentManager;
    private ContextMenuDialogFragment actionMenu;
    Handler mainHandler = new Handler();
    /**
     * Only progressRunnable is posted here, and every path that stops the updates calls
     * removeCallbacks on this handler with that runnable.
     */
    private Handler progressHandler = new Handler();
    private int seekForwardMs = 5000;
    private int seekBackwardMs = 5000;
    private int audioIndex = 0;
    private boolean shuffleEnabled = false;
    private boolean repeatEnabled = false;
    private ArrayList<HashMap<String, String>> audioList = new ArrayList<HashMap<String, String>>();
    public static int instanceCount = 0;


    /**
     * Configures the image loader's memory cache and thread settings.
     */
    private void configureImageLoader() {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // One eighth of the app's memory class, in megabytes, is turned into bytes. A memory
            // class of 64 gives 8 * 1024 * 1024 = 8388608, and integer division turns a class of
            // 50 into 6 MB.
            memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
        } else {
            // This fixed 2 MB fallback serves platforms older than Eclair, where getMemoryClass is
            // not available.
            memoryCacheSize = 2 * 1024 * 1024;
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(3)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(new LruMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        // This must run before any displayImage call, such as the one in showQrDialog, because the
        // loader singleton will not load images until it is initialised.
        ImageLoader.getInstance().init(config);
    }


    // initializing Menu and its Properties
    private void initMenu() {
        // init menu
        MenuParams options = new MenuParams();
        // Menu rows are sized to the toolbar height resource, so the menu lines up with the action
        // bar.
        options.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        options.setMenuObjects(buildMenuItems());
        // Tapping outside the menu does not close it; the user has to pick a row.
        options.setClosableOutside(false);
        //binding menu object to action menu object
        actionMenu = ContextMenuDialogFragment.newInstance(options);
        // Clicks come back to onMenuItemClick, which acts on the row position, so it depends on
        // the order built in buildMenuItems.
        actionMenu.setItemClickListener(this);
        actionMenu.setItemLongClickListener(this);

    }

    //adding menu item to action menu icon

    private List<MenuObject> buildMenuItems() {
        List<MenuObject> menuItems = new ArrayList<MenuObject>();
        MenuObject closeItem = new MenuObject();
        closeItem.setResource(R.drawable.ic_player_close);

        MenuObject homeItem = new MenuObject("Home");
        homeItem.setResource(R.drawable.ic_home);

        MenuObject donateItem = new MenuObject("Donate");
        donateItem.setResource(R.drawable.donate);

        MenuObject searchItem = new MenuObject("Search");
        searchItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_proverb));

        MenuObject randomItem = new MenuObject("Random Proverb");
        randomItem.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_random)));

        MenuObject exitItem = new MenuObject("Exit");
        exitItem.setResource(R.drawable.ic_exit);

        // The add order fixes the positions that onMenuItemClick tests: 0 is the unlabelled close
        // item, then Home 1, Donate 2, Search 3, Random Proverb 4 and Exit 5.
        menuItems.add(closeItem);
        menuItems.add(homeItem);
        menuItems.add(donateItem);
        menuItems.add(searchItem);
        menuItems.add(randomItem);
        menuItems.add(exitItem);


        return menuItems;
    }

    //adding a task when item at the action meu is clicked

    @Override
    public void onMenuItemClick(View view, int position) {

        // Position 1 (Home) finishes with no result set. Positions 2 to 5 finish with RESULT_OK
        // and an f_code extra: d for Donate, s for Search, r for Random Proverb and 0 for Exit.
        // Position 0, the close row, does nothing here.
        if (position == 1) {
            finish();
        } else if (position == 2) {
            Intent intent = new Intent();
            intent.putExtra("f_code", "d");
            setResult(RESULT_OK, intent);
            finish();
        }
        if (position == 4) {
            Intent intent = new Intent();
            intent.putExtra("f_code", "r");
            setResult(RESULT_OK, intent);
            finish();
        }
        if (position == 3) {
            Intent intent = new Intent();
            intent.putExtra("f_code", "s");
            setResult(RESULT_OK, intent);
            finish();
        }
        if (position == 5) {
            Intent intent = new Intent();
            intent.putExtra("f_code", "0");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onMenuItemLongClick(View view, int position) {

    }

    /**
     * Builds the audio dialog and a new MediaPlayer, then starts streaming. The dialog itself is
     * shown only from onPrepared, so a stream that fails to prepare reaches onError and shows a
     * message instead of the player.
     */
    public void showPlayerDialog(String message) {

        View view = getLayoutInflater().inflate(R.layout.player, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewProverb_Details.this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        // These lookups must come before playAudio, which writes the title, the button image and
        // the seek bar.
        playButton = view.findViewById(R.id.btnPlay);
        closeButton = view.findViewById(R.id.close);
        repeatButton = view.findViewById(R.id.btnRepeat);
        audioSeekBar = view.findViewById(R.id.songProgressBar);
        audioTitleView = view.findViewById(R.id.songTitle);
        currentTimeLabel = view.findViewById(R.id.songCurrentDurationLabel);
        totalTimeLabel = view.findViewById(R.id.songTotalDurationLabel);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // reset stops playback before the dialog closes
                audioPlayer.reset();
                if (audioPlayer.isPlaying() && audioPlayer != null) {
                    audioPlayer.pause();
                    // Changing button image to play button
                    playButton.setImageResource(R.drawable.img_btn_play_pressed);
                }
                // Dismissing fires the dismiss listener below, which stops the updater and
                // releases the player.
                dialog.dismiss();
            }
        });

        // closing the dialog (close button or cancel) stops the updater and frees the player
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {
                // The updater is removed before the release because progressRunnable reads the
                // player's duration and position on every tick, and a released MediaPlayer may not
                // be queried.
                progressHandler.removeCallbacks(progressRunnable);
                audioPlayer.release();
            }
        });

        //initiating the player (a player whose dialog never showed is freed here)
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        // A fresh player is needed because the previous one was released, either just above or in
        // onDismiss.
        audioPlayer = new MediaPlayer();
        timeFormatter = new TimeFormatter();
        // Drags on the seek bar arrive in onStartTrackingTouch and onStopTrackingTouch of this
        // activity.
        audioSeekBar.setOnSeekBarChangeListener(this);
        audioPlayer.setOnCompletionListener(this);
        audioPlayer.setOnErrorListener(this);
        // the dialog shows once the stream is prepared, as it did when preparing held the UI thread
        audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Updating progress bar
                startProgressUpdates();
                dialog.show();
            }
        });
        // The stream address comes from AppConstants inside playAudio; playback and the progress
        // loop begin only when the prepared listener fires.
        playAudio(0);

        //click event to play or stop
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles on the player's current state and swaps the icon to match: the pause
                // image while playing, the play image while paused.
                if (audioPlayer.isPlaying()) {
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                        // Changing button image to play button
                        playButton.setImageResource(R.drawable.img_btn_play_pressed);
                    }
                } else {
                    if (audioPlayer != null) {
                        audioPlayer.start();
                        playButton.setImageResource(R.drawable.img_btn_pause);
                    }
                }

            }
        });
    }


    /**
     * Resets the shared player, points it at the proverb's audio file on the server and starts
     * asynchronous preparation. The title, the pause icon and a 0 to 100 seek bar are set at once,
     * before any sound plays.
     */
    public void playAudio(int audioIndex) {

        try {
            // reset returns the player to its idle state, so setDataSource is allowed even when a
            // stream was loaded before.
            audioPlayer.reset();

            audioPlayer.setDataSource("http://proverbs.example/" + AppConstants.proverbAudio);

            // prepared off the UI thread; the listener set in showPlayerDialog starts it
            audioPlayer.prepareAsync();
            // Displaying the audio title
            audioTitleView.setText(AppConstants.proverbTitle);
            audioTitleView.setSelected(true);
            // Changing Button Image to pause image
            playButton.setImageResource(R.drawable.img_btn_pause);
            // set Progress bar values
            audioSeekBar.setProgress(0);
            // The bar stays on a 0 to 100 scale. progressRunnable and onStopTrackingTouch convert
            // between this scale and milliseconds through timeFormatter.
            audioSeekBar.setMax(100);
        } catch (IllegalArgumentException e) {
            // Failures thrown while setting the source or starting preparation get the same
            // generic dialog; errors during preparation arrive later through onError instead.
            e.printStackTrace();
            showMessageDialog("Some thing went wrong....");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showMessageDialog("Some thing went wrong....");
        } catch (IOException e) {
            e.printStackTrace();
            showMessageDialog("Some thing went wrong....");
        }

    }

    /**
     * Function for Qr Dialog
     */

    public void showQrDialog(String str) {
        View view = getLayoutInflater().inflate(R.layout.aleart_qr, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewProverb_Details.this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();


        qrImage = view.findViewById(R.id.ImgQrImage);
        // Loading is asynchronous, so the dialog opens at once and the image appears when the
        // loader delivers it.
        ImageLoader.getInstance().displayImage("http://proverbs.example/" + AppConstants.proverbQrImage, qrImage);

        dialog.show();
    }

    /**
     * Shows a message dialog with a close button
     */

    public void showMessageDialog(String message) {
        View view = getLayoutInflater().inflate(R.layout.aleart_dailog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewProverb_Details.this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The dialog is cancelable, so back or an outside tap closes it as well as the quit
        // button.
        dialog.show();
        Button okButton = view.findViewById(R.id.quit);
        TextView messageText = view.findViewById(R.id.tvmessage);
        messageText.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a message and opens the login screen when it is closed
     */

    public void showLoginPrompt(String message) {
        View view = getLayoutInflater().inflate(R.layout.aleart_dailog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewProverb_Details.this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button okButton = view.findViewById(R.id.quit);
        TextView messageText = view.findViewById(R.id.tvmessage);
        messageText.setText(message);

        // Only this button navigates; cancelling the dialog with back or an outside tap just
        // closes it and leaves this screen open.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewProverb_Details.this, Home.class);
                intent.putExtra("NAVIGATE_TO_LOGIN", true);
                startActivity(intent);
                dialog.dismiss();
                // Finishing removes this screen, so Home is what remains after the button is
                // pressed.
                finish();

            }
        });
    }

    /**
     * To Load the Commend from URL
     */

    public void loadComments() {
        // Connectivity is checked first. With no connected network the fetch is not started and
        // only a message is shown, so the list keeps whatever the adapter already held.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // This is called from onCreate before the views are looked up. That still works
            // because onPostExecute is queued on the UI thread and so runs only after onCreate
            // returns and the fields are set.
            new FetchCommentsTask(ViewProverb_Details.this).execute(AppConstants.proverbCode);
        } else {
            showMessageDialog("Please Check Your Internet Connection");

        }
    }

    /**
     * Implemementation of Task at the Time of on POst Commend by User
     */

    public class PostCommentTask extends AsyncTask<String, Void, String> {
        Context ctx;

        public PostCommentTask(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * This parse state belongs to the task; json holds first the whole reply and then each row
         * in turn.
         */
        String strFull = "";
        String strMessage;
        JSONObject json;
        JSONArray rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String uid, code, comment;
            // The parameters arrive in the order the post button passes them: proverb code, user
            // id, comment text.
            code = params[0];
            uid = params[1];
            comment = params[2];
            HttpURLConnection conn = null;
            try {
                URL url = new URL("http://proverbs.example/json_new/httpcomment.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Builds a form-encoded body with each name and value URL-encoded as UTF-8. For
                // example, code P1, uid 7 and the text "a b" give pcode=P1&uid=7&comment=a+b.
                String data = URLEncoder.encode("pcode", "UTF-8") + "=" + URLEncoder.encode(code, "UTF-8") + "&" + URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(uid, "UTF-8") + "&" + URLEncoder.encode("comment", "UTF-8") + "=" + URLEncoder.encode(comment, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                // The body is fully written and closed before getInputStream, which completes the
                // request and opens the reply.
                os.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));


                String res = "";
                StringBuilder sb = new StringBuilder();

                String line;

                // Lines are joined with newline characters and the whole text is trimmed, so a
                // one-line JSON reply comes back unchanged.
                while ((line = reader.readLine()) != null) {

                    sb.append(line + "\n");
                }
                reader.close();
                inputStream.close();

                res = sb.toString().trim();

                return res;
            } catch (MalformedURLException m) {
                m.printStackTrace();
            } catch (IOException io) {
                io.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            // Any IO failure yields null, which leads onPostExecute to show the generic error
            // dialog.
            return null;

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String response) {
            // onPostExecute runs on the UI thread, so views may be changed here.
            progressBar.setVisibility(View.GONE);
            strFull = response;
            String message = parseJSON(response);

            // Only a result of exactly Success clears the box and confirms. Any other non-empty
            // result shows nothing, while null or empty shows the generic error.
            if (message != null && message.length() > 0) {
                if (message.equals("Success")) {
                    commentInput.setText("");
                    showMessageDialog("Comment Successfully Sent for Approval");
                }

            } else {
                showMessageDialog("Some thing went wrong....");
            }


        }

        /**
         * Reads the Android array of the reply and returns the result string of its last row; for
         * {"Android":[{"result":"Success"}]} it returns Success. A malformed reply, or a row
         * without result, throws JSONException, which is caught, and the value found so far is
         * returned (null if none).
         */
        public String parseJSON(String response) {
            String message = null;
            try {
                if (response != null) {
                    json = new JSONObject(response);
                    rows = json.getJSONArray("Android");

                    for (int i = 0; i < rows.length(); i++) {
                        json = rows.getJSONObject(i);
                        if (json.equals("result") || json == null) {

                            showMessageDialog("");


                        } else {
                            message = json.getString("result");


                        }

                    }
                } else {
                    showMessageDialog("");
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return message;
        }
    }

    /**
     * Implementation Task for Fetch the Commend fromAPI
     */


    public class FetchCommentsTask extends AsyncTask<String, Void, String> {


        Context ctx;
        String strFull = "";
        String strMessage;
        JSONObject json;
        JSONArray rows;

        public FetchCommentsTask(Context ctx) {
            this.ctx = ctx;

        }

        @Override
        protected String doInBackground(String... params) {
            // The proverb code is the only parameter and is sent as the single form field pcode.
            String code = params[0];

            HttpURLConnection conn = null;
            try {
                URL url = new URL("http://proverbs.example/json_new/show_comment_json.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String data = URLEncoder.encode("pcode", "UTF-8") + "=" + URLEncoder.encode(code, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String res = "";
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {

                    sb.append(line + "\n");
                }
                reader.close();
                inputStream.close();

                res = sb.toString().trim();

                return res;
            } catch (MalformedURLException m) {
                m.printStackTrace();
            } catch (IOException io) {
                io.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            strFull = response;
            // parseJSON fills the list and the views as a side effect; the value it returns is
            // always null.
            strMessage = parseJSON(response);

        }

        /**
         * Adds one Comment per row of the Android array, built from its user, comment and date
         * strings, and notifies the adapter after each add. Afterwards the adapter is set again,
         * the label reads for example "Read all (3) Comments" for three rows, and the list is
         * hidden when empty. A null reply shows an error dialog.
         */
        public String parseJSON(String response) {
            try {

                // Clearing first keeps a repeated fetch from duplicating rows. It also empties the
                // list when the reply is null or cannot be parsed.
                comments.clear();
                if (response != null) {
                    json = new JSONObject(response);
                    rows = json.getJSONArray("Android");

                    for (int i = 0; i < rows.length(); i++) {
                        json = rows.getJSONObject(i);

                        if (json.equals("user") == true || json == null) {
                        } else {
                            currentComment = new Comment(json.getString("user"),
                                    json.getString("comment"),
                                    json.getString("date"));
                            comments.add(currentComment);

                            commentAdapter.notifyDataSetChanged();


                        }


                    }
                    commentList.setAdapter(commentAdapter);
                    commentCountLabel.setText("Read all (" + comments.size() + ") Comments");
                    if (comments.size() <= 0) {
                        commentList.setVisibility(View.GONE);
                    } else {
                        commentList.setVisibility(View.VISIBLE);
                    }
                } else {
                    showMessageDialog("Some thing went wrong..");
                }
            } catch (JSONException e) {
                // A JSONException ends the loop early: rows added before it stay in the list, but
                // the adapter reset, the count label and the visibility change are skipped.
                e.printStackTrace();
            }
            return null;

        }

    }

    /**
     * To Populate the Proberb parts and Relavent details in UI
     */


    public void populateProverb() {
        // Fills the header from values stored in AppConstants. The code and date are joined with "
        // | " and the five tags with commas, so tags a to e read "a, b, c, d, e", and an empty tag
        // still leaves its comma.
        proverbText.setText(AppConstants.proverbTitle);
        proverbCode.setText(AppConstants.proverbCode + " | " + AppConstants.proverbDate);
        proverbTag.setText(AppConstants.proverbTag1 + ", " +
                AppConstants.proverbTag2 + ", " +
                AppConstants.proverbTag3 + ", " +
                AppConstants.proverbTag4 + ", " +
                AppConstants.proverbTag5);


    }

    /**
     * Reads the login status and user id from the session store
     */


    public void loadSession() {
        // The post button compares the saved status with "1" to decide whether the user may post,
        // and user_id is sent with each posted comment.
        session = new UserSessionStore(this);
        String key = "status";
        loginStatus = session.getSavedValue(this, key);
        HashMap<String, String> user = session.getUserDetails();

        userId = user.get("user_id");
    }

    /**
     * Starts periodic updates of the seek bar and time labels
     */

    public void startProgressUpdates() {
        // The first tick comes after 100 ms. progressRunnable then reposts itself, so one call
        // starts a loop that runs until the runnable is removed from progressHandler.
        progressHandler.postDelayed(progressRunnable, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 100 carries a songIndex extra, which is stored and handed to playAudio.
        // This is valid only after a player dialog has been built, since playAudio uses the player
        // and the dialog's views.
        if (resultCode == 100) {
            audioIndex = data.getExtras().getInt("songIndex");
            // playing the selected audio
            playAudio(audioIndex);
        }

    }

    @Override
    public void onBackPressed() {
        // The updater is stopped so it no longer reads the player once the screen closes.
        progressHandler.removeCallbacks(progressRunnable);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not called for
        // it. Because the player dialog is shown only from onPrepared, it stays hidden when
        // preparation fails.
        showMessageDialog("Some thing went wrong....");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_proverb__details);
        // The image loader is set up first so the QR dialog can display images later.
        configureImageLoader();
        loadSession();
        // This starts before the views below are found; loadComments relies on onPostExecute
        // running only after onCreate returns.
        loadComments();
        initMenu();
        fragmentManager = getFragmentManager();
        audioButton = findViewById(R.id.ImageAudio);
        downloadButton = findViewById(R.id.ImageDownload);
        proverbText = findViewById(R.id.proverText);
        proverbCode = findViewById(R.id.proverCode);
        proverbTag = findViewById(R.id.proverTag);
        commentCountLabel = findViewById(R.id.textNoOfComment);
        qrButton = findViewById(R.id.ImageQr);
        commentInput = findViewById(R.id.proverComment);
        postButton = findViewById(R.id.BtnPost);
        commentList = findViewById(R.id.listview_comment);
        commentAdapter = new CommentArrayAdapter(this, R.layout.list_item_comment, comments);
        commentList.setAdapter(commentAdapter);
        progressBar = findViewById(R.id.Progressbar);
        getSupportActionBar().setTitle("  PROVERBS DETAILS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        qrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showQrDialog("");
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(ViewProverb_Details.this, "Please wait...", Toast.LENGTH_SHORT).show();
                showPlayerDialog("");
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There are three outcomes: an empty box shows a toast, a status of 1 posts if a
                // network is connected, and anything else asks the user to log in.
                if (commentInput.getText().toString().length() <= 0) {
                    Toast.makeText(ViewProverb_Details.this, "Fill Comment box!", Toast.LENGTH_SHORT).show();
                } else if (loginStatus.equals("1")) {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        // The arguments must follow the order PostCommentTask.doInBackground reads
                        // them: code, user id, text.
                        new PostCommentTask(ViewProverb_Details.this).execute(AppConstants.proverbCode,
                                userId, commentInput.getText().toString());
                    } else {
                        showMessageDialog("Please Check Your Internet Connection");
                    }
                } else {
                    showLoginPrompt("Please Login First");
                }
            }
        });

        // The header text is filled last, once its views have been found above.
        populateProverb();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_detail_menu, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The updater is stopped before the player is released and cleared, because the runnable
        // reads the player on every tick.
        progressHandler.removeCallbacks(progressRunnable);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            case R.id.action_home:
                // Checking by tag keeps a second tap from adding another copy of the menu fragment
                // while one is already shown.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                    actionMenu.show(fragmentManager, ContextMenuDialogFragment.TAG);
                }
        }
        // handled stays false for action_home, so that case also reaches the superclass.
        return handled || super.onOptionsItemSelected(item);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Updates pause while the user drags, so the runnable does not move the thumb under the
        // finger.
        progressHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(progressRunnable);
        // The bar's progress and the player's duration go to timeFormatter.computeAmount, the
        // player seeks to the position it returns, and the updates then resume.
        int totalDuration = audioPlayer.getDuration();
        int currentPosition = timeFormatter.computeAmount(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        audioPlayer.seekTo(currentPosition);
        // update timer progress again
        startProgressUpdates();
    }

    /**
     * Runs on the main thread through progressHandler every 100 ms. Each tick refreshes both time
     * labels and sets the bar to the value computePercent returns for the current and total
     * durations. It has no stop condition of its own, so removing it from progressHandler is the
     * only way to end it.
     */
    private Runnable progressRunnable = new Runnable() {
        public void run() {
            long totalDuration = audioPlayer.getDuration();
            long currentDuration = audioPlayer.getCurrentPosition();

            // Displaying Total Duration time
            totalTimeLabel.setText(timeFormatter.formatDuration(totalDuration));
            // Displaying time completed playing
            currentTimeLabel.setText(timeFormatter.formatDuration(currentDuration));

            // Updating progress bar
            int progress = timeFormatter.computePercent(currentDuration, totalDuration);
            audioSeekBar.setProgress(progress);

            // Running this again after 100 milliseconds
            progressHandler.postDelayed(this, 100);
        }
    };
}
