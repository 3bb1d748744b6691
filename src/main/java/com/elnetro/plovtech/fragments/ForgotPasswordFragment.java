/*
 * Requests a password-reset link for an entered email address and reports the server's answer in a
 * dialog. A tap on the submit button first checks the address against a regex, then checks network
 * availability through NetworkChecker. It then runs PasswordResetTask, which posts the address as
 * user_email. On the main thread, the task maps the returned message to one of three dialog texts,
 * clearing the field on success.
 */
package com.elnetro.plovtech.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.NetworkChecker;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

	private UserSessionStore session, preferences;
	private Button submitButton;
	private EditText emailEdit;
	private NetworkChecker networkChecker;
	private ProgressBar progressBar;
	private String userId, userPass;
	private boolean emailValid;

	/**
	 * Stores the check's outcome in emailValid and returns it; an invalid address shows a toast
	 * and stops the submit.
	 */
	private boolean validateEmail()
	{
		String email = emailEdit.getText().toString();
		if (!isValidEmail(email))
		{
			Toast.makeText(getActivity(), "Not a valid Email", Toast.LENGTH_SHORT).show();
			emailValid = false;
		}
		else
		{
			emailValid = true;
		}
		return emailValid;
	}

	public static boolean isValidEmail(String email)
	{
		Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
		return emailPattern.matcher(email).matches();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.forget_password, null, false);
		return v;
	}

	/**
	 * Reads user_id and user_pass from the session store's user details into fields; it runs from
	 * onViewCreated after initViews.
	 */
	public void loadUserCredentials()
	{
		session = new UserSessionStore(getActivity());
		HashMap<String, String> user = session.getUserDetails();
		userId = user.get("user_id");
		userPass = user.get("user_pass");
	}

	@Override
	public void onViewCreated(View v, Bundle bundle)
	{
		super.onViewCreated(v, bundle);
		session = new UserSessionStore(getActivity());
		preferences = new UserSessionStore(getActivity());
		initViews(v);
		loadUserCredentials();
	}

	public void clearEmail()
	{
		emailEdit.setText("");
	}

	public void initViews(View v)
	{
		networkChecker = new NetworkChecker(getActivity());
		submitButton = v.findViewById(R.id.BtnSave);
		emailEdit = v.findViewById(R.id.textEmail);
		progressBar = v.findViewById(R.id.Processbar);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Builds a cancelable dialog from a custom layout and sets the message text after show(); the
	 * close button only dismisses it. It uses getActivity(), so the fragment must be attached.
	 */
	public void showDialog(String message)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.aleart_dailog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		builder.setCancelable(true);
		final AlertDialog dialog;
		dialog = builder.create();
		dialog.show();
		Button closeButton = dialogView.findViewById(R.id.quit);
		TextView messageText = dialogView.findViewById(R.id.tvmessage);
		messageText.setText(message);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v == submitButton)
		{
			if (validateEmail())
			{
				// A fresh checker is made on each tap; with no network the tap does nothing, with
				// no toast or dialog.
				networkChecker = new NetworkChecker(getActivity());
				boolean connectionAvailable = networkChecker.isNetworkAvailable();
				if (connectionAvailable)
				{
					// Sends the text exactly as typed, the same string that passed validateEmail
					// just above.
					new PasswordResetTask(getActivity()).execute(emailEdit.getText().toString());
				}
			}
		}
	}

	public class PasswordResetTask extends AsyncTask<String, Void, String>
	{
		Context context;
		String result = "";
		String serverMessage;
		JSONObject response;
		JSONArray responseArray;

		public PasswordResetTask(Context context)
		{

			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{

			String email = params[0];
			String link = "https://backend.example/json_new/forget_password.php";
			String data;
			BufferedReader bufferedReader;
			BufferedWriter bufferedWriter;
			HttpURLConnection connection = null;
			try
			{
				URL url = new URL(link);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream outputStream = connection.getOutputStream();
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				data = URLEncoder.encode("user_email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
				bufferedWriter.write(data);
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();
				InputStream inputStream = connection.getInputStream();
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuilder stringBuilder = new StringBuilder();
				String line;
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
			// null marks a failed request; parseMessage turns it into the generic failure dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// When the fragment is detached by the time the response arrives, it returns before
			// touching any views, so the progress bar is left as it was.
			if (getActivity() == null)
			{
				return;
			}
			progressBar.setVisibility(View.GONE);
			this.result = result;
			// parseMessage may already have shown a failure dialog; in that case the message is
			// usually null and nothing more is shown below.
			serverMessage = parseMessage(result);
			if (serverMessage != null && serverMessage.length() > 0)
			{
				// The server text is matched exactly. Any other non-empty message gets the generic
				// retry dialog, and a null or empty one shows nothing here.
				if (serverMessage.equals("Link has been sent to your Email Id!"))
				{
					clearEmail();
					showDialog("Link has been sent to your Email Id!");
				}
				else if (serverMessage.equals("No Record Found"))
				{
					showDialog("Email Not Registered in backend.example");
				}
				else
				{
					showDialog("Some thing went wrong....Try Again");
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

		/**
		 * Expects {"Android":[{"error":...}]}. With several entries the last "error" wins. A
		 * failed request or a JSONException shows the failure dialog; a JSONException returns whatever
		 * was read before it, or null.
		 */
		public String parseMessage(String json)
		{
			String message = null;
			try
			{
				if (json != null)
				{
					response = new JSONObject(json);
					responseArray = response.getJSONArray("Android");
					for (int i = 0; i < responseArray.length(); i++)
					{
						response = responseArray.getJSONObject(i);
						if(!response.equals("error") && response!=null) {
							message = response.getString("error");
						}
						else
						{
							showDialog("");
						}
					}
				}
				else
				{
					showDialog("Some thing went wrong....Try Again");
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				showDialog("Some thing went wrong....Try Again");
			}
			return message;
		}
	}
}
