/*
 * Reads the catalogus entry of each named service, builds from it the workspace model held by a
 * Service, and then pushes that model to GeoServer over REST. run loops over the service names,
 * and build assembles one Service from its entry, with addDatastore mapping each catalogus
 * datastore and its layers. configure then makes the GeoServer calls in a fixed order: workspace,
 * datastores, single layers, coverages and finally layer groups. A service whose configuration
 * throws is logged and counted in the exit status, and the later services are still built.
 */
package nl.ralvanor.workspacebuilder;

import it.geosolutions.geoserver.rest.decoder.RESTCoverageList;
import it.geosolutions.geoserver.rest.decoder.RESTFeatureTypeList;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.catalogus.model.CatalogusEntry;
import nl.ralvanor.workspacebuilder.model.Service;
import nl.ralvanor.workspacebuilder.model.Style;
import nl.ralvanor.workspacebuilder.model.datastore.Datastore;
import nl.ralvanor.workspacebuilder.model.datastore.DbDatastore;
import nl.ralvanor.workspacebuilder.model.datastore.MosaicDatastore;
import nl.ralvanor.workspacebuilder.model.datastore.RasterDatastore;
import nl.ralvanor.workspacebuilder.model.layer.Coverage;
import nl.ralvanor.workspacebuilder.model.layer.GroupLayer;
import nl.ralvanor.workspacebuilder.model.layer.Layer;
import nl.ralvanor.workspacebuilder.model.layer.SingleLayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configures one GeoServer workspace per service from the service's catalogus entry.
 */
public class PdokBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdokBuilder.class);

    /**
     * Passes the status from run to the JVM exit code, so a calling script sees 1 when any service
     * failed.
     */
    public static void main(String[] args) throws MalformedURLException {
        System.exit(run(args));
    }

    /**
     * @return the exit status: 0 when every service was built, 1 otherwise.
     */
    public static int run(String... args) throws MalformedURLException {
        // Four fixed arguments plus at least one service name are needed. With fewer, the usage is
        // printed and the result is 1.
        if (args.length < 5) {
            System.err.println("Usage: java -jar workspacebuilder.jar <catalogus-dir> <geoserver-url> <user> <password> <service>...");
            return 1;
        }
        Catalogus catalogus = new Catalogus(new File(args[0]));
        GeoserverRestProxy geoserverRestProxy = new GeoserverRestProxy(args[1], args[2], args[3]);
        int status = 0;
        // Service names start at index 4. A failure sets status to 1 but does not stop the loop:
        // with services a, b and c where b fails, c is still built and the result is 1.
        for (int i = 4; i < args.length; i++) {
            if (!build(args[i], catalogus, geoserverRestProxy)) {
                status = 1;
            }
        }
        return status;
    }

    /**
     * Builds the model of one service and configures it. Returns false when the service has no
     * catalogus entry or when configuring it throws a RuntimeException.
     */
    private static boolean build(String serviceName, Catalogus catalogus, GeoserverRestProxy geoserverRestProxy) {
        Service service = new Service(serviceName, catalogus);
        CatalogusEntry entry = catalogus.getCatalogus(serviceName);
        // Without an entry nothing is sent to GeoServer, so no workspace is created for an unknown
        // service.
        if (entry == null) {
            return false;
        }
        for (CatalogusEntry.Datastore datastore : entry.getDatastores()) {
            addDatastore(service, catalogus, datastore);
        }
        // Groups are added in catalogus order. A member can name a group only if that group was
        // listed earlier, because later groups are not yet in the service.
        for (CatalogusEntry.Grouplayer grouplayer : entry.getGrouplayers()) {
            GroupLayer groupLayer = service.addGroupLayer(grouplayer.getName(), grouplayer.getTitle(),
                    grouplayer.getDescription());
            groupLayer.setGrouplLayerType(grouplayer.getMode());
            for (String member : grouplayer.getLayers()) {
                // A single layer of this name takes precedence over a group of the same name,
                // since the layer == null test keeps the first match.
                Layer layer = service.getLayer(member);
                for (GroupLayer group : service.getGroupLayers()) {
                    // The group != groupLayer test is needed because the group being built was
                    // already added to the service above and would otherwise match its own name.
                    if (layer == null && group != groupLayer && member.equals(group.getName())) {
                        layer = group;
                    }
                }
                // An unknown member is logged and skipped rather than failing the service.
                if (layer == null) {
                    LOGGER.warn("Member " + member + " of " + grouplayer.getName() + " is not in the catalogus");
                } else {
                    groupLayer.addLayer(layer);
                }
            }
        }
        // Only RuntimeExceptions thrown by configure are caught here. An unreadable entry or an
        // unknown datastore type throws out of build and ends run.
        try {
            configure(service, geoserverRestProxy);
            LOGGER.info("== Service " + serviceName + " configured");
            return true;
        } catch (RuntimeException e) {
            LOGGER.error("Configuring service " + serviceName + " failed: " + e.getMessage());
            return false;
        }
    }

    private static void addDatastore(Service service, Catalogus catalogus, CatalogusEntry.Datastore datastore) {
        switch (datastore.getType()) {
        case DB:
            service.getDatastores().add(new DbDatastore(datastore.getName(), datastore.getSchema()));
            break;
        case MOSAIC:
            service.getDatastores().add(new MosaicDatastore(datastore.getName(), datastore.getStore()));
            break;
        // RASTER returns instead of breaking, so a raster store is registered but its catalogus
        // layers are not read.
        case RASTER:
            service.getDatastores().add(new RasterDatastore(datastore.getName(), datastore.getStore()));
            return;
        default:
            // Any other type is rejected before any of its layers are read.
            throw new IllegalArgumentException("No datastore of type " + datastore.getType());
        }
        for (nl.ralvanor.catalogus.model.Layer layer : datastore.getLayers()) {
            Style defaultStyle = layer.getDefault_style() == null ? null : new Style(layer.getDefault_style());
            List<Style> styles = new ArrayList<>();
            for (String style : layer.getStyles()) {
                styles.add(new Style(style));
            }
            // A MOSAIC layer becomes a coverage that receives the whole catalogus layer, including
            // its SRS and interpolation lists. A DB layer receives only the fields passed below.
            if (datastore.getType() == Layer.Type.MOSAIC) {
                Coverage coverage = service.createCoverage(catalogus);
                service.fillCoverageProperties(coverage, layer, datastore.getName(), layer.getMetadata_id(),
                        defaultStyle, styles);
                service.addCoverage(coverage);
            } else {
                SingleLayer dbLayer = service.createDbLayer(catalogus);
                service.fillLayerProperties(dbLayer, layer.getName(), layer.getNative_name(), layer.getTitle(),
                        layer.getDescription(), layer.getWmspath(), datastore.getName(), layer.getMetadata_id(),
                        layer.getAuthority_id(), defaultStyle, styles, layer.getKeywords());
                service.addLayer(dbLayer);
            }
        }
    }

    private static void configure(Service service, GeoserverRestProxy geoserverRestProxy) {
        String workspaceName = service.getWorkspaceName();
        // The workspace is created only when it is missing, so a second run reuses it. The
        // namespace URI is built from the workspace name. A false result from createWorkspace
        // aborts this service through the catch in build.
        if (!geoserverRestProxy.getReader().existsWorkspace(workspaceName) && !geoserverRestProxy.getPublisher()
                .createWorkspace(workspaceName, URI.create("http://" + workspaceName + ".namespace.example"))) {
            throw new RuntimeException("Error creating workspace " + workspaceName);
        }
        // Both maps are keyed by datastore name; a later store with the same name replaces the
        // earlier entry.
        Map<String, RESTFeatureTypeList> availableFeatureTypes = new HashMap<>();
        Map<String, RESTCoverageList> availableCoverages = new HashMap<>();
        for (Datastore datastore : service.getDatastores()) {
            // Each store is created before its list is fetched, because the list is asked of that
            // store.
            datastore.createDatastoreIfNotExists(workspaceName, geoserverRestProxy);
            // Only DB stores get a feature type list and only mosaic stores get a coverage list. A
            // layer of any other store looks up null, and the tests show the existence check then
            // asks GeoServer directly.
            if (datastore instanceof DbDatastore) {
                availableFeatureTypes.put(datastore.getName(),
                        geoserverRestProxy.getAvailableFeatureTypes(workspaceName, datastore.getName()));
            } else if (datastore instanceof MosaicDatastore) {
                availableCoverages.put(datastore.getName(),
                        geoserverRestProxy.getCoverages(workspaceName, datastore.getName()));
            }
        }
        // A layer whose table GeoServer does not offer is skipped with a warning rather than a
        // failure. For example, without a top$10 table, top_10 is left out but the service is
        // still configured.
        for (SingleLayer layer : service.getLayers()) {
            if (layer.featureExistsForLayer(service, availableFeatureTypes.get(layer.getDatastoreName()),
                    geoserverRestProxy)) {
                layer.addLayerToGeoserver(service, geoserverRestProxy);
            } else {
                LOGGER.warn("No data for layer " + layer.getName() + "; it is skipped");
            }
        }
        for (Coverage coverage : service.getCoverages()) {
            if (coverage.featureExistsForCoverage(service, availableCoverages.get(coverage.getDatastoreName()),
                    geoserverRestProxy)) {
                coverage.addLayerToGeoserver(service, geoserverRestProxy);
            } else {
                LOGGER.warn("No data for coverage " + coverage.getName() + "; it is skipped");
            }
        }
        // Groups are published last so that their members already exist. Members that were skipped
        // are left out of the group.
        for (GroupLayer groupLayer : service.getGroupLayers()) {
            groupLayer.addLayerToGeoserver(service, geoserverRestProxy);
        }
    }
}
