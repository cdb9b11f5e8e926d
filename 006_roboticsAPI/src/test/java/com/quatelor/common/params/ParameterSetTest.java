package com.quatelor.common.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParameterSetTest {

    static final class Speed extends AbstractDoubleParameter {
        Speed(double value) {
            super(value);
        }
    }

    static final class Rate extends AbstractIntegerParameter {
        Rate(int value) {
            super(value);
        }
    }

    static final class Conditions extends AbstractParameter<List<String>> {
        Conditions(List<String> value) {
            super(value);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingRequiredParameterThrows() {
        ParameterSet.builder().put(new Rate(5)).build().requiredParameter(Speed.class);
    }

    @Test
    public void optionalLookupsFallBackToDefault() {
        ParameterSet set = ParameterSet.builder().put(new Speed(0.5)).build();
        int rate = set.optionalValue(Rate.class, -1);
        assertEquals(-1, rate);
        assertNull(set.optionalParameter(Rate.class));
        assertEquals(0.5, set.optionalValue(Speed.class, 1d), 0);
        assertEquals(0.5, set.requiredParameter(Speed.class).doubleValue(), 0);
    }

    @Test
    public void valueIsTheStoredObjectSeenByLaterSets() {
        ParameterSetBuilder builder = ParameterSet.builder();
        Conditions conditions = new Conditions(new ArrayList<>());
        builder.put(conditions);
        conditions.value().add("stop");
        builder.build().requiredParameter(Conditions.class).value().add("halt");
        assertEquals(List.of("stop", "halt"), builder.build().requiredValue(Conditions.class));
    }

    @Test
    public void combineKeepsFirstAndAddsMissing() {
        ParameterSet combined = ParameterSet.combine(ParameterSet.builder().put(new Speed(1)).build(), null,
                ParameterSet.builder().put(new Speed(2)).put(new Rate(3)).build());
        assertEquals(ParameterSet.builder().put(new Speed(1)).put(new Rate(3)).build(), combined);
        assertTrue(combined.contains(Rate.class));
    }
}
