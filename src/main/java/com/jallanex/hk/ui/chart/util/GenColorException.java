/*
 * Checked exception whose message and string form are the same fixed text, with no class name
 * prefix.
 */
package com.jallanex.hk.ui.chart.util;

public class GenColorException extends Exception {

    private static final long serialVersionUID = 1L;

    @Override
    public String getMessage() {
        return "So luong color khac nhau";
    }

    @Override
    public String toString() {
        return "So luong color khac nhau";
    }
}
