/*
 * Robolectric tests of the dashboard's connect button with AdManager.Config.mode set to 1. A click
 * hides the content behind the loader. After advance(5) the content returns and the button shows
 * its new text and colour, and that colour survives recreating the activity.
 */
package com.garvevan.apps.studio.libertyvpn;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garvevan.apps.studio.libertyvpn.CloudData.AdManager;
import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;
import com.vvpn.logyvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdModeTest extends DashboardTestBase {
    private int buttonColour() {
        return dashboard.connectButtonText.getCurrentTextColor();
    }

    @Test
    public void buttonTogglesAfterTheLoaderAndTheAd() {
        AdManager.Config.mode = 1;
        openDashboard("Germany", "DE");
        dashboard.connectionButtonCard.performClick();
        assertEquals(View.GONE, dashboard.contentLayout.getVisibility());
        assertEquals(View.VISIBLE, dashboard.loaderAnimation.getVisibility());
        advance(5);
        assertEquals(View.VISIBLE, dashboard.contentLayout.getVisibility());
        // After the loader the button reads DISCONNECTED in the connected colour; a second click
        // gives CONNECTED in grey.
        assertEquals("DISCONNECTED", buttonText());
        assertEquals(app.getColor(R.color.connected), buttonColour());

        dashboard.connectionButtonCard.performClick();
        assertEquals("CONNECTED", buttonText());
        assertEquals(app.getColor(R.color.grey), buttonColour());
    }

    @Test
    public void colourIsRestoredOnResume() {
        AdManager.Config.mode = 1;
        openDashboard("Germany", "DE");
        dashboard.connectionButtonCard.performClick();
        advance(5);
        // The activity is destroyed and a new one is built, so the colour must come from state
        // kept outside the old instance.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        assertEquals(app.getColor(R.color.connected), buttonColour());
    }
}
