/*
 * Plain menu screen whose back control finishes the activity and returns to the screen that opened
 * it.
 */
package com.garvevan.apps.studio.libertyvpn.view.activites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vvpn.logyvpn.R;

public class MenuActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        findViewById(R.id.menu_back).setOnClickListener(v -> finish());
    }
}
