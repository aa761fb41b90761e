/*
 * Builds the in-memory model of one service from the catalogue entry found under the service name.
 * The constructor copies the workspace, title, INSPIRE flag and authority details, then creates
 * empty layer, coverage, group-layer, setting and datastore lists. Callers then make layers with
 * the create methods, populate them with fillLayerProperties or fillCoverageProperties, and
 * register them with addLayer or addCoverage. addGroupLayer builds and registers a group layer in
 * one step. The getters return the held lists themselves, so changes made through them change the
 * service.
 */
package nl.ralvanor.workspacebuilder.model;

import java.util.ArrayList;
import java.util.List;

import nl.ralvanor.catalogus.Catalogus;
import nl.ralvanor.catalogus.model.CatalogusEntry;
import nl.ralvanor.catalogus.model.Layer;
import nl.ralvanor.workspacebuilder.model.datastore.Datastore;
import nl.ralvanor.workspacebuilder.model.layer.Coverage;
import nl.ralvanor.workspacebuilder.model.layer.DbLayer;
import nl.ralvanor.workspacebuilder.model.layer.GroupLayer;
import nl.ralvanor.workspacebuilder.model.layer.SingleLayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Service {

    static final Logger logger = LoggerFactory.getLogger(Service.class);

    public enum ServiceType {
        WFS, WMS, WMTS, WCS, TMS, ATOM
    };

    private String title;
    private String workspaceName;
    private String authorityName;
    private String authorityUrl;
    /**
     * Starts as false, but a constructor that finds an entry replaces it with the catalogue's
     * INSPIRE flag.
     */
    private Boolean inspire = false;
    private List<SingleLayer> layers;
    private List<GroupLayer> groupLayers;
    private List<Coverage> coverages;
    private List<ServiceInfo> serviceSettings;
    private List<Datastore> datastores;
    /**
     * The constructor never sets either SRS list, so both stay null until their setters are
     * called.
     */
    private List<String> requestSrsList;
    private List<String> responseSrsList;

    /**
     * Kept so that addGroupLayer can hand the same catalogue to every GroupLayer it creates.
     */
    private Catalogus catalogus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getInspire() {
        return inspire;
    }

    public void setInspire(Boolean inspire) {
        this.inspire = inspire;
    }

    public Service(String serviceName, Catalogus catalogus) {
        logger.info("== Start configuring service: " + serviceName);
        this.catalogus = catalogus;
        CatalogusEntry catalogusEntry = this.catalogus.getCatalogus(serviceName);
        // With no entry the constructor stops here, so the workspace name, title and every list
        // stay null. addLayer, addCoverage and addGroupLayer then throw NullPointerException.
        if (catalogusEntry == null) {
            logger.error("No valid Catalog found for: " + serviceName);
            return;
        }
        workspaceName = catalogusEntry.getWorkspace();

        layers = new ArrayList<>();
        coverages = new ArrayList<>();
        groupLayers = new ArrayList<>();
        serviceSettings = new ArrayList<>();
        datastores = new ArrayList<>();

        /* Service */
        setTitle(catalogusEntry.getServiceinfo().getName());
        setInspire(catalogusEntry.getServiceinfo().isInspire());
        /* Service Authority */
        setAuthorityName(catalogusEntry.getServiceinfo().getAuthority_name());
        setAuthorityUrl(catalogusEntry.getServiceinfo().getAuthority_url());
    }

    public List<ServiceInfo> getServiceSettings() {
        return serviceSettings;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    /**
     * Uses the catalogue passed in, not the stored one. The layer is not added to this service
     * until addLayer is called.
     */
    public SingleLayer createDbLayer(Catalogus catalogus) {
        return new DbLayer(catalogus);
    }

    public Coverage createCoverage(Catalogus catalogus) {
        return new Coverage(catalogus);
    }

    /**
     * Copies the SRS and interpolation settings from the catalogue layer, then passes its name,
     * native name, title, description, WMS path, authority id and keywords to fillLayerProperties.
     * The datastore name, metadata id and styles come from the caller.
     */
    public void fillCoverageProperties(Coverage coverage, Layer catalogusLayer, String datastoreName, String metadataId,
            Style defaultStyle, List<Style> selectableStyles) {
        coverage.setRequestSrsList(catalogusLayer.getRequestsrs());
        coverage.setResponseSrsList(catalogusLayer.getResponsesrs());

        coverage.setInterpolationMethods(catalogusLayer.getInterpolation_methods());
        coverage.setDefaultInterpolationMethod(catalogusLayer.getDefault_interpolation_method());

        fillLayerProperties(coverage, catalogusLayer.getName(), catalogusLayer.getNative_name(),
                catalogusLayer.getTitle(), catalogusLayer.getDescription(), catalogusLayer.getWmspath(), datastoreName,
                metadataId, catalogusLayer.getAuthority_id(), defaultStyle, selectableStyles,
                catalogusLayer.getKeywords());
    }

    public void fillLayerProperties(SingleLayer layer, String name, String nativeName, String title,
            String abstractText, String wmspath, String datastoreName, String metadataId, String authorityId,
            Style defaultStyle, List<Style> selectableStyles, List<String> keywords) {
        layer.setTitle(title);
        layer.setName(name);
        layer.setNativeName(nativeName);
        layer.setAbstractText(abstractText);
        layer.setWmspath(wmspath);
        layer.setMetadataId(metadataId);
        layer.setDefaultStyle(defaultStyle);
        layer.setAuthorityId(authorityId);
        layer.setDatastoreName(datastoreName);
        // Both lists are appended to, not replaced, so filling the same layer twice repeats its
        // styles and keywords.
        layer.getSelectableStyles().addAll(selectableStyles);
        layer.getKeywords().addAll(keywords);
    }

    public void addLayer(SingleLayer layer) {
        layers.add(layer);
    }

    public void addCoverage(Coverage coverage) {
        coverages.add(coverage);
    }

    /**
     * Registers the group layer before returning it, so fields the caller sets on the result
     * afterwards are seen through getGroupLayers.
     */
    public GroupLayer addGroupLayer(String name, String title, String abstractText) {

        GroupLayer groupLayer = new GroupLayer(catalogus);
        groupLayer.setName(name);
        groupLayer.setTitle(title);
        groupLayer.setAbstractText(abstractText);
        getGroupLayers().add(groupLayer);
        return groupLayer;
    }

    public List<SingleLayer> getLayers() {
        return layers;
    }

    public List<GroupLayer> getGroupLayers() {
        return groupLayers;
    }

    /**
     * Searches only the single layers, not group layers or coverages. It returns the first layer
     * whose name matches, or null if none does. A null name throws NullPointerException.
     */
    public nl.ralvanor.workspacebuilder.model.layer.Layer getLayer(String name) {
        for (nl.ralvanor.workspacebuilder.model.layer.Layer layer : getLayers()) {
            if (name.equals(layer.getName())) {
                return layer;
            }
        }
        return null;
    }

    public String getAuthorityName() {
        return authorityName;
    }

    public void setAuthorityName(String authorityName) {
        this.authorityName = authorityName;
    }

    public String getAuthorityUrl() {
        return authorityUrl;
    }

    public void setAuthorityUrl(String authorityUrl) {
        this.authorityUrl = authorityUrl;
    }

    public List<Datastore> getDatastores() {
        return datastores;
    }

    public List<Coverage> getCoverages() {
        return coverages;
    }

    /**
     * Replaces the list outright, so coverages added earlier are dropped and later addCoverage
     * calls go into the list given here.
     */
    public void setCoverages(List<Coverage> coverages) {
        this.coverages = coverages;
    }

    public List<String> getRequestSrsList() {
        return requestSrsList;
    }

    public void setRequestSrsList(List<String> requestSrsList) {
        this.requestSrsList = requestSrsList;
    }

    public List<String> getResponseSrsList() {
        return responseSrsList;
    }

    public void setResponseSrsList(List<String> responseSrsList) {
        this.responseSrsList = responseSrsList;
    }

}
