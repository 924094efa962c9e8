/*
 * Checks that the main service sends the device's details to the relay on the first run only, and
 * that a failed relay answer leaves the first-run flag set. Each test waits until the service is
 * among the app's completed services, then compares the GENERAL_SET_ commands the relay received
 * with the values DeviceUtils reports.
 */
package io.seltenia.services.main_service;

import static io.seltenia.example.TestExampleApplication.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import io.seltenia.AppTestCase;
import io.seltenia.utils.DeviceUtils;

import java.util.List;

import org.junit.Test;

public class MainServiceTest extends AppTestCase {

    @Test
    public void firstRunSendsDeviceInfoOnce() {
        runUntil(() -> app().getCompletedServices().contains(MainService.getInstance()));

        ContentValues info = DeviceUtils.getDeviceInfo(app());
        // Command suffix and device-info key for each expected command, in the order sent; the
        // first pair gives "GENERAL_SET_DEVICE_TYPE=phone", since the type is asserted as phone
        // below.
        String[][] sent = {{"DEVICE_TYPE", "key.device.type"}, {"OS_VERSION", "key.os.version"},
                {"MODEL", "key.device.model"}, {"PRODUCT", "key.device.product"},
                {"TOTAL_MEMORY", "key.total.memory"}, {"BRAND", "key.device.brand"},
                {"BUILD", "key.device.build"}, {"FEATURES", "key.device.features"},
                {"ENVIRONMENT", "key.device.environment"}};
        List<String> received = received("GENERAL_SET_");
        assertEquals(sent.length, received.size());
        for (int i = 0; i < sent.length; i++) {
            assertEquals("GENERAL_SET_" + sent[i][0] + "=" + info.getAsString(sent[i][1]), received.get(i));
        }
        assertEquals("phone", info.getAsString("key.device.type"));
        assertEquals("release", info.getAsString("key.device.environment"));
        assertEquals(false, MainServicePreferences.isFirstRun(app()));

        // The next start completes without sending.
        app().onCreate();
        runUntil(() -> app().getCompletedServices().contains(MainService.getInstance()));
        assertTrue(received("GENERAL_SET_").isEmpty());
    }

    @Test
    public void relayErrorKeepsFirstRun() throws Exception {
        // The relay knows another general secret: only the app's own secret would pass.
        changeRelayData("YOUR_GENERAL_SECRET", "OTHER_SECRET");
        runUntil(() -> app().getCompletedServices().contains(MainService.getInstance()));
        // The nine commands still reach the relay; the error answer is what leaves the first-run
        // flag set.
        assertEquals(9, received("GENERAL_SET_").size());
        assertEquals(true, MainServicePreferences.isFirstRun(app()));
    }
}
