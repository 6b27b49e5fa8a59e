/*
 * Robolectric tests that walk the app's screens from the dashboard: picking a server, the session
 * timer service, connecting without a server or network, the exit prompt, the menu, and a connect
 * left waiting for the VPN permission. Shared setup comes from DashboardTestBase, including
 * openDashboard, advance (which counts seconds, as the timer test shows), waitFor and
 * bindVpnService. next checks which activity the app started and builds that activity for the test
 * to drive.
 */
package com.garvevan.apps.studio.libertyvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvevan.apps.studio.libertyvpn.view.activites.ChangeServerActivity;
import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;
import com.garvevan.apps.studio.libertyvpn.view.activites.ExitActivity;
import com.garvevan.apps.studio.libertyvpn.view.activites.MenuActivity;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;
import com.garvevan.apps.studio.libertyvpn.vpnData.Timer_Service;
import com.garvevan.apps.studio.libertyvpn.vpnData.Utilis;
import com.vvpn.logyvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

public class AppScreensTest extends DashboardTestBase {
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent the app started, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void chosenServerIsShownAndConnected() throws InterruptedException {
        // With a null prepare result VpnService.prepare reports the permission as granted, so
        // connecting needs no permission screen.
        ShadowVpnService.setPrepareResult(null);
        bindVpnService();
        openDashboard("", "");
        dashboard.serverSelectionBlock.performClick();
        ChangeServerActivity servers = next(dashboard, ChangeServerActivity.class);
        ((LinearLayout) servers.findViewById(R.id.server_list)).getChildAt(1).performClick();
        assertTrue(servers.isFinishing());
        assertEquals("DE", Preference.getServer_short());
        assertTrue(Utilis.isChangeServer);

        // Pausing and resuming makes the dashboard show the server that the picker saved.
        controller.pause().resume();
        assertEquals("Germany", dashboard.serverNameText.getText().toString());
        assertEquals(R.drawable.de, shadowOf(dashboard.flagImage.getDrawable()).getCreatedFromResId());
        // The timer has not run yet.
        assertEquals("00:00:00", dashboard.connectionTimeText.getText().toString());
        advance(1);
        waitFor(() -> buttonText().equals("DISCONNECTED"));
    }

    @Test
    public void sessionTimeKeepsCountingAcrossStarts() {
        openDashboard("Japan", "JP");
        // startCommand(0, 1) starts the timer with start id 1; the second command, with id 2,
        // checks that a restart does not reset the count.
        ServiceController<Timer_Service> timer = Robolectric.buildService(Timer_Service.class).create().startCommand(0, 1);
        advance(3);
        assertEquals("00:00:03", dashboard.connectionTimeText.getText().toString());
        timer.startCommand(0, 2);
        advance(62);
        // 3 seconds plus 62 more is 65, shown as 00:01:05, and the same text is saved under
        // "duration" in the "vpn_preference" preferences.
        assertEquals("00:01:05", dashboard.connectionTimeText.getText().toString());
        assertEquals("00:01:05", app.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE).getString("duration", ""));
        timer.destroy();
    }

    @Test
    public void connectNeedsAServerAndANetwork() {
        openDashboard("", "");
        dashboard.connectionButtonCard.performClick();
        // With a blank server name the click stops at a toast.
        assertEquals("Select Server First", ShadowToast.getTextOfLatestToast());

        bindVpnService();
        Preference.setserver_name("Japan");
        // A null active network makes the app treat the device as offline and show the
        // No_Connection_Dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dashboard.connectionButtonCard.performClick();
        // idle lets the pending fragment transaction run so the dialog can be found by its tag.
        idle();
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("No_Connection_Dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backAsksBeforeLeaving() {
        openDashboard("Japan", "JP");
        dashboard.onBackPressed();
        // Back finishes the dashboard and opens ExitActivity; No returns to the dashboard, and Yes
        // just finishes.
        assertTrue(dashboard.isFinishing());
        ExitActivity exit = next(dashboard, ExitActivity.class);
        exit.noButton.performClick();
        assertTrue(exit.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.yesButton.performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void menuOpensWithAWayBack() {
        openDashboard("Japan", "JP");
        dashboard.menuIcon.performClick();
        MenuActivity menu = next(dashboard, MenuActivity.class);
        menu.findViewById(R.id.menu_back).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void connectionNotUpInTimeIsStopped() throws InterruptedException {
        // Unlike chosenServerIsShownAndConnected, no prepare result is set before connecting here.
        bindVpnService();
        openDashboard("Japan", "JP");
        dashboard.connectionButtonCard.performClick();
        advance(1);
        // Waiting for the user's VPN permission, which never comes.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        // While the connect waits, the button has already left CONNECT.
        assertFalse(buttonText().equals("CONNECT"));
        // 30 more seconds pass without the permission, and the attempt is given up, so the button
        // returns to CONNECT.
        advance(30);
        waitFor(() -> buttonText().equals("CONNECT"));
    }
}
