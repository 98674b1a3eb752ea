/*
 * Runs WizardStatusInfoBase with a three-step wizard whose step executors are lambdas that count
 * their calls; the NTP executor fails only on its first call. executeWizard returns at once while
 * the steps run on another thread. The test polls getDeploymentStatus and the flags set by
 * onFailed and onConfigured, and reads the step states back from the file the Dto names. A second
 * run from the saved Dto is expected to retry from the failed step and finish Configured. A second
 * executeWizard made while a run is starting is expected to be refused.
 */
package com.vmware.vcops.ui.util.wizard.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WizardStatusInfoBaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The order here matches the order of the steps in Dto and of the executors in Wizard.
     */
    enum Kind {
        CREATE_USER, SET_NTP, NAME_CLUSTER
    }

    static class Step extends CasaPertainingWizardStep<Kind> {
        private static final long serialVersionUID = 1L;

        Step(Kind kind, boolean reversible) {
            super(kind, reversible);
        }
    }

    static class Dto extends WizardDtoBase<Kind, Step> {
        private static final long serialVersionUID = 1L;
        private final String file;

        Dto(String file) {
            this.file = file;
            // CREATE_USER is built with reversible false, while the other two steps are
            // reversible.
            this.steps = new ArrayList<Step>(Arrays.asList(new Step(Kind.CREATE_USER, false), new Step(Kind.SET_NTP, true),
                    new Step(Kind.NAME_CLUSTER, true)));
        }

        @Override
        protected String getWizardName() {
            return "test";
        }

        @Override
        protected String getWizardDtoFilePath() {
            // Each test passes a file inside its own temporary folder, so saved state does not
            // carry between tests.
            return file;
        }
    }

    static class Wizard extends WizardStatusInfoBase<Kind, Dto, Step> {
        /**
         * The counters are atomic and the flags volatile because the executors and callbacks run
         * on the wizard's thread while the test thread reads them.
         */
        final AtomicInteger userCalls = new AtomicInteger();
        final AtomicInteger ntpCalls = new AtomicInteger();
        volatile boolean configured;
        volatile boolean failed;

        @Override
        public List<Pair<Kind, IWizardStepExecutor<Kind, Dto, Step>>> getStepExecutors() {
            List<Pair<Kind, IWizardStepExecutor<Kind, Dto, Step>>> executors = new ArrayList<>();
            executors.add(new Pair<Kind, IWizardStepExecutor<Kind, Dto, Step>>(Kind.CREATE_USER, (dto, step) -> {
                userCalls.incrementAndGet();
                return WizardConfigurationStatus.Configured;
            }));
            // the first NTP attempt fails
            executors.add(new Pair<Kind, IWizardStepExecutor<Kind, Dto, Step>>(Kind.SET_NTP, (dto, step) ->
                    ntpCalls.incrementAndGet() == 1 ? WizardConfigurationStatus.Failed : WizardConfigurationStatus.Configured));
            executors.add(new Pair<Kind, IWizardStepExecutor<Kind, Dto, Step>>(Kind.NAME_CLUSTER, (dto, step) -> WizardConfigurationStatus.Configured));
            return executors;
        }

        @Override
        protected void onConfigured() {
            configured = true;
        }

        @Override
        protected void onFailed() {
            failed = true;
        }

        @Override
        public Dto getWizardDto() {
            return null;
        }
    }

    /**
     * Polls every 20 ms for up to 10 seconds, then asserts the status, so a timeout shows up as a
     * failed assertion.
     */
    private static void waitFor(Wizard wizard, WizardConfigurationStatus status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (wizard.getDeploymentStatus() != status && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(status, wizard.getDeploymentStatus());
    }

    @Test
    public void runsTheStepsOnAThreadAndResumesAfterAFailure() throws Exception {
        Wizard wizard = new Wizard();
        Dto dto = new Dto(new File(folder.getRoot(), "wizard.ser").getPath());
        assertTrue(wizard.executeWizard(dto));
        waitFor(wizard, WizardConfigurationStatus.Failed);
        // The failed flag is polled on its own, up to 500 × 20 ms = 10 s, so the test does not
        // depend on onFailed having run by the moment the status reads Failed.
        for (int i = 0; i < 500 && !wizard.failed; i++) {
            Thread.sleep(20);
        }
        assertTrue(wizard.failed);

        // The file holds the state at the failure: the first step Configured, NTP Failed, and the
        // last step never reached.
        Dto saved = (Dto) dto.loadFromFile();
        assertEquals(WizardConfigurationStatus.Failed, saved.getDeploymentStatus());
        assertEquals(WizardConfigurationStatus.Configured, saved.getStepByKind(0, Kind.CREATE_USER).getStatus());
        assertEquals(WizardConfigurationStatus.Failed, saved.getStepByKind(0, Kind.SET_NTP).getStatus());
        assertEquals(WizardConfigurationStatus.NotConfigured, saved.getStepByKind(0, Kind.NAME_CLUSTER).getStatus());

        // the done, irreversible step is not run again
        assertTrue(wizard.executeWizard(saved));
        waitFor(wizard, WizardConfigurationStatus.Configured);
        for (int i = 0; i < 500 && !wizard.configured; i++) {
            Thread.sleep(20);
        }
        // One user call and two NTP calls mean the second run started at NTP and retried it once.
        assertEquals(1, wizard.userCalls.get());
        assertEquals(2, wizard.ntpCalls.get());
        assertTrue(wizard.configured);
        // The file read again after the second run shows the whole wizard configured.
        assertTrue(((Dto) dto.loadFromFile()).isConfigured());
    }

    @Test
    public void refusesASecondRunWhileTheFirstIsStarting() throws Exception {
        Wizard wizard = new Wizard();
        Dto dto = new Dto(new File(folder.getRoot(), "wizard.ser").getPath());
        assertTrue(wizard.executeWizard(dto));
        // The second call comes right after the first returns and is refused.
        assertFalse(wizard.executeWizard(dto));
        waitFor(wizard, WizardConfigurationStatus.Failed);
        // A single user call shows that only one run executed the steps.
        assertEquals(1, wizard.userCalls.get());
    }
}
