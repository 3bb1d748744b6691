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
    private List<com.elnetro.plovtech.model.Comment2> comments = new ArrayList<com.elnetro.plovtech.model.Comment2>();
    private com.elnetro.plovtech.model.Comment2 comment;
    private com.elnetro.plovtech.adapter.CommentAdapter adapter;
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
        return inflater.inflate(R.layout.fragment_active_proverbs, null, false);
    }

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
        super.onViewCreated(view, savedInstanceState);
        bindProgressBar(view);
        loadUserId();
        setupRecyclerView(view);
    }


    public void fetchMyComments() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new CommentLoadTask(getActivity()).execute(new String[]{""});
        } else
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
    }

    public void bindProgressBar(View view) {
        this.session = new UserSessionStore(getActivity());
        this.pref = new UserSessionStore(getActivity());
        status = pref.getSavedValue(getActivity(), "status");
        session.getUserDetails();
        progressBar = (ProgressBar) view.findViewById(R.id.Processbar);
    }

    public void loadUserId() {
        session = new UserSessionStore(getActivity());
        status = session.getSavedValue(getActivity(), "status");
        userId = (String) session.getUserDetails().get("user_id");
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

        protected String requestComments(String... keyword) {
            HttpURLConnection urlc = null;
            try {
                URL url = new URL(urlAddress);
                urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestMethod("POST");
                urlc.setDoOutput(true);
                OutputStream outputStream = urlc.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8") + "&" + URLEncoder.encode("page_status", "UTF-8") + "=" + URLEncoder.encode("pending", "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = urlc.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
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
                if (urlc != null) urlc.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            Void[] v = (Void[]) values;
            handleProgress(v);
        }

        protected void handleProgress(Void... voids) {
            super.onProgressUpdate(voids);
        }

        @Override
        protected void onPostExecute(Object o) {
            String s = (String) o;
            showResult(s);
        }

        protected void showResult(String result) {
            progressBar.setVisibility(View.GONE);
            this.result = result;
            parseComments(this.result);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] s = (String[]) objects;
            return requestComments(s);
        }

        public String parseComments(String json) {
            comments.clear();
            if (json != null) {
                try {
                    jsonObject = new JSONObject(json);
                    jsonArray = jsonObject.getJSONArray("Android");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            comment = new com.elnetro.plovtech.model.Comment2(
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
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();


                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                adapter.notifyDataSetChanged();
                updateEmptyView();
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }

            return null;
        }
    }

    public void setupRecyclerView(View view) {

        noMatchText = (TextView) view.findViewById(R.id.textNoMatchfound);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerActiveProverbs);
        adapter = new com.elnetro.plovtech.adapter.CommentAdapter(comments,  getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        fetchMyComments();
    }
}
