/*
 * Holds the settings shared by every layer kind and declares how a layer is added to and looked up
 * in GeoServer. Subclasses read these fields through the getters while building their encoders.
 * Together, getName and getNativeName split a raw name containing '$' into a sanitized public name
 * and the raw native name.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import java.util.ArrayList;
import java.util.List;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.PdokBuilder;
import nl.ralvanor.workspacebuilder.model.Service;
import nl.ralvanor.workspacebuilder.model.Style;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains logic for layer configuration.
 */
public abstract class Layer {
	/**
	 * Registered under the PdokBuilder class, not this one, and shared by all subclasses in the
	 * package.
	 */
	final static Logger logger = LoggerFactory.getLogger(PdokBuilder.class);

	public enum Type {
		MOSAIC, RASTER, GROUP, DB
	}

	private Type type;
	private String name;
	// nativeName is the native (database) name; if left out it defaults
	// to the logical name
	private String nativeName;
	private String title;
	private String abstractText;
	private String authorityId;
	/**
	 * Protected, so subclasses can reach it directly; getDatastoreName returns the same value.
	 */
	protected String datastoreName;
	private String wmspath;
	private String metadataId;
	protected Style defaultStyle;
	protected List<Style> selectableStyles;
	private List<String> keywords;

	protected Catalogus catalogus;
	
	/**
	 * The style and keyword lists start empty, not null, until a setter replaces them; every other
	 * field starts null.
	 */
	public Layer(Type type, Catalogus catalogus) {
		this.type = type;
		this.selectableStyles = new ArrayList<Style>();
		this.keywords = new ArrayList<String>();
		this.catalogus = catalogus;
	}

	public Type getType() {
		return type;
	}

	public String getName() {
		// Every '$' becomes '_', so a$b is returned as a_b; a null or empty name is returned
		// unchanged.
		return StringUtils.isNotEmpty(name) ? StringUtils.replaceChars(name, '$', '_') : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * If no native name is set and the raw name contains '$', the first call stores the raw name
	 * in nativeName. From then on it stays, even if setName changes the name later. For a name
	 * without '$', it returns whatever was set, possibly null.
	 */
	public String getNativeName() {
		// use the raw name as native name when it contains a '$'
		if (StringUtils.isEmpty(nativeName) && StringUtils.contains(name, '$')) {
			nativeName = name;
		}
		return nativeName;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return The default style for this layer.
	 */
	public Style getDefaultStyle() {
		return defaultStyle;
	}

	public void setDefaultStyle(Style defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	/**
	 * @return The selectable styles for this layer.
	 */
	public List<Style> getSelectableStyles() {
		// Returns the list held by this layer, not a copy.
		return selectableStyles;
	}

	public void setSelectableStyles(List<Style> selectableStyles) {
		this.selectableStyles = selectableStyles;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public String getAbstractText() {
		return abstractText;
	}

	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getDatastoreName() {
		return datastoreName;
	}

	public void setDatastoreName(String datastoreName) {
		this.datastoreName = datastoreName;
	}

	public String getWmspath() {
		return wmspath;
	}

	public void setWmspath(String wmspath) {
		this.wmspath = wmspath;
	}

	public String getMetadataId() {
		return metadataId;
	}

	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}

	/**
	 * Add layer with styling to Geoserver.
	 */
	public abstract void addLayerToGeoserver(Service service, GeoserverRestProxy geoserverRestProxy);

	/**
	 * Each subclass does its own lookup; GroupLayer, for one, asks for a layer group by name in
	 * the service workspace.
	 */
	public abstract boolean existsLayerInGeoserver(Service service,
			GeoserverRestProxy geoserverRestProxy);

}
