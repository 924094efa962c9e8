/*
 * Checks that the launch report sends the current time in epoch milliseconds.
 */
package io.seltenia.services.analytics;

import static io.seltenia.example.TestExampleApplication.runUntil;
import static org.junit.Assert.assertTrue;

import io.seltenia.AppTestCase;

import java.time.Instant;

import org.junit.Test;

public class AnalyticsServiceTest extends AppTestCase {

    @Test
    public void appLaunchSendsGmtTime() {
        long before = Instant.now().toEpochMilli();
        runUntil(() -> received(AnalyticsService.COMMAND_ANALYTIC_SET_APP_LAUNCH).size() == 1);
        // The text after = is the time sent; the check allows one minute (60000 ms) of slack
        // before the test began.
        long sent = Long.parseLong(received(AnalyticsService.COMMAND_ANALYTIC_SET_APP_LAUNCH).get(0).split("=")[1]);
        assertTrue(sent >= before - 60000 && sent <= Instant.now().toEpochMilli());
    }
}
