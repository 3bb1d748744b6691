/*
 * A two-step form for submitting a proverb with up to five tags, an English text, a
 * second-language text and a category. onViewCreated sets up the sessions, views and spinner,
 * reads the user id and fetches an admin text through LoadTextTask. Save checks the first tag,
 * joins the non-empty tags into a read-only preview and switches to the second layout. The edit
 * label switches back. Submit validates the form and posts every field plus AppConstants.proverbId
 * through SubmitProverbTask. Search opens ProverbSearch with the tags. The static AppConstants
 * fields carry a proverb into the form on each onResume and are cleared by the close button of the
 * result dialog.
 */
package com.elnetro.plovtech.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.Activity.ProverbSearch;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.NetworkChecker;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProverbFragment extends Fragment implements View.OnClickListener {
	private EditText tag1Edit,tag2Edit,tag3Edit,tag4Edit,tag5Edit,englishEdit,nigerianEdit,proverbEdit;
	private Button saveButton,searchButton,submitButton;
	private Spinner categorySpinner;
	private TextView proverbText,editLabel;
	private ProgressBar progressBar;
	private LinearLayout mainLayout,secondLayout;
	private UserSessionStore session,sessionPrefs;
	private String userId,categoryCode;
	private NetworkChecker networkChecker;
	private StringBuilder tagBuilder;
	/**
	 * Shared by both validators, and each of them overwrites it, so it holds the outcome of the
	 * last check made.
	 */
	private boolean valid=true;

	//method Validate First Tag..
	private boolean validateFirstTag(){
		// Only the first tag is required; tags two to five may be empty.
		if(tag1Edit.getText().toString().length()>0){
			valid=true;
		}else{
			Toast.makeText(getActivity(), "First Tag Required", Toast.LENGTH_SHORT).show();
			valid=false;
		}

		return valid;
	}

	//Method Validate Proverb text form....

	private boolean validateProverb(){

		// Both texts must be non-empty. The category check below can still set the result to
		// false, and both toasts can appear in one call.
		if(nigerianEdit.getText().toString().length()>0 && englishEdit.getText().toString().length()>0 ){
			valid=true;
		}else{
			Toast.makeText(getActivity(), "Proverb Should Not be empty.", Toast.LENGTH_SHORT).show();
			valid=false;
		}
		// The comparison is with the label text itself, so it depends on the placeholder entry in
		// the ProverbCate array.
		if(categorySpinner.getSelectedItem().toString().equals("--Select--")){
			valid=false;
			Toast.makeText(getActivity(), "Select Proverb Type ", Toast.LENGTH_SHORT).show();	
		}

		return valid;
	}



	// reset the proverb text forms..

	public void resetForm(){
		// Clears every field and returns to the first step; it runs after a submission reports
		// "Success!".
		nigerianEdit.setText("");
		englishEdit.setText("");
		tag1Edit.setText("");
		tag2Edit.setText("");
		tag3Edit.setText("");
		tag4Edit.setText("");
		tag5Edit.setText("");
		proverbEdit.setText("");
		mainLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.add_new_proverb, container, false);


		return rootView;
	}

	//set the tag fields from the shared proverb values..

	public void populateFields(){

		// onResume calls this after onViewCreated has bound the views, so the form is refilled
		// from AppConstants each time the page resumes.
		if(tag1Edit != null){
			tag1Edit.setText(AppConstants.tag1);
			Log.e("Tag Edit", tag1Edit.getText().toString());
		}
		tag2Edit.setText(AppConstants.tag2);
		tag3Edit.setText(AppConstants.tag3);
		tag4Edit.setText(AppConstants.tag4);
		tag5Edit.setText(AppConstants.tag5);
		englishEdit.setText(AppConstants.proverbDesc);
		// Both text fields receive the same stored description.
		nigerianEdit.setText(AppConstants.proverbDesc);

		// A proverbType of "1" selects spinner position 1, and any other value selects position 2;
		// proverbType must not be null here.
		if(AppConstants.proverbType.equals("1")){
			categorySpinner.setSelection(1);
		}else{
			categorySpinner.setSelection(2);
		}

	}


	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		session=new UserSessionStore(getActivity());
		sessionPrefs=new UserSessionStore(getActivity());
		bindViews(v);
		setupCategorySpinner();
		// userId is sent as the ninth submit parameter, so it is read once the view exists.
		loadUserId();
		// networkChecker is created in bindViews, which is why bindViews has to run first.
		if(networkChecker.isConnected()){

			new LoadTextTask(getActivity()).execute(new String[]{""});

		}else{
			Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
		}

	}

	public void loadUserId(){

		session=new UserSessionStore(getActivity());
		HashMap<String,String> user=session.getUserDetails();
		userId= user.get("user_id");
	}

	/*
	 **
	 * Bind Views
	 */

	public void bindViews(View v) {
		// Used later by onClick before each submission as well.
		networkChecker=new NetworkChecker(getActivity());
		tag1Edit = v.findViewById(R.id.EditKey_1);
		tag2Edit= v.findViewById(R.id.EditKey_2);
		tag3Edit = v.findViewById(R.id.EditKey_3);
		tag4Edit= v.findViewById(R.id.EditKey_4);
		tag5Edit= v.findViewById(R.id.EditKey_5);
		proverbText = v.findViewById(R.id.TextViewProverb);
		englishEdit = v.findViewById(R.id.Editen);
		nigerianEdit = v.findViewById(R.id.Editnia);
		proverbEdit = v.findViewById(R.id.EditProverText);
		// The preview shows the joined tags but is never edited directly.
		proverbEdit.setEnabled(false);
		editLabel = v.findViewById(R.id.TextEdit);

		saveButton  = v.findViewById(R.id.BtnSave);
		searchButton = v.findViewById(R.id.BtnSearch);
		categorySpinner= v.findViewById(R.id.spinner_category);
		mainLayout= v.findViewById(R.id.LayMain);
		secondLayout=v.findViewById(R.id.LaySecond);
		submitButton = v.findViewById(R.id.BtnSavefinal);
		progressBar= v.findViewById(R.id.Processbar);

		// All four views share onClick, which tells them apart by comparing the view reference.
		saveButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		editLabel.setOnClickListener(this);

	}

	//Alert Dialog.....
	public void showDialog(String message){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater
				.inflate(R.layout.aleart_dailog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		// A back press dismisses the dialog without running the close handler, so the AppConstants
		// values stay as they were.
		builder.setCancelable(true);
		final AlertDialog dialog = builder
				.create();
		dialog.show();

		Button closeButton=dialogView.findViewById(R.id.quit);

		TextView textMessage=dialogView.findViewById(R.id.tvmessage);
		textMessage.setText(message);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing these makes the next populateFields fill the form with empty strings,
				// and makes the next submit send an empty proverb_id.
				AppConstants.proverbCode="";
				AppConstants.proverbTitle="";

				AppConstants.proverbId="";
				AppConstants.proverbCategoryCode="";
				AppConstants.proverbSource="";
				AppConstants.proverbType="";
				AppConstants.tag1="";
				AppConstants.tag2="";
				AppConstants.tag3="";
				AppConstants.tag4="";
				AppConstants.tag5="";
				AppConstants.proverbDesc="";
				AppConstants.proverbNote="";
				AppConstants.proverbExtra="";
				dialog.dismiss();
			}
		});
	}

	public void setupCategorySpinner(){
		String[] categoryLabels=getResources().getStringArray(R.array.ProverbCate);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.promospin_row, R.id.tv_promo_txt, categoryLabels);
		categorySpinner.setAdapter(adapter);
		// Maps the label to the code that is sent: "--Select--" to "0", "Owe" to "1" and "Asayan
		// Oro" to "2". Any other label leaves the previous code in place.
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(categorySpinner.getSelectedItem().toString().equals("--Select--")){
					categoryCode="0";
				}else if(categorySpinner.getSelectedItem().toString().equals("Owe")){
					categoryCode="1";
				}else if(categorySpinner.getSelectedItem().toString().equals("Asayan Oro")){
					categoryCode="2";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	/*
	 **
	 * Call OnClick listener
	 */

	@Override
	public void onClick(View v) {

		// The && skips the layout change when the first tag is empty. Empty fields are left out,
		// so tags "rain", "", "cloud" join to "rain,cloud". Because the first tag is required, the
		// joined text never starts with a comma.
		if(v==saveButton && validateFirstTag()){
			mainLayout.setVisibility(View.GONE);
			secondLayout.setVisibility(View.VISIBLE);
			tagBuilder = new StringBuilder();
			if(tag1Edit.length()>0){
				tagBuilder.append(tag1Edit.getText().toString());
			}if(tag2Edit.length()>0){ 
				tagBuilder. append(",");
				tagBuilder. append(tag2Edit.getText().toString());}
			if(tag3Edit.length()>0){ 
				tagBuilder. append(",");
				tagBuilder. append(tag3Edit.getText().toString());}
			if(tag4Edit.length()>0){ 
				tagBuilder. append(",");
				tagBuilder. append(tag4Edit.getText().toString());}
			if(tag5Edit.length()>0){ 
				tagBuilder. append(",");
				tagBuilder. append(tag5Edit.getText().toString());}

			proverbEdit.setText(tagBuilder);

		}if(v==editLabel){
			mainLayout.setVisibility(View.VISIBLE);
			secondLayout.setVisibility(View.GONE);
		}
		// validateProverb runs, and shows its toasts, only when the clicked view is the submit
		// button.
		if(v==submitButton && validateProverb()){

			if(networkChecker.isConnected()){
				// The order must match the indexes 0 to 8 that submitProverb reads.
				new SubmitProverbTask(getActivity()).execute(new String[]{tag1Edit.getText().toString()
						,tag2Edit.getText().toString()
						,tag3Edit.getText().toString()
						,tag4Edit.getText().toString()
						,tag5Edit.getText().toString()
						,englishEdit.getText().toString()
						,nigerianEdit.getText().toString()
						,categoryCode,userId});
			}else{
				Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
			}

		}
		if(v==searchButton){
			Intent intent=new Intent(getActivity(),ProverbSearch.class);
			// The keys t1 to t5 are what ProverbSearch receives.
			intent.putExtra("t1", tag1Edit.getText().toString());
			intent.putExtra("t2",tag2Edit.getText().toString());
			intent.putExtra("t3", tag3Edit.getText().toString());
			intent.putExtra("t4",tag4Edit.getText().toString());
			intent.putExtra("t5", tag5Edit.getText().toString());
			startActivity(intent);
		}
	}


	/**
	 * Fetches an admin text and shows its "cms_desc" value in proverbText. With several array
	 * elements, the last one wins.
	 */
	public class LoadTextTask extends AsyncTask{
		String content ="";
		JSONObject json;
		JSONArray jsonArray;
		String result;
		Context context;

		public LoadTextTask(Context context) {
			this.context=context;
		}

		protected String fetchText(String... params) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL("http://api.example/json_new/admin_text.php");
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
				if (connection != null) connection.disconnect();
			}
			return null;

		}

		protected void showText(String result) {

			// Once the fragment is detached there is no activity for showDialog or the views, so
			// all UI work is skipped.
			if (getActivity() == null) return;
			progressBar.setVisibility(View.GONE);
			content=result;
			this.result = parseText(result);

		}


		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		protected void onProgress(Void... progress) {
			super.onProgressUpdate(progress);
		}


		@Override
		protected Object doInBackground(Object[] params) {
			return fetchText((String[]) params);
		}


		@Override
		protected void onProgressUpdate(Object[] progress) {
			onProgress((Void[]) progress);
		}

		@Override
		protected void onPostExecute(Object result) {
			showText((String) result);
		}

		/**
		 * desc is never assigned, so this returns null and the task's result field stays null. A
		 * JSONException is only printed here, with no dialog shown.
		 */
		public String parseText(String response){
			String desc=null;
			try{
				if(response !=null){
					json=new JSONObject(response);
					jsonArray=json.getJSONArray("Android");
					for(int i=0;i<jsonArray.length();i++){

						json= jsonArray.getJSONObject(i);
						if(json.equals("cms_desc") || json==null){
							showDialog("");
						}else{
							proverbText.setText(json.getString("cms_desc"));
						}
					}
				}else{
					// A null response means fetchText failed, so an error dialog is shown.
					showDialog("Some thing went wrong....");
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			return desc;
		}
	}



	public class SubmitProverbTask extends AsyncTask{
		String content ="";
		JSONObject json;
		JSONArray jsonArray;
		String result;
		Context context;

		public SubmitProverbTask(Context context) {
			this.context=context;
		}

		/**
		 * Builds a form-encoded body of ten fields; URLEncoder escapes each name and value, so "a
		 * b&c" is sent as "a+b%26c" and cannot split a field. The response is returned as one
		 * trimmed string, or null on an I/O error.
		 */
		protected String submitProverb(String... params) {

			HttpURLConnection connection = null;
			try {
				String tag1=params[0]; 
				String tag2=params[1];
				String tag3=params[2];
				String tag4=params[3];
				String tag5=params[4];
				String descEn=params[5];
				String descNga=params[6]; 
				String category=params[7];
				String userId=params[8];
				URL url = new URL("http://api.example/json_new/add_proverb.php?act=add_proverb");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true); 
				OutputStream outputStream = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));

				writer.write(URLEncoder.encode("proverb_tag1", "UTF-8")+"="+URLEncoder.encode(tag1, "UTF-8")+"&"+
						URLEncoder.encode("proverb_tag2", "UTF-8")+"="+URLEncoder.encode(tag2, "UTF-8")+"&"+ 
						URLEncoder.encode("proverb_tag3", "UTF-8")+"="+URLEncoder.encode(tag3, "UTF-8")+"&"+ 
						URLEncoder.encode("proverb_tag4", "UTF-8")+"="+URLEncoder.encode(tag4, "UTF-8")+"&"+ 
						URLEncoder.encode("proverb_tag5", "UTF-8")+"="+URLEncoder.encode(tag5, "UTF-8")+"&"+
						URLEncoder.encode("proverb_desc_en", "UTF-8")+"="+URLEncoder.encode(descEn, "UTF-8")+"&"+
						URLEncoder.encode("proverb_desc_nga", "UTF-8")+"="+URLEncoder.encode(descNga, "UTF-8")+"&"+
						URLEncoder.encode("proverb_cat", "UTF-8")+"="+URLEncoder.encode(category, "UTF-8")+"&"+
						URLEncoder.encode("user_id", "UTF-8")+"="+URLEncoder.encode(userId, "UTF-8")+"&"+
						URLEncoder.encode("proverb_id", "UTF-8")+"="+URLEncoder.encode(AppConstants.proverbId, "UTF-8"));

				writer.flush();
				writer.close();
				outputStream.close();

				// Get Response
				InputStream inputStream = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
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
				if (connection != null) connection.disconnect();
			}
			return null;

		}

		protected void showResult(String result) {

			if (getActivity() == null) return;
			progressBar.setVisibility(View.GONE);
			content=result;
			// "Success!" resets the form and shows the success dialog, "Proverb Save" shows an
			// empty dialog, and any other non-empty text shows the error dialog. For a null or
			// empty message nothing is shown here, although parseMessage may already have shown a
			// dialog.
			String message = this.result = parseMessage(result);
			if(message !=null && message.length()>0){
				if(message.equals("Success!")){
					resetForm();
					showDialog("Proverb Added Successfully..");
				}else if(message.equals("Proverb Save")){
					showDialog("");
				}else{
					showDialog("Some thing went wrong....");
				}
			}		
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		protected void onProgress(Void... progress) {
			super.onProgressUpdate(progress);
		}


		@Override
		protected Object doInBackground(Object[] params) {
			return submitProverb((String[]) params);
		}


		@Override
		protected void onProgressUpdate(Object[] progress) {
			onProgress((Void[]) progress);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((String) result);
		}

		/**
		 * Reads the "error" value of each "Android" element, and the last one is kept. On a JSON
		 * error a dialog is shown and any value read before the error is returned.
		 */
		public String parseMessage(String response){
			String message=null;
			try{
				if(response !=null){
					json=new JSONObject(response);
					jsonArray=json.getJSONArray("Android");
					for(int i=0;i<jsonArray.length();i++){

						json= jsonArray.getJSONObject(i);
						if(json.equals("error") || json==null){
							showDialog("");
						}else{
							message= json.getString("error");
						}
					}
				}else{
					showDialog("Some thing went wrong....");
				}
			}catch(JSONException e){
				e.printStackTrace();
				showDialog("Some thing went wrong....");
			}
			return message;
		}
	}


	@Override
	public void onResume() {

		// The form is refilled from AppConstants before the superclass resume runs.
		populateFields();

		super.onResume();
	}
}
