package nl.ralvanor.catalogus.model;

import java.util.ArrayList;
import java.util.List;

import nl.ralvanor.workspacebuilder.model.ServiceInfo;
import nl.ralvanor.workspacebuilder.model.layer.GroupLayer.GrouplLayerType;
import nl.ralvanor.workspacebuilder.model.layer.Layer.Type;

/**
 * The catalogus entry of one service, read from its JSON file; lists absent from the file are
 * empty.
 */
public class CatalogusEntry {

    private String workspace;
    private ServiceInfo serviceinfo;
    private List<Datastore> datastores = new ArrayList<>();
    private List<Grouplayer> grouplayers = new ArrayList<>();

    public String getWorkspace() {
        return workspace;
    }

    public ServiceInfo getServiceinfo() {
        return serviceinfo;
    }

    public List<Datastore> getDatastores() {
        return datastores;
    }

    public List<Grouplayer> getGrouplayers() {
        return grouplayers;
    }

    /**
     * A datastore with its layers: a DB store names its schema, a MOSAIC or RASTER store its
     * raster store.
     */
    public static class Datastore {
        private String name;
        private Type type;
        private String schema;
        private String store;
        private List<Layer> layers = new ArrayList<>();

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public String getSchema() {
            return schema;
        }

        public String getStore() {
            return store;
        }

        public List<Layer> getLayers() {
            return layers;
        }
    }

    /**
     * A layer group; its layers are the names of its members.
     */
    public static class Grouplayer {
        private String name;
        private String title;
        private String description;
        private GrouplLayerType mode;
        private List<String> layers = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public GrouplLayerType getMode() {
            return mode;
        }

        public List<String> getLayers() {
            return layers;
        }
    }
}
