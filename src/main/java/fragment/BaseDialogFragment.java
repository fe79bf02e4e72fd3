package fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that keeps its Dialog in {@link #dialog} from the moment it is created, so that
 * subclasses can reach the window in onCreateView and onStart.
 */
public class BaseDialogFragment extends DialogFragment {

    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stored before it is returned, so the field is set before onCreateView runs.
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    /**
     * Dismisses the fragment, allowing state loss when asked.
     */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
