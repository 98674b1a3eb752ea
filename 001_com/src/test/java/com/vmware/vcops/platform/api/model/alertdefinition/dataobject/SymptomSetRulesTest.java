/*
 * Checks the symptom-set rules. CompositeSymptomSet validates its operator, its child count and
 * its nesting depth when built, and it copies stored ids onto a replacement by position. An
 * HTCondition takes a threshold override only when the value type matches and the value changes.
 * MiscUtils.checkLength counts characters as code points.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.common.l10n.LocalizedRuntimeException;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomDoubleThreshold;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomStringThreshold;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;
import com.vmware.vcops.platform.api.model.symptomdefinition.HTCondition;
import com.vmware.vcops.platform.api.model.utils.MiscUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SymptomSetRulesTest {

    /**
     * Operator codes the set constructors take for AND and OR; the code 15 is shown below to be
     * rejected.
     */
    private static final int AND = 13;
    private static final int OR = 14;
    /** One of the numeric comparison codes 1..6 a metric condition accepts. */
    private static final int NUMERIC_OPERATOR = 1;

    /**
     * Builds a plain set whose refs are joined by AND when there are several. A single-ref set
     * gets a null operator, which is accepted, while two refs with null are rejected.
     */
    private static SymptomSet set(String... refs) {
        SymptomRef[] symptomRefs = new SymptomRef[refs.length];
        for (int i = 0; i < refs.length; i++) {
            symptomRefs[i] = new SymptomRef(refs[i]);
        }
        return new SymptomSet(Arrays.asList(symptomRefs), refs.length > 1 ? AND : null);
    }

    /**
     * Only IllegalArgumentException counts as a rejection; any other exception propagates and
     * fails the test.
     */
    private static void assertRejected(Runnable r) {
        try {
            r.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void compositeSetsAreVerifiedAndKeepTheirIdsOnUpdate() {
        CompositeSymptomSet twoLevels = new CompositeSymptomSet(OR,
                Arrays.<AbstractSymptomSet>asList(new CompositeSymptomSet(AND,
                        Arrays.<AbstractSymptomSet>asList(set("a"), set("b", "c"))), set("d")));
        // getSymptoms flattens both levels into the four symptom names.
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c", "d")), twoLevels.getSymptoms());

        // Operator 15 is neither AND nor OR.
        assertRejected(() -> new CompositeSymptomSet(15, Arrays.<AbstractSymptomSet>asList(set("a"), set("b"))));
        // A composite with a single child is rejected.
        assertRejected(() -> new CompositeSymptomSet(AND, Arrays.<AbstractSymptomSet>asList(set("a"))));
        // Placing the two-level composite under another composite would exceed the allowed depth,
        // so it is rejected.
        assertRejected(() -> new CompositeSymptomSet(AND, Arrays.<AbstractSymptomSet>asList(twoLevels, set("e"))));
        // Two refs with no operator leave the join undefined, so the set is rejected.
        assertRejected(() -> new SymptomSet(Arrays.asList(new SymptomRef("a"), new SymptomRef("b")), null));

        // an updated definition keeps the stored ids of its sets, nested ones included
        twoLevels.setId("top");
        // Ids set through this list must reach twoLevels itself, because the checks after
        // updateSymptomSetIds depend on it.
        List<AbstractSymptomSet> oldChildren = twoLevels.getSymptomSetList();
        oldChildren.get(0).setId("inner");
        oldChildren.get(1).setId("leaf");
        CompositeSymptomSet replacement = new CompositeSymptomSet(OR,
                Arrays.<AbstractSymptomSet>asList(new CompositeSymptomSet(AND,
                        Arrays.<AbstractSymptomSet>asList(set("a"), set("x"))), set("d")));
        // The replacement differs in its inner child (x in place of b and c), yet the ids are
        // still copied by position.
        assertFalse(twoLevels.equals(replacement));
        // Copies this set's ids onto the argument, top set and nested children alike.
        twoLevels.updateSymptomSetIds(replacement);
        assertEquals("top", replacement.getId());
        assertEquals("inner", replacement.getSymptomSetList().get(0).getId());
        assertEquals("leaf", replacement.getSymptomSetList().get(1).getId());
    }

    @Test
    public void thresholdOverridesApplyToMatchingValueTypesOnly() {
        // A numeric metric condition with threshold 80.0 and no second value.
        HTCondition condition = new HTCondition(NUMERIC_OPERATOR, new MetricKey("cpu|usage"), false, 80.0, null,
                Constants.ValueTypeEnum.NUMERIC);
        // applySetting returns true when it changes the value, here from 80.0 to 90.0.
        assertTrue(condition.applySetting(new SymptomDoubleThreshold(90.0)));
        assertEquals(Double.valueOf(90.0), condition.getValue());
        // Applying an equal value again returns false.
        assertFalse("same value again", condition.applySetting(new SymptomDoubleThreshold(90.0)));
        // A string threshold does not match the NUMERIC type, so it returns false and the value
        // stays 90.0.
        assertFalse(condition.applySetting(new SymptomStringThreshold("high")));
        assertEquals(Double.valueOf(90.0), condition.getValue());
    }

    @Test
    public void namesAreLimitedInCharactersNotUtf16Units() {
        // Two surrogate pairs are four UTF-16 units but two code points, so a limit of 2 accepts
        // them.
        MiscUtils.checkLength("\uD83D\uDE00\uD83D\uDE00", 2);
        try {
            // Three plain characters exceed the limit of 2 and throw LocalizedRuntimeException.
            MiscUtils.checkLength("abc", 2);
            fail("too long a name accepted");
        } catch (LocalizedRuntimeException expected) {
        }
    }
}
