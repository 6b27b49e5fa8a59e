/*
 * Drives the dashboard against a bound UnifiedVpn service. The tests cover connect and disconnect,
 * the VPN permission request, a failed login, a missing SDK and the free-plan traffic limit. The
 * file sits in the SDK's package so it can reach package-private members such as
 * TunTransport.appSide. Most tests first make VpnService.prepare return null, so permission counts
 * as granted, then bind the service and open the dashboard with a stored server.
 */
package unified.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.garvevan.apps.studio.libertyvpn.DashboardTestBase;
import com.garvevan.apps.studio.libertyvpn.vpnData.Appcontroller;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;
import com.garvevan.apps.studio.libertyvpn.vpnData.Timer_Service;
import com.vvpn.logyvpn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.ByteBuffer;

public class DashboardVpnFlowTest extends DashboardTestBase {
    /** The button's click, then the 1 s delay before the connection starts. */
    private void connect() throws InterruptedException {
        dashboard.connectionButtonCard.performClick();
        advance(1);
        // Once connected, the button reads DISCONNECTED. connectThenDisconnect pairs this text
        // with the connected color and the hidden loader.
        waitFor(() -> buttonText().equals("DISCONNECTED"));
    }

    @Test
    public void connectThenDisconnect() throws InterruptedException {
        ShadowVpnService.setPrepareResult(null);
        bindVpnService();
        openDashboard("Germany", "DE");
        connect();
        assertFalse(Preference.getUser_state().isEmpty());
        assertEquals(app.getColor(R.color.connected), dashboard.connectButtonText.getCurrentTextColor());
        assertEquals(View.GONE, dashboard.loaderAnimation.getVisibility());
        // Timer_Service must be the next started service; this works because bindVpnService
        // cleared the services started during the bind.
        assertEquals(Timer_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The traffic poller asked the backend right away: a free plan with 500 MB left.
        assertEquals("Remaining traffic: 500 MB", ShadowToast.getTextOfLatestToast());

        // A second click on the same card disconnects. The timer text then resets to zero, the
        // button turns grey, and Timer_Service is stopped.
        dashboard.connectionButtonCard.performClick();
        waitFor(() -> buttonText().equals("CONNECT"));
        assertEquals("00:00:00", dashboard.connectionTimeText.getText().toString());
        assertEquals(app.getColor(R.color.grey), dashboard.connectButtonText.getCurrentTextColor());
        assertEquals(Timer_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void permissionAskedThenGrantedOrDenied() throws InterruptedException {
        bindVpnService();
        openDashboard("Japan", "JP");
        dashboard.connectionButtonCard.performClick();
        advance(1);
        // This test does not call setPrepareResult(null), so prepare still returns an intent. The
        // connect therefore asks for permission through an activity result, and the test waits for
        // that request.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;

        // A canceled result only gives a toast. Then, with prepare made to return null, an OK
        // result for the same request lets the connection go through.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Permission Deny !! ", ShadowToast.getTextOfLatestToast());

        ShadowVpnService.setPrepareResult(null);
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> buttonText().equals("DISCONNECTED"));
    }

    @Test
    public void loginFailureShowsInvalidDevice() throws InterruptedException {
        ShadowVpnService.setPrepareResult(null);
        bindVpnService();
        openDashboard("Germany", "DE");
        dashboard.connectionButtonCard.performClick();
        // The network is removed after the click but before the 1 s delay fires. Backend.login
        // checks for a connected network, so it fails, and the button shows Invalid Device.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        advance(1);
        waitFor(() -> buttonText().equals("Invalid Device"));
    }

    @Test
    public void startWithoutTheServiceAsksForAnotherServer() throws InterruptedException {
        ShadowVpnService.setPrepareResult(null);
        // Without bindVpnService, running the pending tasks still leaves unifiedSDK null, and a
        // click only shows a toast.
        idle();
        assertNull(Appcontroller.unifiedSDK);
        openDashboard("Germany", "DE");
        dashboard.connectionButtonCard.performClick();
        assertEquals("Something wrong try after some time", ShadowToast.getTextOfLatestToast());

        // The SDK lost its service after it was ready.
        Appcontroller.unifiedSDK = UnifiedSdk.getInstance();
        // The SDK is now set, but its service was never bound. The connect attempt fails after the
        // delay, and the button suggests another server.
        dashboard.connectionButtonCard.performClick();
        advance(1);
        waitFor(() -> buttonText().equals("Try Different\nServer"));
    }

    @Test
    public void trafficShowsAndStopsAtTheLimit() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // Sets a 1000-byte free-plan limit in the Backend preferences. It is committed before the
        // bind, so the traffic poll reads it instead of the 500 MB default.
        app.getSharedPreferences("backend", Context.MODE_PRIVATE).edit().putLong("traffic_limit", 1000).commit();
        bindVpnService();
        openDashboard("Germany", "DE");
        connect();
        ((TunTransport) vpnService.transport).appSide.write(ByteBuffer.allocate(1500));
        // The 1500 bytes written into the tun pipe count as upload: 1500 / 1024 is about 1.46 KiB,
        // shown as 1.5 KiB. Nothing is received, so download stays at 0 B.
        waitFor(() -> dashboard.uploadSpeedText.getText().toString().equals("1.5 KiB"));
        assertEquals("0 B", dashboard.downloadSpeedText.getText().toString());

        // Moving the clock 10 s lets the traffic poll run again. The 1500 bytes used exceed the
        // 1000-byte limit, so the dashboard stops the VPN and the service itself ends in
        // DISCONNECTED.
        advance(10);
        waitFor(() -> buttonText().equals("CONNECT"));
        assertEquals(VpnState.DISCONNECTED, vpnService.getState());
    }
}
