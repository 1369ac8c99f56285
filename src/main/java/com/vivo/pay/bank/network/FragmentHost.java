package com.vivo.pay.bank.network;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vivo.pay.bank.R;

/**
 * Switches the fragments of a bank screen inside its container view (pay_container,
 * bank_fragment_container or fragmentContainer, else the content view): one fragment is shown,
 * the others given are hidden. Fragments are added once and kept; a dialog fragment is added
 * without a container and shows as its dialog.
 */
public final class FragmentHost {

    private FragmentHost() {
    }

    static int containerId(FragmentActivity activity) {
        int[] candidates = {R.id.pay_container, R.id.bank_fragment_container, R.id.fragmentContainer};
        for (int id : candidates) {
            View view = activity.findViewById(id);
            if (view != null) {
                return id;
            }
        }
        return android.R.id.content;
    }

    private static boolean usable(FragmentActivity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Shows {@code show} and hides every fragment of {@code hide} that is added. */
    public static void showFragment(FragmentActivity activity, Fragment show, Fragment... hide) {
        if (!usable(activity)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (hide != null) {
            for (Fragment f : hide) {
                if (f != null && f != show && f.isAdded()) {
                    ft.hide(f);
                    setDialogShown(f, false);
                }
            }
        }
        if (show != null) {
            // A fragment whose add is still pending already has its manager: it is not added twice.
            if (!show.isAdded() && show.getFragmentManager() == null) {
                if (show instanceof DialogFragment) {
                    // A dialog fragment shows its own window; in a container it would have no view.
                    ft.add(show, show.getClass().getName());
                } else {
                    ft.add(containerId(activity), show, show.getClass().getName());
                }
            }
            ft.show(show);
            setDialogShown(show, true);
        }
        ft.commitAllowingStateLoss();
    }

    /** Hiding a dialog fragment hides its window, which has no place in the container. */
    private static void setDialogShown(Fragment fragment, boolean shown) {
        if (!(fragment instanceof DialogFragment)) {
            return;
        }
        Dialog dialog = ((DialogFragment) fragment).getDialog();
        if (dialog == null) {
            return;
        }
        if (shown) {
            dialog.show();
        } else {
            dialog.hide();
        }
    }

    public static void show(FragmentActivity activity, Fragment show, Fragment... hide) {
        showFragment(activity, show, hide);
    }

    public static void addAndShow(FragmentActivity activity, Fragment show, Fragment[] hide) {
        showFragment(activity, show, hide);
    }

    /** Hides every added fragment of the list. */
    public static void hide(FragmentActivity activity, Fragment[] fragments) {
        showFragment(activity, null, fragments);
    }

    /** Puts {@code fragment} in the container in place of whatever was there. */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        if (!usable(activity) || fragment == null) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId(activity), fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public static boolean isShowing(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }
}
