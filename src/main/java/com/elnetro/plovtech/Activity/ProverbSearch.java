/*
 * Shows the results of a tag search for proverbs in a list that pages in more results as the user
 * scrolls. onCreate reads up to five search tags from the launching intent, sends the first page
 * request, and attaches ProverbAdapter to the RecyclerView. The adapter's scroll listener calls
 * the load-more listener, which shows a loading row, waits one second and starts a new
 * ProverbSearchTask for the next page. Each task posts the tags and page number on a background
 * thread. Back on the main thread, it appends the parsed proverbs to the shared proverbs list and
 * resets the adapter's loading flag. The fields page, proverbs and the search tags are shared by
 * every task and by the adapter.
 */
package com.elnetro.plovtech.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.NetworkChecker;
import com.elnetro.plovtech.listener.LoadMoreListener;
import com.elnetro.plovtech.model.ProverbItem;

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

public class ProverbSearch extends AppCompatActivity {
    private NetworkChecker networkChecker;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private Toolbar toolbar;
    /**
     * Backs the adapter directly, one row per element. It grows only by appending, apart from the
     * temporary null loading row, and is cleared only before the first request.
     */
    private List<ProverbItem> proverbs = new ArrayList<>();
    private ProverbItem currentProverb;
    /**
     * Each of the five tags is replaced in onCreate and then sent with every page request, so all
     * pages belong to the same search.
     */
    private String searchTag1 = "";
    private String searchTag2 = "";
    private String searchTag3 = "";
    private String searchTag4 = "";
    private String searchTag5 = "";
    /**
     * Starts at 1 and is incremented just before each follow-up request, so every task posts the
     * page current at the time it runs. A failed request steps it back, so that page is asked again.
     */
    private int page = 1;

    private ProverbAdapter adapter;
    // Posted to the list when a load-more finds no network, so the paging flag is reset after the
    // layout that removing the loading row brings. Reset at once, that layout would start load-more
    // again straight away, and again every second while offline.
    private final Runnable finishLoading = new Runnable() {
        @Override
        public void run() {
            adapter.finishLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmore);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Proverb");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get internet status
        networkChecker = new NetworkChecker(this);
        // get Data From Search

        searchTag1 = getIntent().getStringExtra("t1");
        searchTag2 = getIntent().getStringExtra("t2");
        searchTag3 = getIntent().getStringExtra("t3");
        searchTag4 = getIntent().getStringExtra("t4");
        searchTag5 = getIntent().getStringExtra("t5");

        // The first page is requested only when online, and proverbs is emptied first so results
        // start at position 0.
        if (networkChecker.isConnected()) {
            proverbs.clear();
            // The task's onPostExecute runs on the main thread only after onCreate returns, and by
            // then adapter has been assigned below.
            new ProverbSearchTask(this).execute(new String[]{""});
        }
        else {
            Toast.makeText(this, "Please Check Internet!!!", Toast.LENGTH_SHORT).show();
        }

        //Initialization
        networkChecker = new NetworkChecker(this);
        recyclerView = findViewById(R.id.recycleView);
        progressBar = findViewById(R.id.Processbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The layout manager must be set first, because the adapter's constructor reads
        // recyclerView.getLayoutManager() and its scroll listener keeps using it.
        adapter = new ProverbAdapter();
        recyclerView.setAdapter(adapter);

        // Called from the adapter's scroll listener, which sets its loading flag right after this
        // returns. The flag stays set until parseProverbs or the finishLoading runnable clears it.
        adapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("devuser", "Load More");
                // A null element is shown as the loading row, because getItemViewType maps null to TYPE_LOADING.
                proverbs.add(null);
                // This already runs on the main thread, so runOnUiThread runs the insert
                // notification at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemInserted(proverbs.size() - 1);
                    }
                });

                //Load more data for reyclerview
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("devuser", "Load More 2");

                        //Remove loading item
                        proverbs.remove(proverbs.size() - 1);
                        adapter.notifyItemRemoved(proverbs.size());

                        //Load data
                            if (networkChecker.isConnected())
                            {
                                // page rises before the task starts, so the first load-more after
                                // the initial page sends page=2.
                                page = page + 1 ;
                                new ProverbSearchTask(ProverbSearch.this).execute(new String[]{""});
                            }
                            else {
                                Toast.makeText(ProverbSearch.this, "Please Check Internet!!!", Toast.LENGTH_SHORT).show();
                                recyclerView.post(finishLoading);
                            }

                    }
                }, 1000);
            }
        });

    }
    /**
     * Home, the up arrow enabled in onCreate, closes the activity. The superclass result is still
     * returned for every item, home included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders the activity's proverbs list directly, drawing null elements as a spinner row. It
     * also owns the scroll detection that triggers paging, and the loading flag that stops another
     * load-more from starting until finishLoading runs.
     */
    class ProverbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int TYPE_ITEM = 0;
        private final int TYPE_LOADING = 1;
        private LoadMoreListener loadMoreListener;
        private boolean loading;
        private int visibleThreshold = 5;
        private int totalItemCount;
        private int lastVisibleItem;

        public ProverbAdapter() {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Fires onLoadMore once when totalItemCount <= lastVisibleItem + visibleThreshold; for
            // example lastVisibleItem 10 and totalItemCount 14 gives 14 <= 15. The loading flag then
            // blocks further calls until finishLoading runs.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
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
        public int getItemViewType(int position) {
            return proverbs.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(ProverbSearch.this).inflate(R.layout.layout_user_item, parent, false);
                viewHolder = new ItemViewHolder(view);
            } else if (viewType == TYPE_LOADING) {
                View view = LayoutInflater.from(ProverbSearch.this).inflate(R.layout.layout_loading_item, parent, false);
                viewHolder = new LoadingViewHolder(view);
            }
            // getItemViewType only yields TYPE_ITEM or TYPE_LOADING, so one branch always sets viewHolder.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's class. Item holders are only created for non-null
            // elements, so proverbs.get(position) is a real item here.
            if (holder instanceof ItemViewHolder) {
                ProverbItem item = proverbs.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // The proverb code goes into the view found as tvName and the description into
                // tvEmailId.
                itemViewHolder.codeView.setText(item.getCode());
                itemViewHolder.descriptionView.setText(item.getDescription());
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the loading row while it is in the list.
            return proverbs == null ? 0 : proverbs.size();
        }

        public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        /**
         * Called after each task's result is handled, and through the finishLoading runnable when
         * offline. After that, the next scroll that meets the threshold can request another page.
         */
        public void finishLoading() {
            loading = false;
        }
    }

    /**
     * Keeps the two text views of layout_user_item, so binding doesn't search the row again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView codeView;
        public TextView descriptionView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.tvName);
            descriptionView = itemView.findViewById(R.id.tvEmailId);
        }

    }

    /**
     * Keeps the spinner of layout_loading_item for onBindViewHolder.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }

    }

    /**
     * Handles one page request: postSearch runs on a background thread, then onResult and
     * parseProverbs run on the main thread. The raw AsyncTask type passes parameters and results
     * as Object, and the overrides below cast them back. A new task is built for each request.
     */
    public class ProverbSearchTask extends AsyncTask {
        Context context;
        JSONArray jsonArray ;
        /**
         * Reused, first for the whole response object and then for each array element.
         */
        JSONObject json;
        String formatResult = "";

        public ProverbSearchTask(Context context) {
            this.context = context ;
        }

        /**
         * Sends the search form and returns the whole response body as text, or null on failure.
         * params is not read: the tags and page come from the activity's fields as they are when
         * the background thread runs.
         */
        protected String postSearch(String... params) {
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL("http://backend.example/json_new/add_proverb.php?act=search");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);

                OutputStream outputStream = urlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // Builds a form-encoded body with every name and value percent-encoded as UTF-8,
                // so a space becomes '+' and '&' becomes %26 and a tag can't split a field. The
                // second page sends page=2.
                String data = URLEncoder.encode("tag1", "UTF-8") + "=" + URLEncoder.encode(searchTag1, "UTF-8") + "&" +
                        URLEncoder.encode("tag2", "UTF-8") + "=" + URLEncoder.encode(searchTag2, "UTF-8") + "&" +
                        URLEncoder.encode("tag3", "UTF-8") + "=" + URLEncoder.encode(searchTag3, "UTF-8") + "&" +
                        URLEncoder.encode("tag4", "UTF-8") + "=" + URLEncoder.encode(searchTag4, "UTF-8") + "&" +
                        URLEncoder.encode("page", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(page), "UTF-8") + "&" +
                        URLEncoder.encode("tag5", "UTF-8") + "=" + URLEncoder.encode(searchTag5, "UTF-8");
                writer.write(data);

                // The body must be flushed and the stream closed before getInputStream, which
                // completes the request and starts reading the reply.
                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";

                // Lines are joined again with '\n' and the last newline is trimmed, so the parser
                // gets the body text without line terminators.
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
                // Runs on success and on failure alike, after the return value has been computed.
                if (urlConnection != null) urlConnection.disconnect();
            }

            // Reached only after a malformed URL or an I/O error; parseProverbs then skips parsing,
            // steps the page back and tells the user, and still refreshes the adapter and resets the
            // loading flag.
            return null;
        }

        /**
         * Called from onPostExecute on the main thread, so parseProverbs can update the adapter
         * and show toasts.
         */
        protected void onResult(String result) {
            formatResult = result;
            parseProverbs(formatResult);
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Expects a JSON object whose "Android" array holds objects with proverb_code and
         * proverb_desc_en. On a JSONException, items added so far stay in proverbs and are shown,
         * and the loading flag is reset.
         */
        public String parseProverbs(String result) {
            try {
                if (result != null ) {
                    json = new JSONObject(result);
                    jsonArray = json.getJSONArray("Android");

                    // Items are appended after those already in proverbs, so each page extends the
                    // list instead of replacing it.
                    for(int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        if (json != null) {
                            currentProverb = new ProverbItem(json.getString("proverb_code"), json.getString("proverb_desc_en"));
                            proverbs.add(currentProverb);
                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Example: a failed request for page 3 leaves page at 2, so the next load-more
                    // asks for 3 again. At page 1 it stays 1.
                    page = Math.max(1, page - 1);
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
                // The refresh and reset happen even when the array is empty, so load-more stays
                // enabled after a page with no items.
                adapter.notifyDataSetChanged();
                adapter.finishLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                adapter.finishLoading();
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }
            // onResult ignores this return value.
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[], which Java passes as the varargs array itself, so this
            // cast holds.
            return postSearch((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Void[]) values);
        }
    }
}
