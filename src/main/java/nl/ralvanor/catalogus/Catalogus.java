package nl.ralvanor.catalogus;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import nl.ralvanor.catalogus.model.CatalogusEntry;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A catalogus directory: {@code <service>.json} holds the entry of a service,
 * {@code styles/<workspace>/<style>.sld} its local styles and {@code styles/<style>.sld} the
 * common styles.
 */
public class Catalogus {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final File directory;

    public Catalogus(File directory) {
        this.directory = directory;
    }

    /**
     * @return the entry of the service, or null when the catalogus has none.
     */
    public CatalogusEntry getCatalogus(String serviceName) {
        File file = existing(new File(directory, serviceName + ".json"));
        try {
            return file == null ? null : MAPPER.readValue(file, CatalogusEntry.class);
        } catch (IOException e) {
            throw new UncheckedIOException("Invalid catalogus entry " + file, e);
        }
    }

    public File getLocalStyle(String workspaceName, String styleName) {
        return existing(new File(directory, "styles/" + workspaceName + "/" + styleName + ".sld"));
    }

    public File getCommonStyle(String styleName) {
        return existing(new File(directory, "styles/" + styleName + ".sld"));
    }

    private static File existing(File file) {
        return file.isFile() ? file : null;
    }
}
