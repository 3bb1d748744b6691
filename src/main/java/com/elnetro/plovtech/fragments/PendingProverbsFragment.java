/*
 * Loads the signed-in user's pending proverbs from a web endpoint and shows them in a vertical
 * RecyclerView, with a "no match" text when the list ends up empty. onViewCreated binds the
 * progress bar, reads the user id from UserSessionStore, wires the list and then starts
 * PendingProverbLoadTask if a network is connected. The task POSTs the user id on a background
 * thread. On the main thread it refills, in place, the proverbs list handed to ProverbAdapter,
 * logs each parsed code, and refreshes the adapter and empty-state text.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.adapter.ProverbAdapter;
import com.elnetro.plovtech.model.Proverb2;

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

public class PendingProverbsFragment extends Fragment {
    private List<Proverb2> proverbs = new ArrayList<Proverb2>();
    private Proverb2 currentProverb;
    private ProverbAdapter adapter;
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
        // Inflates the shared active-proverbs layout with no parent; the fragment manager attaches
        // the returned view.
        return inflater.inflate(R.layout.fragment_active_proverbs, null, false);
    }

    /**
     * Starts a load only when a connected active network is reported. Otherwise a toast is shown
     * and the list is untouched. The {""} argument exists only to satisfy the varargs call.
     */
    public void fetchPendingProverbs() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new PendingProverbLoadTask(getActivity()).execute(new String[]{""});
        } else
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
    }

    // Called once the view exists: binds the views and starts loading
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the progress bar and userId must be ready before setupRecyclerView starts
        // the task, since onPreExecute shows the bar and the request sends userId.
        super.onViewCreated(view, savedInstanceState);
        bindProgressBar(view);
        loadUserId();
        setupRecyclerView(view);
    }

    /**
     * Reassigns session and status and reads userId from the "user_id" entry of the session's user
     * details.
     */
    public void loadUserId() {
        session = new UserSessionStore(getActivity());
        status = session.getSavedValue(getActivity(), "status");
        userId = session.getUserDetails().get("user_id");
    }

    /**
     * Creates both UserSessionStore instances and reads "status" before binding the progress bar;
     * loadUserId overwrites session and status right after.
     */
    public void bindProgressBar(View view) {
        this.session = new UserSessionStore(getActivity());
        this.pref = new UserSessionStore(getActivity());
        status = pref.getSavedValue(getActivity(), "status");
        session.getUserDetails();
        progressBar = view.findViewById(R.id.Processbar);
    }

    /**
     * Any proverb in the list hides the text. An empty list, from the server or from a failure,
     * shows it.
     */
    public void updateEmptyView() {

        if (proverbs.size() > 0) {
            noMatchText.setVisibility(View.GONE);
        } else {
            noMatchText.setVisibility(View.VISIBLE);
        }
    }

    public class PendingProverbLoadTask extends AsyncTask {
        /**
         * Same script as the active screen; only act=pending differs, which decides which proverbs
         * the server returns.
         */
        String result = "", urlAddress = "http://proverbs-service.example/json_new/user_proverb.php?act=pending";
        Context context;
        JSONObject jsonObject;
        JSONArray jsonArray;

        public PendingProverbLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Sends "user_id=<encoded id>" as a form POST and returns the trimmed UTF-8 body. Any
         * IOException, including a malformed URL, is printed and yields null.
         */
        protected String requestPendingProverbs(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlAddress);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // URLEncoder turns an id such as "7 x" into "7+x", so the body stays valid form
                // data.
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" back; trim() on return
                    // drops the final one.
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
                // Disconnects whether the request succeeded or threw.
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
            // Runs on the main thread with the body text, or null if the request failed.
            String response = (String) result;
            showResult(response);
        }

        protected void showResult(String result) {
            // Hidden before parsing, so the spinner also goes away on every failure path.
            progressBar.setVisibility(View.GONE);
            this.result = result;
            parseProverbs(this.result);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] params = (String[]) objects;
            // Only the network request runs off the main thread; parsing and view updates happen
            // in onPostExecute.
            return requestPendingProverbs(params);
        }

        public String parseProverbs(String response) {
            // Emptied up front so a failed load never leaves the previous results on screen.
            proverbs.clear();
            if (response != null) {
                try {
                    jsonObject = new JSONObject(response);
                    // Requires a top-level "Android" array. A non-JSON body or a missing array
                    // goes to the outer catch with an empty list.
                    jsonArray = jsonObject.getJSONArray("Android");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            // Reads 14 string keys, using "proverb_desc_en" and "proverb_desc_nga"
                            // where the active screen reads comment fields. A missing key throws,
                            // and the catch below absorbs any exception silently, so only that
                            // element is skipped.
                            try {                                currentProverb = new Proverb2(
                                        jsonObject.getString("code"),
                                        jsonObject.getString("desc"),
                                        jsonObject.getString("proverb_id"),
                                        jsonObject.getString("proverb_img"),
                                        jsonObject.getString("proverb_volume"),
                                        jsonObject.getString("proverb_cat"),
                                        jsonObject.getString("proverb_tag1"),
                                        jsonObject.getString("proverb_tag2"),
                                        jsonObject.getString("proverb_tag3"),
                                        jsonObject.getString("proverb_tag4"),
                                        jsonObject.getString("proverb_tag5"),
                                        jsonObject.getString("proverb_desc_en"),
                                        jsonObject.getString("proverb_desc_nga"),
                                        jsonObject.getString("proverb_audio")
                                );
                                // Logs each element's "code" under the tag "sd" once its Proverb2
                                // has been built.
                                Log.e("sd",jsonObject.getString("code"));

                                // Only elements that got this far are added. With three elements
                                // where the middle one lacks "proverb_img", the list ends with two
                                // proverbs.
                                proverbs.add(currentProverb);

                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Re-attaching the adapter and notifying it makes the RecyclerView redraw from
                    // the refilled list.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();


                } catch (JSONException e) {
                    // Reached for an unparsable body, a missing array or an element that is not an
                    // object. Proverbs parsed before that point stay and are shown alongside the
                    // toast.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null response means the request failed, so the list stays empty and the
                // connection toast appears.
                adapter.notifyDataSetChanged();
                updateEmptyView();
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }

            // The return value is not used by showResult.
            return null;
        }
    }

    /**
     * Builds the adapter over the proverbs field and binds noMatchText before starting the load,
     * so both exist when the task's main-thread callbacks run.
     */
    public void setupRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.recyclerActiveProverbs);
        noMatchText = view.findViewById(R.id.textNoMatchfound);
        adapter = new ProverbAdapter(proverbs,  getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        fetchPendingProverbs();
    }
}
