/*
 * Receives the IP lookup result and shows it on the dashboard. A reply whose status is "success"
 * saves query as the stored IP address and displays it. An empty body, any other status or a
 * network failure shows "IP: unavailable" instead. Every outcome goes through show, which also
 * closes the progress dialog.
 */
package callbacks;

import api.IpInfo;

import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;
import com.garvevan.apps.studio.libertyvpn.vpnData.Utilis;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IpInfoCallback implements Callback<IpInfo> {
    private final DashboardActivity dashboard;

    public IpInfoCallback(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onResponse(Call<IpInfo> call, Response<IpInfo> response) {
        IpInfo info = response.body();
        // Retrofit leaves the body null for non-2xx responses, so HTTP errors land here with a
        // missing or failed status.
        if (info == null || !"success".equals(info.status)) {
            show("IP: unavailable");
            return;
        }
        Preference.setip_address(info.query);
        show(info.query);
    }

    @Override
    public void onFailure(Call<IpInfo> call, Throwable t) {
        show("IP: unavailable");
    }

    // Retrofit answers on the main thread only where it detects Android's VM.
    private void show(String text) {
        // Both dashboard texts get the same string, and the shared progress dialog is closed on
        // every outcome, success or not.
        dashboard.runOnUiThread(() -> {
            dashboard.connectionIpText.setText(text);
            dashboard.serverDescText.setText(text);
            Utilis.dismissProgressDialog();
        });
    }
}
