/*
 * Checked exception that reports fixed text regardless of how it was raised.
 */
package com.jallanex.hk.c.chart.exception;

import android.util.Log;

public class InvalidSeriesException extends Exception {
    /**
     * Logs one fixed error line; no stack frames are printed.
     */
    @Override
    public void printStackTrace() {
        Log.e(InvalidSeriesException.class.getSimpleName(), "Cac series phai co cung kich thuoc");
    }

    @Override
    public String getMessage() {
        return "2 mang lech size";
    }
}
