/*
 * Shows a list of proverbs fetched from a remote JSON endpoint, with a category spinner and a
 * search box that shape each request. After the view is created, the views are bound, the spinner
 * gets its labels, and the RecyclerView is built; building it starts the first fetch. search
 * checks for a connected network and starts a RandomFetchTask with the category and search text.
 * The task posts form fields off the UI thread, then parses the response on the UI thread into the
 * proverbs list that the adapter displays. The spinner listener only changes the category field,
 * which the next search picks up.
 */
package com.elnetro.plovtech.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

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

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.adapter.ListingAdapter;
import com.elnetro.plovtech.model.Proverb;

public class RandomProverbFragment extends Fragment implements View.OnClickListener {

    private CoordinatorLayout layoutContainer;
    private EditText searchEdit;
    private Button searchButton;
    private ImageView expandButtonImage;
    private Button randomButton;
    private ProgressBar progressBar;
    private LinearLayout animatedLayout;
    private RecyclerView recyclerView;
    private ListingAdapter adapter;
    /**
     * The adapter holds this same list, so parseResponse must clear and refill it in place rather
     * than assign a new one.
     */
    private List<Proverb> proverbs = new ArrayList<Proverb>();
    /**
     * Overwritten for each row parsed; after a parse it holds the last row added.
     */
    private Proverb currentProverb;
    private UserSessionStore prefs, sessionPrefs;
    private Spinner categorySpinner;
    /**
     * Posted as srch_cat. It is empty until the spinner fires onItemSelected, so the first fetch,
     * started from setupRecycler, can send an empty category.
     */
    private String category = "";
    private String status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.frage_random_proverb, null, false);


        // The layout is inflated without a parent, and the fragment manager attaches it to the
        // container.
        return v;
    }

    // Loads the list for the selected category and search text when a network is available
    public void search() {

        // getActivity is dereferenced, so this needs the fragment to be attached.
        final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no connected network only a toast appears, and the list keeps its current rows.
        if (networkInfo != null && networkInfo.isConnected()) {
            RandomFetchTask task = new RandomFetchTask(getActivity());
            // The order is fixed: params[0] is the category and params[1] is the search text in
            // requestJson. Empty text is allowed on this path.
            task.execute(category, searchEdit.getText().toString());
        } else {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: setupRecycler triggers search, which needs searchEdit from bindViews.
        bindViews(view);
        setupSpinner(view);
        setupRecycler(view);
    }


    public void setupSpinner(View view) {
        categorySpinner = view.findViewById(R.id.spinner_category);
        // The listener matches these labels by exact text, so a label it does not list leaves
        // category at its previous value.
        String[] categoryLabels = getResources().getStringArray(R.array.SearchCate);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.promospin_row, R.id.tv_promo_txt, categoryLabels);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // The mapping uses the selected label's text, not its position.
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView,
                                               View view, int position, long id) {
                        // Maps the selected label to the server's category value
                        if (categorySpinner.getSelectedItem().toString().equals(
                                "All")) {
                            category = "0";
                        } else if (categorySpinner.getSelectedItem()
                                .toString().equals("Reference Code")) {
                            category = "code";
                        } else if (categorySpinner.getSelectedItem().toString()
                                .equals("Owe")) {
                            // For example, picking "Owe" sets category to "1", posted as
                            // srch_cat=1.
                            category = "1";
                        } else if (categorySpinner.getSelectedItem().toString()
                                .equals("Asayan Oro")) {
                            category = "2";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
    }

    public void bindViews(View v) {
        prefs = new UserSessionStore(getActivity());
        sessionPrefs = new UserSessionStore(getActivity());
        // Read once during binding and not updated afterwards here.
        status = sessionPrefs.getSavedValue(getActivity(), "status");
        prefs.getUserDetails();
        layoutContainer = v.findViewById(R.id.main_content);
        searchButton = v.findViewById(R.id.BtnSearch);
        searchEdit = v.findViewById(R.id.Edit_Text);
        randomButton = v.findViewById(R.id.BtnRandom);
        expandButtonImage = v.findViewById(R.id.btnExpand);
        progressBar = v.findViewById(R.id.Progressbar);
        animatedLayout = v.findViewById(R.id.LayAnimatin);
        // This fragment handles clicks for all three views and tells them apart by reference in
        // onClick.
        randomButton.setOnClickListener(this);
        expandButtonImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    public void setupRecycler(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter is given the proverbs field itself, so in-place edits in parseResponse show
        // up after a notify.
        adapter = new ListingAdapter(proverbs, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The initial fetch runs right after the list is ready, with whatever text and category
        // are current.
        search();
    }

    @Override
    public void onClick(View view) {
        getFragmentManager().beginTransaction();
        // Shows the hidden panel with the grow animation at 500 ms.
        if (view == expandButtonImage) {
            animatedLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.grow);
            animation.setDuration(500);
            animatedLayout.setAnimation(animation);
            animatedLayout.animate();
            animation.start();
        }

        if (view == searchButton) {
            // The empty-text check applies to the search button only; with an empty box it shows a
            // toast and makes no request.
            if (searchEdit.getText().toString().length() <= 0) {
                Toast.makeText(getActivity(), "Please Fill TextBox!",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The panel is hidden with the up animation before the fetch starts.
                animatedLayout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.up);
                animation.setDuration(500);
                animatedLayout.setAnimation(animation);
                animatedLayout.animate();
                animation.start();
                search();
            }

        }

        if (view == randomButton) {
            // Makes the same request as search but has no empty-text check, so an empty pro_key
            // may be sent.
            search();
        }

    }

    /**
     * Created for each search call. Its callbacks change the fragment's progress bar, list and
     * adapter directly.
     */
    public class RandomFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Context for the failure toasts in parseResponse.
         */
        Context context;
        String result = "";
        JSONObject json;
        JSONArray jsonArray;

        public RandomFetchTask(Context context) {
            this.context = context;
        }

        /**
         * Runs off the UI thread and only does network I/O through requestJson.
         */
        @Override
        protected String doInBackground(String... params) {
            return requestJson(params);
        }
        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made visible before the request; showResult hides it on every outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            progressUpdate(values);
        }

        // Posts the search form and returns the trimmed response body, or null on failure
        protected String requestJson(String... params) {
            HttpURLConnection connection = null;
            try {
                // For example, execute("2", "") gives category "2" and an empty searchText.
                String searchText = params[1];
                String category = params[0];

                URL url = new URL("https://proverbs.example/json_new/index_mid_json.php");
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                // Names and values are URL-encoded as UTF-8 and joined with '&'. The example above
                // ends the body with "&pro_key=&srch_cat=2".
                String data = URLEncoder.encode("api_key", "UTF-8")
                        + "="
                        + URLEncoder.encode(AppConstants.API_KEY, "UTF-8");
                data += "&"
                        + URLEncoder.encode("api_pass", "UTF-8")
                        + "="
                        + URLEncoder.encode(AppConstants.API_PASS, "UTF-8");
                data += "&"
                        + URLEncoder.encode("pro_key", "UTF-8")
                        + "=" + URLEncoder.encode(searchText, "UTF-8");
                data += "&"
                        + URLEncoder.encode("srch_cat", "UTF-8")
                        + "=" + URLEncoder.encode(category, "UTF-8");

                // The request body must be fully written and closed before getInputStream reads
                // the reply.
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // HttpURLConnection throws IOException here on an error status (400 and above),
                // which leads to the null return.
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                // Each line is put back with a newline; trim removes the trailing newline and
                // outer whitespace.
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
                // Disconnects on both the success path and the exception path.
                if (connection != null) connection.disconnect();
            }
            // Only reached after a caught exception; parseResponse treats null as a failed
            // request.
            return null;
        }

        protected void showResult(String result) {
            // Hidden first, so it goes away whether parsing succeeds or fails.
            progressBar.setVisibility(View.GONE);
            this.result = result;
            parseResponse(result);
        }

        protected void progressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        public String parseResponse(String response) {
            // Cleared up front, so any failure below shows an empty or partial list, never the
            // previous results.
            proverbs.clear();

            if (response != null) {
                try {

                    // The body must be a JSON object with an "Android" array; anything else throws
                    // JSONException into the catch.
                    json = new JSONObject(response);
                    this.jsonArray = json.getJSONArray("Android");

                    for (int i = 0; i < this.jsonArray.length(); i++) {
                        // The json field is reassigned to each array element in turn.
                        this.json = this.jsonArray.getJSONObject(i);
                        if (this.json != null) {
                            // All listed keys are required. If the second row lacks owe_title,
                            // only the first row is kept and the catch path shows the toast.
                            currentProverb = new Proverb(json.getString("owe_id"),
                                    json.getString("owe_audio"),
                                    json.getString("owe_tag1"),
                                    json.getString("owe_tag2"),
                                    json.getString("owe_tag3"),
                                    json.getString("owe_tag4"),
                                    json.getString("owe_tag5"),
                                    json.getString("owe_date"),
                                    json.getString("owe_code"),
                                    json.getString("owe_title"),
                                    json.getString("owe_submitby"),
                                    json.getString("owe_qr_img"));

                            proverbs.add(currentProverb);
                        } else {
                            Toast.makeText(context,
                                    "Internet Connections Fail",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The adapter is set again, then notified so the rows match the refilled list.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows whatever rows were added before the parse failed.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context,
                            "Internet Connections Fail",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null response comes from a failed request, so the cleared, empty list is shown
                // alongside the toast.
                adapter.notifyDataSetChanged();
                Toast.makeText(context,
                        "Internet Connections Fail",
                        Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }
}
