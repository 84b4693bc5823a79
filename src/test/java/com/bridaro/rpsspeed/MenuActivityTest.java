/*
 * Goes from the launcher to the menu, switches both settings and checks that a GameActivity built
 * from the menu's intent follows them. Consent is stored first, so the launch goes straight to the
 * menu, and its started intent opens MenuActivity. Sign-in state is read through
 * GoogleSignIn.getLastSignedInAccount, which stays null until a silent sign-in has been stored.
 */
package com.bridaro.rpsspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void menuSwitchesSoundAndPlayGamesForTheGameItOpens() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
                .putString("consent", "personalized").commit();
        // StartTest.launch builds the launcher activity; the intent it started is the one that
        // opens the menu.
        Intent toMenu = shadowOf(StartTest.launch()).getNextStartedActivity();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();
        Button sound = menu.findViewById(R.id.b_sound);
        Button games = menu.findViewById(R.id.b_games);
        // Before any press the labels show the defaults: sound on, Play Games off.
        assertEquals("Sound: on", sound.getText().toString());
        assertEquals("Play Games: off", games.getText().toString());

        sound.performClick();
        games.performClick();
        assertEquals("Sound: off", sound.getText().toString());
        assertEquals("Play Games: on", games.getText().toString());

        menu.findViewById(R.id.b_play).performClick();
        Intent toGame = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), toGame.getComponent().getClassName());
        // The menu stays open while the game runs.
        assertFalse(menu.isFinishing());
        assertNull(GoogleSignIn.getLastSignedInAccount(menu));
        // With sound off the game creates no sound pool, and with Play Games on, building it signs
        // the player in.
        assertNull(Robolectric.buildActivity(GameActivity.class, toGame).setup().get().pool);
        assertNotNull(GoogleSignIn.getLastSignedInAccount(menu));

        sound.performClick();
        assertEquals("Sound: on", sound.getText().toString());
        // Once sound is back on, a newly built game has a pool again.
        assertNotNull(Robolectric.buildActivity(GameActivity.class, toGame).setup().get().pool);
    }
}
