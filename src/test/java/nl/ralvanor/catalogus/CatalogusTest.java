/*
 * Checks the catalogus lookups against the example directory: an absent entry or style file gives
 * null, not an exception.
 */
package nl.ralvanor.catalogus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;

class CatalogusTest {

    private final Catalogus catalogus = new Catalogus(new File("example/catalogus"));

    @Test
    void anUnknownServiceHasNoEntry() {
        assertNull(catalogus.getCatalogus("unknown"));
    }

    @Test
    void localAndCommonStylesAreFoundAndNullWhenAbsent() {
        assertEquals(new File("example/catalogus/styles/roads/motorway_line.sld"),
                catalogus.getLocalStyle("roads", "motorway_line"));
        assertEquals(new File("example/catalogus/styles/road_label.sld"), catalogus.getCommonStyle("road_label"));
        // road_label exists only as a common style and motorway_line only as a local one, so
        // looking either up in the other place gives null.
        assertNull(catalogus.getLocalStyle("roads", "road_label"));
        assertNull(catalogus.getCommonStyle("motorway_line"));
    }
}
