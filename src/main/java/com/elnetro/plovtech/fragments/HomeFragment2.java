/*
 * Home screen that shows a banner image and a scrolling list of proverbs loaded from a web
 * service, loading more when the user nears the end. onViewCreated first sets up the image loader
 * and banner, then builds the list; the list's adapter attaches a scroll listener that calls the
 * load-more listener, which shows a loading row, waits one second, removes it and runs loadContent
 * again. Each loadContent starts a banner task and a proverb task, and parsed proverbs are
 * appended to the shared proverbs list, which is never cleared. The adapter's isLoadingMore flag
 * blocks further load-more calls until setLoaded clears it after a load ends. Tapping a row copies
 * that proverb's fields into static AppConstants fields and opens the detail activity.
 */
package com.elnetro.plovtech.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.Activity.ViewProverb_Details;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.NetworkChecker;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.listener.OnLoadMoreListener;
import com.elnetro.plovtech.model.Banner;
import com.elnetro.plovtech.model.Proverb;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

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

public class HomeFragment2 extends Fragment {

    private boolean isLoading = false;
    private CoordinatorLayout mainContent;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView bannerImage;
    private ProverbAdapter adapter;
    private Proverb currentProverb;
    private NetworkChecker networkHelper;
    private DisplayImageOptions imageOptions;
    private List<Banner> banners = new ArrayList<Banner>();
    private List<Proverb> proverbs = new ArrayList<Proverb>();
    private String query = "";
    private int offset = 0;
    /**
     * Request code passed when the detail activity is started from a row tap.
     */
    private int activityRequestCode = 1;
    private UserSessionStore session, statusPrefs;
    private String status;
    // Posted to the list when a load-more finds no network or a load fails, so the paging flag is
    // reset after the layout that removing the loading row or hiding the progress bar brings. Reset
    // at once, that layout would start load-more again straight away, and again after each failure.
    private final Runnable setLoaded = new Runnable() {
        @Override
        public void run() {
            adapter.setLoaded();
        }
    };

    // Inflates the home layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.home_frag, null, false);
    }


    /**
     * Builds a new NetworkChecker on each call; when offline, only a toast appears.
     */
    public void loadContent() {

        NetworkChecker networkChecker = new NetworkChecker(getActivity());

        if (networkChecker.isConnected()) {

            // Both tasks share the progress bar: the banner task shows it, and each task's result
            // handler hides it, so it can go away when the first of the two finishes.
            BannerLoadTask bannerTask = new BannerLoadTask(getActivity());
            bannerTask.execute(new String[]{""});

            ProverbLoadTask proverbTask = new ProverbLoadTask(getActivity());
            proverbTask.execute(new String[]{""});

        } else {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    // Called once the fragment view has been created.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupViews must run first: setupRecycler starts the first load, and the banner task
        // needs bannerImage, imageOptions and progressBar to be set.
        setupViews(view);
        setupRecycler(view);

    }

    /**
     * The display options use the logo for loading, empty and failed images. The banner is shown
     * at once from AppConstants.bannerImagePath, the path saved by an earlier banner load in the
     * same process, and is replaced when the new banner reply arrives.
     */
    public void setupViews(View rootView) {

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        session = new UserSessionStore(getActivity());
        statusPrefs = new UserSessionStore(getActivity());

        status = statusPrefs.getSavedValue(getActivity(), "status");

        session.getUserDetails();

        mainContent = rootView.findViewById(R.id.main_content);
        progressBar = rootView.findViewById(R.id.Progressbar);
        networkHelper = new NetworkChecker(getActivity());
        bannerImage = rootView.findViewById(R.id.Imagebanner);

        // The ImageLoader singleton is configured with a 100 MB disk cache (100 * 1024 * 1024
        // bytes) and a weak-reference memory cache. The options built here are only defaults for
        // calls that pass none; the banner calls pass imageOptions.
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024)
                .build();

        ImageLoader.getInstance().init(config);
        imageLoader.displayImage(
                "http://proverbs.example/" + AppConstants.bannerImagePath
                ,
                bannerImage,
                imageOptions);

        // Opens whatever bannerLinkUrl holds at click time with an ACTION_VIEW intent, so after a
        // banner load it follows the last banner in the reply.
        bannerImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String url = AppConstants.bannerLinkUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);


            }
        });
    }

    public void setupRecycler(View rootView) {

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Must be set before new ProverbAdapter(), because the adapter's constructor reads this
        // static field to attach the layout manager and the scroll listener.
        AppConstants.proverbRecyclerView = recyclerView;

        adapter = new ProverbAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("ProverbList", "Load More");
                // A null entry is the placeholder that becomes the loading row; it is added at the
                // end so the spinner shows below the last proverb.
                proverbs.add(null);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemInserted(proverbs.size() - 1);
                    }
                });

                //Load data
                Handler handler = new Handler();

                // The handler is created on the main thread, where scroll callbacks run, so the
                // delayed work runs there one second (1000 ms) later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return; // the screen was left during the delay
                        Log.e("ProverbList", "Load More 2");
                        //Remove loading item
                        proverbs.remove(proverbs.size()-1);
                        adapter.notifyItemRemoved(proverbs.size());
                        //Load data
                        if (networkHelper.isConnected()) {
                            loadContent();
                        } else {
                            Toast.makeText(getActivity(), "Please Check Internet!!!", Toast.LENGTH_SHORT).show();
                            recyclerView.post(setLoaded);
                        }

                    }
                }, 1000);
            }
        });
        loadContent();
    }

    /**
     * Fetches the banner list with an empty POST body and updates the banner image and link from
     * the reply.
     */
    public class BannerLoadTask extends AsyncTask {

        String result = "";
        JSONObject json;
        JSONArray jsonArray;
        Context context;

        public BannerLoadTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the background thread. Returns the trimmed reply with its lines joined by
         * newlines, or null if the connection or a stream fails, and always disconnects.
         */
        protected String fetchBanners(String... params) {

            HttpURLConnection conn = null;
            try {

                URL url = new URL("http://proverbs.example/json_new/banner_json.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The request has no form fields; writing and closing the empty body still sends a
                // POST.
                String data = "";

                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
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
            return fetchBanners((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Hides the shared progress bar whatever the outcome, then parses on the main thread.
         */
        protected void handleResult(String result) {
            progressBar.setVisibility(View.GONE);
            this.result = result;
            parseBanners(result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Void[]) values);
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * A null reply or bad JSON is dropped without a toast, and the banner stays as it was.
         * Each entry overwrites the static path and link and redisplays the image, so with two
         * banners the second one ends up shown and used for clicks; every entry is also added to
         * banners.
         */
        public  String parseBanners(String result) {
            if (result != null) {
                try {
                    json = new JSONObject(result);
                    jsonArray = json.getJSONArray("Android");
                    String imageName;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        if (json != null) {
                            imageName = json.getString("banner_img");

                            Banner newBanner = new Banner(imageName);
                            banners.add(newBanner);
                            AppConstants.bannerImagePath = newBanner.getImage();
                            AppConstants.bannerLinkUrl = json.getString("banner_link");
                            ImageLoader.getInstance().displayImage("http://proverbs.example/" + AppConstants.bannerImagePath, bannerImage, imageOptions);
                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Fetches the proverb list, posting the API key and password from AppConstants, and appends
     * the parsed rows to the shared proverbs list.
     */
    public class ProverbLoadTask extends AsyncTask {

        String result = "";
        JSONObject json;
        JSONArray jsonArray;
        Context context;

        public ProverbLoadTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String fetchProverbs(String... params) {

            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://proverbs.example/json_new/index_mid_json.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Form body with two fields, api_key and api_pass, each key and value URL-encoded
                // as UTF-8 and joined with "&".
                String data =
                        URLEncoder.encode("api_key", "UTF-8")
                                + "=" +
                                URLEncoder.encode(AppConstants.apiKey, "UTF-8") + "&" +

                                URLEncoder.encode("api_pass", "UTF-8")
                                + "=" +
                                URLEncoder.encode(AppConstants.apiPass, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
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
            return fetchProverbs((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Hides the progress bar even if the banner task is still running.
         */
        protected void handleResult(String result) {
            progressBar.setVisibility(View.GONE);
            this.result = result;
            parseProverbs(result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Void[]) values);
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Each entry needs all twelve owe_* keys. A missing key throws JSONException and stops the
         * loop, but the rows added before it stay in the list and are shown by the notify in the
         * catch block. Returns null on every path.
         */
        public String parseProverbs(String result) {
            if (result != null) {
                try {
                    json = new JSONObject(result);
                    jsonArray = json.getJSONArray("Android");
                    String owe_id;
                    String owe_audio;
                    String owe_tag1;
                    String owe_tag2;
                    String owe_tag3;
                    String owe_tag4;
                    String owe_tag5;
                    String owe_date;
                    String owe_code;
                    String owe_title;
                    String owe_submitby;
                    String owe_qr_img;

                    for (int i = 0; i < jsonArray.length(); i++) {

                        json = jsonArray.getJSONObject(i);
                        if (json != null) {
                             owe_id= json.getString("owe_id");
                             owe_audio= json.getString("owe_audio");
                             owe_tag1= json.getString("owe_tag1");
                             owe_tag2= json.getString("owe_tag2");
                             owe_tag3= json.getString("owe_tag3");
                             owe_tag4= json.getString("owe_tag4");
                             owe_tag5= json.getString("owe_tag5");
                             owe_date= json.getString("owe_date");
                             owe_code= json.getString("owe_code");
                             owe_title= json.getString("owe_title");
                             owe_submitby= json.getString("owe_submitby");
                             owe_qr_img= json.getString("owe_qr_img");

                            currentProverb = new Proverb(
                                    owe_id,
                                    owe_audio,
                                    owe_tag1,
                                    owe_tag2,
                                    owe_tag3,
                                    owe_tag4,
                                    owe_tag5,
                                    owe_date,
                                    owe_code,
                                    owe_title,
                                    owe_submitby,
                                    owe_qr_img);
                            // Appended after the existing rows, so each load-more adds the reply's
                            // rows below the ones already shown.
                            proverbs.add(currentProverb);
                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // After a successful parse the flag is cleared at once, while the failure
                    // paths below post setLoaded instead; the next scroll near the end can then
                    // start another load.
                    adapter.setLoaded();

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // Posted rather than called directly, for the reason given at setLoaded.
                    recyclerView.post(setLoaded);
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null reply means the fetch failed; no rows change.
                recyclerView.post(setLoaded);
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }
            return null;
        }


    }
    /**
     * Holds the code text, the title text and the clickable row layout of one proverb row.
     */
    static class ProverbViewHolder extends RecyclerView.ViewHolder {

        public TextView codeText;
        public TextView descText;
        public LinearLayout lineLayout;

        public ProverbViewHolder(View view) {

            super(view);

           codeText = view.findViewById(R.id.textId);
           descText = view.findViewById(R.id.textDesc);
           lineLayout = view.findViewById(R.id.LayLine);
        }
    }

    /**
     * Holds the spinner of the loading row shown while more proverbs are awaited.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Adapter over the fragment's proverbs list, with two row types and the scroll-driven
     * load-more trigger.
     */
    class ProverbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int viewTypeItem = 0;
        private final int viewTypeLoading = 1;
        private boolean isLoadingMore;
        private OnLoadMoreListener loadMoreListener;
        /**
         * Number of rows from the end at which a load-more starts.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;


        public ProverbAdapter() {
            // The constructor sets the list's layout manager itself, through
            // AppConstants.proverbRecyclerView, and the scroll listener reads positions from this
            // same manager.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HomeFragment2.this.getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            AppConstants.proverbRecyclerView.setLayoutManager(linearLayoutManager);
            AppConstants.proverbRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Called on scroll; asks for more items near the end of the list.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within visibleThreshold of the end:
                    // with 20 rows and last visible index 15, 20 <= 15 + 5 holds and a load
                    // starts; at index 14 it does not. The flag keeps later scroll events from
                    // firing again until setLoaded is called.
                    if (!isLoadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        //End has been reached
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so without a listener the
                        // trigger fires at most once.
                        isLoadingMore = true;
                    }
                }
            });
        }

        // View type of a row: a null entry is the loading row.
        @Override
        public int getItemViewType(int position) {
            return proverbs.get(position) == null ? viewTypeLoading : viewTypeItem;
        }

        // Creates the holder for the given view type.
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == viewTypeItem) {
                View view = LayoutInflater.from(HomeFragment2.this.getActivity()).inflate(R.layout.list_item_of_listview, parent, false);
                viewHolder = new ProverbViewHolder(view);
            } else if (viewType == viewTypeLoading) {
                View view = LayoutInflater.from(HomeFragment2.this.getActivity()).inflate(R.layout.layout_loading_item, parent, false);
                viewHolder = new LoadingViewHolder(view);
            }
            // For any other view type null is returned.
            return viewHolder;
        }

        // Binds a row to its holder.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof ProverbViewHolder) {
                final Proverb proverb = proverbs.get(position);
                ProverbViewHolder proverbHolder = (ProverbViewHolder) holder;
                proverbHolder.codeText.setText(proverb.getCode());
                proverbHolder.descText.setText(proverb.getTitle());

                // position is captured when the row is bound; the click reads the proverb at that
                // index in the list as it is at click time.
                proverbHolder.lineLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Static fields carry the proverb's data to the detail screen instead of
                        // intent extras.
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

                        Intent intent = new Intent(HomeFragment2.this.getActivity(), ViewProverb_Details.class);
                        // Started through the host activity, so the result is delivered to the
                        // activity's onActivityResult with this request code.
                        HomeFragment2.this.getActivity().startActivityForResult(intent, activityRequestCode);
                    }
                });


            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // The spinner is indeterminate because a load's progress is not known.
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        // Number of rows.
        @Override
        public int getItemCount() {
            // The row count includes the loading placeholder while it is in the list.
            return proverbs == null ? 0 : proverbs.size();
        }

        /**
         * Clears the flag so the next scroll near the end can start another load-more.
         */
        public void setLoaded() {
            isLoadingMore = false;
        }

        /**
         * Replaces any earlier listener; only one is kept.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }
    }


}
