/*
 * Describes a GeoServer layer group that bundles layers added through addLayer.
 * addLayerToGeoserver reverses the stored list and adds each member that already exists on the
 * server to a GSLayerGroupEncoder23, using its workspace-prefixed name. It then creates the group,
 * or reconfigures it if it exists. Members must therefore be published before the group that holds
 * them.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import it.geosolutions.geoserver.rest.encoder.GSLayerGroupEncoder23;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.model.Service;

public class GroupLayer extends Layer {

	/**
	 * Sent as the group mode through toString, giving CONTAINER or SINGLE.
	 */
	public enum GrouplLayerType {
		CONTAINER, SINGLE
	}

	private List<Layer> layers = new ArrayList<Layer>();

	/**
	 * Must be set before addLayerToGeoserver, which calls toString on it.
	 */
	private GrouplLayerType grouplLayerType;

	public GroupLayer(Catalogus catalogus) {
		super(Type.GROUP, catalogus);
	}

	public GroupLayer(Catalogus catalogus, String name) {
		super(Type.GROUP, catalogus);
		setName(name);
	}

	public void addLayer(Layer layer) {
		layers.add(layer);
	}

	public List<Layer> getLayers() {
		return layers;
	}

	public GrouplLayerType getGrouplLayerType() {
		return grouplLayerType;
	}

	public void setGrouplLayerType(GrouplLayerType grouplLayerType) {
		this.grouplLayerType = grouplLayerType;
	}

	@Override
	public void addLayerToGeoserver(Service service, GeoserverRestProxy geoserverRestProxy) {

		logger.debug("Creating grouplayer: " + getName());

		// create layer group
		GSLayerGroupEncoder23 layerGroupEncoder = new GSLayerGroupEncoder23();
		layerGroupEncoder.setName(getName());
		layerGroupEncoder.setTitle(getTitle());
		layerGroupEncoder.setAbstract(getAbstractText());
		layerGroupEncoder.setWorkspace(service.getWorkspaceName());
		layerGroupEncoder.setMode(getGrouplLayerType().toString());

		// Set layers in reverse order
		Collections.reverse(getLayers());
		// The reverse works on the stored list itself. Members added as a, b, c go to the encoder
		// as c, b, a, and the list stays reversed, so a second call sends a, b, c.
		for (Layer layer : getLayers()) {

			String nameLayer = layer.getName();

			// sanity check: if layer itself exists
			if (layer.existsLayerInGeoserver(service, geoserverRestProxy)) {

				// Only DbLayer and GroupLayer members are added; any other existing member, such
				// as a Coverage, is skipped without a log line. A DbLayer member needs a default
				// style, which is paired with a name like ws:roads.
				if (layer instanceof DbLayer) {

					// take default style from datalayer
					String style = layer.getDefaultStyle().getName();

					// LayerName is layer name with
					// workspace
					// prefix
					layerGroupEncoder.addLayer(service.getWorkspaceName() + ":" + nameLayer, style);
					logger.info("Layer " + nameLayer + " in " + getName() + " created");

				} else if (layer instanceof GroupLayer) {

					// LayerName is layer name with
					// workspace
					// prefix
					layerGroupEncoder.addLayerGroup(service.getWorkspaceName() + ":" + nameLayer);
					logger.info("GroupLayer " + nameLayer + " in " + getName() + " created");
				}
			} else {
				// A missing member is logged and left out, and the group is still published
				// without it.
				logger.info("(Group-)Layer " + nameLayer + " not exists; will not be created in "
						+ getName());
			}

		}

		// create or update the layer group
		boolean createdOrUpdated = false;
		// Whether the group already exists in the service workspace decides between configure and
		// create.
		if (geoserverRestProxy.getReader().existsLayerGroup(service.getWorkspaceName(), getName())) {
			createdOrUpdated = geoserverRestProxy.getPublisher().configureLayerGroup(
					service.getWorkspaceName(), getName(), layerGroupEncoder);
		} else {
			createdOrUpdated = geoserverRestProxy.getPublisher().createLayerGroup(
					service.getWorkspaceName(), getName(), layerGroupEncoder);
		}
		// A false result from either call ends in an unchecked exception.
		if (!createdOrUpdated) {
			throw new RuntimeException("Error creating layergroup " + getName());
		}

	}

	@Override
	public boolean existsLayerInGeoserver(Service service, GeoserverRestProxy geoserverRestProxy) {
		return geoserverRestProxy.getReader()
				.existsLayerGroup(service.getWorkspaceName(), getName());
	}

}
