/*
 * Describes an image-mosaic raster layer and turns its settings into a GeoServer coverage request.
 * createResourceEncoder fills a GSImageMosaicEncoder from the inherited name, title, abstract and
 * metadata id, plus the SRS lists, interpolation settings and mosaic options held here. publish
 * then sends that encoder, together with a layer encoder, through the GeoserverRestProxy. The
 * datastore name ties the steps together: it is the native coverage name, the store the coverage
 * is created in, and the value featureExistsForCoverage matches against. Optional mosaic options
 * left null are never sent.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import it.geosolutions.geoserver.rest.GeoServerRESTPublisher;
import it.geosolutions.geoserver.rest.decoder.RESTCoverageList;
import it.geosolutions.geoserver.rest.decoder.utils.NameLinkElem;
import it.geosolutions.geoserver.rest.encoder.GSLayerEncoder;
import it.geosolutions.geoserver.rest.encoder.GSResourceEncoder;
import it.geosolutions.geoserver.rest.encoder.coverage.GSCoverageEncoder;
import it.geosolutions.geoserver.rest.encoder.coverage.GSImageMosaicEncoder;
import it.geosolutions.geoserver.rest.encoder.metadatalink.GSMetadataLinkInfoEncoder;

import java.util.List;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.model.Service;

public class Coverage extends SingleLayer {

	/**
	 * The three lists may stay null; listToArray turns a null list into an empty array before it
	 * reaches the encoder.
	 */
	private List<String> responseSrsList;
	private List<String> requestSrsList;
	private List<String> interpolationMethods;
	private String defaultInterpolationMethod;
	/**
	 * Boxed types let null mean not configured: createResourceEncoder calls the matching encoder
	 * setter only for non-null fields, so an unset option is left out of the request.
	 */
	private Boolean accurateResolutionComputation;
	private Boolean allowMultithreading;
	private String backgroundValues;
	private String filter;
	private String footprintBehavior;
	private String inputTransparentColor;
	private Integer maxAllowedTiles;
	private String mergeBehavior;
	private String outputTransparentColor;
	private String sorting;
	private String suggestedTileSize;
	private Boolean useJaiImageRead;

	public Coverage(Catalogus catalogus) {
		// The layer type is always MOSAIC for this class.
		super(Type.MOSAIC, catalogus);
	}

	@Override
	protected GSResourceEncoder createResourceEncoder() {
		// The sanitized name from getName serves as both name and native name. Unlike DbLayer, a
		// separately set native name is not used here.
		GSImageMosaicEncoder coverageEncoder = new GSImageMosaicEncoder();
		coverageEncoder.setName(getName());
		coverageEncoder.setNativeName(getName());
		coverageEncoder.setTitle(getTitle());
		coverageEncoder.setAbstract(getAbstractText());
		// The abstract text is sent twice, as abstract and as description.
		coverageEncoder.setDescription(getAbstractText());
		// add metadata link for ISO 19115 xml
		coverageEncoder
				.addMetadataLinkInfo(new GSMetadataLinkInfoEncoder(
						"text/plain",
						"TC211",
						"http://www.nationaalgeoregister.nl/geonetwork/srv/dut/xml.metadata.get?uuid="
								+ getMetadataId()));
		// srid
		coverageEncoder.setSRS("EPSG:28992");
		// With FORCE_DECLARED, the declared EPSG:28992 code is used in place of whatever the
		// mosaic itself reports. The native CRS is set to the same code.
		coverageEncoder.setProjectionPolicy(GSResourceEncoder.ProjectionPolicy.FORCE_DECLARED);
		coverageEncoder.setNativeCRS("EPSG:28992");
		coverageEncoder.setNativeFormat("ImageMosaic");
		coverageEncoder.addSupportedFormats(new String[] { "GEOTIFF", "TIFF" });
		// Null lists arrive here as empty arrays, so these three calls never receive null.
		coverageEncoder.addRequestSRS(listToArray(requestSrsList));
		coverageEncoder.addResponseSRS(listToArray(responseSrsList));
		coverageEncoder.addInterpolationMethods(listToArray(interpolationMethods));
		// Unlike the options below, the default interpolation method is passed on without a null
		// check.
		coverageEncoder.setDefaultInterpolationMethod(defaultInterpolationMethod);
		// The coverage inside the mosaic store is named after the datastore, the same value
		// publish uses as the store name.
		coverageEncoder.setNativeCoverageName(getDatastoreName());

		// Each block below follows one pattern: a maxAllowedTiles of null sends nothing, while a
		// value of 5 reaches setMaxAllowedTiles as 5.
		if (accurateResolutionComputation != null) {
			coverageEncoder.setAccurateResolutionComputation(accurateResolutionComputation);
		}
		if (allowMultithreading != null) {
			coverageEncoder.setAllowMultithreading(allowMultithreading);
		}
		if (backgroundValues != null) {
			coverageEncoder.setBackgroundValues(backgroundValues);
		}
		if (filter != null) {
			coverageEncoder.setFilter(filter);
		}
		if (footprintBehavior != null) {
			coverageEncoder.setFootprintBehavior(footprintBehavior);
		}
		if (inputTransparentColor != null) {
			coverageEncoder.setInputTransparentColor(inputTransparentColor);
		}
		if (maxAllowedTiles != null) {
			coverageEncoder.setMaxAllowedTiles(maxAllowedTiles);
		}
		if (mergeBehavior != null) {
			coverageEncoder.setMergeBehavior(mergeBehavior);
		}
		if (outputTransparentColor != null) {
			coverageEncoder.setOutputTransparentColor(outputTransparentColor);
		}
		if (sorting != null) {
			coverageEncoder.setSORTING(sorting);
		}
		if (suggestedTileSize != null) {
			coverageEncoder.setSUGGESTED_TILE_SIZE(suggestedTileSize);
		}
		if (useJaiImageRead != null) {
			coverageEncoder.setUSE_JAI_IMAGEREAD(useJaiImageRead);
		}

		return coverageEncoder;
	}

	@Override
	protected boolean publish(String workspaceName, GSResourceEncoder resourceEncoder,
			GSLayerEncoder layerEncoder, GeoserverRestProxy geoserverRestProxy) {

		// The cast assumes the encoder came from createResourceEncoder above. It holds because
		// that method returns a GSImageMosaicEncoder. As in DbLayer, an existing layer only gets
		// its layer settings reconfigured.
		GeoServerRESTPublisher publisher = geoserverRestProxy.getPublisher();
		// Short-circuit order decides the calls. If the layer exists, createCoverage is never
		// called and only configureLayer runs. If it is missing and createCoverage returns false,
		// configureLayer is skipped and the result is false.
		return (geoserverRestProxy.getReader().existsLayer(workspaceName, getName())
				|| publisher.createCoverage(workspaceName, getDatastoreName(), (GSCoverageEncoder) resourceEncoder))
				&& publisher.configureLayer(workspaceName, getName(), layerEncoder);
	}

	/**
	 * Returns true as soon as an entry of the preloaded list equals the datastore name ignoring
	 * case, so 'Mosaic' matches 'MOSAIC'. A null list goes straight to the server query. A
	 * non-empty list needs the datastore name set, since equalsIgnoreCase is called on it.
	 */
	public boolean featureExistsForCoverage(Service service, RESTCoverageList availableCoverages,
			GeoserverRestProxy geoserverRestProxy) {
		// first check the availableCoverages preloaded list
		if (availableCoverages != null) {
			for (NameLinkElem feature : availableCoverages) {
				String value = feature.getValue();
				if (getDatastoreName().equalsIgnoreCase(value)) {
					return true;
				}
			}
		}
		// otherwise ask geoserver for the feature type
		return geoserverRestProxy.getReader().existsFeatureType(service.getWorkspaceName(),
				getDatastoreName(), getName());
	}

	/**
	 * Null gives a zero-length array; otherwise the array has the list's size and order.
	 */
	private String[] listToArray(List<String> list) {
		return list != null ? list.toArray(new String[list.size()]) : new String[] {};
	}

	/**
	 * The list getters return the stored list itself, so changes made through them show up in the
	 * next encoder built.
	 */
	public List<String> getResponseSrsList() {
		return responseSrsList;
	}

	public void setResponseSrsList(List<String> responseSrsList) {
		this.responseSrsList = responseSrsList;
	}

	public List<String> getRequestSrsList() {
		return requestSrsList;
	}

	public void setRequestSrsList(List<String> requestSrsList) {
		this.requestSrsList = requestSrsList;
	}

	public List<String> getInterpolationMethods() {
		return interpolationMethods;
	}

	public void setInterpolationMethods(List<String> interpolationMethods) {
		this.interpolationMethods = interpolationMethods;
	}

	public String getDefaultInterpolationMethod() {
		return defaultInterpolationMethod;
	}

	public void setDefaultInterpolationMethod(String defaultInterpolationMethod) {
		this.defaultInterpolationMethod = defaultInterpolationMethod;
	}

	public Boolean getAccurateResolutionComputation() {
		return accurateResolutionComputation;
	}

	public void setAccurateResolutionComputation(Boolean accurateResolutionComputation) {
		this.accurateResolutionComputation = accurateResolutionComputation;
	}

	public Boolean getAllowMultithreading() {
		return allowMultithreading;
	}

	public void setAllowMultithreading(Boolean allowMultithreading) {
		this.allowMultithreading = allowMultithreading;
	}

	public String getBackgroundValues() {
		return backgroundValues;
	}

	public void setBackgroundValues(String backgroundValues) {
		this.backgroundValues = backgroundValues;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFootprintBehavior() {
		return footprintBehavior;
	}

	public void setFootprintBehavior(String footprintBehavior) {
		this.footprintBehavior = footprintBehavior;
	}

	public String getInputTransparentColor() {
		return inputTransparentColor;
	}

	public void setInputTransparentColor(String inputTransparentColor) {
		this.inputTransparentColor = inputTransparentColor;
	}

	public Integer getMaxAllowedTiles() {
		return maxAllowedTiles;
	}

	public void setMaxAllowedTiles(Integer maxAllowedTiles) {
		this.maxAllowedTiles = maxAllowedTiles;
	}

	public String getMergeBehavior() {
		return mergeBehavior;
	}

	public void setMergeBehavior(String mergeBehavior) {
		this.mergeBehavior = mergeBehavior;
	}

	public String getOutputTransparentColor() {
		return outputTransparentColor;
	}

	public void setOutputTransparentColor(String outputTransparentColor) {
		this.outputTransparentColor = outputTransparentColor;
	}

	public String getSorting() {
		return sorting;
	}

	public void setSorting(String sorting) {
		this.sorting = sorting;
	}

	public String getSuggestedTileSize() {
		return suggestedTileSize;
	}

	public void setSuggestedTileSize(String suggestedTileSize) {
		this.suggestedTileSize = suggestedTileSize;
	}

	public Boolean getUseJaiImageRead() {
		return useJaiImageRead;
	}

	public void setUseJaiImageRead(Boolean useJaiImageRead) {
		this.useJaiImageRead = useJaiImageRead;
	}

}
