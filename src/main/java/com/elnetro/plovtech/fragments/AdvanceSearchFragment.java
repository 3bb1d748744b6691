/*
 * Provides a search screen that sends a typed query and a chosen category to a remote JSON service
 * and lists the proverbs it returns. onViewCreated wires the widgets, the category spinner and the
 * RecyclerView. Button clicks go through onClick to search(), which checks connectivity and starts
 * an AdvanceSearchTask. The task posts the form in the background, then on the main thread hides
 * the progress bar, and parseJson refills the proverbs list that the ListingAdapter was built
 * with. The spinner listener writes category and search() reads it, so each request carries the
 * last mapped selection.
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
import com.elnetro.plovtech.adapter.ListingAdapter;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.model.Proverb;

public class AdvanceSearchFragment extends Fragment implements View.OnClickListener {

    private LinearLayout animatedLayout;
    private ProgressBar progressBar;
    private EditText searchEdit;
    private Button randomButton;
    private Button searchButton;
    private ImageView expandButton;
    /**
     * Value sent as srch_cat. It stays empty until the spinner listener maps a label, and it keeps
     * its previous value when the selected label matches none of the four checks.
     */
    private String category = "";
    private String status;
    private UserSessionStore session, prefs;
    /**
     * Refilled in place by parseJson and never reassigned, so it stays the same list object that
     * was passed to ListingAdapter in setupRecyclerView.
     */
    private List<Proverb> proverbs = new ArrayList<Proverb>();
    private ListingAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds only the Proverb most recently built by parseJson; by the time it is assigned, that
     * entry is also being added to proverbs.
     */
    private Proverb currentProverb;
    private Spinner categorySpinner;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflating with a null root and attach set to false means the root's layout_ attributes
        // are not resolved against container; the returned view is attached by the fragment
        // machinery.
        View view = inflater.inflate(R.layout.frage_advacne_search, null,
                false);

        return view;
    }

    /**
     * Starts a request only when the connectivity service reports an active, connected network.
     * Otherwise it shows a toast and leaves the current list unchanged.
     */
    public void search() {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (null != activeNetwork && activeNetwork.isConnected()) {
            // Argument order matters: doInBackground reads index 0 as the category and index 1 as
            // the search text.
            new AdvanceSearchTask(getActivity()).execute(category, searchEdit.getText().toString());
        } else {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Assigns the widgets and click listeners that onClick, search() and the task's callbacks
        // read later.
        bindViews(view);

        setupSpinner(view);
        setupRecyclerView(view);


    }

    public void setupSpinner(View view) {
        categorySpinner = view.findViewById(R.id.spinner_category);
        String[] categoryLabels = getResources().getStringArray(R.array.SearchCate);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.promospin_row, R.id.tv_promo_txt,
                categoryLabels);
        categorySpinner.setAdapter(categoryAdapter);


        // Maps the displayed label to the srch_cat value. For example, picking "Owe" sets category
        // to "1", while "Reference Code" sends the word "code" rather than a number.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if(categorySpinner.getSelectedItem().toString().equals("All")){
                    category = "0";
                }
                else if(categorySpinner.getSelectedItem().toString().equals("Reference Code")){
                    category = "code";
                }
                else if(categorySpinner.getSelectedItem().toString().equals("Owe")){
                    category = "1";
                }
                else if (categorySpinner.getSelectedItem().toString().equals("Asayan Oro")){
                    category = "2";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void bindViews(View view) {

        // Two separate UserSessionStore instances are used. prefs supplies the saved "status"
        // value, and session is only asked for user details, whose return value is discarded.
        session = new UserSessionStore(getActivity());
        prefs = new UserSessionStore(getActivity());
        status = prefs.getSavedValue(getActivity(),
                "status");
        session.getUserDetails();
        coordinatorLayout =  view.findViewById(R.id.main_content);
        searchButton = view.findViewById(R.id.BtnSearch);
        searchEdit = view.findViewById(R.id.Edit_Text);
        randomButton = view.findViewById(R.id.BtnRandom);
        expandButton = view.findViewById(R.id.btnExpand);
        progressBar = view.findViewById(R.id.Progressbar);
        animatedLayout = view.findViewById(R.id.LayAnimatin);
        randomButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    public void setupRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new ListingAdapter(proverbs, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Dispatches by comparing the clicked view with the bound widgets. Because each check compares
     * against a different widget, at most one branch runs per click.
     */
    public void onClick(View v) {
        getFragmentManager().beginTransaction();
        if (v == expandButton) {

            animatedLayout.setVisibility(View.VISIBLE);
            // Shows the hidden panel with the grow animation and forces a 500 ms duration,
            // whatever duration the resource defines.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grow);
            animation.setDuration(500);
            animatedLayout.setAnimation(animation);
            animatedLayout.animate();
            animation.start();

        }
        if (v == searchButton) {
            // Only this button requires text; an empty field shows a toast and sends nothing.
            if (searchEdit.getText().toString().length() <= 0) {
                Toast.makeText(getActivity(), "Please Fill TextBox!", Toast.LENGTH_SHORT).show();
            } else {
                search();
            }
        }
        if (v == randomButton) {
            // Calls search() with whatever the field holds, including empty text, so in that case
            // the server receives an empty pro_key.
            search();
        }


    }

    /**
     * Each execute() performs one POST. The main-thread callbacks touch the enclosing fragment's
     * progressBar, proverbs, recyclerView and adapter.
     */
    public class AdvanceSearchTask extends AsyncTask<String, Void, String> {

        String result = "";
        JSONObject json;
        JSONArray jsonArray;
        Context context;

        public AdvanceSearchTask(Context context) {

            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection httpURLConnection = null;
            try {
                String searchText = params[1];
                String category = params[0];

                URL url = new URL("https://api.example/json_new/index_mid_json.php");

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                // Required so that getOutputStream can send a request body with the POST.
                httpURLConnection.setDoOutput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();

                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Builds an application/x-www-form-urlencoded body. Each name and value is encoded
                // separately, so a search text such as "a b&c" is sent as "a+b%26c" and cannot
                // break the key=value pairs.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(AppConstants.API_KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(AppConstants.API_PASS, "UTF-8") + "&" +
                        URLEncoder.encode("pro_key", "UTF-8") + "=" + URLEncoder.encode(searchText, "UTF-8") + "&" +
                        URLEncoder.encode("srch_cat", "UTF-8") + "=" + URLEncoder.encode(category, "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                // Closing the writer completes the body before getInputStream waits for the
                // server's reply.
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are rejoined with newlines, so a reply of "{" and "}" becomes
                    // "{\n}\n"; the trim on return drops the trailing newline.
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
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return null;
        }

        /**
         * Runs on the main thread with doInBackground's return value, which is null after a
         * network failure; parseJson handles that case.
         */
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);

            parseJson(result);
            this.result = result;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background request starts and hidden again in onPostExecute.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }

        ;

        /**
         * Clears the list first, so a null or unparseable reply leaves the list empty rather than
         * showing old results. It expects an object whose "Android" key holds an array of objects
         * with twelve owe_ string fields. A missing key makes getString throw, which ends the loop
         * but keeps the entries already added. Returns null on every path.
         */
        public String parseJson(String result) {
            proverbs.clear();
            if (result != null) {
                try {
                    json = new JSONObject(result);
                    jsonArray = json.getJSONArray("Android");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        json = jsonArray.getJSONObject(i);
                        if (json != null) {

                            currentProverb = new Proverb(json.getString("owe_id"), json.getString("owe_audio"), json.getString("owe_tag1"), json.getString("owe_tag2"),
                                    json.getString("owe_tag3"), json.getString("owe_tag4"), json.getString("owe_tag5"), json.getString("owe_date"), json.getString("owe_code"),
                                    json.getString("owe_title"), json.getString("owe_submitby"), json.getString("owe_qr_img"));
                            proverbs.add(currentProverb);

                        } else {
                            Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Reattaching the adapter and then notifying makes the RecyclerView redraw
                    // from the refilled list.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Notifies even on a parse error, so the cleared or partly filled list is what
                    // gets displayed.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                adapter.notifyDataSetChanged();
                Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }




}
