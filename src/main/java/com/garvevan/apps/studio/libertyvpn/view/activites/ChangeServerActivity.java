/*
 * Builds one clickable row per server from two string arrays, server_names and server_codes, read
 * in parallel by index. Each row shows the name and a flag drawable found by the lowercased code.
 * A tap saves the name and code in Preference, raises Utilis.isChangeServer and closes the screen.
 */
package com.garvevan.apps.studio.libertyvpn.view.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;
import com.garvevan.apps.studio.libertyvpn.vpnData.Utilis;
import com.vvpn.logyvpn.R;

/**
 * Lists the servers; a pick is stored and the dashboard (re)connects when it resumes.
 */
public class ChangeServerActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_server);
        LinearLayout serverList = findViewById(R.id.server_list);
        String[] names = getResources().getStringArray(R.array.server_names);
        // codes[i] is paired with names[i], so both arrays must list the servers in the same
        // order, with a code for every name.
        String[] codes = getResources().getStringArray(R.array.server_codes);
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String code = codes[i];
            // Rows are inflated against serverList for layout parameters but not attached until
            // addView below.
            View row = getLayoutInflater().inflate(R.layout.item_server, serverList, false);
            ((TextView) row.findViewById(R.id.server_name)).setText(name);
            ((ImageView) row.findViewById(R.id.server_flag)).setImageResource(
                    getResources().getIdentifier(code.toLowerCase(), "drawable", getPackageName()));
            // name and code are copied per iteration, so each listener keeps its own row's values.
            row.setOnClickListener(v -> {
                Preference.setserver_name(name);
                Preference.setServer_short(code);
                // The flag is raised before finish, so it is already set when the dashboard
                // resumes.
                Utilis.isChangeServer = true;
                finish();
            });
            serverList.addView(row);
        }
    }
}
