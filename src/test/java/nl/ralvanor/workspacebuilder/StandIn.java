package nl.ralvanor.workspacebuilder;

import it.geosolutions.geoserver.rest.http.HTTPUtils;
import it.geosolutions.geoserver.rest.http.UsernamePasswordAuthenticator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import nl.ralvanor.workspacebuilder.model.datastore.DbDatastore;

/**
 * The GeoServer stand-in of stubs/geoserver, started on a free port with the given tables.
 */
public class StandIn implements AutoCloseable {

    public static final String USER = "admin";
    public static final String PASSWORD = "geoserver";

    private final Process process;
    public final String url;

    public StandIn(String... tables) throws IOException {
        Path tablesFile = Files.createTempFile("tables", ".txt");
        Files.write(tablesFile, List.of(tables));
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/geoserver/GeoServerStandIn.java", "0", tablesFile.toString(), USER, PASSWORD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        url = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    public GeoserverRestProxy proxy() throws IOException {
        return new GeoserverRestProxy(url, USER, PASSWORD);
    }

    /** @return the XML that this GeoServer holds for the resource under /rest, or null. */
    public String get(String resource) {
        return HTTPUtils.get(url + "/rest/" + resource + ".xml", new UsernamePasswordAuthenticator(USER, PASSWORD));
    }

    /**
     * @return a proxy to this GeoServer after creating the workspace roads with its PostGIS
     *         datastore roads_db, as the example catalogus has them.
     */
    public GeoserverRestProxy proxyToRoads() throws IOException {
        GeoserverRestProxy proxy = proxy();
        proxy.getPublisher().createWorkspace("roads");
        new DbDatastore("roads_db", "roads").createDatastoreIfNotExists("roads", proxy);
        return proxy;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
