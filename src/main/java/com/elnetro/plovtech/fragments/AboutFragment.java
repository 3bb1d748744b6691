/*
 * Shows a title and a description that are fetched from the network each time the view is created.
 * onViewCreated binds the progress bar and the two text views, then calls loadAboutPage, which
 * checks the active network and either starts an AboutTask or shows a toast. The task posts an
 * empty body on a background thread and returns the trimmed response text, or null on an I/O
 * error. Back on the main thread it hides the progress bar and copies the JSON "Android" array
 * into the text views, showing a toast when parsing fails.
 */
package com.elnetro.plovtech.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.R;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment{

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// A null parent means the root view's layout params are not resolved against the
			// container.
			return inflater.inflate(R.layout.about, null, false);
	}

	/**
	 * These are assigned in onViewCreated and read by the task callbacks, so the task has to start
	 * after binding; loadAboutPage is therefore the last call there.
	 */
	private TextView aboutText,titleText;
	private ProgressBar progressBar;

	
	public void loadAboutPage() {
		   ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	        // With no active network, or one that is not connected, no request is made and only
	        // the toast appears.
	        if (networkInfo != null && networkInfo.isConnected()) {
	            // The single empty string becomes the varargs array handed to doInBackground;
	            // fetchPage does not read it.
	            new AboutTask(getActivity()).execute(new String[]{""});
	        } else {
	            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
	        }
	   }
	
	@Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        progressBar=v.findViewById(R.id.Progressbar);
        aboutText=v.findViewById(R.id.textAbout);
    	titleText=v.findViewById(R.id.textTitle);
        loadAboutPage();
    }
	
	
	/**
	 * Raw AsyncTask: doInBackground runs fetchPage off the main thread, and onPostExecute casts
	 * the result to String and passes it to showContent on the main thread.
	 */
	public class AboutTask extends AsyncTask{
		String content ="";
		JSONObject jsonObject;
		Context context;
		JSONArray jsonArray;

		public AboutTask(Context context) {
			this.context=context;
		}
		
		
		
		/**
		 * Writes an empty POST body, then reads the response line by line into one string. Any
		 * MalformedURLException or IOException is printed and null is returned, which parseAbout
		 * turns into a toast.
		 */
		protected String fetchPage(String... params) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL("http://api.example/json_new/cms_page_json.php?page_url=About-Us");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				         
	            OutputStream outputStream = connection.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
	        
	            writer.write("");
	        
	            writer.flush();
	            writer.close();
	            outputStream.close();
	            
	            
				// Get Response
				InputStream inputStream = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// The appended newline keeps the line breaks, and the final trim removes the
					// last one.
					sb.append(line + "\n");
				}
				reader.close();
				inputStream.close();
				return sb.toString().trim();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on both the success and the failure path, so the connection is always
				// released.
				if (connection != null) connection.disconnect();
			}
			return null;

		}

		protected void showContent(String result) {

			progressBar.setVisibility(View.GONE);
			content=result;
			parseAbout(result);
			
		}

		

		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		
		protected void onProgress(Void... progress) {
			super.onProgressUpdate(progress);
		}

		
		protected Object doInBackground(Object[] params) {
			// execute was given a String[], which is passed through as the varargs array, so this
			// cast holds at runtime.
			return fetchPage((String[]) params);
		}

		
		protected void onProgressUpdate(Object[] progress) {
			onProgress((Void[]) progress);
		}

		
		protected void onPostExecute(Object result) {
			showContent((String) result);
		}
		
		
		/**
		 * Each element of "Android" overwrites both text views, so the last element is the one
		 * shown. The description is cleaned in order; for example "<p>A &quot;B&quot;</p>" becomes
		 * "<p>A &B&</p>", then "<p>A B</p>", then "A B". The method returns null in every case.
		 */
		public String parseAbout(String response){
			if (response != null) {
				
				
				try {
					jsonObject = new JSONObject(response);
					// A missing "Android" key or non-JSON text throws JSONException, which is
					// caught below and shown as the same toast.
					jsonArray = jsonObject.getJSONArray("Android");

					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							
							aboutText.setText(jsonObject.getString("desc").replace("quot;", "").replace("&;", "").replace("&", "").replaceAll("<[^>]*>", ""));
							titleText.setText(jsonObject.getString("title"));

						} else {
							Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
                  e.printStackTrace();
					Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context, "Internet Connections Fail", Toast.LENGTH_SHORT).show();
			}
		
			return null;
		}
		
	}

}
