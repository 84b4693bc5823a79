/*
 * Shows the game menu: one button starts GameActivity, and two buttons switch boolean settings in
 * the private "PREFS" store, with their labels showing the stored values. A press reads the
 * current value, writes its negation with apply, then relabels both buttons through showSwitches,
 * which reads the same store. flip and showSwitches must use the same default for a key; if they
 * differed, the first press would store the value already shown and the label would not change.
 */
package com.bridaro.rpsspeed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by ConsentActivity. It starts GameActivity and switches the "soundEnabled" and "games"
 * preferences that GameActivity reads.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Kept as fields so that showSwitches can relabel them after each press, not only in onCreate.
     */
    Button b_sound;
    Button b_games;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        b_sound = findViewById(R.id.b_sound);
        b_games = findViewById(R.id.b_games);
        // Must come after both lookups above, since showSwitches dereferences both fields.
        showSwitches();

        Button b_play = findViewById(R.id.b_play);
        b_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is not finished, so closing the game returns to it.
                Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                startActivity(intent);
            }
        });

        b_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip("soundEnabled", true);
            }
        });

        b_games.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip("games", false);
            }
        });

    }

    /**
     * The defaults are the ones GameActivity reads: sound on, Play Games off.
     */
    private void flip(String key, boolean defaultValue) {
        SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // With nothing stored, "games" reads as its default false, so true is written; from then
        // on the stored value is negated on each press.
        editor.putBoolean(key, !settings.getBoolean(key, defaultValue));
        // apply updates the in-memory values at once and writes to disk later, so the showSwitches
        // call below already reads the new value.
        editor.apply();
        showSwitches();
    }

    private void showSwitches() {
        SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
        b_sound.setText(settings.getBoolean("soundEnabled", true)
                ? R.string.text_sound_on : R.string.text_sound_off);
        b_games.setText(settings.getBoolean("games", false)
                ? R.string.text_games_on : R.string.text_games_off);
    }


}
