/*
 * Loads the signed-in user's comments from a web endpoint and shows them in a vertical
 * RecyclerView, reusing the active-proverbs layout and its view ids. onViewCreated binds the
 * progress bar, reads the user id from UserSessionStore, wires the list and then starts
 * CommentLoadTask when a network is connected. The task POSTs the user id together with a fixed
 * page_status on a background thread. On the main thread it refills, in place, the comments list
 * handed to CommentAdapter, then refreshes the adapter and the "no match" text.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsFragment extends Fragment {
    private List<Comment2> comments = new ArrayList<Comment2>();
    private Comment2 comment;
    private CommentAdapter adapter;
    private String keyword = "";
    private RecyclerView recyclerView;
    private String userId;
    private ProgressBar progressBar;
    private UserSessionStore pref, session;
    private TextView noMatchText;
    private String status;

    // Inflates the fragment layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses fragment_active_proverbs, which is why setupRecyclerView looks up
        // recyclerActiveProverbs and textNoMatchfound. The null root with attachToRoot false
        // leaves attaching to the fragment manager.
        return inflater.inflate(R.layout.fragment_active_proverbs, null, false);
    }

    /**
     * Shows the no-match text whenever comments is empty, which covers both an empty server answer
     * and a failed request.
     */
    public void updateEmptyView() {

        if (comments.size() > 0) {
            noMatchText.setVisibility(View.GONE);
        } else {
            noMatchText.setVisibility(View.VISIBLE);
        }
    }

    // Called once the view exists: binds the views and starts loading
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindProgressBar and loadUserId must run before setupRecyclerView, because
        // setupRecyclerView starts the task. onPreExecute uses progressBar and the request encodes
        // userId.
        super.onViewCreated(view, savedInstanceState);
        bindProgressBar(view);
        loadUserId();
        setupRecyclerView(view);
    }


    /**
     * Without a connected active network, only a toast appears and no task starts. The
     * empty-string argument only fills the varargs and is not read by requestComments.
     */
    public void fetchMyComments() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new CommentLoadTask(getActivity()).execute(new String[]{""});
        } else
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Also creates the two UserSessionStore instances and reads "status"; loadUserId later
     * reassigns session and status.
     */
    public void bindProgressBar(View view) {
        this.session = new UserSessionStore(getActivity());
        this.pref = new UserSessionStore(getActivity());
        status = pref.getSavedValue(getActivity(), "status");
        session.getUserDetails();
        progressBar = view.findViewById(R.id.Processbar);
    }

    /**
     * userId comes from the "user_id" entry of the session's user details and is sent with every
     * request.
     */
    public void loadUserId() {
        session = new UserSessionStore(getActivity());
        status = session.getSavedValue(getActivity(), "status");
        userId = session.getUserDetails().get("user_id");
    }

    public class CommentLoadTask extends AsyncTask {
        String result = "", urlAddress = "http://proverbs-service.example/json_new/my_comment_json.php";
        Context context;
        JSONObject jsonObject;
        JSONArray jsonArray;

        public CommentLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * POSTs a form body and returns the trimmed UTF-8 response, or null after any IOException,
         * malformed URL included. The connection is disconnected in the finally block on every
         * path.
         */
        protected String requestComments(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlAddress);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Builds the form body from two pairs. For a userId of "42" the body is exactly
                // "user_id=42&page_status=pending". Each key and value is URL-encoded separately,
                // so the & and = separators stay literal.
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8") + "&" + URLEncoder.encode("page_status", "UTF-8") + "=" + URLEncoder.encode("pending", "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Restores the newline that readLine strips; the trailing one is removed by
                    // trim() on return.
                    stringBuilder.append(line + "\n");

                }
                bufferedReader.close();
                inputStream.close();
                return stringBuilder.toString().trim();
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
        protected void onProgressUpdate(Object[] values) {
            Void[] progress = (Void[]) values;
            handleProgress(progress);
        }

        protected void handleProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread. result is null when requestComments failed.
            String response = (String) result;
            showResult(response);
        }

        protected void showResult(String result) {
            // The spinner is hidden before parsing, so it also disappears on failure.
            progressBar.setVisibility(View.GONE);
            this.result = result;
            parseComments(this.result);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] params = (String[]) objects;
            return requestComments(params);
        }

        public String parseComments(String response) {
            // Clearing first means any failure path shows an empty list rather than stale
            // comments.
            comments.clear();
            if (response != null) {
                try {
                    jsonObject = new JSONObject(response);
                    // The response must be a JSON object with an "Android" array. Otherwise the
                    // outer catch runs.
                    jsonArray = jsonObject.getJSONArray("Android");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            // Needs "pcode", "date", "time" and "comment" on every element. There
                            // is no inner try here, so one missing key aborts the rest of the loop
                            // into the outer catch. Comments added before it remain.
                            comment = new Comment2(
                                    jsonObject.getString("pcode"),
                                    jsonObject.getString("date"),
                                    jsonObject.getString("time"),
                                    jsonObject.getString("comment")
                            );
                            comments.add(comment);
                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Re-attaching the adapter and notifying it redraws the list from the refilled
                    // comments.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();


                } catch (JSONException e) {
                    // Covers unparsable bodies, a missing "Android" array and any element that is
                    // not an object or lacks a field. Partially filled results are still
                    // displayed, and the toast appears anyway.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when requestComments returned null, leaving the list empty.
                adapter.notifyDataSetChanged();
                updateEmptyView();
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }

            return null;
        }
    }

    /**
     * noMatchText is bound before the load starts, so updateEmptyView has a view to toggle when
     * the task finishes.
     */
    public void setupRecyclerView(View view) {

        noMatchText = view.findViewById(R.id.textNoMatchfound);
        recyclerView = view.findViewById(R.id.recyclerActiveProverbs);
        adapter = new CommentAdapter(comments,  getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        fetchMyComments();
    }
}
