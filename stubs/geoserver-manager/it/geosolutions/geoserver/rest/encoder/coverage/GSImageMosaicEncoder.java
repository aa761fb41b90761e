/*
 * Stand-in for geoserver-manager members that the served version 1.8.7 lacks: in place of the
 * served GSImageMosaicEncoder, it encodes a coverage's SRS and interpolation lists and the
 * ImageMosaic reader parameters as GeoServer's coverage XML holds them.
 */
package it.geosolutions.geoserver.rest.encoder.coverage;

import org.jdom.Element;

public class GSImageMosaicEncoder extends GSCoverageEncoder {

    public void addSupportedFormats(String[] formats) {
        for (String format : formats) {
            addSupportedFormats(format);
        }
    }

    public void addRequestSRS(String[] srs) {
        setList("requestSRS", srs);
    }

    public void addResponseSRS(String[] srs) {
        setList("responseSRS", srs);
    }

    public void addInterpolationMethods(String[] methods) {
        setList("interpolationMethods", methods);
    }

    public void setDefaultInterpolationMethod(String method) {
        set("defaultInterpolationMethod", method);
    }

    public void setAccurateResolutionComputation(boolean accurate) {
        setParameter("AccurateResolution", String.valueOf(accurate));
    }

    public void setAllowMultithreading(boolean allow) {
        setParameter("AllowMultithreading", String.valueOf(allow));
    }

    public void setBackgroundValues(String values) {
        setParameter("BackgroundValues", values);
    }

    public void setFilter(String filter) {
        setParameter("Filter", filter);
    }

    public void setFootprintBehavior(String behavior) {
        setParameter("FootprintBehavior", behavior);
    }

    public void setInputTransparentColor(String color) {
        setParameter("InputTransparentColor", color);
    }

    public void setMaxAllowedTiles(int tiles) {
        setParameter("MaxAllowedTiles", String.valueOf(tiles));
    }

    public void setMergeBehavior(String behavior) {
        setParameter("MergeBehavior", behavior);
    }

    public void setOutputTransparentColor(String color) {
        setParameter("OutputTransparentColor", color);
    }

    public void setSORTING(String sorting) {
        setParameter("SORTING", sorting);
    }

    public void setSUGGESTED_TILE_SIZE(String size) {
        setParameter("SUGGESTED_TILE_SIZE", size);
    }

    public void setUSE_JAI_IMAGEREAD(boolean use) {
        setParameter("USE_JAI_IMAGEREAD", String.valueOf(use));
    }

    private void setList(String name, String[] values) {
        Element list = new Element(name);
        for (String value : values) {
            list.addContent(new Element("string").setText(value));
        }
        remove(name);
        addContent(list);
    }

    /** Adds the parameter to {@code <parameters>} as an entry of two strings, key and value. */
    private void setParameter(String key, String value) {
        Element parameters = getRoot().getChild("parameters");
        if (parameters == null) {
            parameters = new Element("parameters");
            addContent(parameters);
        }
        parameters.addContent(new Element("entry").addContent(new Element("string").setText(key))
                .addContent(new Element("string").setText(value)));
    }
}
