/*
 * Shared setup for the dashboard tests. Before each test, the static flags the app keeps between
 * tests are reset. A test may complete the VPN service bind that the application requested, which
 * sets Appcontroller.unifiedSDK, and then opens DashboardActivity through an ActivityController
 * after storing a server in Preference. The helpers drive the paused main looper, either running
 * what is due or moving its clock forward, and poll for results that other threads post. The
 * controller is torn down after every test that opened the dashboard.
 */
package com.garvevan.apps.studio.libertyvpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.garvevan.apps.studio.libertyvpn.CloudData.AdManager;
import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;
import com.garvevan.apps.studio.libertyvpn.vpnData.Appcontroller;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;
import com.garvevan.apps.studio.libertyvpn.vpnData.Utilis;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unified.vpn.sdk.UnifiedVpn;

/**
 * Starts the app as Android would; the app's static state outlives a test, so it starts clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DashboardTestBase {
    protected Application app;
    protected UnifiedVpn vpnService;
    protected ActivityController<DashboardActivity> controller;
    protected DashboardActivity dashboard;

    @Before
    public void resetAppState() {
        app = RuntimeEnvironment.getApplication();
        Utilis.vpnStart = false;
        Utilis.isVpnConnect = false;
        Utilis.isChangeServer = false;
        AdManager.Config.mode = 0;
        // Cleared so that a test which never binds starts without an SDK;
        // startWithoutTheServiceAsksForAnotherServer asserts exactly that.
        Appcontroller.unifiedSDK = null;
    }

    @After
    public void closeDashboard() {
        // Null when the test never opened the dashboard. Otherwise the activity is pause, stop and
        // destroy in the order Android uses.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The host's part of the bind that Appcontroller asked for: create the service, connect it. */
    protected void bindVpnService() {
        // Takes the first connection recorded by the shadow. AppStartTest shows that the
        // application binds exactly one, so this is the one Appcontroller asked for.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        vpnService = Robolectric.setupService(UnifiedVpn.class);
        connection.onServiceConnected(new ComponentName(app, UnifiedVpn.class),
                vpnService.onBind(new Intent(app, UnifiedVpn.class)));
        assertTrue(Appcontroller.unifiedSDK != null);
        // Forgets services started during the bind, so a later getNextStartedService sees only
        // what the test caused, such as Timer_Service.
        shadowOf(app).clearStartedServices();
    }

    protected DashboardActivity openDashboard(String serverName, String serverShort) {
        Preference.setserver_name(serverName);
        Preference.setServer_short(serverShort);
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        return dashboard;
    }

    protected String buttonText() {
        return dashboard.connectButtonText.getText().toString();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(int seconds) {
        // Moves the looper clock forward and runs delayed tasks that fall due on the way. For
        // example, advance(1) lets the dashboard's 1 s connection delay fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the SDK's answers from other threads have made the condition true. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, so about 5 s. Each round sleeps first so other
        // threads can post, then runs what they posted. If the condition is still false
        // afterwards, the assert below fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
