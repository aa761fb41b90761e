package nl.ralvanor.workspacebuilder.model.datastore;

import it.geosolutions.geoserver.rest.GeoServerRESTPublisher.StoreType;
import it.geosolutions.geoserver.rest.encoder.GSAbstractStoreEncoder;

import java.net.MalformedURLException;

import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.exceptions.WorkspaceBuilderException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Datastore {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Datastore.class);

	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
    protected abstract GSAbstractStoreEncoder createEncoder(String workspaceName) throws MalformedURLException;
    protected abstract String getDatastoreTypeString();
    private String getLogRepresentatieDatastore(){
    	return this.getDatastoreTypeString() + " datastore:"+ this.name;
    }

	/**
	 * Rerunning is harmless: a store that already exists under the encoder's name, among the
	 * datastores or, for a coverage store encoder, among the coverage stores, counts as success.
	 * A refused create throws a plain RuntimeException. A malformed URL is logged, then rethrown
	 * as WorkspaceBuilderException without its cause.
	 */
	public void createDatastoreIfNotExists(String workspaceName, GeoserverRestProxy geoserverRestProxy)  {
		
		try {
			LOGGER.info(workspaceName + ":" + "Create " + getLogRepresentatieDatastore());
			GSAbstractStoreEncoder encoder = createEncoder(workspaceName);
			boolean created = false;
			// The check uses encoder.getName(), so every subclass encoder must carry this
			// datastore's name.
			if (encoder.getStoreType() == StoreType.COVERAGESTORES
					? geoserverRestProxy.getReader().existsCoveragestore(workspaceName, encoder.getName())
					: geoserverRestProxy.getReader().existsDatastore(workspaceName, encoder.getName())) {
				created = true;
			} else {
				created = geoserverRestProxy.getManager().getStoreManager().create(workspaceName, encoder);
			}

			if (!created) {
				throw new RuntimeException("Error creating " + getLogRepresentatieDatastore());
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Error creating " + getLogRepresentatieDatastore(), e);
			throw new WorkspaceBuilderException("Error creating " + getLogRepresentatieDatastore());
		}
	}

}
