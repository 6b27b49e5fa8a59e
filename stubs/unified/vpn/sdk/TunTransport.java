package unified.vpn.sdk;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;

/**
 * Stand-in for the VPN transport and its servers, which cannot be had here. It builds the tun,
 * reports connected and counts what the apps send into the tun as sent traffic; no server
 * answers, so nothing is received. Where the host gives no tun device (Robolectric), a pipe takes
 * its place, with appSide as the apps' end.
 */
public class TunTransport extends VpnTransport {
    private final Context context;
    private VpnServiceCredentials credentials;
    private ParcelFileDescriptor tun;
    Pipe.SinkChannel appSide;
    private volatile InputStream tunInput;

    TunTransport(Context context) {
        this.context = context;
    }

    @Override
    public void startVpn(VpnServiceCredentials credentials, VpnTunFactory builder)
            throws VpnPermissionNotGrantedExeption {
        stopVpn();
        this.credentials = credentials;
        InputStream in;
        try {
            VpnTunParams params = builder.createVpnTunParams()
                    .setSession(credentials.getCustomParams().getString("country"))
                    .addAddress(InetAddress.getByAddress(new byte[] {10, 8, 0, 2}), 32)
                    .addRoute(InetAddress.getByAddress(new byte[4]), 0)
                    .addDnsServer(InetAddress.getByAddress(new byte[] {10, 8, 0, 1}));
            tun = builder.establish(params);
            if (tun != null) {
                in = new ParcelFileDescriptor.AutoCloseInputStream(tun);
            } else if (VpnService.prepare(context) != null) {
                throw new VpnPermissionNotGrantedExeption();
            } else {
                Pipe pipe = Pipe.open();
                appSide = pipe.sink();
                in = Channels.newInputStream(pipe.source());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tunInput = in;
        new Thread(() -> read(in), "tun").start();
        notifyConnected();
    }

    private void read(InputStream in) {
        byte[] packet = new byte[32767];
        long sent = 0;
        try (InputStream input = in) {
            int n;
            while ((n = input.read(packet)) > 0) {
                sent += n;
                notifyTrafficUpdated(0, sent);
            }
        } catch (IOException e) {
            // Closed: handled below.
        }
        // Only a tun that closes while still in use is an error.
        if (tunInput == in) {
            tunInput = null;
            notifyDisconnected(new VpnTransportException("Tun closed"));
        }
    }

    @Override
    public void stopVpn() {
        tunInput = null;
        close(appSide);
        close(tun);
        appSide = null;
        tun = null;
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Already closed.
        }
    }

    @Override
    public void updateConfig(VpnServiceCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public ConnectionStatus getConnectionStatus() {
        return new ConnectionStatus(getTransportName(),
                credentials == null ? null : credentials.getCustomParams().getString("country"));
    }

    @Override
    public String getTransportName() {
        return "tun";
    }

    @Override
    public String version() {
        return "1";
    }
}
