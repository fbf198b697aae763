package com.jallanex.hk.c.callback;

/**
 * Told by DeleteAccountDialog when the account was changed or deleted.
 */
public interface AccountChangeCallback extends TripleCallback {
}
