/*
 * A plain stand-in for GeoServer, which no registry serves: it answers the REST calls that the
 * workspace builder makes through geoserver-manager, on localhost, keeping its catalog in memory.
 * Every resource answers GET with the XML last stored for it, and a missing one 404; any other
 * request gets 404 and a line on stderr. The tables file stands in for the database behind the PostGIS stores: one
 * schema.table a line.
 *
 *     java stubs/geoserver/GeoServerStandIn.java <port> <tables-file> <user> <password>
 *
 * Port 0 takes a free port; the first line on stdout gives the base URL.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class GeoServerStandIn {

    /** Resources by their path under /geoserver/rest, without extension. */
    private final Map<String, String> resources = new ConcurrentHashMap<>();
    private final List<String> tables;
    private final String authorization;

    GeoServerStandIn(List<String> tables, String user, String password) {
        this.tables = tables;
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        GeoServerStandIn standIn = new GeoServerStandIn(Files.readAllLines(Path.of(args[1])), args[2], args[3]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/geoserver/rest/", standIn::handle);
        server.start();
        System.out.println("http://localhost:" + server.getAddress().getPort() + "/geoserver");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/geoserver/rest/".length())
                .replaceFirst("(\\.(xml|sld)|/)$", "");
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        String answer = "";
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"GeoServer\"");
            status = 401;
        } else if (method.equals("GET") && path.endsWith("/featuretypes") && query.contains("list=available")) {
            status = 200;
            answer = list("featureTypeName", availableTables(path.substring(0, path.lastIndexOf('/'))));
        } else if (method.equals("GET") && path.endsWith("/coverages") && query.contains("list=all")) {
            status = 200;
            answer = list("coverageName", coverageNames(path.substring(0, path.lastIndexOf('/'))));
        } else if (method.equals("GET")) {
            // GeoServer answers a GET with its own serialization of the catalog object, with ids
            // and defaults filled in; here the body last posted or put comes back exactly as it
            // was sent.
            answer = resources.getOrDefault(path, "");
            status = resources.containsKey(path) ? 200 : 404;
        } else if (method.equals("PUT") && resources.containsKey(path)) {
            resources.put(path, body);
            status = 200;
        } else if (method.equals("POST")) {
            status = post(path, query, body);
        } else {
            // A DELETE gets 404 here, whereas GeoServer's REST API removes the named resource.
            status = 404;
        }
        if (status == 404 && !method.equals("GET")) {
            System.err.println("404: " + method + " " + exchange.getRequestURI());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private int post(String path, String query, String body) {
        String[] segments = path.split("/");
        String parent = path.substring(0, Math.max(0, path.lastIndexOf('/')));
        String collection = segments[segments.length - 1];
        switch (collection) {
        case "workspaces":
            // GeoServer also makes a namespace of the same name for a new workspace; here only the
            // workspace resource is kept.
            return create("", path, child(body, "name"), body);
        case "namespaces":
            // Only the workspace is stored, so a later GET of namespaces/<prefix> gives 404,
            // whereas GeoServer creates the namespace and its workspace together.
            return create("", "workspaces", child(body, "prefix"), "<workspace><name>" + child(body, "prefix")
                    + "</name></workspace>");
        case "styles":
            Matcher name = Pattern.compile("name=([^&]+)").matcher(query);
            return create(parent, path, name.find() ? URLDecoder.decode(name.group(1), StandardCharsets.UTF_8)
                    : child(body, "name"), body);
        case "datastores":
        case "coveragestores":
        case "layergroups":
            return create(parent, path, child(body, "name"), body);
        case "featuretypes":
            String nativeName = child(body, "nativeName") == null ? child(body, "name") : child(body, "nativeName");
            if (!resources.containsKey(parent)) {
                return 404;
            } else if (!tables.contains(schema(parent) + "." + nativeName)) {
                return 500;
            }
            return createWithLayer(segments[1], path, child(body, "name"), body);
        case "coverages":
            return createWithLayer(segments[1], path,
                    child(body, "name") == null ? child(body, "nativeName") : child(body, "name"), body);
        default:
            return 404;
        }
    }

    private int createWithLayer(String workspace, String collection, String name, String xml) {
        int status = create(collection.substring(0, collection.lastIndexOf('/')), collection, name, xml);
        if (status == 201) {
            // The layer holds only its name, whereas a GeoServer layer also names its resource and
            // its default style.
            resources.put("layers/" + workspace + ":" + name, "<layer><name>" + name + "</name></layer>");
        }
        return status;
    }

    /** 404 when the parent is missing, 500 when the name is taken, else 201. */
    private int create(String parent, String collection, String name, String xml) {
        if (!parent.isEmpty() && !resources.containsKey(parent)) {
            return 404;
        }
        return resources.putIfAbsent(collection + "/" + name, xml) == null ? 201 : 500;
    }

    /** The tables of the datastore's schema that are not published yet. */
    private Set<String> availableTables(String datastore) {
        Set<String> names = new LinkedHashSet<>();
        if (resources.containsKey(datastore)) {
            for (String table : tables) {
                if (table.startsWith(schema(datastore) + ".")) {
                    names.add(table.substring(table.indexOf('.') + 1));
                }
            }
            for (String published : published(datastore + "/featuretypes/")) {
                names.remove(child(published, "nativeName") == null ? child(published, "name")
                        : child(published, "nativeName"));
            }
        }
        return names;
    }

    /** The coverage that the store's url names, and those published. */
    private Set<String> coverageNames(String store) {
        Set<String> names = new LinkedHashSet<>();
        String xml = resources.get(store);
        if (xml != null) {
            String file = child(xml, "url").substring(child(xml, "url").lastIndexOf('/') + 1);
            names.add("GeoTIFF".equals(child(xml, "type")) ? file.replaceFirst("\\.[^.]*$", "") : file);
            for (String published : published(store + "/coverages/")) {
                names.add(child(published, "name") == null ? child(published, "nativeName")
                        : child(published, "name"));
            }
        }
        return names;
    }

    private List<String> published(String prefix) {
        return resources.entrySet().stream().filter(e -> e.getKey().startsWith(prefix))
                .map(Map.Entry::getValue).toList();
    }

    private String schema(String datastore) {
        Matcher schema = Pattern.compile("<entry key=\"schema\">([^<]*)<").matcher(resources.get(datastore));
        return schema.find() ? schema.group(1) : "public";
    }

    private static String list(String element, Set<String> names) {
        StringBuilder xml = new StringBuilder("<list>");
        for (String name : names) {
            xml.append('<').append(element).append('>').append(name).append("</").append(element).append('>');
        }
        return xml.append("</list>").toString();
    }

    /** The text of the root's child element of this name, or null. */
    private static String child(String xml, String name) {
        try {
            for (Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement()
                    .getFirstChild(); node != null; node = node.getNextSibling()) {
                if (name.equals(node.getNodeName())) {
                    return node.getTextContent().trim();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
