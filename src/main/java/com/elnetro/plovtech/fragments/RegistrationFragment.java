/*
 * Drives the account registration screen. onViewCreated seeds the country lists with a
 * placeholder, binds the inputs and starts CountryLoadTask, which fetches country ids and titles
 * and fills the spinner. On submit, validateForm checks the fields in order; then, if a network is
 * active, RegisterTask POSTs six fields. A "Success" reply shows a dialog and parses the returned
 * user id, email and password into fragment fields. Closing that dialog stores them through
 * UserSessionStore and opens Home. Both tasks read and write the fragment's fields, including the
 * country lists, selectedCountryId and the user values.
 */
package com.elnetro.plovtech.fragments;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.plovtech.Activity.Home;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.NetworkChecker;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.model.Country;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends Fragment {

    private EditText firstNameInput, lastNameInput, emailInput, confirmEmailInput, passwordInput,confirmPasswordInput, phoneInput;
    private Button submitButton;
    private Spinner countrySpinner;
    private ProgressBar progressBar;
    /**
     * Set by the spinner listener from countryIds at the selected position; null until that
     * listener fires.
     */
    private String selectedCountryId;
    private UserSessionStore session;
    private UserSessionStore localSession;
    /**
     * countryIds and countryNames are parallel lists with the placeholder "0" / "Select Country"
     * at index 0, so spinner position p maps to countryIds.get(p). countries holds no placeholder,
     * so its indices sit one lower.
     */
    private ArrayList<String> countryIds;
    private ArrayList<String> countryNames;
    private ArrayList<Country> countries = new ArrayList<>();
    private boolean isValid = true;

    private NetworkChecker networkChecker;
    /**
     * Filled by parseUserInfo after a successful registration and read by the success dialog's
     * close handler.
     */
    String userId, userEmail, userPass;
    //Form Validation
    private boolean validateForm() {
        // The first failing check wins and only its toast shows. The order is names, email format,
        // email confirmation, password, password confirmation, phone, then country.
        if (firstNameInput.getText().toString().length() <= 0) {
            Toast.makeText(getActivity(), "First Name Required", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        else if (lastNameInput.getText().toString().length() <= 0) {
            Toast.makeText(getActivity(), "Last Name Required", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        else if (!isValidEmail(emailInput.getText().toString())) {
            Toast.makeText(getActivity(), "Not a valid Email", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        else if (!emailInput.getText().toString().equalsIgnoreCase(confirmEmailInput.getText().toString())) {
            Toast.makeText(getActivity(), "Email address not match", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        else if (passwordInput.getText().toString().length() <= 0) {
            Toast.makeText(getActivity(), "Password Required", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            Toast.makeText(getActivity(), "Password not match", Toast.LENGTH_SHORT).show();
            isValid = false;} else if (phoneInput.getText().toString().length() <= 0) {
            Toast.makeText(getActivity(), "Mobile Number Required", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (countrySpinner.getSelectedItem().toString() == "Select Country") {
            Toast.makeText(getActivity(), "Select Country First!", Toast.LENGTH_SHORT).show();
            isValid = false;

        } else {
            isValid = true;
        }

        return isValid;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.registration, null, false);
        return view;
    }

    public void loadCountries() {



        // When offline no fetch starts, and the spinner keeps only the placeholder.
        if (networkChecker.isConnected())
            new CountryLoadTask().execute(new Void[0]);
    }

    //CountryLoadTask Class Block
    public class CountryLoadTask extends AsyncTask {
        /**
         * root and countryArray hold the last parsed reply; response keeps its raw text.
         */
        String response = "";
        private JSONObject root;
        private JSONArray countryArray;

        /**
         * A plain GET whose body is read line by line and trimmed; an IOException returns null,
         * which makes parseCountries show the connection toast.
         */
        protected String fetchCountries(Void... params) {
            try {
                URL url = new URL("http://backend.example/json_new/country_json.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }

                reader.close();
                inputStream.close();
                connection.disconnect();

                return builder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Expects {"Android":[{"country_id","country_title"},...]} and appends each entry after
         * the placeholder, keeping ids and names aligned. On a JSONException, the rows parsed
         * before it stay in the lists. The adapter is rebuilt even on failure, so the spinner
         * shows whatever the lists hold.
         */
        protected void parseCountries(String response) {
            this.response = response;

            try {
                if (this.response != null) {
                    root = new JSONObject(this.response);
                    countryArray = root.getJSONArray("Android");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject countryJson = countryArray.getJSONObject(i);
                        Country country = new Country(countryJson.getString("country_id"), countryJson.getString("country_title"));
                        countryIds.add(countryJson.getString("country_id"));
                        countryNames.add(countryJson.getString("country_title"));
                        countries.add(country);
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Fail", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (getActivity() != null) {
                // The adapter wraps the countryNames list itself.
                ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.promospin_row, R.id.tv_promo_txt, countryNames);

                countrySpinner.setAdapter(adapter);
                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // countryIds lines up with the spinner entries, including the placeholder at 0
                        selectedCountryId = countryIds.get(position);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                super.onPostExecute(response);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because loadCountries passes an empty Void array.
            return fetchCountries((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseCountries((String) result);
        }
    }

    //RegisterTask Class Block
    public class RegisterTask extends AsyncTask {
        /**
         * root and items are shared by parseResult and parseUserInfo; response keeps the raw reply
         * that parseUserInfo parses again.
         */
        Context context;
        JSONArray items;
        JSONObject root;
        String result;

        String response = "";

        public RegisterTask(Context context) {
            this.context = context;

        }


        /**
         * Parameters are read by position and must match the array built in the submit handler:
         * first name, last name, email, phone, password, country id. They are form-encoded as
         * fname, lname, email, phn, pass and country and POSTed. The trimmed body is returned, or
         * null on an IOException.
         */
        protected String postRegistration(String... params) {
            String firstName, lastName, email, phone, password, country;
            firstName = params[0];
            lastName = params[1];
            email = params[2];
            phone = params[3];
            password = params[4];
            country = params[5];

            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://backend.example/json_new/httpregister.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = URLEncoder.encode("fname", "UTF-8") + "=" + URLEncoder.encode(firstName, "UTF-8") + "&"
                        +
                        URLEncoder.encode("lname", "UTF-8") + "=" + URLEncoder.encode(lastName, "UTF-8") + "&" +
                        URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8") + "&" +
                        URLEncoder.encode("phn", "UTF-8") + "=" + URLEncoder.encode(phone, "UTF-8") + "&" +
                        URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8") + "&" +
                        URLEncoder.encode("country", "UTF-8") + "=" + URLEncoder.encode(country, "UTF-8");
                // The body is written and the stream closed before getInputStream sends the
                // request.
                writer.write(data);
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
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
                // Releases the connection on both the success and the exception path.
                if (connection != null) connection.disconnect();
            }


            return null;
        }
        //parseUserInfo() Block
        public void parseUserInfo(){
            int count;
            try {

                count=0;
                root = new JSONObject(response);
                items = root.getJSONArray("Android");
                while(count<items.length()) {
                    JSONObject userJson = items.getJSONObject(count);
                    if (userJson != null) {
                        userId = userJson.getString("u_id");
                        userEmail = userJson.getString("u_email");
                        userPass = userJson.getString("u_pass");

                    } else {
                        Toast.makeText(getActivity(), "Internet Connection Fail", Toast.LENGTH_SHORT).show();
                    }
                    count++;
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    //onResult() Block
        protected void onResult(String result) {
            // Hides the bar shown by the submit handler. "Success" shows the dialog before
            // parseUserInfo runs; its close handler reads userId only when tapped, after parsing
            // has finished on this same thread. A null or empty message shows nothing here because
            // parseResult already reported it.
            progressBar.setVisibility(View.GONE);
            this.response = result;
            this.result = parseResult(this.response);
            if (this.result != null && this.result.length() > 0) {
                if (this.result.equals("Success")) {
                    showSuccessDialog("Thank You for Registration.");
                    parseUserInfo();
                } else if (this.result.equals("Email already exist!")) {
                    showErrorDialog("Email already exist!");
                } else {
                    showErrorDialog("Some thing went wrong....");
                }
            }
        }

    //updateProgress() Block

        protected void updateProgress(Void... values){
            super.onProgressUpdate(values);
        }

        //parseResult Block
        public String parseResult(String response) {
            int i;
            String message = null;
            JSONObject row;
            try {
                if (response != null) {
                    root = new JSONObject(response);
                    items = root.getJSONArray("Android");
                    for (i = 0; i < items.length(); i++) {

                        row = items.getJSONObject(i);
                        if (row.equals("result") || row == null) {

                            showErrorDialog("");
                        } else {
                            message = row.getString("result");

                        }
                    }
                } else {
                    showErrorDialog("Internet Connection Fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorDialog("Internet Connection Fail");
            }
            return message;
        }

        ///////////////////////////////////  onPreExecute Block
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        ///////////////////////////////////  doInBackground BLock
        @Override
        protected Object doInBackground(Object[] params) {
            return postRegistration((String[]) params);
        }
        ///////////////////////////////////  onPostExecute Block
        @Override
        protected void onPostExecute(Object result) {
            // Skips handling once detached, since onResult builds dialogs from getActivity().
            if (getActivity() == null) {
                return;
            }
            onResult((String) result);
        }
        ///////////////////////////////////  onProgressUpdate Block
        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //View Variables Block
        localSession = new UserSessionStore(getActivity());
        session = new UserSessionStore(getActivity());
        countryIds = new ArrayList<>();
        countryNames = new ArrayList<>();

        // The placeholder must be inserted before any countries load, so that fetched entries
        // start at index 1.
        countryIds.add(0, "0");
        countryNames.add(0, "Select Country");
        // Created before loadCountries, which reads it.
        networkChecker = new NetworkChecker(getActivity());

        //Input Fields Declated Variables
        firstNameInput = view.findViewById(R.id.Reg_Fname);
        lastNameInput = view.findViewById(R.id.Reg_Lname);
        emailInput = view.findViewById(R.id.Reg_Email);
        confirmEmailInput = view.findViewById(R.id.Reg_Cemail);
        passwordInput = view.findViewById(R.id.Reg_Password);
        confirmPasswordInput = view.findViewById(R.id.Reg_Cpassword);
        countrySpinner = view.findViewById(R.id.spinner_country);
        countrySpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.promospin_row, R.id.tv_promo_txt, countryNames));
        phoneInput = view.findViewById(R.id.Reg_Tele);
        submitButton = view.findViewById(R.id.BtnSave);
        progressBar = view.findViewById(R.id.Processbar);

        loadCountries();// Calling CountryPopulate Function


        //Handling the Submit Button Value
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    // The connectivity check goes through ConnectivityManager here; when no
                    // network is active, a dialog explains it instead of starting the task.
                    ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Made visible before the task starts; RegisterTask.onResult hides it.
                        progressBar.setVisibility(View.VISIBLE);
                        // The confirm fields supply the email and password, and selectedCountryId
                        // supplies the country, in the order postRegistration expects.
                        new RegisterTask(getActivity()).execute(new String[]{
                                        firstNameInput.getText().toString(),
                                        lastNameInput.getText().toString(),
                                        confirmEmailInput.getText().toString(),
                                        phoneInput.getText().toString(),
                                        confirmPasswordInput.getText().toString(),
                                        selectedCountryId}
                        );

                    } else {

                        showErrorDialog("Please Check Your Internet Connection");
                    }
                }
            }
        });
    }

    /**
     * The dialog is shown before its button and text are looked up; back or an outside tap also
     * closes it.
     */
    public void showErrorDialog(String errorMessage) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.aleart_dailog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button closeButton = dialogView.findViewById(R.id.quit);
        TextView messageText = dialogView.findViewById(R.id.tvmessage);
        messageText.setText(errorMessage);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void showSuccessDialog(String successMessage) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.aleart_dailog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button closeButton = dialogView.findViewById(R.id.quit);
        TextView messageText = dialogView.findViewById(R.id.tvmessage);
        messageText.setText(successMessage);

        // On close with a non-empty userId, the handler stores status "1" and the login details,
        // then starts Home; the dialog is dismissed in every case.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSessionStore localSession = new UserSessionStore(getActivity());
                if (!userId.equals("") && userId.equals(userId)) {

                    session.saveValue(getActivity(), "status", "1");
                    localSession.saveLogin(userEmail, userPass, userId);

                    Intent intent = new Intent(getActivity(), Home.class);

                    RegistrationFragment.this.startActivity(intent);
                }
                dialog.dismiss();
            }
        });
    }




}
