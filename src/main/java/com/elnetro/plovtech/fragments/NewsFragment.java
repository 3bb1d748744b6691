/*
 * Shows a list of news items fetched from a server. onViewCreated first reads saved preferences
 * and finds the progress bar. It then calls setupRecyclerView, which attaches a NewsAdapter bound
 * to newsList and immediately calls loadNews. If a network is connected, loadNews starts NewsTask,
 * which posts the API key and password in the background. On the UI thread, parseNews rebuilds
 * newsList from the "Android" array and notifies the adapter. newsList is one list shared by the
 * fragment, the adapter and the task, so the adapter sees the changes parseNews makes.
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
import android.widget.Toast;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.adapter.NewsAdapter;
import com.elnetro.plovtech.decoration.DividerItemDecoration;
import com.elnetro.plovtech.model.NewsItem;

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

public class NewsFragment extends Fragment {

    private UserSessionStore userPrefs;
    private UserSessionStore sessionPrefs;
    private String status;
    private ProgressBar progressBar;
    /**
     * Passed as the task's only parameter; postNewsRequest sends no request data taken from its
     * params.
     */
    private String emptyText = "";
    private NewsItem newsItem;

    /**
     * The adapter holds this same list instance, so it must be changed in place with clear and add
     * rather than replaced, or the adapter keeps showing the old list.
     */
    private List<NewsItem> newsList = new ArrayList<>();
    private RecyclerView recyclerView;
    private NewsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news, null, false);
    }
    public void loadNews(){
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // When offline, only a toast is shown and the list stays as it was.
        if(activeNetwork != null && activeNetwork.isConnected()){
            new NewsTask(getActivity()).execute(emptyText);
        }else{

            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // initPreferences must run first: it sets progressBar, which NewsTask.onPreExecute uses
        // once setupRecyclerView calls loadNews.
        initPreferences(view);
        setupRecyclerView(view);
    }

    /*Loads the saved preferences and finds the progress bar*/
    public void initPreferences(View view){
        userPrefs = new UserSessionStore(getActivity());
        sessionPrefs = new UserSessionStore(getActivity());
        // Get value
        status = sessionPrefs.getSavedValue(getActivity(), "status");

        // Get by GEtter Methods
        userPrefs.getUserDetails();

        progressBar = view.findViewById(R.id.Progressbar);

    }

    public void setupRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);

        adapter = new NewsAdapter(newsList, getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Draws a divider between the vertical rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Loading starts as soon as the list is attached, so each newly created view sends a fresh
        // request.
        loadNews();

    }

    /*Http CallBack to server*/
    public class NewsTask extends AsyncTask<String, Void, String> {

        Context context;
        String response = "";
        JSONObject json;
        JSONArray newsArray;

        /*Constructor*/
        public NewsTask(Context context) {
            this.context = context;
        }

        protected String postNewsRequest(String... params) {

            HttpURLConnection connection = null;
            try {

                URL url = new URL("https://server.example/json_new/news_json.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                OutputStream output = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                // The body carries the form fields api_key and api_pass from AppConstants, UTF-8
                // encoded; it sends no user data.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(AppConstants.API_KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(AppConstants.API_PASS, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                output.close();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // The lines are rejoined with "\n", and the trim below removes the final
                    // newline.
                    sb.append(line + "\n");
                }
                reader.close();
                inputStream.close();

                return sb.toString().trim();

            } catch (MalformedURLException e) {
                // Any failure returns null, which parseNews reports with a toast.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return null;

        }

        @Override
        protected String doInBackground(String... params) {
            return postNewsRequest(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the bar appears before
            // the request starts.
            progressBar.setVisibility(View.VISIBLE);

        }


        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }


        protected void handleResponse(String response) {

            progressBar.setVisibility(View.GONE);
            this.response = response;

            parseNews(response);

        }

        public String parseNews(String result) {

            // Clearing first means a null response leaves the list empty, while a JSON error
            // partway through keeps the items parsed before it.
            newsList.clear();

            if (result != null) {
                try {
                    json = new JSONObject(result);
                    newsArray = json.getJSONArray("Android");

                    for (int i = 0; i < newsArray.length(); i++) {
                        json = newsArray.getJSONObject(i);
                        if (json != null) {
                            // Arguments go in the order code, image, title, description, date; a
                            // missing key throws JSONException and jumps to the catch below.
                            newsItem = new NewsItem(json.getString("news_code"), json.getString("nimg_image"), json.getString("news_title"), json.getString("news_desc"), json.getString("news_date"));
                            newsList.add(newsItem);
                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The adapter is set again and then notified, so the list redraws from the
                    // refilled newsList.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }

            // The return value is always null; the parsed data reaches the screen only through
            // newsList.
            return null;
        }
    }// End  News Task
}
