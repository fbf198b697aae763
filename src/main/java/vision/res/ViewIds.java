/*
 * Two public int id constants, which javac inlines into any class that reads them.
 */
package vision.res;

public final class ViewIds {
    public static final int ID_7F0A0002 = 2131361794;
    public static final int ID_7F0A0014 = 2131361812;
}
