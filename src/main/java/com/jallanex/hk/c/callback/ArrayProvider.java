package com.jallanex.hk.c.callback;

/**
 * Result of a local or backend operation: onSuccess with the loaded or saved data, onError
 * with a message. The returned array is unused by the callers (implementations return null).
 */
public interface ArrayProvider {
    <T> T[] onSuccess(T data);

    void onError(String message);
}
