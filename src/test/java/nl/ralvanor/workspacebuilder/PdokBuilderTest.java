/*
 * Runs the whole builder against StandIn GeoServer processes seeded with table names, and checks
 * through the REST reader what was created. One instance is shared by all tests, so what one test
 * builds stays in place for the next.
 */
package nl.ralvanor.workspacebuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.geosolutions.geoserver.rest.GeoServerRESTReader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PdokBuilderTest {

    private static StandIn geoserver;

    @BeforeAll
    static void startGeoServer() throws Exception {
        // The tables roads.motorway and roads.top$10 give data to the two DB layers that the test
        // expects, motorway and top_10.
        geoserver = new StandIn("roads.motorway", "roads.top$10");
    }

    @AfterAll
    static void stopGeoServer() {
        geoserver.close();
    }

    private static int run(StandIn geoserverToBuild, String service) throws Exception {
        return PdokBuilder.run("example/catalogus", geoserverToBuild.url, StandIn.USER, StandIn.PASSWORD, service);
    }

    @Test
    void buildsTheWorkspaceOfTheService() throws Exception {
        assertEquals(0, run(geoserver, "roads"));
        GeoServerRESTReader reader = geoserver.proxy().getReader();
        assertTrue(reader.existsWorkspace("roads"));
        assertTrue(reader.existsDatastore("roads", "roads_db"));
        assertTrue(reader.existsCoveragestore("roads", "ahn"));
        assertTrue(reader.existsCoveragestore("roads", "shading"));
        assertTrue(reader.existsLayer("roads", "motorway"));
        // The table top$10 is published under the layer name top_10.
        assertTrue(reader.existsLayer("roads", "top_10"));
        assertTrue(reader.existsLayer("roads", "ahn_elevation"));
        assertTrue(reader.existsLayerGroup("roads", "roads_all"));
    }

    @Test
    void aSecondRunSucceeds() throws Exception {
        // The result of the first run is ignored; only the rerun over the already existing
        // workspace must return 0.
        run(geoserver, "roads");
        assertEquals(0, run(geoserver, "roads"));
    }

    @Test
    void anUnknownServiceFailsAndCreatesNothing() throws Exception {
        assertEquals(1, run(geoserver, "unknown"));
        assertFalse(geoserver.proxy().getReader().existsWorkspace("unknown"));
    }

    @Test
    void aLayerWithoutItsTableIsLeftOut() throws Exception {
        // A separate instance without top$10 shows that a missing table only skips its own layer:
        // the run still returns 0 and the group is still created.
        try (StandIn withoutTop10 = new StandIn("roads.motorway")) {
            assertEquals(0, run(withoutTop10, "roads"));
            GeoServerRESTReader reader = withoutTop10.proxy().getReader();
            assertFalse(reader.existsLayer("roads", "top_10"));
            assertTrue(reader.existsLayer("roads", "motorway"));
            assertTrue(reader.existsLayerGroup("roads", "roads_all"));
        }
    }
}
