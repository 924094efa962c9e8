/*
 * Starts four library services and keeps track of which have finished. Every service gets the same
 * listener, which appends the service to a list and, for the analytics service, reports the app
 * launch. initializeSelteNia clears the list first, so the list holds only the services of the
 * latest start. The MLS service gets its policies before it is started because
 * SelteNia.startService runs the service at once.
 */
package io.seltenia.example;

import io.seltenia.SelteNia;
import io.seltenia.TMTService;
import io.seltenia.application.TMTApplication;
import io.seltenia.interfaces.TMTServicesListener;
import io.seltenia.services.analytics.AnalyticsService;
import io.seltenia.services.crash_report.CrashReportService;
import io.seltenia.services.main_service.MainService;
import io.seltenia.services.mls.MLSService;

import java.util.ArrayList;
import java.util.List;

/**
 * The example app: starts the library's services and announces its launch once analytics is ready.
 */
public class ExampleApplication extends TMTApplication {

    public static final String APPLICATION_ID = "io.seltenia.example.app";

    private final List<TMTService> mCompletedServices = new ArrayList<TMTService>();

    private final TMTServicesListener mServicesListener = new TMTServicesListener() {
        @Override
        public void serviceCompleted(TMTService createdService) {
            // Each completion report appends, so a service that reported twice would be listed
            // twice.
            mCompletedServices.add(createdService);
            // The launch is reported only when analytics reports completion, not when it is
            // started.
            if (createdService instanceof AnalyticsService) {
                ((AnalyticsService) createdService).onAppLaunched();
            }
        }
    };

    @Override
    protected String getApplicationId() {
        return APPLICATION_ID;
    }

    @Override
    protected String getApplicationSecret() {
        return "example-app-secret";
    }

    @Override
    protected void initializeSelteNia() {
        mCompletedServices.clear();
        SelteNia selteNia = SelteNia.getInstance();
        selteNia.startService(MainService.createService(), mServicesListener);
        selteNia.startService(AnalyticsService.createService(this), mServicesListener);
        selteNia.startService(CrashReportService.createService(this), mServicesListener);

        MLSService mlsService = MLSService.createService(this, "1.0");
        // Both policies must be set before the startService call below, which calls the service's
        // own startService immediately.
        mlsService.setLoadLanguagesPolicy(MLSService.POLICY_LOAD_LANGUAGE_ONLY_CURRENT);
        mlsService.setCurrentLanguagePolicy(MLSService.POLICY_CURRENT_LANGUAGE_DEVICE);
        selteNia.startService(mlsService, mServicesListener);
    }

    /**
     * The services that have reported completed since the last start.
     */
    public List<TMTService> getCompletedServices() {
        // The live list is returned, not a copy, so callers see later completions.
        return mCompletedServices;
    }
}
