package com.jallanex.hk.c.callback;

import com.jallanex.hk.c.model.AccountDeleteForm;

/**
 * The account-delete feedback form confirmed in ConfirmDeleteAccountDialog.
 */
public interface BackupCallback {
    void onResult(AccountDeleteForm form);
}
