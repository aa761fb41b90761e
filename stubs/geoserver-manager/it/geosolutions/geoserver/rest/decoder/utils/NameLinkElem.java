/*
 * Stand-in for geoserver-manager members that the served version 1.8.7 lacks: in place of the
 * served NameLinkElem, it also gives the element's own text, as in GeoServer's list answers
 * <list><featureTypeName>roads</featureTypeName></list>.
 */
package it.geosolutions.geoserver.rest.decoder.utils;

import org.jdom.Element;

public class NameLinkElem {

    private final Element elem;

    public NameLinkElem(Element elem) {
        this.elem = elem;
    }

    public String getName() {
        return elem.getChildText("name");
    }

    public String getValue() {
        return elem.getTextTrim();
    }
}
