package com.quatelor.common.properties;

import java.util.List;

/** Property keys of a robot project. */
public final class SunriseProjectPropertyConstants {

    /**
     * Keys naming the I/O group of each reservable output; entry i pairs with entry i of
     * {@link #RESERVABLE_OUTPUT_IO_NAME_PROPERTIES}.
     */
    public static final List<String> RESERVABLE_OUTPUT_GROUP_NAME_PROPERTIES = List.of("ReservedOutput1.IOGroup",
            "ReservedOutput2.IOGroup");

    /** Keys naming the I/O of each reservable output. */
    public static final List<String> RESERVABLE_OUTPUT_IO_NAME_PROPERTIES = List.of("ReservedOutput1.IOName",
            "ReservedOutput2.IOName");

    private SunriseProjectPropertyConstants() {
    }
}
