/*
 * Finds a table's XML schema and turns it into column definitions or request parameters. Both
 * public loaders call readSchema, which first scans the folder named by the connection's Location
 * property for the table's file, then falls back to a bundled /schema resource. loadColumns walks
 * the children of the first api:info element, and loadParams copies api:info attributes and every
 * api:set pair. Each call reads and parses the file again, and nothing is cached.
 */
package NordaLin;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a table's schema file: first from the folder the Location property names, then from the
 * built-in files under /schema; its columns and its request values.
 */
public final class YoutubeAnalyticsQueryStringBuilder {
    private YoutubeAnalyticsQueryStringBuilder() {
    }

    /** The table's columns: each attr, and each input as a pseudo column. */
    public static TableSchema loadColumns(ConnectionContext connectionContext, String tableName) throws SqlException {
        // Only the first api:info element is used. Its direct child elements named attr or input
        // become columns, and text and other children are skipped.
        Element info = (Element) readSchema(connectionContext, tableName).getElementsByTagName("api:info").item(0);
        TableSchema schema = new TableSchema();
        for (Node node = info.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (node.getNodeName().equals("attr") || node.getNodeName().equals("input"))) {
                Element element = (Element) node;
                Column column = new Column(element.getAttribute("name"));
                NamedNodeMap attributes = element.getAttributes();
                // Every XML attribute, the name included, is copied onto the column under its own
                // name.
                for (int i = 0; i < attributes.getLength(); i++) {
                    column.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                }
                if (node.getNodeName().equals("input")) {
                    column.setAttribute("IsPseudoColumn", "true");
                }
                schema.addColumn(column);
            }
        }
        return schema;
    }

    /** The table's request values: the api:info attributes when asked, then each api:set. */
    public static RequestParams loadParams(ConnectionContext connectionContext, String tableName, boolean withInfo)
            throws SqlException {
        Document document = readSchema(connectionContext, tableName);
        RequestParams params = new RequestParams();
        if (withInfo) {
            NamedNodeMap attributes = document.getElementsByTagName("api:info").item(0).getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                params.set(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
        }
        // getElementsByTagName searches the whole document, so api:set elements are read wherever
        // they sit. They are applied after the info attributes, in document order.
        NodeList sets = document.getElementsByTagName("api:set");
        for (int i = 0; i < sets.getLength(); i++) {
            params.set(((Element) sets.item(i)).getAttribute("attr"), ((Element) sets.item(i)).getAttribute("value"));
        }
        return params;
    }

    private static Document readSchema(ConnectionContext connectionContext, String tableName) throws SqlException {
        try {
            String location = connectionContext.getConnectionProperties().getProperty("Location");
            // A missing or empty Location, or one that is not a directory (listFiles gives null),
            // skips straight to the bundled resources.
            File[] files = StringUtils.isEmpty(location) ? null : new File(location).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Names match ignoring case, and the first match in listing order is returned, so
                // a Location file shadows a bundled schema of the same table.
                if (files[i].getName().equalsIgnoreCase(tableName + ".xml")) {
                    try (InputStream in = Files.newInputStream(files[i].toPath())) {
                        return parse(in);
                    }
                }
            }
            // Resource lookup is case sensitive, so the name is replaced by the catalog's
            // spelling. For example, topvideos becomes TopVideos when a definition's third entry
            // holds that name.
            for (String[] definition : AnalyticsSchema.getInstance().getDefinitions()) {
                if (definition[2].equalsIgnoreCase(tableName)) {
                    tableName = definition[2];
                }
            }
            // getResourceAsStream gives null when no such resource exists. That case falls through
            // to the does-not-exist error below.
            try (InputStream in = YoutubeAnalyticsQueryStringBuilder.class.getResourceAsStream("/schema/" + tableName + ".xml")) {
                if (in != null) {
                    return parse(in);
                }
            }
        } catch (Exception e) {
            // Any failure while listing, opening or parsing is wrapped under the same code as the
            // not-found case, with the table name as it stands after any rewrite.
            throw SqlErrorFactory.wrap(e, 393220, "Could not read the schema of table {0}: {1}", new Object[]{tableName, e.getMessage()});
        }
        throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "Table {0} does not exist.", tableName);
    }

    private static Document parse(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
}
