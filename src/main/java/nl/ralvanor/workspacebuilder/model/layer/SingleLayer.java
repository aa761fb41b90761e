/*
 * Publishes one layer into a GeoServer workspace through the REST proxy, but only when the layer's
 * datastore belongs to the given service. addLayerToGeoserver first uploads any missing default
 * and selectable styles, recording a workspace on each style found in or published to the
 * workspace. It then builds a resource encoder from the subclass and a layer encoder whose style
 * references depend on those recorded workspaces, and passes both to the subclass's publish.
 * Separate lookups test whether the feature type or the layer already exists in GeoServer.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import it.geosolutions.geoserver.rest.decoder.RESTFeatureTypeList;
import it.geosolutions.geoserver.rest.decoder.utils.NameLinkElem;
import it.geosolutions.geoserver.rest.encoder.GSLayerEncoder;
import it.geosolutions.geoserver.rest.encoder.GSResourceEncoder;
import it.geosolutions.geoserver.rest.encoder.authorityurl.GSAuthorityURLInfoEncoder;
import it.geosolutions.geoserver.rest.encoder.identifier.GSIdentifierInfoEncoder;

import java.io.File;
import java.util.List;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.workspacebuilder.GeoserverRestProxy;
import nl.ralvanor.workspacebuilder.model.Service;
import nl.ralvanor.workspacebuilder.model.Style;
import nl.ralvanor.workspacebuilder.model.datastore.Datastore;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a single layer located in a workspace
 */
public abstract class SingleLayer extends Layer {

    public SingleLayer(Type typeArg, Catalogus catalogus) {
        super(typeArg, catalogus);
    }

    /**
     * Returns whether GeoServer created the layer; addLayerToGeoserver turns a false result into a
     * RuntimeException naming the layer.
     */
    protected abstract boolean publish(String workspaceName, GSResourceEncoder resEnc, GSLayerEncoder layerEncoder, GeoserverRestProxy geoserverRestProxy);

    /**
     * Called once per addLayerToGeoserver, so each publish gets a fresh encoder that then receives
     * the layer's keywords.
     */
    protected abstract GSResourceEncoder createResourceEncoder();

    @Override
    public void addLayerToGeoserver(Service service, GeoserverRestProxy geoserverRestProxy) {

        // Only publish the layer if its datastore is part of the current service.

        if (datastoreExistsForLayer(service.getDatastores())) {

            // Publish the styles before the layer itself.
            addStyleToGeoserver(getDefaultStyle(), service.getWorkspaceName(), geoserverRestProxy);
            // The selectable style list is iterated directly, so it must not be null; the default
            // style may be null and is then skipped.
            addStylesToGeoserver(getSelectableStyles(), service.getWorkspaceName(), geoserverRestProxy);

            GSResourceEncoder resEnc = createResourceEncoder();
            for(String keyword : getKeywords()) {
                resEnc.addKeyword(keyword);
            }

            GSLayerEncoder layerEncoder = new GSLayerEncoder();

            layerEncoder.setEnabled(true);
            layerEncoder.setQueryable(true);
            // Must run after the style uploads above, because those uploads set the workspace that
            // decides whether the style reference is qualified or global.
            addDefaultStyleToLayer(layerEncoder);
            addSelectableStylesToLayer(layerEncoder);

            String wmspath = getWmspath();
            if(wmspath != null) {
                layerEncoder.setWmsPath(wmspath);
            }

            // Authority info is added only when the service defines both an authority name and an
            // authority URL.
            addAuthority(service, layerEncoder);

            boolean created = publish(service.getWorkspaceName(), resEnc, layerEncoder, geoserverRestProxy);
            if (!created) {
                throw new RuntimeException("Error creating layer " + getName());
            }
        }
    }

    private void addSelectableStylesToLayer(GSLayerEncoder layerEncoder) {
        for(Style style : getSelectableStyles()) {
            if(null == style.getWorkspace()) {
                // use global styles
                layerEncoder.addStyle(style.getName());
            } else {
                // Workspace styles are referenced as "workspace:name", for example "ws1:roads", so
                // GeoServer resolves them in that workspace rather than globally.
                layerEncoder.addStyle(style.getWorkspace() + ":" + style.getName());
            }
        }
    }

    private void addDefaultStyleToLayer(GSLayerEncoder layerEncoder) {
        if (defaultStyle != null) {
            if(null == defaultStyle.getWorkspace()) {
                // use global default style
                layerEncoder.setDefaultStyle(defaultStyle.getName());
            } else {
                // Uses the two-argument setter so the default style is bound to its workspace
                // instead of a global style of the same name.
                layerEncoder.setDefaultStyle(defaultStyle.getWorkspace(), defaultStyle.getName());
            }
        }
    }

    private void addStylesToGeoserver(List<Style> styles, String workspaceName, GeoserverRestProxy geoserverRestProxy) {
        for (Style style : styles) {
            addStyleToGeoserver(style, workspaceName, geoserverRestProxy);
        }
    }

    /**
     * Add the style to the workspace of the current layer if it does not exist yet.
     * <p/>
     * A local style from the catalogus is published in the workspace; otherwise a common style
     * from the catalogus is published globally if it does not exist yet.
     */
    private void addStyleToGeoserver(Style style, String workspaceName, GeoserverRestProxy geoserverRestProxy) {
        if (style != null) {
            String stylename = style.getName();
            // When the style already exists in the workspace, nothing is uploaded and the else
            // branch only records the workspace on the style.
            if (!geoserverRestProxy.getReader().existsStyle(workspaceName, stylename)) {
                File styleFile = catalogus.getLocalStyle(workspaceName, stylename);
                if (styleFile != null) {
                    logger.info("Adding local style: " + stylename);
                    boolean published = geoserverRestProxy.getPublisher().publishStyleInWorkspace(workspaceName, styleFile, stylename);
                    if (!published) {
                        throw new RuntimeException("Error publishing Style " + stylename);
                    }
                    // Recording the workspace makes the layer encoder reference this style as
                    // workspace-qualified later in addLayerToGeoserver.
                    style.setWorkspace(workspaceName);
                } else {
                    // Fallback for styles without a local file: a common style is published
                    // globally only if no global style of that name exists. The style's workspace
                    // is left unchanged, so it is normally referenced globally. If neither a local
                    // nor a common file exists, nothing is published and no error is raised.
                    if (!geoserverRestProxy.getReader().existsStyle(stylename)) {
                        styleFile = catalogus.getCommonStyle(stylename);
                        if (styleFile != null) {
                            logger.info("Adding global style: " + stylename);
                            boolean published = geoserverRestProxy.getPublisher().publishStyle(styleFile, stylename);
                            if (!published) {
                                throw new RuntimeException("Error publishing global Style " + stylename);
                            }
                        }
                    }
                }
            } else {
                logger.debug("Style already exists: " + stylename);
                style.setWorkspace(workspaceName);
            }
        }
    }

    private void addAuthority(Service service, GSLayerEncoder layerEncoder) {
        if (service.getAuthorityName() != null && service.getAuthorityUrl() != null) {
            GSAuthorityURLInfoEncoder authorityURLInfoEncoder = new GSAuthorityURLInfoEncoder();
            authorityURLInfoEncoder.setName(service.getAuthorityName());
            authorityURLInfoEncoder.setHref(service.getAuthorityUrl());

            // The identifier reuses the service's authority name, so it is only added inside this
            // branch, when that authority is defined.
            if (getAuthorityId() != null) {
                GSIdentifierInfoEncoder identifierInfoEncoder = new GSIdentifierInfoEncoder();
                identifierInfoEncoder.setAuthority(service.getAuthorityName());
                identifierInfoEncoder.setIdentifier(getAuthorityId());
                layerEncoder.addIdentifier(identifierInfoEncoder);
            }
            layerEncoder.addAuthorityURL(authorityURLInfoEncoder);
        }
    }

    private boolean datastoreExistsForLayer(List<Datastore> dataStoresInService) {
        logger.info("Layer for " + datastoreName);

        for (Datastore datastore : dataStoresInService) {
            // Exact, case-sensitive name match; the first match returns true, and an empty
            // datastore list returns false.
            if (datastoreName.equals(datastore.getName())) {
                return true;
            }
        }
        return false;
    }

    public boolean featureExistsForLayer(Service service, RESTFeatureTypeList layerNames, GeoserverRestProxy geoserverRestProxy) {
        // Prefers the native name, falling back to the layer name when the native name is null or
        // empty. For example, native "roads_nl" with name "roads" gives "roads_nl".
        String layername = (StringUtils.isEmpty(getNativeName())) ? getName() : getNativeName();

        if (layerNames != null) {
            for (NameLinkElem layerName : layerNames) {
                String geoserverLayerName = layerName.getValue();

                // The comparison ignores case, so "Roads_NL" in the supplied list counts as a
                // match for "roads_nl".
                if (layername.equalsIgnoreCase(geoserverLayerName)) {
                    return true;
                }
            }
        }

        // Local Geoserver check
        return geoserverRestProxy.getReader().existsFeatureType(service.getWorkspaceName(), getDatastoreName(), layername);
    }

    // Check if the layer already exists in Geoserver

    @Override
    public boolean existsLayerInGeoserver(Service service, GeoserverRestProxy geoserverRestProxy) {
        // Looks up the layer by its published name, not by the native name used in
        // featureExistsForLayer.
        return geoserverRestProxy.getReader().existsLayer(service.getWorkspaceName(), getName());
    }

}
