package com.renlatia.protrans.ac.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends StandInTest {

    @Test
    public void signInStoresTheTokenAndTheLandingScreenShowsTheUser() {
        LandingActivity landing = signIn();
        // A non-empty stored access token shows that the server's answer was saved.
        assertFalse(Utilities.getPref(landing, "access_token", "").isEmpty());
        String name = Utilities.getPref(landing, "UserName", "");
        assertTrue(((TextView) landing.findViewById(R.id.welcome_txt)).getText().toString().contains(name));
    }

    @Test
    public void blankFieldsSendNothingAndAWrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the user name is filled, so the first click must be stopped before any request.
        type(login, R.id.email_editText, "demo");
        click(login, R.id.sign_btn);
        waitForToast("Please enter Username & Password.");

        // The user name field still holds "demo" from above, so only the password is wrong.
        type(login, R.id.password_editText, "wrong");
        click(login, R.id.sign_btn);
        waitForToast("The user name or password is incorrect.");
        // No activity started and the token still at its default shows the refusal left no session
        // behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Utilities.getPref(login, "access_token", ""));
    }
}
