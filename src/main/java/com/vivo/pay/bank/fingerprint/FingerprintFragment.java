/*
 * Runs one fingerprint or device-credential check and reports its outcome to the client's
 * FingerprintCallback. The constructor picks one of three BiometricHelper implementations, and
 * authenticate() either shows its prompt, falls back to the device-credential screen, or shows a
 * set-up dialog. Helper results reach the shared FingerprintViewModel through its ModelCallback as
 * LiveData values. The observers registered in onCreate pass those values to the client on the
 * view model's executor, and the fragment then removes itself. The awaitingClient flag gates every
 * delivery. The confirmingCredential flag holds back errors while the credential screen below API
 * R is open.
 */
package com.vivo.pay.bank.fingerprint;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.utils.FingerprintSettingsUtils;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.wallet.base.biometric.BiometricUtils;
import com.vivo.wallet.base.component.dialog.CommonDialog;

public class FingerprintFragment extends Fragment {
    /**
     * Fixed for the fragment's lifetime; every security check and prompt goes through this one
     * helper.
     */
    private final BiometricHelper authHelper;

    private FingerprintViewModel viewModel;

    public FingerprintFragment() {
        // The BiometricUtils switch is checked first, so it wins even on API 23 and above;
        // FingerprintManagerHelper is used only when it is off.
        if (BiometricUtils.isBiometricPromptEnabled()) {
            authHelper = new BiometricPromptHelper();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            authHelper = new FingerprintManagerHelper();
        } else {
            authHelper = new LegacyFingerprintHelper();
        }
    }

    static FingerprintFragment newInstance() {
        return new FingerprintFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the device credential screen started in launchFingerprintPrompt()
        if (requestCode == 9999) {
            viewModel.setConfirmingCredential(false);
            handleActivityResult(resultCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // Scoped to the activity, so the fragment shares this instance and its flags with the
        // activity across configuration changes; if onCreate returned early, viewModel stays null
        // and the other methods cannot run.
        viewModel = new ViewModelProvider(activity).get(FingerprintViewModel.class);

        // Each observer resets its channel after handling it; otherwise LiveData would deliver the
        // same stored value again when the observer becomes active.
        viewModel.getSuccessLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                if (object != null) {
                    notifySuccess(object);
                    // Posting null on the main thread calls onChanged again at once, and the null
                    // check turns that call into a no-op.
                    viewModel.postSuccess(null);
                }
            }
        });

        viewModel.getErrorLiveData().observe(this, new Observer<FingerprintResult>() {
            @Override
            public void onChanged(@Nullable FingerprintResult result) {
                if (result != null) {
                    handleError(result.getErrorCode(), result.getErrorMessage());
                    viewModel.postResult(null);
                }
            }
        });

        viewModel.getConfirmLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean confirm) {
                // ModelCallback.onCredentialRequested posts true here, and the fragment reports it
                // as a failure.
                if (confirm) {
                    handleFailure();
                    viewModel.postConfirm(false);
                }
            }
        });
    }

    void handleFailure() {
        sendFailureToClient();
    }

    private void sendFailureToClient() {
        // Unlike success and error, this path leaves awaitingClient set, so a later success or
        // error from the same prompt can still reach the client.
        if (!viewModel.isAwaitingClient()) {
            Log.w("Fingerprint",
                    "Failure not sent to client. Client is not awaiting a result.");
            return;
        }
        // With no executor set, this goes through a MainThreadExecutor, so the callback runs on a
        // later main-loop turn, not inside this call.
        viewModel.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                viewModel.getCallback().onFailure();
            }
        });
    }

    private void handleActivityResult(int resultCode) {
        // RESULT_OK from the credential screen counts as success with no payload; any other code,
        // such as RESULT_CANCELED, becomes error 10 with the user-canceled text.
        if (resultCode == Activity.RESULT_OK) {
            finishWithResult(null);
        } else {
            finishWithError(10,
                    getString(R.string.fingerprint_error_user_canceled));
        }
    }

    <T> void notifySuccess(T result) {
        // The payload is passed along, but sendSuccessToClient calls onSuccess() without it, so
        // the client learns only that the check succeeded.
        finishWithResult(result);
    }

    private <T> void finishWithResult(@Nullable T result) {
        sendSuccessToClient(result);
        // The fragment is removed even when the success was dropped because no client was waiting.
        removeFragment();
    }

    private <T> void sendSuccessToClient(final T result) {
        if (!viewModel.isAwaitingClient()) {
            com.vivo.pay.base.common.util.Logger.w("Fingerprint",
                    "Success not sent to client. Client is not awaiting a result.");
            return;
        }

        // Cleared before the runnable is queued, so a second success or an error that arrives
        // before it runs is dropped.
        viewModel.setAwaitingClient(false);

        viewModel.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                viewModel.getCallback().onSuccess();
            }
        });
    }

    void handleError(int errorCode, @Nullable CharSequence errorMessage) {
        if (!isValidErrorCode(errorCode)) {
            // Codes that isValidErrorCode rejects, for example 6 or 16, are replaced by 8 before
            // the checks below.
            errorCode = 8;
        }

        // These errors do not finish the flow; startAuthentication checks device security again
        // and may open the credential screen instead.
        if (BiometricHelper.isIgnorableError(errorCode) ||
                (BiometricUtils.isBiometricPromptEnabled() &&
                        errorCode == 13)) {
            startAuthentication();
            return;
        }

        if (errorMessage == null) {
            // Example: code 5 with no message gives the fingerprint_error_code text, a space, then
            // "5".
            errorMessage = getString(R.string.fingerprint_error_code) + " " + errorCode;
        }
        finishWithError(errorCode, errorMessage);
    }

    void finishWithError(int errorCode, @NonNull CharSequence errorMessage) {
        sendErrorToClient(errorCode, errorMessage);
        removeFragment();
    }

    private void sendErrorToClient(final int errorCode, @NonNull final CharSequence errorMessage) {
        // While the credential screen is open, errors from the helper are dropped and
        // awaitingClient stays true, so the screen's own result can still be delivered through
        // onActivityResult.
        if (viewModel.isConfirmingCredential()) {
            Logger.v("Fingerprint",
                    "Error not sent to client. User is confirming their device credential.");
            return;
        }

        if (!viewModel.isAwaitingClient()) {
            Logger.w("Fingerprint",
                    "Error not sent to client. Client is not awaiting a result.");
            return;
        }

        viewModel.setAwaitingClient(false);

        viewModel.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                viewModel.getCallback().onError(errorCode, errorMessage);
            }
        });
    }

    private void startAuthentication() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.e("Fingerprint", "Not launching prompt. Client activity was null.");
            return;
        }
        // For code 0 the credential screen opens, 21 ends with error 12, and 22 shows the
        // set-password dialog; any other code leaves the fragment in place and sends the client
        // nothing.
        int code = authHelper.isDeviceSecure(activity.getApplicationContext());
        if (code == 0) {
            launchFingerprintPrompt();
        } else if (code == 21) {
            finishWithError(12, getString(R.string.fingerprint_error_hw_not_present));
        } else if (code == 22) {
            showSetNewPasswordDialog(activity, viewModel.getCallback());
        }
    }

    void launchFingerprintPrompt() {
        // Set first because every send and every ModelCallback method drops results while this
        // flag is false.
        viewModel.setAwaitingClient(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            viewModel.setConfirmingCredential(true);
        }
        // 9999 must match the request code that onActivityResult checks.
        authHelper.startForResult(this, 9999);
    }

    void authenticate(int isCheckOnly) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.e("Fingerprint", "Not launching prompt. Client activity was null.");
            return;
        }
        // Installed before showPrompt so that the helper's results reach this view model's
        // LiveData channels.
        authHelper.setCallback(viewModel.getModelCallback());
        int canAuthenticate = authHelper.canAuthenticate(activity.getApplicationContext());
        Logger.e("Fingerprint", "canAuthenticate."+canAuthenticate);
        // Example: if canAuthenticate is 11 and isDeviceSecure returns 0, the credential screen
        // opens rather than the enroll dialog, because the security code is checked first.
        if (canAuthenticate == 0) {
            viewModel.setAwaitingClient(true);
            authHelper.showPrompt(activity);
        } else {
            int code = authHelper.isDeviceSecure(activity.getApplicationContext());
            Logger.e("Fingerprint", "isDeviceSecure."+code+","+isCheckOnly);
            if (code == 0) {
                launchFingerprintPrompt();
            } else if (isCheckOnly == 1) {//说明只是校验指纹数据是否有效，不验证指纹，直接返回成功
                // ModelCallback.onSuccess ignores calls while awaitingClient is false, so the flag
                // is set first; the success then travels through successLiveData and notifySuccess
                // like a real match.
                viewModel.setAwaitingClient(true);
                viewModel.getModelCallback().onSuccess();
            } else if (canAuthenticate == 11) {
                showEnrollDialog(activity, viewModel.getCallback());
            } else if (code == 21) {
                finishWithError(12, getString(R.string.fingerprint_error_hw_not_present));
            } else if (code == 22) {
                showSetNewPasswordDialog(activity, viewModel.getCallback());
            }
        }
    }

    /**
     * Any dismissal, including the one after the positive button, calls callback.onFailure
     * directly, with no executor and no awaitingClient check, and then removes the fragment.
     */
    private void showEnrollDialog(FragmentActivity activity, final FingerprintCallback callback) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.withTitle(R.string.fingerprint_not_record)
                .withMessage(R.string.fingerprint_not_record_to_set)
                .withPositiveButton(R.string.fingerprint_report_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FingerprintSettingsUtils.openFingerprintSettings(v.getContext());
                        dialog.dismiss();
                    }
                }).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onFailure();
                removeFragment();
            }
        });
        dialog.show();
    }

    private void showSetNewPasswordDialog(FragmentActivity activity, final FingerprintCallback callback) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.withTitle(R.string.fingerprint_pwd_not_set)
                .withMessage(R.string.fingerprint_pwd_to_set)
                .withPositiveButton(R.string.fingerprint_set, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                        // The dialog is dismissed straight away, which removes the fragment, so
                        // the outcome of the password screen is not observed here.
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onFailure();
                removeFragment();
            }
        });
        dialog.show();
    }

    void removeFragment() {
        // The isAdded check makes repeated calls harmless, for example a dismiss listener running
        // after finishWithError has already removed the fragment.
        if (isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws after
            // the activity has saved its state.
            fragmentManager
                    .beginTransaction()
                    .remove(FingerprintFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Accepts 1–5 and 7–15; 0, 6, negative numbers and anything above 15 are rejected.
     */
    static boolean isValidErrorCode(int errorCode) {
        switch(errorCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }
}
