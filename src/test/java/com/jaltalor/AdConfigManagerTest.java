/*
 * Checks how AdConfigManager maps the config server's answer, or its absence, to app data key 100,
 * config.code and isConfigValid(), when events reach the event server, and how the OAID falls
 * back. fetch() points the static AdIds.configUrl at a ConfigServer on port 18081, then waits for
 * whichever sign of the fetch's end applies; restore() puts the statics back and stops that
 * server.
 */
package com.jaltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.ad.AdConfigManager;
import com.jaltalor.ad.AdIds;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdConfigManagerTest extends AppTest {
    private final String configUrl = AdIds.configUrl;
    private final String channelPrefix = AdIds.channelPrefix;
    private ConfigServer other;

    @Before
    public void settle() {
        startApp();
        AdConfigManager.config.valid = false;
    }

    @After
    public void restore() {
        AdIds.configUrl = configUrl;
        AdIds.channelPrefix = channelPrefix;
        if (other != null) {
            other.stop();
        }
    }

    /** Fetches the config from a server that answers with this config, or from none where it is null. */
    private void fetch(String config) throws Exception {
        if (config != null) {
            other = new ConfigServer(18081, config);
        }
        AdIds.configUrl = "http://127.0.0.1:18081/config";
        App.getInstance().data.clear();
        // Zeroed so the wait below cannot end on a -1 left from an earlier fetch.
        AdConfigManager.config.code = 0;
        AdConfigManager.uploadDeviceInfo();
        // A code-500 answer changes neither data nor code, so for it the wait ends on the logged
        // response instead.
        waitFor(() -> App.getInstance().data.size() > 0 || AdConfigManager.config.code == -1
                || ShadowLog.getLogsForTag("jaltalor").stream().anyMatch(log -> log.msg.contains("\"code\":500")));
    }

    @Test
    public void code300KeepsTheConfigInvalidUnlessDebugging() throws Exception {
        fetch("{\"code\":300}");
        assertEquals(-1, App.getInstance().data.get(100));
        assertFalse(AdConfigManager.isConfigValid());
        // Stopped and nulled so the second fetch can bind port 18081 again.
        other.stop();
        other = null;

        // The debug flag turns the same 300 into code 200, a valid config and 1 under key 100.
        Logger.enabled = true;
        fetch("{\"code\":300}");
        assertEquals(1, App.getInstance().data.get(100));
        assertEquals(200, AdConfigManager.config.code);
        assertTrue(AdConfigManager.isConfigValid());
    }

    @Test
    public void otherCodesLeaveTheConfigAlone() throws Exception {
        fetch("{\"code\":500}");
        assertFalse(AdConfigManager.isConfigValid());
        assertEquals(0, App.getInstance().data.size());
    }

    @Test
    public void aNetworkFailureLetsOnlyPrefixedChannelsOn() throws Exception {
        fetch(null);
        assertEquals(-1, AdConfigManager.config.code);
        assertEquals(0, App.getInstance().data.size());

        // With the prefix "jal", the same failure sets 1 under key 100, but the config stays
        // invalid until the debug flag is on.
        AdIds.channelPrefix = "jal";
        fetch(null);
        assertEquals(1, App.getInstance().data.get(100));
        assertFalse(AdConfigManager.isConfigValid());

        Logger.enabled = true;
        fetch(null);
        assertTrue(AdConfigManager.isConfigValid());
    }

    @Test
    public void eventsAreReportedOnlyBehindAValidConfigWithC01On() throws Exception {
        AdConfigManager.reportEvent("a", 1);
        AdConfigManager.config.valid = true;
        AdConfigManager.config.data.c01 = 0;
        AdConfigManager.reportEvent("a", 1);
        // Neither call may report, as the config was invalid and then valid with c01 at 0; the
        // sleep gives any stray request 300 ms to arrive.
        Thread.sleep(300);
        assertEquals(0, server.events.size());

        AdConfigManager.config.data.c01 = 1;
        AdConfigManager.reportEvent("a", 1, "desc");
        waitFor(() -> server.events.size() == 1);

        AdConfigManager.logEvent("group", 3);
        // logEvent only logs, joining the group and the number with no separator.
        assertTrue(ShadowLog.getLogsForTag("jaltalor").stream().anyMatch(log -> log.msg.equals("group3")));
    }

    @Test
    public void theOaidFallsBackToACachedGeneratedId() {
        String oaid = AdConfigManager.getOaid();
        assertFalse(oaid.isEmpty());
        // The second call returning the same id shows the generated value is kept, not made again.
        assertEquals(oaid, AdConfigManager.getOaid());
        assertNotEquals(oaid, DeviceIdentifier.getGUID(App.getInstance()));
    }
}
