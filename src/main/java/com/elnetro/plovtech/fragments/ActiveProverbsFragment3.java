/*
 * Fetches the current user's comments from a web service and shows them in a list, with a text
 * that appears when the list is empty. onViewCreated binds views, reads the user id from the
 * session store and builds the list, which then starts the load. The load runs only when the
 * device reports an active, connected network. CommentLoadTask posts the user id on a background
 * thread; back on the main thread it clears the shared comments list, refills it from the JSON
 * reply and refreshes the adapter and the empty text. Every load outcome, failure included, ends
 * with the progress bar hidden.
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

public class ActiveProverbsFragment3 extends Fragment {

    /**
     * Backing list shared with the adapter; the load task clears and refills it in place, so the
     * adapter sees the new rows without being rebuilt.
     */
    private List<Comment2> comments = new ArrayList();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CommentAdapter adapter;
    private Comment2 currentComment;

    private UserSessionStore session;
    private UserSessionStore prefs;
    private String status;
    private String userId;
    private String keyword = "";
    private TextView noMatchText;

    // Inflates the fragment layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_proverbs, null, false);
    }

    /**
     * Shows the no-match text when the comments list has no rows and hides it otherwise;
     * noMatchText is bound in setupRecycler, so this must not run before that.
     */
    public void updateEmptyState(){

        if (comments.size() > 0) {
            noMatchText.setVisibility(View.GONE);
        } else {
            noMatchText.setVisibility(View.VISIBLE);
        }
    }

    // Called once the fragment view has been created.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Order matters: the load task that setupRecycler starts reads the progress bar from
        // bindViews and the user id from loadUserId, and updateEmptyState needs the text view that
        // setupRecycler binds. Right after this the list is still empty, so the no-match text
        // shows until the reply arrives.
        bindViews(view);
        loadUserId();
        setupRecycler(view);
        updateEmptyState();
    }

    /**
     * With no active connected network only a toast is shown, and the list keeps whatever it held.
     * The task ignores its parameter; the empty string only fills the varargs.
     */
    public void loadComments(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            CommentLoadTask task = new CommentLoadTask(getActivity());
            task.execute(new String[]{""});
        } else {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the saved "status" value and binds the progress bar that the load task shows and
     * hides.
     */
    public void bindViews(View rootView) {
        session = new UserSessionStore(getActivity());
        prefs = new UserSessionStore(getActivity());

        status = prefs.getSavedValue(getActivity(), "status");
        session.getUserDetails();


        progressBar = rootView.findViewById(R.id.Processbar);
    }

    /**
     * The user id comes from the session's user details under "user_id"; it is sent with every
     * load, so it has to be set before loadComments runs.
     */
    public void loadUserId() {
        session = new UserSessionStore(getActivity());
        status = session.getSavedValue(getActivity(), "status");
        userId = session.getUserDetails().get("user_id");
    }

    /**
     * The adapter wraps the comments field itself, so later changes to that list show after a
     * notify call. Loading starts here, once the adapter exists for the reply to refresh.
     */
    public void setupRecycler(View rootView){

        noMatchText = rootView.findViewById(R.id.textNoMatchfound);
        recyclerView = rootView.findViewById(R.id.recyclerActiveProverbs);
        adapter = new CommentAdapter(comments, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        loadComments();
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute cast the Object values to a String array and
     * a String, and the typed helpers do the work.
     */
    public class CommentLoadTask extends AsyncTask {

        String result = "";
        JSONObject json;
        JSONArray jsonArray;
        Context context;

        public CommentLoadTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the background thread. Sends a form-encoded POST and returns the reply body with
         * its lines joined by newlines and outer whitespace trimmed, or null when opening, writing
         * or reading fails. The connection is disconnected in the finally block on every path.
         */
        protected String fetchComments(String... params) {

            HttpURLConnection conn = null;
            try {

                URL url = new URL("http://proverbs.example/json_new/my_comment_json.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Form body with the user id and a fixed page_status of "reject", each key and
                // value URL-encoded as UTF-8, e.g. user_id=42&page_status=reject.
                String data =
                        URLEncoder.encode("user_id", "UTF-8")
                                + "=" +
                                URLEncoder.encode(userId, "UTF-8") + "&" +

                                URLEncoder.encode("page_status", "UTF-8")
                                + "=" +
                                URLEncoder.encode("reject", "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                // Asking for the input stream makes the connection wait for the reply; an error
                // status from the server surfaces here as an IOException and ends in the null
                // return.
                InputStream stream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                StringBuilder builder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                reader.close();
                stream.close();

                return builder.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchComments((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Runs on the main thread, so views and the shared list can be touched here.
         */
        protected void handleResult(String result) {
            progressBar.setVisibility(View.GONE);
            this.result = result;
            parseComments(result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Void[]) values);
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Clears the list before anything else, so a failed load leaves it empty rather than
         * showing old rows. A reply such as
         * {"Android":[{"pcode":"P1","date":"d","time":"t","comment":"c"}]} yields one Comment2 and
         * hides the no-match text. If a later entry lacks a key, the entries parsed before it stay
         * in the list and the catch block shows them. Always returns null.
         */
        public  String parseComments(String result) {
            comments.clear();
            if (result != null) {
                try {
                    json = new JSONObject(result);
                    jsonArray = json.getJSONArray("Android");
                    String proverbCode;
                    String date;
                    String time;
                    String comment;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        if (json != null) {

                            proverbCode = json.getString("pcode");
                            date = json.getString("date");
                            time = json.getString("time");
                            comment = json.getString("comment");

                            currentComment = new Comment2(proverbCode, date, time, comment);
                            comments.add(currentComment);
                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Re-setting the adapter and then notifying both redraw all rows from the
                    // refilled list.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null reply means the fetch failed; the list was already cleared above, so the
                // empty text shows along with the toast.
                adapter.notifyDataSetChanged();
                updateEmptyState();
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }

}
