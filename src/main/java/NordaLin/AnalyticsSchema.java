/*
 * Holds a fixed, in-memory catalog of YouTube Analytics objects (tables and views), each described
 * by a type followed by name/value pairs. A static initializer registers one catalog, keyed by its
 * upper-cased name, into two shared maps: one holds catalog-level properties and the other holds
 * object definitions. getCatalog and getInstance return a new schema object whose fields point at
 * those shared entries, or at empty ones when the name is unknown. Property and catalog lookups
 * upper-case their argument, so names match regardless of case.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * <pre>
 *
 * AnalyticsSchema.java
 *
 * This class provides metadata for the structure of the YoutubeAnalytics API.
 * 
 * Each object of the YoutubeAnalytics API is represented as a list of values:
 * the object type (TABLE | VIEW) followed by name value pairs, such as the
 * title, the description and other properties of the object.
 *
 * </pre>
 *
 *
 */
public class AnalyticsSchema {
    /**
     * Maps each upper-cased catalog name to its property table. Keys inside each property table
     * are upper-case too, which getProperty relies on. Only registerCatalogs fills this map.
     */
    private static Hashtable<String, Hashtable<String, String>> catalogs = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Maps the same upper-cased catalog names to their definition lists. Both maps must be
     * declared above the static block, because field initializers and static blocks run in text
     * order; moving the maps below the block would leave them null when registerCatalogs runs.
     */
    private static Hashtable<String, List<String[]>> viewDefinitions = new Hashtable<String, List<String[]>>();

    static {
        // Runs once when the class loads, so every public static lookup already sees the
        // YouTubeAnalytics catalog.
        registerCatalogs();
    }
    
    /**
     * Starts empty and stays empty for an unknown catalog; for a known one, getCatalog replaces it
     * with the shared table from catalogs.
     */
    private Hashtable<String, String> properties = new Hashtable<String, String>();
    /**
     * Follows the same pattern: an empty list unless getCatalog swaps in the registered list.
     */
    private List<String[]> definitions = new ArrayList<String[]>();
    
    /**
     * Private, so instances are created only through getCatalog or getInstance.
     */
    private AnalyticsSchema() {
    }
    
    /**
     * Get the property value for the specified property (property names are 
     * case insensitive).
     * 
     * @param name property name
     * 
     * @return property value, null if property is not defined.
     */
    public String getProperty(String name) {
        String result = null;
        // A null or empty name returns null before toUpperCase is reached, since toUpperCase would
        // throw on null.
        if (name == null || name.length() <= 0) {
            return result;
        }
        
        // Stored keys are upper-case, for example "TITLE", so getProperty("title") becomes "TITLE"
        // and returns "YouTubeAnalytics" for the default catalog.
        String key = name.toUpperCase();
        if (properties.containsKey(key)) {
            result = properties.get(key);
        }
        return result;        
    }
    
    /**
     * Get the metadata for the API.
     * @return The metadata for the API in the form of a list of name value pairs.
     */
    public List<String[]> getDefinitions() {
        // Returns the list object itself. For a registered catalog this is the one shared list
        // built at class load, so any change made through it is seen by every later schema for
        // that catalog.
        return definitions;
    }

    /**
     * Returns true if the schema has the specified property.
     * @param name Property name.
     * @return Returns true if the schema has the specified property.
     */
    public boolean hasProperty(String name) {
        // Hashtable rejects null values, so a null from getProperty means the key is absent; the
        // result therefore matches a containsKey check on the upper-cased name.
        return getProperty(name) != null;
    }
    
    /**
     * Get an array of all the properties defined for this schema.
     * @return An array of all the properties defined for this schema.
     */
    public String[] getPropertyNames() {
        // Names come back in their stored upper-case form, in the Hashtable's enumeration order,
        // which is not insertion order.
        Enumeration<String> names = properties.keys();
        // The array is sized from size() before the walk, so filling stays in bounds as long as
        // the table is not changed during the loop.
        String[] array = new String[properties.size()];
        int count = 0;
        while (names.hasMoreElements()) {
            // count runs from 0 to size minus one, filling every slot exactly once.
            array[count++] = names.nextElement();
        }
        return array;
    }
    
    /**
     * Get the default YouTubeAnalytics schema definition.
     * @return Schema instance for default YouTubeAnalytics service.
     * @throws SqlException 
     */
    public static AnalyticsSchema getInstance() throws SqlException {
        // Equivalent to getCatalog with the name under which registerCatalogs stores the only
        // catalog.
        return getCatalog("YouTubeAnalytics");
    }

    /**
     * Returns true if the catalog is registered against the passed name.
     * @param catalogName Name of the catalog.
     * @return true if the catalog is registered against the passed name.
     */
    public static boolean hasCatalog(String catalogName) {
        // catalogName must not be null, since toUpperCase is called on it directly.
        String name = catalogName.toUpperCase();
        return catalogs.containsKey(name);
    }
    
    /**
     * Get an instance of the catalog passed (catalog names are 
     * case insensitive).
     * @param catalogName Name of the catalog to retrieve.
     * @return The catalog associated with the passed name, or an empty schema
     *         if the catalog has not been defined.
     * @throws SqlException 
     */
    public static AnalyticsSchema getCatalog(String catalogName) throws SqlException {
        // Has the same non-null precondition as hasCatalog. For example, "youtubeanalytics" and
        // "YouTubeAnalytics" both become "YOUTUBEANALYTICS" and reach the same entry.
        String name = catalogName.toUpperCase();
        // Creates a new wrapper on each call; only its two fields are pointed at shared data.
        AnalyticsSchema schema = new AnalyticsSchema();
        if (catalogs.containsKey(name)) {
            // Both fields are read from parallel maps keyed by the same name, which
            // registerCatalogs keeps in step by putting into both maps.
            schema.properties = catalogs.get(name);
            schema.definitions = viewDefinitions.get(name);
        }
        
        // For an unknown name, the schema is not null: it has no properties and an empty
        // definition list.
        return schema;
    }
    
    // Register the YouTubeAnalytics view definitions.
    private static void registerCatalogs() {
        // The list is registered before addViews fills it. The map holds the reference, so entries
        // added later are visible through it.
        List<String[]> viewdef = new ArrayList<String[]>();
        viewDefinitions.put("YouTubeAnalytics".toUpperCase(), viewdef);
        Hashtable<String, String> properties = new Hashtable<String, String>();
        // The key is stored upper-case to match the lookup in getProperty.
        properties.put("TITLE", "YouTubeAnalytics");
        catalogs.put("YouTubeAnalytics".toUpperCase(), properties);
        // Runs last, yet the definitions still reach viewDefinitions, because the map already
        // holds this list.
        addViews(viewdef);
    }
    
    // Add Views definitions to Analytics schema metadata.
    private static void addViews(List<String[]> list) {
        // Each entry has the same layout: index 0 is the object type, then names sit at odd
        // indexes and their values at the following even indexes, so the length is always odd.
        // This entry has 11 elements: the type plus five pairs. All values, including flags, are
        // strings such as "false", not booleans.
        list.add(new String[]{
            "VIEW",
            "title",
            "Activities",
            "description",
            "Query YouTube Activities. An Activity resource contains information about an action that a particular Channel, or User, has taken on YouTube.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // Analytic entries carry an extra other:isAnalytic pair, giving 13 elements. Across
        // entries, the description key appears as either "desc" or "description", so code reading
        // this list must match both names.
        list.add(new String[]{
            "VIEW",
            "title",
            "AdPerformanceReports",
            "desc",
            "Query Ad Performance Reports. Ad Performance Reports provide impression-based metrics for ads that ran during video playbacks. These metrics account for each ad impression, and each video playback can yield multiple impressions.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // Has the same flag set as the other analytic report views: isAnalytic "true" and all
        // three write flags "false".
        list.add(new String[]{
            "VIEW",
            "title",
            "AudienceRetention",
            "desc",
            "This report measures a video's ability to retain its audience.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // Plain resource views such as this one have no other:isAnalytic pair at all, so a lookup
        // of that name finds nothing rather than "false".
        list.add(new String[]{
            "VIEW",
            "title",
            "Captions",
            "description",
            "Query YouTube Captions. A Caption resource represents a YouTube caption track.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "Channels",
            "description",
            "Query YouTube Channels.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "ChannelSections",
            "description",
            "Query YouTube ChannelSections. A ChannelSection contains information about a set of Videos that a Channel has chosen to feature.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "Comments",
            "description",
            "Query YouTube Comments.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // other:conditionalfilters holds three column names as one comma-separated string value,
        // which adds a sixth pair and makes 13 elements.
        list.add(new String[]{
            "VIEW",
            "title",
            "CommentThreads",
            "description",
            "Query YouTube CommentThreads. A CommentThread record contains information about a YouTube comment thread, a top-level comment and replies, if any exist, to that comment.",
            "other:conditionalfilters",
            "Id,VideoId,AllThreadsRelatedToChannelId",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "Demographics",
            "desc",
            "Query YouTubeAnalytics Demographics grouped by age groups and gender.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "Devices",
            "desc",
            "Query YouTubeAnalytics Devices statistics. This table allows you to aggregate viewing statistics based on the manner in which viewers reached your video content. For example, you can identify the number of views that occurred on mobile devices or game consoles.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "EngagementReports",
            "desc",
            "Query Engagement Reports info. For example, how many times a user shared a video.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // The TABLE entries differ from the views in their flags: here insertion and deletion are
        // "true" but update is "false".
        list.add(new String[]{
            "TABLE",
            "title",
            "GroupItems",
            "description",
            "Create, delete, and query Items that compose a Group. ",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "true",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "true"
        });

        // The only entry with all three write flags set to "true".
        list.add(new String[]{
            "TABLE",
            "title",
            "Groups",
            "description",
            "Create, update, delete, and query YouTube Analytics Groups. ",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "true",
            "other:isUpdateable",
            "true",
            "other:isDeletable",
            "true"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "Languages",
            "description",
            "Query YouTube i18nLanguages. An i18nLanguage resource identifies an application language that the YouTube website supports. The application language can also be referred to as a UI language.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // Shares its description text with the next entry and with Videos, so the title value is
        // what tells these definitions apart.
        list.add(new String[]{
            "VIEW",
            "title",
            "MostPopularVideosByCategory",
            "description",
            "Query YouTube Videos.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "MostPopularVideosByRegion",
            "description",
            "Query YouTube Videos.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "MyDislikedVideos",
            "description",
            "Query YouTube Liked Videos.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "MyLikedVideos",
            "description",
            "Query YouTube Liked Videos.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "OperatingSystems",
            "desc",
            "Query YouTubeAnalytics Operating Systems statistics. This report aggregates viewing statistics based on viewers' operating systems. For example, it identifies the number of views that occurred on Android devices or on PlayStations.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "PlayListItems",
            "description",
            "Query YouTube PlayListItems. A PlayListItem resource identifies another YouTube entity, such as a Video, that is included in a PlayList. In addition, the PlayListItem record contains details about how that entity is used in that PlayList. ",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "PlayLists",
            "description",
            "Query YouTube PlayLists. A PlayList is a collection of videos that can be viewed sequentially and shared with other users. ",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "Regions",
            "description",
            "Query YouTube i18nRegions. An i18nRegion resource identifies a geographic area that a YouTube user can select as the preferred content region. The content region can also be referred to as a content locale.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "Subscriptions",
            "description",
            "Query YouTube User Subscriptions. A Subscription notifies a User when new Videos are added to a Channel, or when another user takes one of several actions on YouTube, such as uploading a Video, rating a Video, or commenting on a Video.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "TimeBasedReports",
            "desc",
            "Query time-based info on views, subscribers, etc. For example, how many new subscribers were gained at a specific time.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "TopPlaylists",
            "desc",
            "Query the TopPlaylists for a channel. You can also use this view to query playback detail and geographic filters.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });
        
        list.add(new String[]{
            "VIEW",
            "title",
            "TopVideos",
            "desc",
            "Query the TopVideos for a channel. You can also use this view to query playback detail and geographic filters.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "TrafficSources",
            "desc",
            "Query TrafficSources. Statistics are based on the manner in which viewers reached your video and playlist content.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // The three UserActivityBy entries carry identical flags and differ only in title and
        // description text.
        list.add(new String[]{
            "VIEW",
            "title",
            "UserActivityByCity",
            "desc",
            "This report provides user activity statistics by city.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "UserActivityByCountry",
            "desc",
            "This report provides user activity statistics.",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "UserActivityByProvince",
            "desc",
            "This report provides user activity statistics, sorted by province (includes Washington DC).",
            "other:isAnalytic",
            "true",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "VideoAbuseReportReasons",
            "description",
            "Query YouTube VideoAbuseReportReasons. A VideoAbuseReportReason resource contains information about a reason that a Video would be flagged for containing abusive content.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        list.add(new String[]{
            "VIEW",
            "title",
            "VideoCategories",
            "description",
            "Query YouTube VideoCategories. A VideoCategory resource identifies a category that has been or could be associated with uploaded Videos.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

        // This is the last entry. Titles were added in case-insensitive alphabetical order, and
        // ArrayList keeps insertion order, so getDefinitions returns the definitions sorted by
        // title.
        list.add(new String[]{
            "VIEW",
            "title",
            "Videos",
            "description",
            "Query YouTube Videos.",
            "other:isInsertable",
            "false",
            "other:isUpdateable",
            "false",
            "other:isDeletable",
            "false"
        });

    }
}
