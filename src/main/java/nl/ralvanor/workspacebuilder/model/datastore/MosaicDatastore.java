/*
 * Describes an image-mosaic coverage store whose source is a directory named after
 * mosaicStoreName. createEncoder turns that directory into a mosaic encoder, which
 * Datastore.createDatastoreIfNotExists uses to create the store.
 */
package nl.ralvanor.workspacebuilder.model.datastore;

import it.geosolutions.geoserver.rest.encoder.GSAbstractStoreEncoder;
import it.geosolutions.geoserver.rest.encoder.datastore.GSMosaicDatastoreEncoder;

import java.net.MalformedURLException;
import java.net.URL;

public class MosaicDatastore extends Datastore {
  private String mosaicStoreName;
  private String description;
  private String url;

  public MosaicDatastore(String name, String mosaicStoreName) {
    this.setName(name);
    // The description starts out equal to the store name and changes only through setDescription.
    this.setDescription(name);
    this.setMosaicStoreName(mosaicStoreName);
    // The location is a fixed directory prefix followed by mosaicStoreName, so changing
    // mosaicStoreName later does not move it. Only setUrl does.
    this.setUrl("file:///nfs_dply/pdok/rasters/" + mosaicStoreName);
  }

  @Override
  protected String getDatastoreTypeString() {
    return "mosaic";
  }

  @Override
  protected GSAbstractStoreEncoder createEncoder(String workspaceName) throws MalformedURLException {
    GSMosaicDatastoreEncoder mosaicEncoder = new GSMosaicDatastoreEncoder(this.name);
    mosaicEncoder.setWorkspaceName(workspaceName);
    mosaicEncoder.setDescription(this.description);
    // A url changed through setUrl into an invalid URL makes this throw MalformedURLException. The
    // base class logs it and rethrows it as WorkspaceBuilderException.
    mosaicEncoder.setUrl(new URL(this.url));

    return mosaicEncoder;
  }

  public String getMosaicStoreName() {
    return mosaicStoreName;
  }

  public void setMosaicStoreName(String mosaicStoreName) {
    this.mosaicStoreName = mosaicStoreName;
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
