/*
 * Holds the settings of one layer as Jackson reads them from a catalogus entry's JSON. PdokBuilder
 * hands the whole object to a coverage for MOSAIC stores, and the individual fields to a single
 * layer for DB stores.
 */
package nl.ralvanor.catalogus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a catalogus datastore; the SRS and interpolation settings are read for coverages
 * only.
 */
public class Layer {

    /**
     * Jackson matches JSON keys to these field names, so a key must be spelled exactly as the
     * field, snake_case included. A missing key leaves a string field null.
     */
    private String name;
    private String native_name;
    private String title;
    private String description;
    private String wmspath;
    private String authority_id;
    private String metadata_id;
    /**
     * A null default_style makes PdokBuilder pass a null default Style for the layer.
     */
    private String default_style;
    /**
     * The lists start empty, so a key that is absent reads as an empty list rather than null, and
     * the loops over them need no null check.
     */
    private List<String> styles = new ArrayList<>();
    private List<String> keywords = new ArrayList<>();
    private List<String> requestsrs = new ArrayList<>();
    private List<String> responsesrs = new ArrayList<>();
    private List<String> interpolation_methods = new ArrayList<>();
    private String default_interpolation_method;

    public String getName() {
        return name;
    }

    public String getNative_name() {
        return native_name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getWmspath() {
        return wmspath;
    }

    public String getAuthority_id() {
        return authority_id;
    }

    public String getMetadata_id() {
        return metadata_id;
    }

    public String getDefault_style() {
        return default_style;
    }

    public List<String> getStyles() {
        return styles;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getRequestsrs() {
        return requestsrs;
    }

    public List<String> getResponsesrs() {
        return responsesrs;
    }

    public List<String> getInterpolation_methods() {
        return interpolation_methods;
    }

    public String getDefault_interpolation_method() {
        return default_interpolation_method;
    }
}
