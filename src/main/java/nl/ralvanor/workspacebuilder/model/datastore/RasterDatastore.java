/*
 * Describes a GeoTIFF coverage store whose file path is built from rasterStoreName. createEncoder
 * turns it into a GeoTIFF encoder, which Datastore.createDatastoreIfNotExists uses to create the
 * store.
 */
package nl.ralvanor.workspacebuilder.model.datastore;

import it.geosolutions.geoserver.rest.encoder.GSAbstractStoreEncoder;
import it.geosolutions.geoserver.rest.encoder.datastore.GSGeoTIFFDatastoreEncoder;

import java.net.MalformedURLException;
import java.net.URL;

public class RasterDatastore extends Datastore {
  private String rasterStoreName;
  private String description;
  private String url;

  public RasterDatastore(String name, String rasterStoreName) {
    this.setName(name);
    // The description is initialised to the store name and replaced only through setDescription.
    this.setDescription(name);
    this.setRasterStoreName(rasterStoreName);
    // The path is fixed here from the directory prefix and rasterStoreName. A later
    // setRasterStoreName leaves it unchanged, and only setUrl alters it.
    this.setUrl("file:///nfs_dply/pdok/rasters/" + rasterStoreName);
  }

  @Override
  protected String getDatastoreTypeString() {
    return "raster";
  }

  @Override
  protected GSAbstractStoreEncoder createEncoder(String workspaceName) throws MalformedURLException {
    GSGeoTIFFDatastoreEncoder geoTIFFEncoder = new GSGeoTIFFDatastoreEncoder(this.name);
    geoTIFFEncoder.setWorkspaceName(workspaceName);
    geoTIFFEncoder.setDescription(this.description);
    // Parsing happens only at encoder creation, so a bad url from setUrl shows up then as
    // MalformedURLException. The base class turns it into WorkspaceBuilderException.
    geoTIFFEncoder.setUrl(new URL(this.url));

    return geoTIFFEncoder;
  }

  public String getRasterStoreName() {
    return rasterStoreName;
  }

  public void setRasterStoreName(String rasterStoreName) {
    this.rasterStoreName = rasterStoreName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
