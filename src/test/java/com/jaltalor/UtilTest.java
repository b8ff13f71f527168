/*
 * Checks helpers without launching MainActivity: AdSwitches reading AdConfigManager.config and
 * shared preferences, AdSlotIds fallback and comparison, AppUtils preferences and JSON, and
 * TaskHandler's posting and removal on the main looper. Each test starts from the fresh AdResponse
 * that AppTest puts in AdConfigManager.config.
 */
package com.jaltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.jaltalor.ad.AdConfigManager;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdResponse;
import com.jaltalor.ad.AdSwitches;
import com.jaltalor.game.App;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.TaskHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UtilTest extends AppTest {
    @Test
    public void switchesAreOffWithoutAValidConfigAndFollowItsCounters() {
        // The fresh config is not valid, so these switches read off.
        assertFalse(AdSwitches.isC11Enabled());
        assertFalse(AdSwitches.isC15Disabled());
        assertFalse(AdSwitches.RewardConfig.isRewardC04Enabled());
        // Only the valid flag, c11 and c04 change here, and the splash C03 switch must stay off
        // with them.
        AdConfigManager.config.valid = true;
        AdConfigManager.config.data.c11 = 1;
        AdConfigManager.config.data.c04 = 2;
        assertTrue(AdSwitches.isC11Enabled());
        assertTrue(AdSwitches.isC15Disabled());
        assertTrue(AdSwitches.RewardConfig.isRewardC04Enabled());
        assertFalse(AdSwitches.SplashConfig.isSplashC03Enabled());

        assertFalse(AdSwitches.isPrivacyAccepted());
        // The privacy switch reads the shared preferences named after the package, so writing
        // KEY_PRIVACY_ACCEPTED there turns it on.
        App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean(AdConstants.KEY_PRIVACY_ACCEPTED, true).commit();
        assertTrue(AdSwitches.isPrivacyAccepted());
    }

    @Test
    public void slotIdsFallBackWhereEmptyAndCompareByValue() {
        AdResponse.AdSlotIds ids = new AdResponse.AdSlotIds();
        ids.jl1 = "d";
        ids.jl2 = null;
        // check() keeps a set id and turns a null one into an empty string.
        ids.check();
        assertEquals("d", ids.jl1);
        assertEquals("", ids.jl2);
        AdResponse.AdSlotIds other = new AdResponse.AdSlotIds();
        other.jl1 = "d";
        // They count as equal even though other's jl2 is still null while ids.jl2 is now empty.
        assertTrue(ids.isEqual(other));
        other.jl1 = "e";
        assertFalse(ids.isEqual(other));
    }

    @Test
    public void preferencesKeepStringsAndCounters() {
        // A key that was never set reads as an empty string, not null.
        assertEquals("", AppUtils.getString("name"));
        AppUtils.setString("name", "value");
        assertEquals("value", AppUtils.getString("name"));
        AppUtils.setCount("count", 4);
        // The stored counter goes from 4 to 5.
        AppUtils.incrementCount("count");
        assertEquals(5, AppUtils.getCount("count"));
        assertNull(AppUtils.fromJson("", AdResponse.class));
        assertEquals("jaltalor", AppUtils.getChannel());
    }

    @Test
    public void taskHandlerRunsPostedWorkUnlessRemoved() {
        List<Integer> handled = new ArrayList<>();
        TaskHandler handler = new TaskHandler(Looper.getMainLooper(), message -> handled.add(message.what));
        handler.post(() -> handled.add(1));
        handler.postDelayed(() -> handled.add(2), 100);
        handler.sendEmptyMessageDelayed(3, 100);
        handler.sendEmptyMessageDelayed(4, 100);
        // Only the message with what 4 goes; 3 stays.
        handler.removeMessages(4);
        // Moving the looper clock 100 ms runs the immediate post, then the two items due at 100 ms
        // in the order they were posted.
        idleFor(100);
        assertEquals(List.of(1, 2, 3), handled);

        handler.postDelayed(() -> handled.add(5), 100);
        // A null token removes every pending callback and message, so 5 never runs.
        handler.removeCallbacksAndMessages(null);
        idleFor(100);
        assertEquals(List.of(1, 2, 3), handled);
    }
}
