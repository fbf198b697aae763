/*
 * Empty Gson target, so every JSON field of the small image format is dropped.
 */
package com.jallanex.hk.c.i.partner;

public class SmallImage {
}
