package com.vmware.vcops.platform.services.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ObserverServiceTest {

    @Test
    public void notifiesObserversOfTheTopicEvenWhenOneFails() {
        ObserverService service = new ObserverService();
        List<String> seen = new ArrayList<>();
        Observer failing = (topic, arg) -> {
            throw new IllegalStateException("boom");
        };
        Observer recording = (topic, arg) -> seen.add(topic + "=" + arg);
        service.addObserver("CM_CHANGE_URLS", failing);
        service.addObserver("CM_CHANGE_URLS", recording);
        service.addObserver("OTHER", recording);

        service.notifyObservers("CM_CHANGE_URLS", "url1");
        assertEquals(1, seen.size());
        assertEquals("CM_CHANGE_URLS=url1", seen.get(0));

        service.removeObserver("CM_CHANGE_URLS", recording);
        service.notifyObservers("CM_CHANGE_URLS", "url2");
        assertEquals(1, seen.size());
        assertFalse(service.removeObserver("CM_CHANGE_URLS", recording));
    }
}
