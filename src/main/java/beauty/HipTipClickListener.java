/*
 * Handles the Done button of the one-time hip tip in BeautyFragment. It closes the tip and stores
 * first_hip as false in the PHOTO_EDITOR_PRO_2019 preferences, so later hip-tool clicks skip the
 * tip.
 */
package beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public
class HipTipClickListener implements View.OnClickListener {
    public final BeautyFragment fragment;
    public final AlertDialog dialog;

    public HipTipClickListener(BeautyFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public final void onClick(View view) {

        dialog.dismiss();
        SharedPreferences shared = fragment.getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("first_hip", false);
        // The key must match the one BeautyFragment reads; apply updates memory at once and saves
        // in the background.
        editor.apply();

    }
}
