package com.bridaro.rpsspeed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown until an ad-consent choice is stored. GameActivity reads the same "consent" value to
 * decide how ads are requested.
 */
public class ConsentActivity extends AppCompatActivity {

    // FUNCTIONALITY:
    // it handles the consent screen: one button sets PREFS for non-personalized ads,
    // the other button sets PREFS for personalized ads


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // retrieving preferences to see what is set
        SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
        // "none" is the default and means no choice has been made yet. Any other stored value
        // skips this screen.
        String consent = settings.getString("consent", "none");

        // if "consent" pref is set at least to something, send directly to the menu
        if (!consent.equals("none")){
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            startActivity(intent);
            finish();
        }

        TextView textView = findViewById(R.id.textView);
        // text_consent holds HTML. LinkMovementMethod makes its links tappable.
        textView.setText(fromHtmlCompat(getString(R.string.text_consent)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());


        Button b_yes = findViewById(R.id.b_yes);
        b_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // creating an instance of 'SharedPreferences' + 'Editor' for use
                SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
                // The stored string has to match the "personalized" case in
                // GameActivity.loadInterstitial exactly. Any other value makes that method load no
                // ad.
                SharedPreferences.Editor editor = settings.edit();

                /// setting required preferences
                editor.putString("consent", "personalized");


                // commit changes
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                // Finishing here means Back from the menu does not return to the consent screen.
                finish();
            }
        });


        Button b_no = findViewById(R.id.b_no);
        b_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // creating an instance of 'SharedPreferences' + 'Editor' for use
                SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
                // The stored string has to match the "non-personalized" case in
                // GameActivity.loadInterstitial, which adds the npa extra to the ad request.
                SharedPreferences.Editor editor = settings.edit();

                /// setting required preferences
                editor.putString("consent", "non-personalized");

                // commit changes
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @SuppressWarnings("deprecation")
    private Spanned fromHtmlCompat(String html) {
        // From API 24 on, Html.fromHtml takes a mode flag. Older versions only have the
        // one-argument form, hence the deprecation suppression.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
    }


}
