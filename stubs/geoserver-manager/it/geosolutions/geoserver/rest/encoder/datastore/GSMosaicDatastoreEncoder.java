/*
 * Stand-in for geoserver-manager members that the served version 1.8.7 lacks: the encoder of an
 * ImageMosaic coverage store, built on the served GSAbstractCoveragestoreEncoder.
 */
package it.geosolutions.geoserver.rest.encoder.datastore;

import it.geosolutions.geoserver.rest.encoder.coverage.GSAbstractCoveragestoreEncoder;

import java.net.URL;

import org.jdom.Element;

public class GSMosaicDatastoreEncoder extends GSAbstractCoveragestoreEncoder {

    public GSMosaicDatastoreEncoder(String name) {
        super(name);
        setType(getValidType());
        setEnabled(true);
    }

    public void setWorkspaceName(String workspaceName) {
        set("workspace", new Element("name").setText(workspaceName));
    }

    public void setUrl(URL url) {
        set("url", url.toString());
    }

    @Override
    protected String getValidType() {
        return "ImageMosaic";
    }
}
