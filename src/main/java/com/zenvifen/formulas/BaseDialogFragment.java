package com.zenvifen.formulas;

import android.support.v4.app.DialogFragment;

/**
 * Base of the formulas app's dialogs, shown through the support fragment manager.
 */
public class BaseDialogFragment extends DialogFragment {
}
