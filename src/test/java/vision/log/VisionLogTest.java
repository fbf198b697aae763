package vision.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** vision is a library piece that the app does not use, so it runs under a plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisionLogTest {

    @Test
    public void logsFormattedAtEnabledLevelOnly() {
        ShadowLog.clear();
        ShadowLog.setLoggable("Vision", Log.INFO);
        VisionLog.info("%d items in %s", 3, "cart");
        VisionLog.verbose("hidden %s", "x");
        assertEquals(1, ShadowLog.getLogsForTag("Vision").size());
        assertEquals("3 items in cart", ShadowLog.getLogsForTag("Vision").get(0).msg);
    }
}
