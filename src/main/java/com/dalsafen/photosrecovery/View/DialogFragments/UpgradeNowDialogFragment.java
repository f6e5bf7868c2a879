/*
 * Empty dialog fragment that has only the required no-argument constructor.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import androidx.fragment.app.DialogFragment;

public class UpgradeNowDialogFragment extends DialogFragment {

    public UpgradeNowDialogFragment() {

    }
}
