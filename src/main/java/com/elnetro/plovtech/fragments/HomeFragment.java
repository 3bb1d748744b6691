/*
 * Shows proverbs in a list that asks for more as the user scrolls near its end, and opens a
 * details screen for a tapped row. initViews publishes the RecyclerView through AppConstants,
 * builds ProverbAdapter, whose constructor attaches the layout manager and a scroll listener, and
 * starts the first fetch. When the scroll listener fires, the load-more listener appends a null
 * placeholder that the adapter shows as a loading row, removes it a second later and fetches
 * again. FetchProverbsTask POSTs the API credentials, and parseProverbs appends the reply's rows
 * to proverbs, which the adapter reads directly, then clears the adapter's loading flag.
 */
package com.elnetro.plovtech.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.Activity.ViewProverb_Details;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.NetworkChecker;
import com.elnetro.plovtech.listener.LoadMoreListener;
import com.elnetro.plovtech.model.Proverb;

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

public class HomeFragment extends Fragment {

    /**
     * Shared by the adapter, which reads it directly, by parseProverbs, which appends to it
     * without clearing, and by the load-more listener, which adds and removes a null placeholder
     * at its end. A null entry is shown as the loading row.
     */
    private List<Proverb> proverbs = new ArrayList<Proverb>();
    private Proverb currentProverb;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ProverbAdapter adapter;
    /**
     * Asked by the load-more listener whether a network is available before it fetches again.
     */
    private NetworkChecker networkHelper;
    // Posted to the list when a load-more finds no network or a load fails, so the paging flag is
    // reset after the layout that removing the loading row or hiding the progress bar brings. Reset
    // at once, that layout would start load-more again straight away, and again after each failure.
    private final Runnable resetLoading = new Runnable() {
        @Override
        public void run() {
            adapter.resetLoading();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null,
                false);
    }

    /**
     * Starts a FetchProverbsTask only when the platform reports a connected active network, and
     * otherwise shows a toast. The single empty string handed to execute is not read by
     * fetchFromServer.
     */
    public void fetchProverbs() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            FetchProverbsTask fetchTask = new FetchProverbsTask(getActivity());
            fetchTask.execute(new String[]{""});
        } else {
            Toast.makeText(
                    getActivity(),
                    "Please Check Your Internet Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All view setup, including the first fetch, happens in initViews once the view exists.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Order matters here. AppConstants.recyclerView must be set before new ProverbAdapter(),
     * because the adapter's constructor sets on it the layout manager its scroll listener reads.
     */
    public void initViews(View v){
        networkHelper = new NetworkChecker(getActivity());

        recyclerView = v.findViewById(R.id.recycler_view);
        AppConstants.recyclerView = recyclerView;
        progressBar = v.findViewById(R.id.Progressbar);
        adapter = new ProverbAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        // Called from the adapter's scroll listener each time loading is false and the end of the
        // list is near.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("ProverbLoader", "Load More");
                // A null entry marks the loading row, which getItemViewType maps to
                // viewTypeLoading. With 10 proverbs the null lands at index 10, and
                // notifyItemInserted(10) shows it.
                proverbs.add(null);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemInserted(proverbs.size() - 1);
                    }
                });

                //   Remove loading item
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return; // Home was left to another screen during the delay
                        Log.e("ProverbLoader", "Load More 2");

                        //   Remove loading item
                        proverbs.remove(proverbs.size() - 1);
                        // After removal the size equals the placeholder's old index, e.g. 11
                        // entries become 10, and notifyItemRemoved(10) removes the row that was at
                        // index 10.
                        adapter.notifyItemRemoved(proverbs.size());

                        if(networkHelper.isNetworkAvailable()) {
                            // parseProverbs for this fetch clears loading, at once on success or
                            // through the posted resetLoading on failure.
                            fetchProverbs();
                        }else{
                            Toast.makeText(getActivity(), "Please Check Internet!!!", Toast.LENGTH_SHORT).show();
                            recyclerView.post(resetLoading);
                        }
                    }
                }, 1000);

            }
        });

        fetchProverbs();

    }



    /**
     * Raw AsyncTask whose background step returns the reply string, passed as an Object to
     * onPostExecute and cast back there.
     */
    public class FetchProverbsTask extends AsyncTask {

        JSONObject json;
        JSONArray rows;
        Context context;
        /**
         * Keeps the last reply given to showResult, or null after a failed request.
         */
        String result = "";

        public FetchProverbsTask(Context context) {
            this.context = context;
        }

        /**
         * Sends api_key and api_pass as a form-encoded POST body, e.g. "api_key=k&api_pass=p".
         * Returns the whole response with line breaks kept between lines, trimmed at both ends.
         * Returns null on any I/O failure, and parseProverbs then tells the user the request failed.
         */
        protected String fetchFromServer(String... params) {
            String address = "https://proverbs.example/json_new/index_mid_json.php";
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
                String body = URLEncoder.encode("api_key", "UTF-8") + "="
                        + URLEncoder.encode(AppConstants.apiKey, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "="
                        + URLEncoder.encode(AppConstants.apiPass, "UTF-8");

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
                    // Each line gets a newline, and the trim below removes the last one.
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
            // The String array given to execute arrives as the varargs array itself, so the cast
            // to String[] holds.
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
            // Runs on the UI thread before the request starts; showResult hides the bar again.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread after the request, hiding the bar on success and failure alike,
         * then hands the reply, possibly null, to parseProverbs.
         */
        protected void showResult(String result) {
            // Service Result
            progressBar.setVisibility(View.GONE);

            this.result = result;
            parseProverbs(result);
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
         * Expects an object whose "Android" array holds objects carrying all twelve owe_ keys.
         * getString throws JSONException on a missing key, which ends the loop. Rows added before
         * that point stay in proverbs and are shown. A failed request or an unparsable reply is
         * told to the user, and load-more may run again. Always returns null.
         */
        public String parseProverbs(String response) {
            String serverString = null;
            if (response != null) {
                try {
                    json = new JSONObject(response);
                    rows = json.getJSONArray("Android");
                    for (int i = 0; i < rows.length(); i++) {
                        // json is reused for each row, so after the loop it holds the last row,
                        // not the whole reply.
                        json = rows.getJSONObject(i);
                        if (json != null) {
                            currentProverb = new Proverb(json.getString("owe_id"), json.getString("owe_audio"), json.getString("owe_tag1"),
                                    json.getString("owe_tag2"), json.getString("owe_tag3"), json.getString("owe_tag4"), json.getString("owe_tag5"),
                                    json.getString("owe_date"), json.getString("owe_code"), json.getString("owe_title"), json.getString("owe_submitby"),
                                    json.getString("owe_qr_img"));

                            proverbs.add(currentProverb);

                        } else {
                            Toast.makeText(context,
                                    "Internet Connections Fail",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    // notifyDataSetChanged redraws every row, including those appended after the
                    // ones already shown.
                    adapter.notifyDataSetChanged();
                    // On success the flag clears right away, letting the next scroll near the new
                    // end start another load-more.
                    adapter.resetLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    recyclerView.post(resetLoading);
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                // proverbs is unchanged here, so the adapter has nothing to redraw.
                recyclerView.post(resetLoading);
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }


            return serverString;
        }

    } // Aysnch Class For WebService....

    /**
     * Reads proverbs from HomeFragment directly and installs its own layout manager and scroll
     * listener on AppConstants.recyclerView, so that field must point at this fragment's list when
     * the adapter is created.
     */
    class ProverbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * getItemViewType yields only these two values, and onCreateViewHolder returns null for
         * any other.
         */
        private final int viewTypeProverb = 0,  viewTypeLoading = 1;

        /**
         * totalItemCount and lastVisibleItem are refreshed on every scroll. visibleThreshold is
         * how many positions past the last visible one the end may lie and still trigger
         * load-more.
         */
        private int totalItemCount, lastVisibleItem, visibleThreshold = 5;
        /**
         * Blocks further load-more triggers while set, so repeated scroll events during one load
         * start no second load.
         */
        private boolean loading;
        private LoadMoreListener loadMoreListener;

        public ProverbAdapter(){

            // Kept in a final local so the scroll listener can ask it for item counts and the last
            // visible position.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HomeFragment.this.getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            AppConstants.recyclerView.setLayoutManager(linearLayoutManager);

            //This is for Load More, We need to check the visible item and the total count.
            AppConstants.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With visibleThreshold 5 and lastVisibleItem 10, this fires while
                    // totalItemCount is 15 or less. loading is set after the callback and cleared
                    // only by resetLoading, so there is one trigger per finished or failed load.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 if proverbs is null. Null entries are counted, so the loading row takes a
            // position.
            return proverbs == null ? 0 : proverbs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof ProverbViewHolder) {
                final Proverb proverb = proverbs.get(position);
                ProverbViewHolder proverbHolder = (ProverbViewHolder) viewHolder;
                proverbHolder.codeText.setText(proverb.getCode());
                proverbHolder.descText.setText(proverb.getTitle());

                proverbHolder.lineLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Copies every field of the tapped proverb into static AppConstants
                        // fields, then starts ViewProverb_Details from this fragment with request
                        // code 1.
                        AppConstants.proverbId = proverbs.get(position).getId();
                        AppConstants.proverbAudio = proverbs.get(position).getAudio();
                        AppConstants.proverbDate = proverbs.get(position).getDate();
                        AppConstants.proverbQrImage = proverbs.get(position).getQrImage();
                        AppConstants.proverbSubmitBy = proverbs.get(position).getSubmitBy();

                        AppConstants.proverbTag1 = proverbs.get(position).getTag1();
                        AppConstants.proverbTag2 = proverbs.get(position).getTag2();
                        AppConstants.proverbTag3 = proverbs.get(position).getTag3();
                        AppConstants.proverbTag4 = proverbs.get(position).getTag4();
                        AppConstants.proverbTag5 = proverbs.get(position).getTag5();
                        AppConstants.proverbTitle = proverbs.get(position).getTitle();
                        AppConstants.proverbCode = proverbs.get(position).getCode();

                        Intent intent = new Intent(HomeFragment.this.getActivity(),
                                ViewProverb_Details.class);

                        startActivityForResult(intent, 1);

                    }
                });
            } else if (viewHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                // The loading row's spinner has no progress value, so it is set indeterminate.
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        /**
         * Called once, from initViews. Without a listener the scroll check still sets loading, but
         * nothing is loaded.
         */
        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries are the placeholders added by the load-more listener.
            return proverbs.get(position) == null ? viewTypeLoading : viewTypeProverb;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == viewTypeProverb) {
                View v = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(R.layout.list_item_of_listview, parent, false);
                viewHolder = new ProverbViewHolder(v);
            } else if (viewType == viewTypeLoading) {
                View v = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(R.layout.layout_loading_item, parent, false);
                viewHolder = new LoadingViewHolder(v);
            }
            return viewHolder;
        }

        /**
         * Called by parseProverbs after a successful parse, and through the posted resetLoading
         * runnable otherwise.
         */
        public void resetLoading(){
            loading = false;
        }
    }

    /**
     * Holds the spinner shown for a null placeholder row.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds the code and title views of a proverb row, plus the layout that receives taps.
     */
    static class ProverbViewHolder extends RecyclerView.ViewHolder{

        public TextView codeText,descText;
        public LinearLayout lineLayout;

        public ProverbViewHolder(View view) {
            super(view);
            codeText = view.findViewById(R.id.textId);
            descText = view.findViewById(R.id.textDesc);
            lineLayout = view.findViewById(R.id.LayLine);
        }
    }

}
