package com.mirizo.dashmeterforacpc;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Removes the stored layout entries of the current layout profile, then closes the dialog.
 */
class ResetLayoutClickListener implements DialogInterface.OnClickListener {
    final Parameters parameters;

    ResetLayoutClickListener(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences layoutPrefs =
                parameters.getBaseContext().getSharedPreferences("rfactoreditor", 0);

        // Stays 0 when the stored profile is not a decimal integer, such as "abc".
        int profile = 0;
        try {
            profile = Integer.valueOf(parameters.sharedPreferences.getString("layoutprofile", "0"));
        } catch (NumberFormatException ignored) {
        }

        // Clears only a fixed 5 by 59 grid, and keys outside it stay.
        for (int screen = 0; screen < 5; screen++) {
            for (int widget = 0; widget < 59; widget++) {
                // Profile 2 with screen 3 and widget 10 gives the key "2_3_10". Each commit
                // writes synchronously.
                layoutPrefs.edit().remove(
                        (String.valueOf(profile) + "_" + String.valueOf(screen) + "_" + String.valueOf(widget)))
                        .commit();
                layoutPrefs.edit().remove("optional1_" + profile + "_" + screen + "_" + widget).commit();
            }
        }

        dialog.cancel();
    }
}
