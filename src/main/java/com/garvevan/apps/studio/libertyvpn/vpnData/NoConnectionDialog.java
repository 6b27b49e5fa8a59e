/*
 * Dialog fragment telling the user there is no internet connection, with one OK button that
 * dismisses it. The dialog is built in onCreateDialog, so the fragment manager can rebuild it
 * after a configuration change.
 */
package com.garvevan.apps.studio.libertyvpn.vpnData;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class NoConnectionDialog extends DialogFragment {
    public static NoConnectionDialog newInstance() {
        return new NoConnectionDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("No Internet")
                .setMessage("No internet connection. Check your network and try again.")
                .setPositiveButton("OK", (dialog, which) -> dismiss())
                .create();
    }
}
