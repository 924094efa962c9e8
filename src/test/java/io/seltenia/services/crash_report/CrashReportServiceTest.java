/*
 * Crashes a thread and checks the crash report that reaches the relay. There must be nine
 * CRASH_REPORT_ commands, beginning with the package, the stack trace and the build name. A
 * temporary SecurityManager keeps the handler's exit from ending the test JVM.
 */
package io.seltenia.services.crash_report;

import static io.seltenia.example.TestExampleApplication.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.seltenia.AppTestCase;

import java.security.Permission;
import java.util.List;

import org.junit.Test;

public class CrashReportServiceTest extends AppTestCase {

    @Test
    public void uncaughtExceptionSendsCrashReport() throws Exception {
        // The test waits for the crash service to complete before anything crashes.
        runUntil(() -> app().getCompletedServices().contains(CrashReportService.getInstance()));

        // The handler ends the process with System.exit: refused here.
        SecurityManager securityManager = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so exit is the only action refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here makes System.exit fail with a SecurityException instead of
                // stopping the JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("example crash");
            });
            crashing.start();
            // join returns only after the thread ends, and the uncaught-exception handler runs on
            // that thread before it ends.
            crashing.join();
        } finally {
            System.setSecurityManager(securityManager);
        }

        runUntil(() -> received("CRASH_REPORT_").size() == 9);
        List<String> report = received("CRASH_REPORT_");
        // The indexed checks rely on the relay's list keeping the order in which the report's
        // commands arrived.
        assertEquals("CRASH_REPORT_SET_PACKAGE=io.seltenia.example", report.get(0));
        assertTrue(report.get(1).startsWith("CRASH_REPORT_SET_STACK_TRACE=java.lang.IllegalStateException: example crash"));
        assertEquals("CRASH_REPORT_SET_APP_BUILD_NAME=1", report.get(2));
    }
}
