/*
 * Publishes DB layers to one StandIn GeoServer that holds the roads workspace and its roads_db
 * store, then reads the layer XML back to check styles, authority data and the data-existence
 * check. Each test gets a fresh Service with roads_db, while GeoServer keeps what earlier tests
 * published.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.geosolutions.geoserver.rest.GeoServerRESTReader;
import it.geosolutions.geoserver.rest.decoder.RESTFeatureTypeList;

import java.io.File;
import java.util.List;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.StandIn;
import nl.ralvanor.workspacebuilder.model.Service;
import nl.ralvanor.workspacebuilder.model.Style;
import nl.ralvanor.workspacebuilder.model.datastore.DbDatastore;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SingleLayerTest {

    private static StandIn geoserver;
    private static GeoserverRestProxy proxy;

    private final Catalogus catalogus = new Catalogus(new File("example/catalogus"));
    private Service service;

    @BeforeAll
    static void startGeoServer() throws Exception {
        // roads.motorway is the only table, which is why publish gives every layer the native name
        // motorway.
        geoserver = new StandIn("roads.motorway");
        proxy = geoserver.proxyToRoads();
    }

    @AfterAll
    static void stopGeoServer() {
        geoserver.close();
    }

    @BeforeEach
    void createService() {
        // A new Service for each test undoes the setAuthorityUrl(null) call that another test
        // makes.
        service = new Service("roads", catalogus);
        service.getDatastores().add(new DbDatastore("roads_db", "roads"));
    }

    /**
     * Every layer published here reads the motorway table, and its authority id is its name plus
     * -id, for example with_authority-id.
     */
    private void publish(String name, String datastoreName, Style defaultStyle, Style... styles) {
        DbLayer layer = new DbLayer(name, defaultStyle, catalogus);
        layer.setNativeName("motorway");
        layer.setAuthorityId(name + "-id");
        layer.setDatastoreName(datastoreName);
        layer.getSelectableStyles().addAll(List.of(styles));
        layer.addLayerToGeoserver(service, proxy);
    }

    @Test
    void stylesArePublishedAndReferredToWhereTheyBelong() {
        // present exists only in GeoServer's roads workspace before the layer is published.
        proxy.getPublisher().publishStyleInWorkspace("roads", "<StyledLayerDescriptor/>", "present");
        publish("styled", "roads_db", new Style("motorway_line"), new Style("road_label"), new Style("present"));

        GeoServerRESTReader reader = proxy.getReader();
        // motorway_line is published inside the roads workspace and road_label globally, not
        // inside roads.
        assertTrue(reader.existsStyle("roads", "motorway_line"));
        assertTrue(reader.existsStyle("road_label"));
        assertFalse(reader.existsStyle("roads", "road_label"));
        String layer = geoserver.get("layers/roads:styled");
        // The default style carries its workspace. Among the selectable styles, the global
        // road_label stays bare, while the workspace style present is prefixed with roads:.
        assertTrue(layer.contains("<defaultStyle><name>motorway_line</name><workspace>roads</workspace></defaultStyle>"), layer);
        assertTrue(layer.contains("<styles><style>road_label</style><style>roads:present</style></styles>"), layer);
    }

    @Test
    void aLayerOfADatastoreOutsideTheServiceIsNotPublished() {
        // other_db is not a datastore of the service, so the layer is never published.
        publish("elsewhere", "other_db", null);
        assertFalse(proxy.getReader().existsLayer("roads", "elsewhere"));
    }

    @Test
    void authorityOnlyWhenTheServiceHasBothNameAndUrl() {
        publish("with_authority", "roads_db", null);
        // Once the service has no authority URL, neither the authority link nor the layer's
        // identifier is written.
        service.setAuthorityUrl(null);
        publish("without_authority", "roads_db", null);

        String with = geoserver.get("layers/roads:with_authority");
        assertTrue(with.contains("<name>example</name><href>http://authority.example/roads</href>"), with);
        assertTrue(with.contains("<authority>example</authority><identifier>with_authority-id</identifier>"), with);
        String without = geoserver.get("layers/roads:without_authority");
        assertFalse(without.contains("<href>") || without.contains("<identifier>"), without);
    }

    @Test
    void featureFoundInTheListIgnoringCaseElseAskedOfGeoServer() {
        DbLayer layer = new DbLayer("motorway", null, catalogus);
        layer.setDatastoreName("roads_db");
        // MOTORWAY in the list matches the layer motorway despite the case difference; road does
        // not match.
        RESTFeatureTypeList listed = RESTFeatureTypeList.build("<list><featureTypeName>MOTORWAY</featureTypeName></list>");
        RESTFeatureTypeList other = RESTFeatureTypeList.build("<list><featureTypeName>road</featureTypeName></list>");
        assertTrue(layer.featureExistsForLayer(service, listed, proxy));
        assertFalse(layer.featureExistsForLayer(service, other, proxy));

        // After motorway is published, both a list without it and a null list give true, because
        // the check then asks GeoServer.
        publish("motorway", "roads_db", null);
        assertTrue(layer.featureExistsForLayer(service, other, proxy));
        assertTrue(layer.featureExistsForLayer(service, null, proxy));
    }
}
