/*
 * Describes a layer backed by a database feature type in a datastore. createResourceEncoder builds
 * a GSFeatureTypeEncoder in EPSG:28992 from the layer's names, title, abstract and metadata id.
 * publish either reconfigures an existing layer or publishes the feature type and layer in one
 * call.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import it.geosolutions.geoserver.rest.encoder.GSLayerEncoder;
import it.geosolutions.geoserver.rest.encoder.GSResourceEncoder;
import it.geosolutions.geoserver.rest.encoder.feature.GSFeatureTypeEncoder;
import it.geosolutions.geoserver.rest.encoder.metadatalink.GSMetadataLinkInfoEncoder;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.model.Style;

import org.apache.commons.lang.StringUtils;

/**
 * Datalayer defined by a name and based on a featuretype.
 */
public class DbLayer extends SingleLayer {

	public DbLayer(Catalogus catalogus) {
		super(Type.DB, catalogus);
	}

	/**
	 * Also sets the raw name and the default style, which GroupLayer reads when it adds this layer
	 * to a group.
	 */
	public DbLayer(String name, Style style, Catalogus catalogus) {
		super(Type.DB, catalogus);
		setName(name);
		setDefaultStyle(style);
	}

	@Override
	protected GSFeatureTypeEncoder createResourceEncoder() {
		GSFeatureTypeEncoder featureTypeEncoder = new GSFeatureTypeEncoder();
		// The sent name is sanitized, while the native name may keep the raw form: a layer named
		// a$b is published as a_b with native name a$b.
		featureTypeEncoder.setName(getName());
		// nativeName defaults to
		// name if not set
		featureTypeEncoder.setNativeName(StringUtils.isEmpty(this.getNativeName()) ? getName()
				: getNativeName());
		featureTypeEncoder.setTitle(getTitle());
		featureTypeEncoder.setAbstract(getAbstractText());
		// add metadata link for ISO 19115 xml
		featureTypeEncoder
				.addMetadataLinkInfo(new GSMetadataLinkInfoEncoder(
						"text/plain",
						"TC211",
						"http://www.nationaalgeoregister.nl/geonetwork/srv/dut/xml.metadata.get?uuid="
								+ getMetadataId()));
		// srid
		featureTypeEncoder.setSRS("EPSG:28992");
		featureTypeEncoder.setProjectionPolicy(GSResourceEncoder.ProjectionPolicy.FORCE_DECLARED);
		featureTypeEncoder.setNativeCRS("EPSG:28992");
		return featureTypeEncoder;
	}

	@Override
	protected boolean publish(String workspaceName, GSResourceEncoder resourceEncoder,
			GSLayerEncoder layerEncoder, GeoserverRestProxy geoserverRestProxy) {
		// An existing layer only gets the layer encoder, so feature type changes are not sent. The
		// cast relies on the caller passing the encoder from createResourceEncoder.
		if (geoserverRestProxy.getReader().existsLayer(workspaceName, getName())) {
			return geoserverRestProxy.getPublisher().configureLayer(workspaceName, getName(),
					layerEncoder);
		} else {
			return geoserverRestProxy.getPublisher().publishDBLayer(workspaceName,
					getDatastoreName(), (GSFeatureTypeEncoder) resourceEncoder, layerEncoder);
		}
	}
}
