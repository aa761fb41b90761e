/*
 * Publishes three DB layers and a SINGLE group over them to a StandIn GeoServer. It then checks
 * the member order of the group and that publishing the group again updates the existing one.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.geosolutions.geoserver.rest.GeoServerRESTReader;

import java.io.File;
import java.util.List;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.StandIn;
import nl.ralvanor.workspacebuilder.model.Service;
import nl.ralvanor.workspacebuilder.model.Style;
import nl.ralvanor.workspacebuilder.model.datastore.DbDatastore;

import org.junit.jupiter.api.Test;

class GroupLayerTest {

    @Test
    void membersGoInReverseWithoutMissingOnesAndAnExistingGroupIsUpdated() throws Exception {
        try (StandIn geoserver = new StandIn("roads.motorway")) {
            GeoserverRestProxy proxy = geoserver.proxyToRoads();
            Catalogus catalogus = new Catalogus(new File("example/catalogus"));
            Service service = new Service("roads", catalogus);
            service.getDatastores().add(new DbDatastore("roads_db", "roads"));
            GroupLayer group = service.addGroupLayer("all", "All", "All roads");
            group.setGrouplLayerType(GroupLayer.GrouplLayerType.SINGLE);
            // missing points to a datastore that the service lacks, so it is never published and
            // must not appear in the group.
            for (String name : List.of("first", "missing", "second")) {
                DbLayer layer = new DbLayer(name, new Style("road_label"), catalogus);
                layer.setNativeName("motorway");
                // missing is left out of GeoServer: its datastore is not in the service
                layer.setDatastoreName(name.equals("missing") ? "other_db" : "roads_db");
                layer.addLayerToGeoserver(service, proxy);
                group.addLayer(layer);
            }
            group.addLayerToGeoserver(service, proxy);
            GeoServerRESTReader reader = proxy.getReader();
            // The members were added as first, missing and second, and they come back as second
            // then first: reversed, with the unpublished one left out.
            assertEquals(List.of("roads:second", "roads:first"),
                    reader.getLayerGroup("roads", "all").getPublishedList().getNames());

            // Publishing again after a title change must update the existing group rather than
            // fail or keep the old title.
            group.setTitle("All roads, updated");
            group.addLayerToGeoserver(service, proxy);
            assertEquals("All roads, updated", reader.getLayerGroup("roads", "all").getTitle());
        }
    }
}
