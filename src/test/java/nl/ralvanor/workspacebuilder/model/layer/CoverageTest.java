/*
 * Tests how a Coverage writes its mosaic settings into the resource encoder, and how it decides
 * that data exists for it. The second test runs against a StandIn GeoServer that already has the
 * roads workspace and its roads_db store.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.geosolutions.geoserver.rest.decoder.RESTCoverageList;

import java.io.File;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.StandIn;
import nl.ralvanor.workspacebuilder.model.Service;

import org.junit.jupiter.api.Test;

class CoverageTest {

    @Test
    void aMosaicSettingReachesTheCoverageOnlyWhenSet() {
        // Only MaxAllowedTiles is set, so only that parameter may appear in the XML; an unset
        // setting such as AllowMultithreading must leave no entry.
        Coverage coverage = new Coverage(null);
        coverage.setMaxAllowedTiles(5);
        String xml = coverage.createResourceEncoder().toString();
        assertTrue(xml.contains("<entry><string>MaxAllowedTiles</string><string>5</string></entry>"), xml);
        assertFalse(xml.contains("AllowMultithreading"), xml);
    }

    @Test
    void coverageFoundInTheListIgnoringCaseElseAskedOfGeoServer() throws Exception {
        try (StandIn geoserver = new StandIn("roads.motorway")) {
            GeoserverRestProxy proxy = geoserver.proxyToRoads();
            Catalogus catalogus = new Catalogus(new File("example/catalogus"));
            Service service = new Service("roads", catalogus);
            Coverage coverage = new Coverage(catalogus);
            coverage.setName("motorway");
            coverage.setDatastoreName("roads_db");
            RESTCoverageList other = RESTCoverageList.build("<list><coverageName>ahn</coverageName></list>");
            // ROADS_DB is found although its case differs, while a list holding only ahn is not
            // found.
            assertTrue(coverage.featureExistsForCoverage(service,
                    RESTCoverageList.build("<list><coverageName>ROADS_DB</coverageName></list>"), proxy));
            assertFalse(coverage.featureExistsForCoverage(service, other, proxy));

            // The fallback asks GeoServer for a feature type of the coverage's name in its store.
            proxy.getPublisher().publishDBLayer("roads", "roads_db", "motorway", "EPSG:28992", "road_label");
            // Once motorway is published as a feature type in roads_db, both a list without it and
            // a null list count as found, because the check then asks GeoServer.
            assertTrue(coverage.featureExistsForCoverage(service, other, proxy));
            assertTrue(coverage.featureExistsForCoverage(service, null, proxy));
        }
    }
}
