/*
 * Declares one public int constant, DIMEN_7F0F0000, which javac inlines into any class that reads
 * it.
 */
package vision.res;

public final class DimenIds {

    public final static int DIMEN_7F0F0000 = 2131689472;
}
