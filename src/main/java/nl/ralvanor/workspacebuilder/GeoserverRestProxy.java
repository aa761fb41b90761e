package nl.ralvanor.workspacebuilder;

import it.geosolutions.geoserver.rest.GeoServerRESTManager;
import it.geosolutions.geoserver.rest.GeoServerRESTPublisher;
import it.geosolutions.geoserver.rest.GeoServerRESTReader;
import it.geosolutions.geoserver.rest.decoder.RESTCoverageList;
import it.geosolutions.geoserver.rest.decoder.RESTFeatureTypeList;
import it.geosolutions.geoserver.rest.http.GeoServerRestAuthenticator;
import it.geosolutions.geoserver.rest.http.HTTPUtils;
import it.geosolutions.geoserver.rest.http.UsernamePasswordAuthenticator;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The GeoServer that a service is configured in, reached over its REST API.
 */
public class GeoserverRestProxy {

    private final String restUrl;
    private final GeoServerRestAuthenticator authenticator;
    private final GeoServerRESTManager manager;

    public GeoserverRestProxy(String url, String user, String password) throws MalformedURLException {
        this.restUrl = url + "/rest/workspaces/";
        this.authenticator = new UsernamePasswordAuthenticator(user, password);
        this.manager = new GeoServerRESTManager(new URL(url), authenticator);
    }

    public GeoServerRESTManager getManager() {
        return manager;
    }

    public GeoServerRESTReader getReader() {
        return manager.getReader();
    }

    public GeoServerRESTPublisher getPublisher() {
        return manager.getPublisher();
    }

    /**
     * @return the feature types that the datastore offers and that are not published yet, or null
     *         when GeoServer gives none.
     */
    public RESTFeatureTypeList getAvailableFeatureTypes(String workspaceName, String datastoreName) {
        return RESTFeatureTypeList.build(HTTPUtils.get(restUrl + workspaceName + "/datastores/"
                + datastoreName + "/featuretypes.xml?list=available", authenticator));
    }

    /**
     * @return all coverages of the coverage store, or null when GeoServer gives none.
     */
    public RESTCoverageList getCoverages(String workspaceName, String coveragestoreName) {
        return RESTCoverageList.build(HTTPUtils.get(restUrl + workspaceName + "/coveragestores/"
                + coveragestoreName + "/coverages.xml?list=all", authenticator));
    }
}
