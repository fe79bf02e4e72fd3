/*
 * Handles the Done button of the one-time boob tip in BeautyFragment. It closes the tip and stores
 * first_boob as false in the PHOTO_EDITOR_PRO_2019 preferences, so later boob-tool clicks skip the
 * tip.
 */
package beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public
class BoobTipClickListener implements View.OnClickListener {
    public final BeautyFragment fragment;
    public final AlertDialog dialog;

    public BoobTipClickListener(BeautyFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    public void onClick(View view) {

        dialog.dismiss();
        SharedPreferences shared = fragment.getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("first_boob", false);
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next click already reads false.
        editor.apply();

    }
}
