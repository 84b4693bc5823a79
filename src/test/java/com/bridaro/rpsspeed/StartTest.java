/*
 * Builds the activity that the manifest's launch intent names and checks the consent screen: its
 * text with one link, the button choices and the skip when a choice is stored. launch,
 * prefsConsent and assertOpensMenuAndFinishes are package-level statics that MenuActivityTest also
 * uses. prefsConsent reads the stored choice and gives "none" when nothing is stored.
 */
package com.bridaro.rpsspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from the launcher activity that the manifest declares (the README's start
 * command), and checks the consent screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity is taken from the package manager's launch intent, so a change of launcher
        // in the manifest needs no change here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs through resume, so any redirect made at creation has already started its next
        // activity.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static String prefsConsent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("consent", "none");
    }

    static void assertOpensMenuAndFinishes(Activity activity) {
        // Takes the intent that the activity started and expects it to name MenuActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartShowsConsentAndEachButtonStoresItsChoice() throws Exception {
        Activity activity = launch();
        TextView text = activity.findViewById(R.id.textView);
        assertTrue(text.getText().toString().startsWith("This free game shows ads."));
        // The text must hold exactly one URLSpan link.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        // A LinkMovementMethod is needed for taps on the link to open it.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        activity.findViewById(R.id.b_yes).performClick();
        assertEquals("personalized", prefsConsent());
        assertOpensMenuAndFinishes(activity);

        // Clearing the store makes the next launch show the consent screen again instead of going
        // straight to the menu.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        activity = launch();
        activity.findViewById(R.id.b_no).performClick();
        assertEquals("non-personalized", prefsConsent());
        assertOpensMenuAndFinishes(activity);
    }

    @Test
    public void storedConsentGoesStraightToTheMenu() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
                .putString("consent", "non-personalized").commit();
        // A stored choice must open the menu and finish without showing the consent screen.
        assertOpensMenuAndFinishes(launch());
    }
}
