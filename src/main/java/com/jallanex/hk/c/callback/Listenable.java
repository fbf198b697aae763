package com.jallanex.hk.c.callback;

/**
 * Marks the host of the voucher adapters. Nothing is called on it.
 */
public interface Listenable {
}
