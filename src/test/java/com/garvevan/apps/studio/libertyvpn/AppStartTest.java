package com.garvevan.apps.studio.libertyvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsDashboardWithStoredServer() {
        Preference.setserver_name("Germany");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("Germany", dashboard.serverNameText.getText().toString());
        assertEquals("CONNECT", dashboard.connectButtonText.getText().toString());
        assertNotNull(dashboard.flagImage);
    }
}
