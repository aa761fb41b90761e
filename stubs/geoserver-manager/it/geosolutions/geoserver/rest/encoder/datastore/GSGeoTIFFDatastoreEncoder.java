/*
 * Stand-in for geoserver-manager members that the served version 1.8.7 lacks: the encoder of a
 * GeoTIFF coverage store, which holds the same fields as an ImageMosaic store.
 */
package it.geosolutions.geoserver.rest.encoder.datastore;

public class GSGeoTIFFDatastoreEncoder extends GSMosaicDatastoreEncoder {

    public GSGeoTIFFDatastoreEncoder(String name) {
        super(name);
    }

    @Override
    protected String getValidType() {
        return "GeoTIFF";
    }
}
