/*
 * Tests JobContext along three paths: state tracking per resource with completion stamping, the
 * shown versus stored form of job parameters, and matching generated metadata against a
 * JobMetadataFilter. The job helper builds a fixed job in which only the parameter list varies,
 * and entry builds a JobContextEntry for one resource and state. Each test builds its own job, so
 * state changed in one test never reaches another.
 */
package com.vmware.statsplatform.persistence.remediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;
import com.vmware.vcops.platform.api.model.action.JobMetadataFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class JobContextTest {

    /**
     * The final argument gives the job a one-element context-resource list of a random UUID, which
     * the contextResourceUuids assertion below depends on.
     */
    private static JobContext job(List<JobParameter> params) {
        return new JobContext("42", "Power off", RemediationState.STARTED, new ArrayList<>(Arrays.asList("vm-1", "vm-2")),
                new ArrayList<>(Arrays.asList("web01", "web02")), "VMWARE", "VMWARE", "VirtualMachine", "admin", "local", false,
                "ALERT", "alert-7", "CPU high", params, "ctx", "PowerOffVM", new ArrayList<>(Arrays.asList(UUID.randomUUID())));
    }

    private static JobContextEntry entry(String resource, RemediationState state) {
        // Only the state and the resource id vary between entries; the four null arguments stay
        // unset in every one.
        return new JobContextEntry("action", state, new ArrayList<>(Arrays.asList("done")), null, null, null, null, resource);
    }

    @Test
    public void tracksResourceStatesKeepingFailuresAndCompletesWithAStampedDate() {
        JobContext job = job(null);
        assertEquals("REMEDIATION-42", job.getUniqueKey());
        assertEquals(job.getUniqueKey(), JobContext.getFetchableUniqueKey("42"));

        // vm-1 fails and then completes, yet its status still reads FAILED, so a recorded failure
        // is not replaced by a later success; vm-2 never fails and ends on its last state.
        job.addJobContextEntry(entry("vm-1", RemediationState.IN_PROGRESS));
        job.addJobContextEntry(entry("vm-1", RemediationState.FAILED));
        job.addJobContextEntry(entry("vm-1", RemediationState.COMPLETED_SUCCESSFULLY));
        job.addJobContextEntry(entry("vm-2", RemediationState.IN_PROGRESS));
        job.addJobContextEntry(entry("vm-2", RemediationState.COMPLETED_SUCCESSFULLY));
        Map<String, String> status = job.getResourceStatus();
        assertEquals("FAILED", status.get("vm-1"));
        assertEquals("COMPLETED_SUCCESSFULLY", status.get("vm-2"));

        // IN_PROGRESS is not a final state and leaves the completion date unset; the final
        // PARTIAL_SUCCESS stamps it.
        job.setJobState(RemediationState.IN_PROGRESS);
        assertNull(job.getCompletionDate());
        job.setJobState(RemediationState.PARTIAL_SUCCESS);
        assertNotNull(job.getCompletionDate());

        // Metadata is generated after the state change, so jobState reports PARTIAL_SUCCESS and
        // not the STARTED the job was built with.
        Map<String, String> metadata = job.generateMetaData();
        assertEquals("PARTIAL_SUCCESS", metadata.get("jobState"));
        assertEquals("PowerOffVM", metadata.get("actionKey"));
        assertEquals("alert-7", metadata.get("triggeringEventId"));
        assertTrue(metadata.containsKey("contextResourceUuids"));
    }

    @Test
    public void secretParametersAreCensoredWhenShownButKeptInTheStoredForm() {
        // The third constructor argument marks a parameter secret; a secret whose value is null is
        // shown as null, not masked.
        List<JobParameter> params = new ArrayList<>(Arrays.asList(new JobParameter("user", "root", false),
                new JobParameter("password", "s3cret", true), new JobParameter("token", null, true)));
        JobContext job = job(params);

        String shown = job.toString();
        assertTrue(shown, shown.contains("value='*******'"));
        assertFalse(shown, shown.contains("s3cret"));
        assertTrue(shown, shown.contains("value='root'"));
        assertTrue(shown, shown.contains("name='token', value='null'"));
        // Masking in toString leaves the caller's parameter objects unchanged.
        assertEquals("s3cret", params.get(1).getValue());
        assertNull(JobParameter.getCpyOfCensoredProcessedParams(null));

        XStream xstream = new XStream();
        xstream.addPermission(AnyTypePermission.ANY);
        // processAnnotations applies the aliases declared on these classes, which give the
        // JobContext and JobParameters element names checked below.
        xstream.processAnnotations(new Class<?>[] {JobContext.class, JobContextEntry.class, JobParameter.class});
        String xml = xstream.toXML(job);
        assertTrue(xml, xml.startsWith("<JobContext>") && xml.contains("<JobParameters>"));
        JobContext back = (JobContext) xstream.fromXML(xml);
        // The XML form holds the unmasked value, and the job read back is equal to the original.
        assertEquals(job, back);
        assertEquals("s3cret", back.getJobParameters().get(1).getValue());
    }

    @Test
    public void aFilterWithoutResourceUuidsSelectsAJobThatHasThem() {
        JobContext job = job(null);
        // Only states are set, so the filter's criteria contain no resource UUIDs, though the
        // job's metadata does.
        JobMetadataFilter filter = new JobMetadataFilter();
        filter.setStates(Collections.singleton(RemediationState.STARTED));

        Map<String, String> metadata = job.generateMetaData();
        // The filter criteria must be a subset of the job metadata, so extra job keys such as
        // contextResourceUuids do not stop a match.
        assertTrue(metadata.entrySet().containsAll(filter.getMetadataFilter().entrySet()));
        assertFalse(filter.filterOut(job));
    }
}
