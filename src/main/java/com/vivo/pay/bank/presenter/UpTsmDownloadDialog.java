/*
 * One AlertDialog is built on the first show and reused afterwards. Show displays it,
 * updateProgress and updateStatus rewrite its message, and showCanceled swaps in the failure text.
 * The file name and size are kept so each status update repeats them above the percent. Calls that
 * build or change the dialog first check that the activity is still alive; release dismisses the
 * dialog and forgets it.
 */
package com.vivo.pay.bank.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.R;

/**
 * Dialog of the UnionPay TSM app download: first asks to download (progress -1), then shows the
 * file, its size and the percent done, or that the download failed. Button clicks go to the
 * listener (BUTTON_POSITIVE download, BUTTON_NEGATIVE cancel).
 */
public class UpTsmDownloadDialog {

    private FragmentActivity activity;
    private final UpTsmDownloadHandle handle;
    private DialogInterface.OnClickListener listener;
    private AlertDialog dialog;
    /**
     * Both labels stay empty until updateProgress, and while they are empty the status line shows
     * the percent alone.
     */
    private String fileLabel = "";
    private String sizeLabel = "";

    public UpTsmDownloadDialog(FragmentActivity activity, UpTsmDownloadHandle handle) {
        this.activity = activity;
        this.handle = handle;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private boolean usable() {
        // Dialog work for a finishing or destroyed activity is skipped, since such an activity can
        // no longer host a window.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Shows the dialog: progress below 0 asks to download, 0..100 shows the download running. */
    public void show(int progress) {
        if (!usable()) {
            return;
        }
        if (dialog == null) {
            // Buttons forward to whatever listener is set at click time, so setOnClickListener may
            // be called before or after show; with none set, a click only closes the dialog.
            DialogInterface.OnClickListener forward = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onClick(d, which);
                    }
                }
            };
            // Not cancelable, so back and outside taps do not close it; only the buttons or
            // dismiss do.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.bank_tsm_download_title)
                    .setMessage(R.string.bank_tsm_download_message)
                    .setPositiveButton(R.string.bank_tsm_download_start, forward)
                    .setNegativeButton(android.R.string.cancel, forward)
                    .setCancelable(false)
                    .create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // show(-1) only shows the ask message, while show(40) also sets the status to 40 percent.
        if (progress >= 0) {
            updateStatus(progress);
        }
    }

    /** Name and formatted size of the file being downloaded. */
    public void updateProgress(String fileName, String size) {
        fileLabel = fileName == null ? "" : fileName;
        sizeLabel = size == null ? "" : size;
        if (dialog != null && usable()) {
            dialog.setMessage(activity.getString(R.string.bank_tsm_downloading, fileLabel, sizeLabel));
        }
    }

    /** Percent of the download done. */
    public void updateStatus(int percent) {
        if (dialog == null || !usable()) {
            return;
        }
        // The percent is clamped, so 120 shows 100 and -5 shows 0.
        String text = activity.getString(R.string.bank_tsm_download_progress, Math.max(0, Math.min(100, percent)));
        // After updateProgress with a name or size, each status message is the downloading text
        // first, then the percent text on a new line.
        if (!fileLabel.isEmpty() || !sizeLabel.isEmpty()) {
            text = activity.getString(R.string.bank_tsm_downloading, fileLabel, sizeLabel) + "\n" + text;
        }
        dialog.setMessage(text);
    }

    public void showCanceled() {
        if (dialog != null && usable()) {
            // Has an effect only once show has built the dialog, and it reopens the dialog if it
            // was dismissed.
            dialog.setMessage(activity.getString(R.string.bank_tsm_download_failed));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * After release, show and the update calls do nothing; the handle is final and stays
     * available.
     */
    public void release() {
        dismiss();
        dialog = null;
        listener = null;
        activity = null;
    }

    public UpTsmDownloadHandle getHandle() {
        return handle;
    }
}
