/*
 * Checks the address lookup that the first click triggers when no server is stored. A progress
 * dialog must show, the IP text must leave its loading value, and the dialog must close. One test
 * answers through a local IpApiServer on port 80, so the address seen is the loopback one and it
 * is also saved in Preference. The other test runs with no server, so the lookup fails and both
 * labels say so.
 */
package com.garvevan.apps.studio.libertyvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.IpApiServer;

import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IpLookupTest extends DashboardTestBase {
    private void clickAndWaitForIp() throws InterruptedException {
        openDashboard("", "");
        dashboard.connectionButtonCard.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Polls until the text leaves the loading value, whichever way the lookup ended, so the
        // same helper serves both the success and the failure test.
        waitFor(() -> !dashboard.connectionIpText.getText().toString().equals("IP:loading..."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsTheAddressTheServerSaw() throws Exception {
        IpApiServer server = new IpApiServer(80);
        server.start();
        try {
            clickAndWaitForIp();
        } finally {
            server.stop();
        }
        assertEquals("127.0.0.1", dashboard.connectionIpText.getText().toString());
        assertEquals("127.0.0.1", dashboard.serverDescText.getText().toString());
        assertEquals("127.0.0.1", Preference.getip_address());
    }

    @Test
    public void failedLookupSaysSo() throws Exception {
        clickAndWaitForIp();
        assertEquals("IP: unavailable", dashboard.connectionIpText.getText().toString());
        assertEquals("IP: unavailable", dashboard.serverDescText.getText().toString());
    }
}
