/*
 * Shows the signed-in user's active comments in a list fetched from a web service. When the view
 * is created, initViews finds the progress bar, loadUserId reads the user id from
 * UserSessionStore, and setupRecycler binds CommentAdapter to the comments list and calls
 * fetchComments, so the id is loaded before the request that sends it. fetchComments starts
 * FetchCommentsTask only when a connected network is reported. Its background step POSTs the id
 * and reads the reply, and on the UI thread parseComments rebuilds comments, refreshes the adapter
 * and toggles the empty-list text.
 */
package com.elnetro.plovtech.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.adapter.CommentAdapter;
import com.elnetro.plovtech.model.Comment2;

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

public class ActiveProverbsFragment extends Fragment {

    /**
     * Holds the last Comment2 built by parseComments and is overwritten for each row.
     */
    private Comment2 currentComment;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    /**
     * Starts empty and is handed to CommentAdapter in setupRecycler; parseComments clears and
     * refills it before notifying the adapter, and updateEmptyView reads its size.
     */
    private List<Comment2> comments=new ArrayList<Comment2>();
    private UserSessionStore sessionManager;
    private UserSessionStore sessionPrefs;
    private TextView emptyText;
    /**
     * userId is set by loadUserId and sent as the user_id form field; status is read from the
     * session store under the key "status".
     */
    private String status,userId,filter = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_proverbs, null,
                false);
    }

    /**
     * Uses the platform connectivity service; with no active network, or one that is not
     * connected, it shows a toast and starts no request. The single empty string handed to execute
     * is not read by fetchFromServer.
     */
    public void fetchComments() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            FetchCommentsTask fetchTask = new FetchCommentsTask(getActivity());
            fetchTask.execute(new String[]{""});
        } else {
            Toast.makeText(
                    getActivity(),
                    "Please Check Your Internet Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three calls run in this order because setupRecycler ends by fetching, and that request
     * needs userId from loadUserId and the progress bar from initViews.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        loadUserId();
        setupRecycler(view);
    }

    /**
     * Builds a new UserSessionStore and reads user_id from its user-details map; HashMap.get gives
     * null when that key is absent.
     */
    public void loadUserId(){
        sessionManager = new UserSessionStore(getActivity());
        status = sessionManager.getSavedValue(getActivity(), "status");
        HashMap<String, String> users = sessionManager
                .getUserDetails();
        userId = users.get("user_id");
    }

    /**
     * Looks up the progress bar that FetchCommentsTask shows and hides; the list views are looked
     * up later, in setupRecycler.
     */
    public void initViews(View v){
        sessionManager = new UserSessionStore(getActivity());
        sessionPrefs = new UserSessionStore(getActivity());
        status = sessionPrefs.getSavedValue(getActivity(), "status");
        sessionManager.getUserDetails();

        progressBar = v.findViewById(R.id.Processbar);
    }

    /**
     * Needs emptyText, which setupRecycler looks up, so it can run only after setup. The text
     * shows for zero comments and hides for one or more.
     */
    public void updateEmptyView(){
        if (comments
                .size() > 0) {
            emptyText
                    .setVisibility(View.GONE);
        } else {
            emptyText
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends with fetchComments, so the list is bound to its adapter and layout manager before any
     * reply can arrive and be shown.
     */
    public void setupRecycler(View v){
        recyclerView = v.findViewById(R.id.recyclerActiveProverbs);
        emptyText = v.findViewById(R.id.textNoMatchfound);
        commentAdapter = new CommentAdapter(comments, getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(commentAdapter);

        fetchComments();
    }



    /**
     * Raw AsyncTask: the reply string travels from doInBackground to onPostExecute as an Object
     * and is cast back to String there.
     */
    public class FetchCommentsTask extends AsyncTask {

        JSONObject json;
        JSONArray rows;
        Context context;
        /**
         * Keeps the last reply handed to showResult, or null when the request failed.
         */
        String result = "";

        public FetchCommentsTask(Context context) {
            this.context = context;
        }

        /**
         * Sends the form body "user_id=<id>&page_status=active", e.g.
         * "user_id=42&page_status=active" for id 42. Reads every line with a newline appended and
         * trims the ends, so a one-line reply comes back unchanged. Returns null on any I/O
         * failure, and the finally block disconnects in every case.
         */
        protected String fetchFromServer(String... params) {
            String address = "https://proverbs.example/json_new/my_comment_json.php";
            HttpURLConnection connection = null;
            try {

                URL url = new URL(address);
                // Access Web Services using Server URl.
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Access OutPut Stream
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                // Create POST Data
                String body = URLEncoder.encode("user_id", "UTF-8") + "="
                        + URLEncoder.encode(userId, "UTF-8") + "&"
                        + URLEncoder.encode("page_status", "UTF-8") + "=" // active
                        + URLEncoder.encode("active", "UTF-8");

                // Write Data
                bufferedWriter.write(body);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));

                StringBuilder response = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line + "\n");
                }

                bufferedReader.close();
                inputStream.close();

                return response.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String array given to execute reaches the varargs params as that same array, so
            // the cast to String[] holds.
            return this.fetchFromServer((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // on Pre Task Execute
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the bar is visible for the
            // whole request; showResult hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread after the request, hiding the progress bar whether or not the
         * request succeeded, then passes the reply, possibly null, to parseComments.
         */
        protected void showResult(String result) {
            // Service Result
            progressBar.setVisibility(View.GONE);

            this.result = result;
            parseComments(result);
        }

        // Updating Progress from Task
        @Override
        protected void onProgressUpdate(Object[] values) {
            this.updateProgress((Void[]) values);
        }

        protected void updateProgress(Void... progress) {
            // Progress of Service.
            super.onProgressUpdate(progress);
        }

        /**
         * Clearing comes before the null check, so each call replaces earlier comments and a null
         * response leaves the list empty. Each item must carry pcode, date, time and comment. A
         * null response or a reply that does not parse refreshes the adapter and the empty view
         * with what was read, and tells the user.
         */
        public String parseComments(String response) {
            comments.clear();
            String serverString = null;
            if (response != null) {
                try {
                    json = new JSONObject(response);
                    // The reply must be an object with an "Android" array; a missing key or a
                    // reply that is not an object throws JSONException and goes to the catch
                    // branch.
                    rows = json.getJSONArray("Android");
                    for (int i = 0; i < rows.length(); i++) {

                        // json is reused for each row, so after the loop it holds the last row
                        // rather than the whole reply.
                        json = rows.getJSONObject(i);

                        if (json != null) {
                            currentComment = new Comment2(json.getString("pcode"),json.getString("date"), json.getString("time"),
                                    json.getString("comment"));

                            comments.add(currentComment);
                        } else {
                            Toast.makeText(context,
                                    "Internet Connections Fail",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Sets the adapter again before notifying, so the list redraws from the
                    // refilled comments.
                    recyclerView.setAdapter(commentAdapter);
                    commentAdapter.notifyDataSetChanged();

                    updateEmptyView();

                } catch (JSONException e) {
                    e.printStackTrace();
                    commentAdapter.notifyDataSetChanged();
                    updateEmptyView();
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                commentAdapter.notifyDataSetChanged();
                updateEmptyView();
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }


            // serverString is never assigned, so the method always returns null.
            return serverString;
        }

    } // Aysnch Class For WebService....

}
