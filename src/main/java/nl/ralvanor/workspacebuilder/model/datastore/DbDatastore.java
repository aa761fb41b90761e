/*
 * Describes a PostGIS store whose encoder points GeoServer at a JNDI connection and a single
 * schema. Datastore.createDatastoreIfNotExists calls createEncoder to build the store.
 */
package nl.ralvanor.workspacebuilder.model.datastore;

import it.geosolutions.geoserver.rest.encoder.datastore.GSAbstractDatastoreEncoder;
import it.geosolutions.geoserver.rest.encoder.datastore.GSPostGISDatastoreEncoder;

public class DbDatastore extends Datastore {


	private String schemaName;

	public DbDatastore(String name, String schema) {
		this.setName(name);
		this.setSchemaName(schema);
	}

	@Override
	protected String getDatastoreTypeString() {
		return "postgis";
	}

	@Override
	protected GSAbstractDatastoreEncoder createEncoder(String workspaceName) {
		GSPostGISDatastoreEncoder postGISEncoder = new GSPostGISDatastoreEncoder(workspaceName);
		postGISEncoder.setDatabaseType("postgis");
		// The key metadata table sits in the store's own schema, so schema "bgt" gives
		// "bgt.gt_pk_metadata".
		postGISEncoder.setPrimaryKeyMetadataTable(this.schemaName + ".gt_pk_metadata");
		postGISEncoder.setNamespace("http://" + workspaceName + ".namespace.example");
		postGISEncoder.setSchema(this.schemaName);
		postGISEncoder.setLooseBBox(true);
		postGISEncoder.setExposePrimaryKeys(false);
		postGISEncoder.setMaxOpenPreparedStatements(50);
		postGISEncoder.setPreparedStatements(false);
		postGISEncoder.setJndiReferenceName("java:comp/env/jdbc/postgreslocal");
		// Sets the store name that the existence check in createDatastoreIfNotExists looks up.
		postGISEncoder.setName(this.name);
		return postGISEncoder;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}



}
