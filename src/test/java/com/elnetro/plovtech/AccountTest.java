/*
 * Exercises the account flows end to end through Home against BackendServer: login, registration
 * with its country list, the forgotten password form, the password change on the Account screen,
 * and leaving each of these before its reply arrives. Each test starts Home, picks screens from
 * its menu, types into fields by id and taps by visible text. It then waits for the toast or
 * dialog message the screen shows and checks the stored session and the backend's user records.
 * Validation messages are checked one tap at a time, so their order on each screen is part of what
 * is tested.
 */
package com.elnetro.plovtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import backend.BackendServer;
import com.elnetro.plovtech.Activity.Home;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.fragments.HomeFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends HomeDriver {

    /**
     * A fresh store over the application context; it reads the same preferences the app writes.
     */
    private UserSessionStore session() {
        return new UserSessionStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Validation failures are read from the latest toast right after the tap, without waiting for
     * the backend.
     */
    private void tapAndExpectToast(String button, String toast) {
        clickText(screen(), button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Server answers come back in a dialog, so this polls until the newest dialog shows exactly
     * message.
     */
    private void tapAndWaitForDialog(String button, String message) throws Exception {
        clickText(screen(), button);
        waitUntil(() -> message.equals(dialogMessage()));
    }

    private void openLogin() {
        startHome();
        openScreen("Login");
    }

    @Test
    public void loginStoresTheSessionAndHomeShowsTheAccountMenu() throws Exception {
        openLogin();
        type(screen(), R.id.Edit_Email, EMAIL);
        type(screen(), R.id.Edit_Password, PASSWORD);
        clickText(screen(), "Login");
        // Success shows up as Home switching back to the home screen, as onLoginResult does.
        waitUntil(() -> home.getFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);

        // Status "1" is what Home's menu reads as logged in, so the Account item appears and Login
        // disappears.
        assertEquals("1", session().getSavedValue(home, "status"));
        Map<String, String> user = session().getUserDetails();
        assertEquals(USER_ID, user.get("user_id"));
        assertEquals(EMAIL, user.get("user_email"));
        assertEquals(PASSWORD, user.get("user_pass"));
        assertNotNull(homeMenu().findMenuItem("Account"));
        assertNull(homeMenu().findMenuItem("Login"));
    }

    @Test
    public void loginRefusesABadEmailNoPasswordAndAWrongPassword() throws Exception {
        openLogin();
        // Each tap fixes the previous fault and expects the next message: a bad email, then an
        // empty password, then the server's refusal of a wrong one.
        type(screen(), R.id.Edit_Email, "user@example");
        tapAndExpectToast("Login", "Not a valid Email");
        type(screen(), R.id.Edit_Email, EMAIL);
        tapAndExpectToast("Login", "Password Required");
        type(screen(), R.id.Edit_Password, "wrong");
        tapAndWaitForDialog("Login", "Invalid Email or Password");
        // A refused login must leave status unset, which reads as "".
        assertEquals("", session().getSavedValue(home, "status"));
    }

    private Spinner openRegistration() throws Exception {
        openLogin();
        clickText(screen(), "New user? Register");
        Spinner countries = screen().findViewById(R.id.spinner_country);
        // The spinner is polled until five countries have arrived.
        waitUntil(() -> countries.getCount() == 5);
        assertEquals("Ghana", countries.getItemAtPosition(2));
        return countries;
    }

    private void fillRegistration(String email, String pass) {
        int[] ids = {R.id.Reg_Fname, R.id.Reg_Lname, R.id.Reg_Email, R.id.Reg_Cemail, R.id.Reg_Password, R.id.Reg_Cpassword, R.id.Reg_Tele};
        // Email and password are each entered twice, so the confirmation fields match.
        String[] values = {"Ada", "New", email, email, pass, pass, "5550777"};
        for (int i = 0; i < ids.length; i++) {
            type(screen(), ids[i], values[i]);
        }
    }

    @Test
    public void registrationCreatesTheUserAndItsDialogOpensHomeLoggedIn() throws Exception {
        Spinner countries = openRegistration();
        fillRegistration("ada@example.com", "ada-pass");
        countries.setSelection(2);
        idle();
        tapAndWaitForDialog("Register", "Thank You for Registration.");

        Map<String, String> user = BackendServer.user("ada@example.com");
        assertEquals("ada-pass", user.get("pass"));
        // The backend records spinner position 2 as country "2".
        assertEquals("2", user.get("country"));
        // Closing the success dialog stores the new user's session and starts Home again;
        // startNext runs that activity so its menu can be checked for logged-in items.
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
        assertEquals(user.get("id"), session().getUserDetails().get("user_id"));
        home = startNext(home, Home.class);
        assertNotNull(homeMenu().findMenuItem("My Proverbs"));
    }

    @Test
    public void registrationChecksItsFieldsInOrderThenRefusesATakenEmail() throws Exception {
        Spinner countries = openRegistration();
        String[] toasts = {"First Name Required", "Last Name Required", "Not a valid Email", "Email address not match",
                "Password Required", "Password not match", "Mobile Number Required", "Select Country First!"};
        int[] fieldIds = {R.id.Reg_Fname, R.id.Reg_Lname, R.id.Reg_Email, R.id.Reg_Cemail, R.id.Reg_Password, R.id.Reg_Cpassword, R.id.Reg_Tele};
        // The confirmation email differs from the email only in case, yet the next tap moves on to
        // the password, so that comparison ignores case; the passwords must match case, as the
        // retry below shows.
        String[] values = {"Ada", "New", "bola@example.com", "BOLA@example.com", "Secret", "Secret", "5550777"};
        // Each pass taps Register with one more field filled, so toasts[i] names the first missing
        // or mismatched field. Example: at i = 2 the email is still empty, giving "Not a valid
        // Email". The eighth message, about the country, comes once all seven fields are filled.
        for (int i = 0; i < toasts.length; i++) {
            tapAndExpectToast("Register", toasts[i]);
            if (i == 5) {
                // the confirmation is what gets sent, so it must match the password exactly
                type(screen(), R.id.Reg_Cpassword, "secret");
                tapAndExpectToast("Register", toasts[i]);
            }
            if (i < fieldIds.length) {
                type(screen(), fieldIds[i], values[i]);
            }
        }
        countries.setSelection(1);
        idle();
        tapAndWaitForDialog("Register", "Email already exist!");
        assertEquals("", session().getSavedValue(home, "status"));
    }

    @Test
    public void registrationOpenedWithoutNetworkAsksForACountry() throws Exception {
        openLogin();
        // Removing the active network before registration opens leaves the country list unfilled,
        // so a complete form still stops at the country check.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickText(screen(), "New user? Register");
        fillRegistration("ada@example.com", "ada-pass");
        tapAndExpectToast("Register", "Select Country First!");
    }

    @Test
    public void forgotPasswordSendsTheLinkForAKnownEmail() throws Exception {
        openLogin();
        clickText(screen(), "Forgot password?");
        type(screen(), R.id.textEmail, EMAIL);
        tapAndWaitForDialog("Submit", "Link has been sent to your Email Id!");
        // A sent link also clears the email field.
        assertEquals("", ((EditText) screen().findViewById(R.id.textEmail)).getText().toString());
    }

    @Test
    public void forgotPasswordRefusesABadOrUnknownEmail() throws Exception {
        openLogin();
        clickText(screen(), "Forgot password?");
        type(screen(), R.id.textEmail, "nobody@");
        tapAndExpectToast("Submit", "Not a valid Email");
        type(screen(), R.id.textEmail, "nobody@example.com");
        tapAndWaitForDialog("Submit", "Email Not Registered in backend.example");
    }

    private void openAccount() {
        // Stores the session directly, then starts Home so its menu is built with the Account
        // item.
        logIn();
        startHome();
        openScreen("Account");
    }

    private void fillPasswords(String old, String pass, String confirm) {
        type(screen(), R.id.textoldpasss, old);
        type(screen(), R.id.textpasss, pass);
        type(screen(), R.id.textcpasss, confirm);
    }

    @Test
    public void accountShowsTheUserAndChangesThePasswordThatLoginThenTakes() throws Exception {
        openAccount();
        // The Account screen shows ProfileFragment's labels filled from the stored session.
        assertNotNull(findText(screen(), "User ID : 12"));
        assertNotNull(findText(screen(), "Email : " + EMAIL));

        clickText(screen(), "Password Change");
        fillPasswords(PASSWORD, "new-pass", "new-pass");
        tapAndWaitForDialog("Change Password", "Password Change Successfully..");
        // Success clears the new password field, and the backend now holds the new password.
        assertEquals("", ((EditText) screen().findViewById(R.id.textpasss)).getText().toString());
        assertEquals("new-pass", BackendServer.user(EMAIL).get("pass"));
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheOldPassword() throws Exception {
        openAccount();
        clickText(screen(), "Password Change");
        // Checks run in this order: old password, new password, confirmation match, then the
        // server's test of the old password, which must leave the stored password unchanged.
        tapAndExpectToast("Change Password", "Old Password Required");
        fillPasswords("wrong", "", "");
        tapAndExpectToast("Change Password", "Password Required");
        fillPasswords("wrong", "new-pass", "other");
        tapAndExpectToast("Change Password", "Password Not Match!!!");
        fillPasswords("wrong", "new-pass", "new-pass");
        tapAndWaitForDialog("Change Password", "Old Password Not Match....Try Again");
        assertEquals(PASSWORD, BackendServer.user(EMAIL).get("pass"));
    }

    /** Taps the button, leaves the screen (back, or Home's menu) before the answer comes, then lets it arrive. */
    private void tapThenLeave(String button, boolean back) throws Exception {
        // Kept so the wait below can tell when this screen has left its activity.
        Fragment shown = home.getFragmentManager().findFragmentById(R.id.frame);
        PausedExecutorService requests = new PausedExecutorService();
        // Background tasks started by the tap queue on this executor instead of running, so the
        // reply is held back until runAll.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        clickText(screen(), button);
        // The override is cleared at once so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        if (back) {
            // the back key pops the screen off the back stack (Robolectric's onBackPressed only finishes)
            home.getFragmentManager().popBackStackImmediate();
        } else {
            openScreen("Home");
        }
        // The screen must be detached before the held reply is delivered.
        waitUntil(() -> shown.getActivity() == null);
        // Runs the held requests, and idle then delivers their results on the main looper to the
        // detached screen; the test only needs nothing to fail here.
        requests.runAll();
        idle();
        requests.shutdown();
    }

    @Test
    public void leavingAnAccountScreenBeforeItsAnswerComesIsSafe() throws Exception {
        openLogin();
        type(screen(), R.id.Edit_Email, EMAIL);
        type(screen(), R.id.Edit_Password, PASSWORD);
        tapThenLeave("Login", false);
        // Home's screen must still come up after the late login answer.
        waitForText(screen(), "OW-101");
        openScreen("Login");
        clickText(screen(), "Forgot password?");
        type(screen(), R.id.textEmail, EMAIL);
        tapThenLeave("Submit", true);
        Spinner countries = openRegistration();
        fillRegistration("ada@example.com", "ada-pass");
        countries.setSelection(2);
        idle();
        tapThenLeave("Register", true);
        // Going back from registration returns to the login screen, whose Forgot password link is
        // visible again.
        assertNotNull(findText(screen(), "Forgot password?"));
        openAccount();
        clickText(screen(), "Password Change");
        fillPasswords(PASSWORD, "new-pass", "new-pass");
        tapThenLeave("Change Password", false);
        waitForText(screen(), "OW-101");
    }
}
