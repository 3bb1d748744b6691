/*
 * Lets a signed-in user change their password. Three fields are checked, then the old and new
 * password are POSTed with the stored user id to a backend script, and the outcome is shown in a
 * dialog. onViewCreated binds the views and loads the user id from UserSessionStore, so it must
 * run before any click. onClick runs validateForm, checks connectivity and starts
 * ChangePasswordTask. The task posts in the background, then on the main thread hides the progress
 * bar, reads the "error" value from the reply's "Android" array and picks the dialog text.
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

import com.elnetro.plovtech.R;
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

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    private Button submitButton;
    private EditText newPasswordInput, confirmPasswordInput, oldPasswordInput;
    private ProgressBar progressBar;
    private UserSessionStore session;
    private UserSessionStore sessionReader;
    /**
     * userId and storedPass are filled from the session map in loadUserCredentials; oldPassword is
     * overwritten by the task with the first parameter of each request.
     */
    private String userId, storedPass, oldPassword;
    /**
     * Holds the outcome of the most recent validateForm call.
     */
    private boolean isValid;
    private NetworkChecker networkChecker;

    //form validation block
    private boolean validateForm(){
        // Checks run in order and stop at the first failure, so only one toast is shown; for
        // example, an empty old password together with mismatched new passwords shows only "Old
        // Password Required".
        if (oldPasswordInput.getText().toString().length()<=0) {
            Toast.makeText(getActivity(), "Old Password Required", Toast.LENGTH_SHORT).show();
            isValid=false;
        } else if (newPasswordInput.getText().toString().length()<=0) {
            Toast.makeText(getActivity(), "Password Required", Toast.LENGTH_SHORT).show();
            isValid=false;
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            Toast.makeText(getActivity(), "Password Not Match!!!", Toast.LENGTH_SHORT).show();
            isValid=false;
        } else {
            isValid=true;
        }
        return isValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.user_password, null, false);
        return view;
    }

    /**
     * Reads the keys "user_id" and "user_pass" from the session map; a missing key yields null,
     * and userId must be non-null before a request is sent because it goes straight into
     * URLEncoder.encode.
     */
    public void loadUserCredentials(){
        sessionReader= new UserSessionStore(getActivity());
        HashMap<String, String> user = sessionReader.getUserDetails();
        userId = user.get("user_id");
        storedPass = user.get("user_pass");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Creating Session Object
        sessionReader= new UserSessionStore(getActivity());
        session = new UserSessionStore(getActivity());
        // bindViews attaches the click listener, so no submit can happen before this point.
        bindViews(view);
        loadUserCredentials();
    }

    public void clearFields(){
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        oldPasswordInput.setText("");
    }

    public void bindViews(View view){
        // onClick replaces this checker with a fresh one on every submit.
        networkChecker = new NetworkChecker(getActivity());
        submitButton = view.findViewById(R.id.BtnSave);
        newPasswordInput = view.findViewById(R.id.textpasss);
        oldPasswordInput = view.findViewById(R.id.textoldpasss);
        confirmPasswordInput = view.findViewById(R.id.textcpasss);
        progressBar = view.findViewById(R.id.Processbar);
        submitButton.setOnClickListener(this);
    }

    /**
     * The dialog is created and shown before its close button and text view are looked up;
     * setCancelable(true) also lets back or an outside tap close it.
     */
    public void showMessageDialog(String message) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.aleart_dailog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button closeButton = dialogView.findViewById(R.id.quit);
        TextView messageText = dialogView.findViewById(R.id.tvmessage);
        messageText.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener; the identity check keeps other
        // views from triggering a request.
        if (view == submitButton){
            if (validateForm()){
                networkChecker = new NetworkChecker(getActivity());
                // When offline, the click does nothing and shows no message.
                if (networkChecker.isConnected()){
                    // Positional parameters: index 0 is the old password and index 1 the new one,
                    // which postPasswordChange reads by position.
                    new ChangePasswordTask(getActivity()).execute(new String[]{
                            oldPasswordInput.getText().toString(), newPasswordInput.getText().toString()

                    });
                }
            }
        }
    }

    //ChangePasswordTask Class Block

    public class ChangePasswordTask extends AsyncTask {
        /**
         * response keeps the raw reply body and result the message parsed from it; root and items
         * are reused by each parseMessage call.
         */
        String response = "";
        String result;
        Context context;
        JSONObject root;
        JSONArray items;

        public ChangePasswordTask(Context context){
            this.context = context;
        }

        /**
         * Form-encodes user_id, user_pass (the new password) and user_old_pass and POSTs them,
         * then reads the body line by line and trims it. For example, id 42, new "a b" and old "x"
         * give "user_id=42&user_pass=a+b&user_old_pass=x". Any IOException returns null, which
         * parseMessage treats as failure.
         */
        protected String postPasswordChange(String... params){
            oldPassword = params[0];
            HttpURLConnection httpURLConnection = null;
            try{
                URL url = new URL("https://backend.example/json_new/change_password.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                // The body must be written and the stream closed before getInputStream, which
                // sends the request and waits for the reply.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data =    URLEncoder.encode("user_id", "UTF-8")+ "=" + URLEncoder.encode(userId,"UTF-8")+ "&"
                        +
                        URLEncoder.encode("user_pass","UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8")+ "&" +
                        URLEncoder.encode("user_old_pass","UTF-8") + "=" + URLEncoder.encode(oldPassword, "UTF-8");


                writer.write(data);
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line + "\n");
                }

                reader.close();
                inputStream.close();
                return builder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success and the exception path, so the connection is released
                // either way.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return null;
        }
        //onResult() Block
        protected void onResult(String result){
            // Runs on the main thread. The parsed message is matched exactly: "Success" clears the
            // fields, "Old password not match!" gets its own dialog, and any other non-empty text
            // gets the generic one. A null or empty message shows nothing here, because
            // parseMessage has already shown a dialog for a null reply or a JSON error.
            progressBar.setVisibility(View.GONE);
            response = result;
            this.result = parseMessage(response);
            if (this.result != null && this.result.length() > 0) {
                if (this.result.equals("Success")) {
                    clearFields();
                    showMessageDialog("Password Change Successfully..");
                } else if (this.result.equals("Old password not match!")) {
                    showMessageDialog("Old Password Not Match....Try Again");
                } else {
                    showMessageDialog("Some thing went wrong....Try Again");
                }
            }
        }
        //updateProgress() Block
        protected void updateProgress(Void... values){
            super.onProgressUpdate(values);
        }

        /**
         * Expects {"Android":[{"error":"..."}]} and loops over every row, so the last row's
         * "error" value wins. A missing "Android" or "error" key throws JSONException; that shows
         * the generic dialog and returns whatever message was set before, or null.
         */
        public String parseMessage(String response){
            int i;
            String message = null;
            JSONObject row;
            try {
                if (response !=null){
                    root = new JSONObject(response);
                    items = root.getJSONArray("Android");
                    for (i = 0; i<items.length();i++){
                        row = items.getJSONObject(i);
                        if (row.equals("error") || row == null){
                            showMessageDialog("");
                        }else {
                            message = row.getString("error");
                        }
                    }
                }else {
                    showMessageDialog("Some thing went wrong....Try Again");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showMessageDialog("Some thing went wrong....Try Again");
            }
            return message;
        }
        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the background work; onResult hides it again.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because onClick always passes a String[].
            return postPasswordChange((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Skips result handling once the fragment is detached, since onResult builds dialogs
            // from getActivity().
            if (getActivity() == null) {
                return;
            }
            onResult((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }
    }
}
