/*
 * A callback for the verification result; VerificationPhoneDialog invokes only onSuccess.
 */
package com.ralbenix.dialog;

public interface VerificationDialogListener {
    void onSuccess();
    void onFailure();
}
