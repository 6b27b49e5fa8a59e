/*
 * Boots the application under Robolectric and checks its start-up. The application object must be
 * an Appcontroller that has bound exactly one service connection. The dashboard, opened after a
 * server name is stored in Preference, must find all its views and show that name next to a
 * CONNECT button.
 */
package com.garvevan.apps.studio.libertyvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;
import com.garvevan.apps.studio.libertyvpn.vpnData.Appcontroller;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsDashboardWithStoredServer() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Appcontroller);
        // The application asked to bind the SDK to its VPN service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // The name is stored before the activity is built, because setup() runs create, start and
        // resume at once and the name label is expected to show it.
        Preference.setserver_name("Germany");
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        for (Object view : new Object[] {d.loaderAnimation, d.contentLayout, d.connectionTimeText, d.connectionIpText,
                d.uploadSpeedText, d.downloadSpeedText, d.serverDescText, d.connectionButtonCard, d.menuIcon,
                d.powerIcon, d.flagImage, d.serverSelectionBlock}) {
            assertNotNull(view);
        }
        assertEquals("Germany", d.serverNameText.getText().toString());
        assertEquals("CONNECT", d.connectButtonText.getText().toString());
    }
}
