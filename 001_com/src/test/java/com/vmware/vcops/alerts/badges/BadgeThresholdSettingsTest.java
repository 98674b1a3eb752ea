package com.vmware.vcops.alerts.badges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vmware.vcops.alerts.badges.BadgeThresholdSettings.BadgeState;

import org.junit.Test;

/**
 * Badge thresholds: the order of warning/immediate/critical depends on whether zero is the better
 * or the worse end of the badge, a value maps to the worst state it reaches, and each state has
 * the badge's score.
 */
public class BadgeThresholdSettingsTest {

    @Test
    public void valueMapsToStateAndScoreInTheBadgeDirection() {
        BadgeThresholdSettings settings = new BadgeThresholdSettings()
            .setValuesOfBadge(Badge.HEALTH, 75, false, 50, false, 25, false)      // zero is worse
            .setValuesOfBadge(Badge.WORKLOAD, 80, false, 90, true, 95, false);   // zero is better, immediate off

        assertEquals(BadgeState.NORMAL, settings.getBadgeState(Badge.HEALTH, 90));
        assertEquals(BadgeState.WARNING, settings.getBadgeState(Badge.HEALTH, 75));
        assertEquals(BadgeState.IMMEDIATE, settings.getBadgeState(Badge.HEALTH, 40));
        assertEquals(BadgeState.CRITICAL, settings.getBadgeState(Badge.HEALTH, 25));
        assertEquals(BadgeState.UNKNOWN, settings.getBadgeState(Badge.HEALTH, -1));

        assertEquals(BadgeState.WARNING, settings.getBadgeState(Badge.WORKLOAD, 92));
        assertEquals(BadgeState.CRITICAL, settings.getBadgeState(Badge.WORKLOAD, 99));
        assertEquals(null, settings.getBadgeState(Badge.RISK, 10));

        assertEquals(Integer.valueOf(33), BadgeState.IMMEDIATE.getScore(Badge.HEALTH));
        assertEquals(Integer.valueOf(67), BadgeState.IMMEDIATE.getScore(Badge.WORKLOAD));
    }

    @Test
    public void thresholdsOutOfOrderForTheBadgeAreRejected() {
        try {
            new BadgeThresholdSettings().setValuesOfBadge(Badge.HEALTH, 25, false, 50, false, 75, false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new BadgeThresholdSettings().setValuesOfBadge(Badge.WORKLOAD, 95, false, 90, false, 80, false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // a disabled level takes no part in the ordering
        new BadgeThresholdSettings().setValuesOfBadge(Badge.WORKLOAD, 80, false, 99, true, 95, false);
    }
}
