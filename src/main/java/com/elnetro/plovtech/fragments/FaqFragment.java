/*
 * Shows a searchable list of FAQ entries loaded from a remote JSON endpoint, with a spinner to
 * narrow results by category. When the view is created, the views are bound and the RecyclerView
 * is wired to an adapter over the shared faqs list. A first search then runs, and categories load
 * afterwards if a network is connected. Each search posts the typed text and the selected category
 * id on a background task. Back on the main thread, it rebuilds faqs in place and notifies the
 * adapter. The category task appends to categoryIds and categoryTitles, which initViews seeds with
 * "All" at index 0, so spinner positions map one-to-one onto ids.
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
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.adapter.FaqAdapter;
import com.elnetro.plovtech.decoration.DividerItemDecoration;
import com.elnetro.plovtech.model.Category;
import com.elnetro.plovtech.model.Faq;

public class FaqFragment extends Fragment implements View.OnClickListener {

	private CoordinatorLayout mainContent;
	private EditText searchEdit;
	private Spinner categorySpinner;
	private Button randomButton;
	private Button searchButton;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private ImageView expandButton;
	private LinearLayout animationLayout;
	private UserSessionStore session, preferences;
	private String status;
	private FaqAdapter faqAdapter;
	/**
	 * The same list instance is handed to FaqAdapter in setupRecyclerView and later cleared and
	 * refilled by parseFaqs, so it has to be mutated in place for the adapter to see new results.
	 */
	private List<Faq> faqs = new ArrayList<Faq>();
	private Faq currentFaq;
	private ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * categoryIds and categoryTitles are parallel lists: index i of each belongs to the same
	 * category and to spinner position i.
	 */
	private ArrayList<String> categoryIds;
	private ArrayList<String> categoryTitles;
	/**
	 * Sent as search_type. It starts as "All", so the first search, which runs before categories
	 * arrive, is not limited to one category.
	 */
	private String selectedCategory = "All";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.faq, null, false);
	}

	/**
	 * Starts a search only when an active network reports connected; otherwise it shows a toast
	 * and leaves the current list untouched. It calls getActivity(), so it must run while the
	 * fragment is attached.
	 */
	public void search()
	{
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
		{
			// Every call starts a new task, and each finished task clears and refills faqs, so
			// when searches overlap the last one to finish decides what is shown.
			new FaqSearchTask(getActivity()).execute(searchEdit.getText().toString(), selectedCategory);
		}
		else
		{
			Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		// initViews must run before setupRecyclerView, because setupRecyclerView calls search(),
		// which reads searchEdit and selectedCategory, and its task uses progressBar.
		initViews(v);

		setupRecyclerView(v);
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Without a connection CategoryLoadTask never runs, and since only that task gives the
		// spinner an adapter, the spinner stays empty and selectedCategory stays "All".
		if (netInfo != null && netInfo.isConnected())
		{
			new CategoryLoadTask().execute();
		}
		else
		{
			Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	public void initViews(View v)
	{

		categoryIds = new ArrayList<String>();
		categoryTitles = new ArrayList<String>();
		// Index 0 of both lists is "All", so spinner position 0 means every category and fetched
		// categories start at index 1.
		categoryIds.add(0, "All");
		categoryTitles.add(0, "All");
		session = new UserSessionStore(getActivity());
		preferences = new UserSessionStore(getActivity());
		status = preferences.getSavedValue(getActivity(), "status");
		session.getUserDetails();
		mainContent = v.findViewById(R.id.main_content);
		searchButton = v.findViewById(R.id.BtnSearch);
		searchEdit = v.findViewById(R.id.Edit_Text);
		randomButton = v.findViewById(R.id.BtnRandom);
		expandButton = v.findViewById(R.id.btnExpand);
		categorySpinner = v.findViewById(R.id.spinner_category);
		progressBar = v.findViewById(R.id.Progressbar);
		animationLayout = v.findViewById(R.id.LayAnimatin);

		searchButton.setOnClickListener(this);
	}

	public void setupRecyclerView(View v)
	{
		recyclerView = v.findViewById(R.id.recycler_view);
		// The adapter wraps the faqs list itself, which is why parseFaqs only needs to refill it
		// and notify.
		faqAdapter = new FaqAdapter(faqs, getActivity());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(faqAdapter);
		// The first fetch starts as soon as the list is set up, with the text field's current
		// contents (normally empty) and the category "All".
		search();
	}

	@Override
	public void onClick(View view)
	{
		if (view == searchButton)
		{
			search();
		}
	}

	/**
	 * Fetches the category list with a plain GET and, on the main thread, appends it to the
	 * spinner lists and installs the spinner's listener and adapter.
	 */
	public class CategoryLoadTask extends AsyncTask<Void, Void, String>
	{
		String result = "";
		private JSONObject json;
		private JSONArray categoryArray;

		@Override
		protected void onPreExecute()
		{

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String link = "https://backend.example/json_new/faq_cat.php";
			HttpURLConnection connection = null;
			try
			{
				URL url = new URL(link);
				connection = (HttpURLConnection) url.openConnection();
				InputStream inputStream = connection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuilder stringBuilder = new StringBuilder();
				String line = "";
				while ((line = bufferedReader.readLine()) != null)
				{
					stringBuilder.append(line + "\n");
				}
				bufferedReader.close();
				inputStream.close();
				connection.disconnect();
				// Lines are rejoined with "\n" and the result trimmed, so the trailing newline is
				// dropped and a whitespace-only body becomes "".
				return stringBuilder.toString().trim();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (connection != null) connection.disconnect();
			}
			// null tells onPostExecute that the request failed; the finally block has already
			// disconnected on every path.
			return null;
		}

		@Override
		protected void onPostExecute(String response)
		{
			result = response;
			try
			{
				// Expects {"Android":[{"cat_id":...,"cat_title":...},...]}. A JSONException stops
				// the loop but keeps the categories added before the bad entry. A null response
				// skips parsing, yet the listener and adapter are still installed, so the spinner
				// offers only "All".
				if (result != null)
				{

					json = new JSONObject(result);
					categoryArray = json.getJSONArray("Android"); //getjsonArray
					for (int i = 0; i < categoryArray.length(); i++)
					{
						JSONObject categoryJson = categoryArray.getJSONObject(i);
						Category category = new Category(categoryJson.getString("cat_id"), categoryJson.getString("cat_title"));
						categoryIds.add(categoryJson.getString("cat_id"));
						categoryTitles.add(categoryJson.getString("cat_title"));
						categories.add(category);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
				{
					// position indexes categoryIds directly, which holds because ids and titles
					// are appended together and the titles list is what the adapter shows.
					selectedCategory = categoryIds.get(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView)
				{

				}
			});

			// The adapter is only set while the fragment is still attached, because ArrayAdapter
			// needs the activity as its context.
			if (getActivity() != null)
			{
				categorySpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.promospin_row, R.id.tv_promo_txt, categoryTitles));
			}
			super.onPostExecute(response);
		}
	}

	/**
	 * Posts form-encoded search_text and search_type, keeping the progress bar visible from start
	 * until the response is handled.
	 */
	public class FaqSearchTask extends AsyncTask<String, Void, String>
	{
		String result = "";
		Context context;
		JSONObject json;
		JSONArray faqArray;

		public FaqSearchTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params)
		{
			String searchText = params[0];
			String searchType = params[1];
			String link = "https://backend.example/json_new/faq.php";
			HttpURLConnection connection = null;
			try
			{
				URL url = new URL(link);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream outputStream = connection.getOutputStream();
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				// Example: text "how to pay" with category "All" is sent as
				// search_text=how+to+pay&search_type=All.
				String data = URLEncoder.encode("search_text", "UTF-8") + "=" + URLEncoder.encode(searchText, "UTF-8") + "&" +
						URLEncoder.encode("search_type", "UTF-8") + "=" + URLEncoder.encode(searchType, "UTF-8");
				bufferedWriter.write(data);
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();
				InputStream inputStream = connection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuilder stringBuilder = new StringBuilder();
				String line = "";
				while ((line = bufferedReader.readLine()) != null)
				{
					stringBuilder.append(line + "\n");
				}
				bufferedReader.close();
				inputStream.close();
				return stringBuilder.toString().trim();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (connection != null) connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String response)
		{
			// The bar is hidden before parsing, so it also disappears when the request or parsing
			// fails.
			progressBar.setVisibility(View.GONE);
			result = response;
			parseFaqs(result);
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

		public String parseFaqs(String response)
		{
			// Clearing first means every failure path ends with an empty list after
			// notifyDataSetChanged, plus a toast.
			faqs.clear();
			if (response != null)
			{
				try
				{
					json = new JSONObject(response);
					faqArray = json.getJSONArray("Android");
					for (int i = 0; i < faqArray.length(); )
					{
						json = faqArray.getJSONObject(i);

						if (json != null)
						{
							// Each entry needs faq_id, faq_code, question, url and faq_answer. A
							// missing key throws JSONException, which leaves the entries parsed so
							// far in faqs.
							currentFaq = new Faq(json.getString("faq_id"), json.getString("faq_code"), json.getString("question"), json.getString("url"), json.getString("faq_answer"));
							faqs.add(currentFaq);
							i++;
						}
						else
						{
							Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
						}
					}
					// Reattaching the adapter and notifying redraws the whole list from the
					// refilled faqs.
					recyclerView.setAdapter(faqAdapter);
					faqAdapter.notifyDataSetChanged();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					faqAdapter.notifyDataSetChanged();
					Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				faqAdapter.notifyDataSetChanged();
				Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
			}
			// The return value is always null; the result is delivered only through faqs and the
			// adapter.
			return null;
		}
	}
}
