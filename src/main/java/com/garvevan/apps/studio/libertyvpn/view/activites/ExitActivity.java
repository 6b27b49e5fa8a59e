/*
 * Confirms leaving the app after a back press on the dashboard. No starts a new dashboard and
 * closes this screen, while Yes only closes it. Ads are refreshed and loaded each time the screen
 * resumes.
 */
package com.garvevan.apps.studio.libertyvpn.view.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.garvevan.apps.studio.libertyvpn.CloudData.AdManager;
import com.vvpn.logyvpn.R;

public class ExitActivity extends AppCompatActivity {
    public CardView yesButton, noButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        noButton = findViewById(R.id.cv_no);
        yesButton = findViewById(R.id.cv_yes);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dashboard finished itself before opening this screen, so No must create a
                // fresh instance.
                startActivity(new Intent(ExitActivity.this
                        , DashboardActivity.class));
                finish();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }



    @Override
    public final void onResume() {
        super.onResume();
        AdManager.instance.refreshAds(ExitActivity.this, true);
        AdManager.instance.loadAds(ExitActivity.this);
    }
}
