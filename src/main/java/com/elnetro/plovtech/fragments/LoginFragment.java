/*
 * Lets a user sign in with an email and password. On submit, validateInput checks the fields and
 * the network is checked. LoginTask then posts the credentials as form data on a background
 * thread. Back on the UI thread, handleResult reads the "result" value from the "Android" array of
 * the JSON reply. On "Success" it parses the user record, saves the login through
 * UserSessionStore, and either notifies the LoginListener set with setListener or starts Home.
 * Other replies show showErrorDialog. Two text links swap the registration or forgot-password
 * screen into the frame container, with a back-stack entry.
 */
package com.elnetro.plovtech.fragments;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.elnetro.plovtech.Activity.Home;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.interfaces.LoginListener;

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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    private TextView newUserText, forgotPasswordText;
    private EditText emailField, passwordField;
    private Button submitButton;
    private UserSessionStore sessionPrefs, userPrefs;
    /**
     * Holds the outcome of the last validation; each validateInput call overwrites it.
     */
    private boolean valid = true;
    private ProgressBar progressBar;
    private LoginListener listener;

    /*Validate User Input*/
    private boolean validateInput(){

        // The email is checked first, so an invalid email shows only that toast even when the
        // password is also empty.
        if (!isValidEmail(emailField.getText().toString())) {
            Toast.makeText(getActivity(), "Not a valid Email", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        else if (passwordField.getText().toString().length() <= 0) {
            // Only an empty password fails here; a password made of spaces counts as input.
            Toast.makeText(getActivity(), "Password Required", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        else{
            valid = true;
        }
        return valid;
    }

    public static boolean isValidEmail(String email) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent is passed with attachToRoot false, so the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.login, null, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionPrefs = new UserSessionStore(getActivity());

        userPrefs = new UserSessionStore(getActivity());

        newUserText = view.findViewById(R.id.NewUser);
        forgotPasswordText = view.findViewById(R.id.textforget);
        emailField = view.findViewById(R.id.Edit_Email);
        passwordField = view.findViewById(R.id.Edit_Password);
        submitButton = view.findViewById(R.id.BtnSave);
        progressBar = view.findViewById(R.id.Processbar);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput shows its own toast on failure, so nothing more happens here in
                // that case.
                if (validateInput()){

                    ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                    // A request is sent only when an active network reports itself connected;
                    // otherwise a dialog is shown and no task starts.
                    if(activeNetwork != null && activeNetwork.isConnected()){
                        // The progress bar is hidden again in handleResult, once the task
                        // finishes.
                        progressBar.setVisibility(View.VISIBLE);
                        // Call login Task
                        new LoginTask(getActivity()).execute(emailField.getText().toString(), passwordField.getText().toString());

                    }else{
                        showErrorDialog("Please Check Your Internet Connection");
                    }


                }
            }
        });

        newUserText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Opens the registration screen in R.id.frame under the tag "visible_fragment";
                // because the transaction joins the back stack, Back returns to this login screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment registrationFragment = new RegistrationFragment();
                transaction.add(R.id.frame, registrationFragment);
                // SHow Fragment
                transaction.replace(R.id.frame, registrationFragment, "visible_fragment");
                transaction.addToBackStack(null);
                // Fragment open transition
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Uses the same transaction steps as the new-user link, this time showing the
                // forgot-password screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment forgotPasswordFragment = new ForgotPasswordFragment();
                transaction.add(R.id.frame, forgotPasswordFragment);
                // SHow Fragment
                transaction.replace(R.id.frame, forgotPasswordFragment, "visible_fragment");
                transaction.addToBackStack(null);
                // Fragment open transition
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }

        });

    }

    /**
     * THis is LoginTask - which communicate with server
     * It checks the given Credential is valid or not
     * if valid - notifies the listener or starts home page, if invalid dailog shows
     */
    public class LoginTask extends AsyncTask<String, Void, String>{

        /**
         * These fields carry state between handleResult, parseResult and parseUsers; handleResult
         * sets response before parseUsers reads it.
         */
        Context context;
        String response = "";
        JSONObject json;
        JSONArray userArray;
        String result, userId, userEmail, userPassword;

        /*Constructor*/
        public LoginTask(Context context) {
            this.context = context;
        }

        /*HTTP Connection with Server*/
        protected String postLogin(String... params) {

            // The params arrive in the order email, password, as passed to execute by the submit
            // handler.
            String email = params[0];
            String password = params[1];

            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://server.example/json_new/httplogin.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8") + "&"
                        + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                outputStream.close();

                // Get Response
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // The lines are rejoined with "\n", and trim below drops the final newline.
                    sb.append(line + "\n");
                }
                reader.close();
                inputStream.close();
                return sb.toString().trim();

            } catch (MalformedURLException e) {
                // Any URL or I/O failure leads to the null return below, and parseResult reports
                // null as a failed connection; an HTTP error status also ends here, because
                // getInputStream throws an IOException for it.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection is released either way.
                if (connection != null) connection.disconnect();
            }

            return null;

        }

        @Override
        protected String doInBackground(String... params) {
            return postLogin(params);
        }

        /*Before Login*/
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /*Handle the Response*/
        @Override
        protected void onPostExecute(String response) {
            // If the fragment was detached while the request ran, there is no activity for dialogs
            // or the Intent, so the reply is dropped.
            if (getActivity() == null) {
                return;
            }
            handleResult(response);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Reads the response field, so it must run after handleResult sets it. Each array element
         * overwrites the three user fields, so the last element wins. A missing key throws
         * JSONException, which is caught, leaving the fields at their earlier values.
         */
        public void parseUsers() {
            try {
                json = new JSONObject(response);
                userArray = json.getJSONArray("Android");

                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject userJson = userArray.getJSONObject(i);

                    if(userJson != null){
                        userId = userJson.getString("u_id");
                        userEmail = userJson.getString("u_email");
                        userPassword = userJson.getString("u_pass");
                    }else{
                        Toast.makeText(getActivity(), "Internet Connection Fail", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*Show the Results*/
        protected void handleResult(String response) {

            // The progress bar is hidden first, so it disappears whatever the outcome.
            progressBar.setVisibility(View.GONE);
            this.response = response;

            result = parseResult(response);

            // A null or empty result ends here with no further action; parseResult has already
            // shown a dialog when parsing failed.
            if(result != null && result.length() > 0){
                if(result.equals("Success")){

                    parseUsers();

                    UserSessionStore session = new UserSessionStore(context);

                    if(!userId.equals("") && userId.equals(userId)){
                        // Saves "status" as "1", the key that NewsFragment reads back from
                        // UserSessionStore.
                        userPrefs.saveValue(getActivity(), "status", "1");

                        session.saveLogin(userEmail, userPassword, userId);
                        // Listener has set or not
                        if(listener != null){
                            listener.onLoginResult(true);
                        }else{
                            Intent intent = new Intent(getActivity(), Home.class);
                            startActivity(intent);
                        }

                    }
                }else if(result.equals("Failed")){
                    showErrorDialog("Invalid Email or Password");
                }else{

                    showErrorDialog("Some thing went wrong....");
                }

            }
        }
        /*Parse the Resulted String*/
        public String parseResult(String response){
            String result = null;

            try{
                if(response != null){
                    json = new JSONObject(response);
                    userArray = json.getJSONArray("Android");

                    for(int i = 0; i < userArray.length();i++){
                        json = userArray.getJSONObject(i);

                        if(!json.equals("result") && json != null){
                            result = json.getString("result");

                        }else{
                            showErrorDialog("");
                        }


                    }
                }else{
                    // A null response means postLogin failed before a reply was read.
                    showErrorDialog("Internet Connection Fail");
                }

            }catch(JSONException ex){
                ex.printStackTrace();
                showErrorDialog("Internet Connection Fail");
            }

            return result;

        }
    }// End login task


    /**
     * The listener must be set before a login completes to be used; without one, a successful
     * login starts Home.
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /*Error Dailog - Shows the given message*/
    public void showErrorDialog(String message){

        // Needs an attached fragment, because it uses getActivity for both the inflater and the
        // dialog builder.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.aleart_dailog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();

        // The message is set after show, which still works because the text view belongs to the
        // dialog's shown layout; the close button and cancelable setting both dismiss it.
        dialog.show();

        Button closeButton = dialogView.findViewById(R.id.quit);
        TextView messageText = dialogView.findViewById(R.id.tvmessage);

        // Update Text
        messageText.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
