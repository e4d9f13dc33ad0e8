/*
 * Holds, in static arrays indexed by report id, the rules for each report variant: which
 * dimension, metric and filter columns it requires, allows or limits, plus a sort list and a row
 * limit. initTables fills the arrays and must run before any other method reads them. findReportId
 * maps a report name to its variant-0 id, and adding 0 to 3 to that id selects a variant.
 * buildSelection uses the required groups to complete a dimension or metric list,
 * validateRequiredColumns and validateFilterCoverage check a projection or filter list against the
 * same groups, and the sort helpers read sortOrders. Column presence is tested by substring search
 * on the comma-joined text, and each rule violation is raised through SqlErrorFactory.
 */
package NordaLin;

/**
 * Static tables of the YouTube Analytics reports and their dimension, metric and filter rules.
 * Each report name owns four consecutive ids: reportId / 4 is the index into the report names,
 * reportId % 4 is the variant.
 *
 * Rule groups per id:
 *   [0] all parts required, [1] exactly one part required, [2] at least one part required,
 *   [3], [5] further allowed columns, [4] at most one part allowed,
 *   [6] dimensions that need a WHERE filter when they are projected
 */
public final class DimensionRegistry {

    /**
     * The position of a name fixes its id range: index i owns ids 4*i to 4*i+3, so Devices at
     * index 2 owns 8 to 11. Reordering or inserting names shifts every hard-coded id in
     * initTables.
     */
    public static String[] reportNames = {
            "Demographics", "TopVideos", "Devices", "EngagementReports", "TimeBasedReports",
            "AdPerformanceReports", "UserActivityByCity", "UserActivityByCountry", "UserActivityByProvince",
            "OperatingSystems", "TopPlaylists", "TrafficSources", "AudienceRetention"
    };

    /**
     * Indexed as [reportId][group], each table is sized for 13 names times 4 variants, which must
     * match reportNames.length and the 52 used in initTables. Until initTables runs, every slot is
     * null. Each group holds comma-joined strings, and each string in a group is checked as a rule
     * of its own.
     */
    public static String[][][] dimensions = new String[13 * 4][][];
    public static String[][][] metrics = new String[13 * 4][][];
    public static String[][][] filters = new String[13 * 4][][];
    /**
     * Per id, a comma list of the accepted sort fields, each with a leading minus; its first entry
     * is the default sort. Ids with no assignment keep the empty string.
     */
    public static String[] sortOrders = new String[13 * 4];
    /**
     * Row limit per id: 200 for the TopVideos and TopPlaylists ids, 250 for the two
     * UserActivityByCity ids, and the -1 set by initTables for every other id.
     */
    public static int[] maxResults = new int[13 * 4];

    /**
     * Compares the name against each entry in array order and returns the index times 4, the
     * variant-0 id; "TrafficSources" at index 11 gives 44.
     */
    public static int findReportId(String reportName) {
        for (int i = 0; i < reportNames.length; i++) {
            if (StringUtils.isEqual(reportNames[i], reportName)) {
                return i * 4;
            }
        }
        // -99 marks an unknown name. It is not a valid index into any table, so it must be tested
        // for before the id is passed to the other methods, which index arrays with it directly.
        return -99;
    }

    /**
     * Integer division drops the variant, so ids 44 to 47 all return "TrafficSources".
     */
    public static String getReportName(int reportId) {
        return reportNames[reportId / 4];
    }

    /**
     * True for variants 1 and 3. For these, buildSelection drops the list it is given and returns
     * only required items.
     */
    public static boolean isAlternateVariant(int reportId) {
        return (reportId % 4 == 1 || reportId % 4 == 3);
    }

    /**
     * Resets every table for all 52 ids, so calling it again discards any changes made to the
     * public arrays since the last call. It must run before any lookup, because the methods below
     * index into these arrays without null checks.
     */
    public static void initTables() {
        // Every id first gets seven empty groups, sort "" and limit -1. Ids that the assignments
        // below skip, such as 13, 15, 20, 21, 23, 25, 27, 49 and 51, therefore impose no rules and
        // select nothing, instead of failing on null.
        for (int i = 0; i < 52; i++) {
            dimensions[i] = new String[7][];
            metrics[i] = new String[7][];
            filters[i] = new String[7][];
            maxResults[i] = -1;
            sortOrders[i] = "";
            for (int j = 0; j < 7; j++) {
                dimensions[i][j] = new String[0];
                metrics[i][j] = new String[0];
                filters[i][j] = new String[0];
            }
        }

        // ── Demographics (ids 0-3)
        // variant 0
        dimensions[0][2] = new String[]{"ageGroup,gender"};
        // Here video appears both as an allowed extra in group 3 and in group 6. It may be
        // projected, but then it needs a WHERE filter. validateRequiredColumns scans only groups 0
        // to 5 when it checks a projection, which is why each group-6 entry in these tables is
        // also listed in group 3.
        dimensions[0][3] = new String[]{"video"};
        dimensions[0][6] = new String[]{"video"};
        dimensions[0][5] = new String[]{"creatorContentType,liveOrOnDemand,subscribedStatus"};
        metrics[0][2] = new String[]{"viewerPercentage"};
        // Three entries form three independent at-most-one groups: one geographic filter, one of
        // video or group, and one of liveOrOnDemand or subscribedStatus.
        filters[0][4] = new String[]{"country,province,continent,subContinent", "video,group", "liveOrOnDemand,subscribedStatus"};
        // variant 1
        dimensions[1][2] = new String[]{"ageGroup,gender"};
        // Variant 1 makes viewerPercentage mandatory rather than at-least-one. Because the variant
        // is alternate, buildSelection(1, anything, false) returns exactly "viewerPercentage".
        metrics[1][0] = new String[]{"viewerPercentage"};
        // Exactly one of playlist or group must appear in this variant's filters.
        filters[1][1] = new String[]{"playlist,group"};
        // variant 2
        dimensions[2][2] = new String[]{"ageGroup,gender"};
        dimensions[2][3] = new String[]{"video"};
        dimensions[2][6] = new String[]{"video"};
        dimensions[2][5] = new String[]{"creatorContentType,liveOrOnDemand,subscribedStatus"};
        metrics[2][2] = new String[]{"viewerPercentage"};
        filters[2][1] = new String[]{"video,channel,group"};
        filters[2][4] = new String[]{"country,province,continent,subContinent"};
        filters[2][5] = new String[]{"liveOrOnDemand,subscribedStatus"};
        // variant 3
        dimensions[3][2] = new String[]{"ageGroup,gender"};
        metrics[3][0] = new String[]{"viewerPercentage"};
        filters[3][4] = new String[]{"playlist,group"};
        // Group 3 of filters is never checked by validateRequiredColumns, so channel is only
        // listed as allowed here, while group 4 limits playlist and group to at most one.
        filters[3][3] = new String[]{"channel"};

        // ── TopVideos (ids 4-7) and TopPlaylists (ids 40-43)
        // TopVideos variants 0, 1
        dimensions[4][0] = dimensions[5][0] = new String[]{"video"};
        dimensions[4][3] = dimensions[5][3] = new String[]{"creatorContentType"};
        metrics[4][2] = metrics[5][2] = new String[]{"views,redViews,comments,likes,dislikes,videosAddedToPlaylists,videosRemovedFromPlaylists,shares,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks,subscribersGained,subscribersLost,estimatedRevenue,estimatedAdRevenue,grossRevenue,estimatedRedPartnerRevenue,monetizedPlaybacks,playbackBasedCpm,adImpressions,cpm"};
        filters[4][4] = filters[5][4] = new String[]{"country,continent,subContinent"};
        // The first entry, -views, becomes the default sort through getDefaultSort. validateSort
        // accepts only these exact strings, so an ascending "views" is rejected.
        sortOrders[5] = sortOrders[4] = "-views,-redViews,-estimatedRevenue,-estimatedMinutesWatched,-subscribersGained,-subscribersLost";
        maxResults[5] = maxResults[4] = 200;
        // TopPlaylists variants 0, 1
        dimensions[40][0] = dimensions[41][0] = new String[]{"playlist"};
        metrics[40][2] = metrics[41][2] = new String[]{"averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistSaves,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        sortOrders[40] = sortOrders[41] = "-playlistViews,-playlistEstimatedMinutesWatched,-playlistStarts";
        maxResults[40] = maxResults[41] = 200;
        // TopVideos variants 2, 3
        dimensions[6][0] = dimensions[7][0] = new String[]{"video"};
        dimensions[6][3] = dimensions[7][3] = new String[]{"creatorContentType"};
        metrics[6][2] = metrics[7][2] = new String[]{"views,redViews,comments,likes,dislikes,videosAddedToPlaylists,videosRemovedFromPlaylists,shares,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks,subscribersGained,subscribersLost,estimatedRevenue,estimatedAdRevenue,grossRevenue,estimatedRedPartnerRevenue,monetizedPlaybacks,playbackBasedCpm,adImpressions,cpm"};
        // Variant 2 expects exactly one channel filter. validateRequiredColumns checks variant-2
        // filters in a separate branch that also accepts uploaderType or claimedStatus in place of
        // it.
        filters[6][1] = filters[7][1] = new String[]{"channel"};
        filters[6][4] = filters[7][4] = new String[]{"country,continent,subContinent"};
        // Variants 2 and 3 add -estimatedRedPartnerRevenue to the sortable fields of variants 0
        // and 1.
        sortOrders[7] = sortOrders[6] = "-views,-redViews,-estimatedRevenue,-estimatedRedPartnerRevenue,-estimatedMinutesWatched,-subscribersGained,-subscribersLost";
        maxResults[7] = maxResults[6] = 200;
        // TopPlaylists variants 2, 3
        dimensions[42][0] = dimensions[43][0] = new String[]{"playlist"};
        metrics[43][2] = metrics[42][2] = new String[]{"averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistSaves,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        sortOrders[43] = sortOrders[42] = "-playlistViews,-playlistEstimatedMinutesWatched,-playlistStarts";
        maxResults[42] = maxResults[43] = 200;

        // ── Devices (ids 8-11)
        // variant 0
        dimensions[8][1] = new String[]{"deviceType"};
        dimensions[8][3] = new String[]{"video"};
        dimensions[8][6] = new String[]{"video"};
        dimensions[8][5] = new String[]{"creatorContentType,day,liveOrOnDemand,subscribedStatus,youtubeProduct"};
        metrics[8][2] = new String[]{"views,estimatedMinutesWatched"};
        filters[8][4] = new String[]{"country,province,continent,subContinent", "video,group"};
        // Group 5 lists further allowed filters and is not enforced by validateRequiredColumns.
        // operatingSystem is offered as a filter here while deviceType is the dimension.
        filters[8][5] = new String[]{"operatingSystem,liveOrOnDemand,subscribedStatus,youtubeProduct"};
        // variant 1
        dimensions[9][1] = new String[]{"deviceType"};
        metrics[9][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        // Variants 1 of Devices, TimeBasedReports, TrafficSources and OperatingSystems share this
        // exactly-one rule on playlist or group.
        filters[9][1] = new String[]{"playlist,group"};
        // variant 2
        dimensions[10][0] = new String[]{"deviceType"};
        dimensions[10][3] = new String[]{"video"};
        dimensions[10][6] = new String[]{"video"};
        dimensions[10][5] = new String[]{"creatorContentType,day,liveOrOnDemand,subscribedStatus,youtubeProduct"};
        metrics[10][2] = new String[]{"views,estimatedMinutesWatched"};
        filters[10][1] = new String[]{"video,channel,group"};
        filters[10][4] = new String[]{"country,province,continent,subContinent"};
        filters[10][5] = new String[]{"operatingSystem,liveOrOnDemand,subscribedStatus,youtubeProduct"};
        // variant 3
        dimensions[11][0] = new String[]{"deviceType"};
        metrics[11][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        filters[11][4] = new String[]{"playlist,group"};
        filters[11][3] = new String[]{"channel"};

        // ── EngagementReports (ids 12-15)
        // variant 0
        dimensions[12][0] = new String[]{"sharingService"};
        // Group 3 is read only by the projection scan in validateRequiredColumns, which searches
        // every entry, so splitting it into two strings does not change any check.
        dimensions[12][3] = new String[]{"creatorContentType,subscribedStatus", "video"};
        dimensions[12][6] = new String[]{"video"};
        metrics[12][2] = new String[]{"shares"};
        filters[12][4] = new String[]{"country,continent,subContinent", "video,group"};
        // subscribedStatus is listed as an allowed filter. Group 3 is not enforced, so this entry
        // limits nothing.
        filters[12][3] = new String[]{"subscribedStatus"};
        // variant 2
        dimensions[14][0] = new String[]{"sharingService"};
        dimensions[14][3] = new String[]{"subscribedStatus", "video"};
        dimensions[14][6] = new String[]{"video"};
        metrics[14][2] = new String[]{"shares"};
        // Exactly one of video, channel or group is expected, subject to the variant-2 filter
        // branch of validateRequiredColumns.
        filters[14][1] = new String[]{"video,channel,group"};
        filters[14][4] = new String[]{"country,continent,subContinent"};
        filters[14][3] = new String[]{"subscribedStatus"};

        // ── TimeBasedReports (ids 16-19)
        // variant 0
        dimensions[16][5] = new String[]{"day,month"};
        dimensions[16][3] = new String[]{"creatorContentType", "video"};
        dimensions[16][6] = new String[]{"video"};
        metrics[16][2] = new String[]{"views,redViews,comments,likes,dislikes,videosAddedToPlaylists,videosRemovedFromPlaylists,shares,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks,subscribersGained,subscribersLost,uniques,estimatedRevenue,estimatedAdRevenue,grossRevenue,estimatedRedPartnerRevenue,monetizedPlaybacks,playbackBasedCpm,adImpressions,cpm"};
        filters[16][4] = new String[]{"country,continent,subContinent", "video,group"};
        // variant 1
        dimensions[17][1] = new String[]{"day,month"};
        metrics[17][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistSaves,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        // As with the other playlist variants, exactly one of playlist or group is required as a
        // filter.
        filters[17][1] = new String[]{"playlist,group"};
        // variant 2
        dimensions[18][1] = new String[]{"day,month"};
        dimensions[18][3] = new String[]{"creatorContentType", "video"};
        dimensions[18][6] = new String[]{"video"};
        metrics[18][2] = new String[]{"views,redViews,comments,likes,dislikes,videosAddedToPlaylists,videosRemovedFromPlaylists,shares,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks,subscribersGained,subscribersLost,uniques,estimatedRevenue,estimatedAdRevenue,grossRevenue,estimatedRedPartnerRevenue,monetizedPlaybacks,playbackBasedCpm,adImpressions,cpm"};
        filters[18][1] = new String[]{"video,channel,group"};
        filters[18][4] = new String[]{"country,continent,subContinent"};
        // variant 3
        dimensions[19][1] = new String[]{"day,month"};
        metrics[19][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistSaves,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        filters[19][4] = new String[]{"playlist,group"};
        filters[19][3] = new String[]{"channel"};

        // ── TrafficSources (ids 44-47)
        // variant 0
        dimensions[44][0] = new String[]{"insightTrafficSourceType"};
        dimensions[44][3] = new String[]{"video"};
        dimensions[44][6] = new String[]{"video"};
        dimensions[44][5] = new String[]{"creatorContentType,day,liveOrOnDemand,subscribedStatus"};
        metrics[44][2] = new String[]{"views,estimatedMinutesWatched"};
        filters[44][4] = new String[]{"country,province,continent,subContinent", "video,group"};
        filters[44][5] = new String[]{"liveOrOnDemand,subscribedStatus"};
        // variant 1
        dimensions[45][1] = new String[]{"insightTrafficSourceType"};
        metrics[45][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistSaves,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        filters[45][1] = new String[]{"playlist,group"};
        // variant 2
        dimensions[46][0] = new String[]{"insightTrafficSourceType"};
        dimensions[46][3] = new String[]{"video"};
        dimensions[46][6] = new String[]{"video"};
        dimensions[46][5] = new String[]{"creatorContentType,day,liveOrOnDemand,subscribedStatus"};
        metrics[46][2] = new String[]{"views,estimatedMinutesWatched"};
        filters[46][1] = new String[]{"video,channel,group"};
        filters[46][4] = new String[]{"country,province,continent,subContinent"};
        filters[46][5] = new String[]{"liveOrOnDemand,subscribedStatus"};
        // variant 3
        dimensions[47][0] = new String[]{"insightTrafficSourceType"};
        metrics[47][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistSaves,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        filters[47][4] = new String[]{"playlist,group"};
        filters[47][3] = new String[]{"channel"};

        // ── AdPerformanceReports (ids 20-23), variant 2
        dimensions[22][0] = new String[]{"adType"};
        // AdPerformanceReports fills only variant 2, so ids 20, 21 and 23 keep empty groups. This
        // id has no group-1 filters, so the variant-2 branch of validateRequiredColumns passes its
        // filters only when they contain uploaderType or claimedStatus.
        dimensions[22][3] = new String[]{"day"};
        metrics[22][2] = new String[]{"grossRevenue,adImpressions,cpm"};
        // Two independent at-most-one groups: one of video or group, and one geographic filter.
        filters[22][4] = new String[]{"video,group", "country,continent,subContinent"};

        // ── UserActivityByCity (ids 24-27), UserActivityByCountry (ids 28-31), UserActivityByProvince (ids 32-35)
        // City: variant 0
        dimensions[24][0] = new String[]{"city"};
        dimensions[24][3] = new String[]{"video"};
        dimensions[24][6] = new String[]{"video"};
        dimensions[24][5] = new String[]{"creatorContentType,country,province,subscribedStatus"};
        // Group 4 on dimensions means at most one of day or month may be projected in city
        // reports.
        dimensions[24][4] = new String[]{"day,month"};
        metrics[24][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageViewPercentage"};
        // Two independent at-most-one groups: one geographic level, and one of video or group.
        filters[24][4] = new String[]{"country,province,continent,subContinent", "video,group"};
        sortOrders[24] = "-views,-estimatedMinutesWatched";
        maxResults[24] = 250;
        // City: variant 2 (video/channel/group filter)
        dimensions[26][0] = new String[]{"city"};
        dimensions[26][3] = new String[]{"video"};
        dimensions[26][6] = new String[]{"video"};
        dimensions[26][5] = new String[]{"creatorContentType,country,province,subscribedStatus"};
        dimensions[26][4] = new String[]{"day,month"};
        metrics[26][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageViewPercentage"};
        filters[26][1] = new String[]{"video,channel,group"};
        filters[26][4] = new String[]{"country,province,continent,subContinent"};
        sortOrders[26] = "-views,-estimatedMinutesWatched";
        maxResults[26] = 250;
        // Country: variant 0
        dimensions[28][0] = new String[]{"country"};
        dimensions[28][3] = new String[]{"creatorContentType", "video"};
        dimensions[28][6] = new String[]{"video"};
        metrics[28][2] = new String[]{"views,redViews,comments,likes,dislikes,videosAddedToPlaylists,videosRemovedFromPlaylists,shares,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks,subscribersGained,subscribersLost,estimatedRevenue,estimatedAdRevenue,grossRevenue,estimatedRedPartnerRevenue,monetizedPlaybacks,playbackBasedCpm,adImpressions,cpm"};
        filters[28][4] = new String[]{"continent,subContinent", "video,group"};
        // Country: variant 2 (video/channel/group filter)
        dimensions[30][0] = new String[]{"country"};
        dimensions[30][3] = new String[]{"creatorContentType", "video"};
        dimensions[30][6] = new String[]{"video"};
        metrics[30][2] = new String[]{"views,redViews,comments,likes,dislikes,videosAddedToPlaylists,videosRemovedFromPlaylists,shares,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks,subscribersGained,subscribersLost,estimatedRevenue,estimatedAdRevenue,grossRevenue,estimatedRedPartnerRevenue,monetizedPlaybacks,playbackBasedCpm,adImpressions,cpm"};
        // Exactly one of video, channel or group is expected, subject to the uploaderType and
        // claimedStatus alternative for variant-2 filters.
        filters[30][1] = new String[]{"video,channel,group"};
        filters[30][4] = new String[]{"continent,subContinent"};
        // Country: variant 1 (playlist)
        dimensions[29][0] = new String[]{"country"};
        metrics[29][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration"};
        filters[29][1] = new String[]{"playlist,group"};
        // Here the continent filters sit in group 5 rather than group 4, so they are allowed
        // without the at-most-one limit.
        filters[29][5] = new String[]{"continent,subContinent"};
        // Country: variant 3 (channel filter)
        dimensions[31][0] = new String[]{"country"};
        metrics[31][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration"};
        filters[31][4] = new String[]{"continent,subContinent", "playlist,group"};
        // Variant 3 lists channel only as an allowed filter, while playlist and group are limited
        // to at most one.
        filters[31][3] = new String[]{"channel"};
        // Province: variant 0 (country==US)
        dimensions[32][0] = new String[]{"province"};
        dimensions[32][3] = new String[]{"creatorContentType", "video"};
        dimensions[32][6] = new String[]{"video"};
        metrics[32][2] = new String[]{"views,redViews,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks"};
        // The mandatory check searches the filter text for the literal string country==US, so a US
        // filter written in any other form fails it.
        filters[32][0] = new String[]{"country==US"};
        filters[32][4] = new String[]{"video,group"};
        // Province: variant 1 (playlist + country==US)
        dimensions[33][0] = new String[]{"province"};
        metrics[33][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration"};
        filters[33][0] = new String[]{"country==US"};
        filters[33][1] = new String[]{"playlist,group"};
        // Province: variant 2 (video/channel/group + country==US)
        dimensions[34][0] = new String[]{"province"};
        dimensions[34][3] = new String[]{"creatorContentType", "video"};
        dimensions[34][6] = new String[]{"video"};
        metrics[34][2] = new String[]{"views,redViews,estimatedMinutesWatched,estimatedRedMinutesWatched,averageViewDuration,averageViewPercentage,annotationClickThroughRate,annotationCloseRate,annotationImpressions,annotationClickableImpressions,annotationClosableImpressions,annotationClicks,annotationCloses,cardClickRate,cardTeaserClickRate,cardImpressions,cardTeaserImpressions,cardClicks,cardTeaserClicks"};
        filters[34][0] = new String[]{"country==US"};
        filters[34][1] = new String[]{"video,channel,group"};
        // Province: variant 3 (channel filter + country==US)
        dimensions[35][0] = new String[]{"province"};
        metrics[35][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration"};
        filters[35][0] = new String[]{"country==US"};
        filters[35][4] = new String[]{"playlist,group"};
        // Same variant-3 layout as Country, with the country==US filter still mandatory.
        filters[35][3] = new String[]{"channel"};

        // ── OperatingSystems (ids 36-39)
        // variant 0
        dimensions[36][0] = new String[]{"operatingSystem"};
        dimensions[36][3] = new String[]{"video"};
        dimensions[36][6] = new String[]{"video"};
        dimensions[36][5] = new String[]{"creatorContentType,day,liveOrOnDemand,subscribedStatus,youtubeProduct"};
        metrics[36][2] = new String[]{"views,estimatedMinutesWatched"};
        filters[36][4] = new String[]{"country,province,continent,subContinent", "video,group"};
        // OperatingSystems variant 0 allows deviceType as a filter, mirroring Devices, where
        // operatingSystem is the filter. Variant 2 of this report leaves deviceType out of that
        // list.
        filters[36][5] = new String[]{"deviceType,liveOrOnDemand,subscribedStatus,youtubeProduct"};
        // variant 1 (playlist)
        dimensions[37][0] = new String[]{"operatingSystem"};
        metrics[37][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        filters[37][1] = new String[]{"playlist,group"};
        // variant 2 (video/channel/group)
        dimensions[38][0] = new String[]{"operatingSystem"};
        dimensions[38][3] = new String[]{"video"};
        dimensions[38][6] = new String[]{"video"};
        dimensions[38][5] = new String[]{"creatorContentType,day,liveOrOnDemand,subscribedStatus,youtubeProduct"};
        metrics[38][2] = new String[]{"views,estimatedMinutesWatched"};
        filters[38][1] = new String[]{"video,channel,group"};
        filters[38][4] = new String[]{"country,province,continent,subContinent"};
        filters[38][5] = new String[]{"liveOrOnDemand,subscribedStatus,youtubeProduct"};
        // variant 3 (channel)
        dimensions[39][0] = new String[]{"operatingSystem"};
        metrics[39][2] = new String[]{"views,estimatedMinutesWatched,averageViewDuration,averageTimeInPlaylist,playlistAverageViewDuration,playlistEstimatedMinutesWatched,playlistStarts,playlistViews,viewsPerPlaylistStart"};
        filters[39][4] = new String[]{"playlist,group"};
        filters[39][3] = new String[]{"channel"};

        // ── AudienceRetention (ids 48-51)
        // variant 0
        dimensions[48][0] = new String[]{"elapsedVideoTimeRatio"};
        metrics[48][2] = new String[]{"audienceWatchRatio,relativeRetentionPerformance,startedWatching,stoppedWatching,totalSegmentImpressions"};
        // Both AudienceRetention variants make the video filter mandatory. Projecting video is
        // rejected by validateRequiredColumns, because no dimension group of these ids contains
        // the lowercase text "video".
        filters[48][0] = new String[]{"video"};
        filters[48][5] = new String[]{"audienceType,subscribedStatus,youtubeProduct"};
        // variant 2
        dimensions[50][0] = new String[]{"elapsedVideoTimeRatio"};
        // Variant 2 also allows creatorContentType and offers only two of the five metrics of
        // variant 0.
        dimensions[50][3] = new String[]{"creatorContentType"};
        metrics[50][2] = new String[]{"audienceWatchRatio,relativeRetentionPerformance"};
        filters[50][0] = new String[]{"video"};
        filters[50][5] = new String[]{"audienceType,subscribedStatus,youtubeProduct"};
    }

    /**
     * Adds a comma only after existing text, so the first option has no leading separator: an
     * empty builder plus views gives "views", and adding likes then gives "views,likes".
     */
    public static void appendOption(StringBuilder sb, String opt) {
        if (sb.length() > 0) sb.append(",");
        sb.append(opt);
    }

    /**
     * Builds the comma-separated dimension or metric list for a report,
     * adding the required items that are missing from the current list.
     */
    public static String buildSelection(int reportId, String current, boolean isDimension) {
        // Picks the rule groups for this id. Filters are never completed here, only dimensions or
        // metrics.
        String[][] conditions = isDimension ? dimensions[reportId] : metrics[reportId];
        StringBuilder sb = new StringBuilder();

        // For variants 1 and 3 the caller's list is discarded. For example, buildSelection(9,
        // "video", true) returns "deviceType", taken from the exactly-one group.
        if (isAlternateVariant(reportId)) {
            current = "";
        }
        // The incoming list comes first, and required items are appended after it in the order
        // mandatory, at-least-one, exactly-one.
        sb.append(current);

        // Mandatory items
        for (String mandatory : conditions[0]) {
            // For each part of the entry that is missing from the incoming list, the whole entry
            // string is appended. Presence is a substring test against current, not against the
            // builder.
            String[] parts = StringUtils.split(mandatory, ",");
            for (String part : parts) {
                if (current.indexOf(part) == -1) {
                    appendOption(sb, mandatory);
                }
            }
        }

        // At-least-one items
        for (String atLeastOne : conditions[2]) {
            // An at-least-one group adds its first option only when none of its options occurs in
            // the incoming list. buildSelection(0, "", true) therefore yields "ageGroup".
            boolean found = false;
            String[] options = StringUtils.split(atLeastOne, ",");
            for (String opt : options) {
                if (current.indexOf(opt) != -1) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                appendOption(sb, options[0]);
            }
        }

        // Exactly-one items
        for (int k = 0; k < conditions[1].length; k++) {
            // Exactly-one groups are filled the same way, adding the first option when none is
            // present. A surplus option is never removed here; validateRequiredColumns rejects it
            // later.
            String[] options = StringUtils.split(conditions[1][k], ",");
            boolean found = false;
            for (String opt : options) {
                if (current.indexOf(opt) != -1) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                appendOption(sb, options[0]);
            }
        }

        // The result keeps whatever the caller passed for variants 0 and 2, including columns the
        // report does not allow.
        return sb.toString();
    }

    public static String getDefaultFilter(int reportId) {
        // Variant 2 defaults its filter to uploaderType==self. That value meets the uploaderType
        // alternative that validateRequiredColumns accepts for variant-2 filters when no video,
        // channel or group filter is given.
        if (reportId % 4 == 2) {
            return "uploaderType==self";
        }
        return "";
    }

    public static String getDefaultSort(int reportId) {
        // Returns the first comma entry of the id's sort list, such as "-views" for id 24, or the
        // empty string when the id has no sort list.
        return !StringUtils.isEmpty(sortOrders[reportId])
                ? StringUtils.split(sortOrders[reportId], ",")[0]
                : "";
    }

    public static void validateSort(String sortArg, int reportId) throws QueryException {
        String[] requested = StringUtils.split(sortArg, ",");
        String[] allowed = StringUtils.split(sortOrders[reportId], ",");
        // Each requested field must equal one allowed entry exactly, sign included. The first
        // field that does not match raises the error naming that field.
        for (String field : requested) {
            boolean ok = false;
            for (String sortField : allowed) {
                if (field.equals(sortField)) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "Service does not support sorting by {0}", new Object[]{field});
            }
        }
    }

    /**
     * columnKind 0 checks dimensions, 1 checks metrics, and any other value checks filters.
     */
    public static void validateRequiredColumns(String value, int columnKind, int reportId) throws QueryException {
        String message = "";
        String type = "";

        // Determine which condition set to check
        String[][][] conditionSet;
        // columnKind selects both the table that is checked and the word used in error messages.
        if (columnKind == 0) {
            conditionSet = dimensions;
            type = "dimensions";
        } else if (columnKind == 1) {
            conditionSet = metrics;
            type = "metrics";
        } else {
            conditionSet = filters;
            type = "filters";
        }

        // Reject projected dimensions that the report only allows in WHERE
        if (columnKind == 0) {
            // Each projected dimension must occur, as a substring, in some entry of groups 0 to 5;
            // group 6 is skipped. For id 0, projecting country fails, because country appears only
            // in that report's filters and not in its dimension groups.
            String[] parts = StringUtils.split(value, ",");
            for (String dim : parts) {
                boolean found = false;
                for (int k = 0; k <= 5; k++) {
                    String[] group = dimensions[reportId][k];
                    for (String exist : group) {
                        if (exist.indexOf(dim) != -1) found = true;
                    }
                }
                if (!found) {
                    message = "{0} dimension can only be specified in the WHERE clause";
                    throw SqlErrorFactory.create(393220, ErrorCategory.SQL, message, new Object[]{dim});
                }
            }
        }

        // Check mandatory columns
        for (String mandatory : conditionSet[reportId][0]) {
            // Every comma part of each mandatory entry must occur in value. The first missing part
            // raises an error quoting the whole entry, as happens for a Province filter list
            // without country==US.
            String[] parts = StringUtils.split(mandatory, ",");
            for (int k = 0; k < parts.length; k++) {
                if (value.indexOf(parts[k]) == -1) {
                    message = "These {0} are required by the service: {1}";
                    throw SqlErrorFactory.create(393218, ErrorCategory.SQL,
                            new String[]{"exception.required_columns", mandatory}, message, type, mandatory);
                }
            }
        }

        // Check exactly-one columns; filters of variant 2 may also use uploaderType/claimedStatus instead
        int videoFilters = 0;
        // Variant-2 filters follow their own rule: exactly one of the group-1 options, or none of
        // them together with uploaderType or claimedStatus.
        if (reportId % 4 == 2 && columnKind == 2) {
            String[] filterPair = new String[]{"claimedStatus", "uploaderType"};
            // videoFilters is reset for each group, so only the last group-1 entry is counted.
            // Each variant-2 id in the tables has at most one such entry.
            for (String group : conditionSet[reportId][1]) {
                String[] parts = StringUtils.split(group, ",");
                videoFilters = 0;
                for (int k = 0; k < parts.length; k++) {
                    if (value.indexOf(parts[k]) != -1) {
                        videoFilters++;
                    }
                }
            }
            int pairCount = 0;
            for (String field : filterPair) {
                if (value.indexOf(field) != -1) pairCount++;
            }
            // Worked cases: video alone passes; video with channel fails; video with uploaderType
            // fails; uploaderType alone passes; a list with none of these fails.
            if (videoFilters > 0) {
                if (videoFilters == 1) {
                    if (pairCount > 0) {
                        throw SqlErrorFactory.create(393220, ErrorCategory.SQL,
                                "You must specify the following filters: video, channel, group, or a supported combination of uploaderType and claimedStatus",
                                new Object[0]);
                    }
                } else {
                    throw SqlErrorFactory.create(393220, ErrorCategory.SQL,
                            "You must specify the following filters: video, channel, group, or a supported combination of uploaderType and claimedStatus",
                            new Object[0]);
                }
            } else if (pairCount == 0) {
                throw SqlErrorFactory.create(393220, ErrorCategory.SQL,
                        "You must specify the following filters: video, channel, group, or a supported combination of uploaderType and claimedStatus",
                        new Object[0]);
            }
        } else {
            // In all other cases, each exactly-one group fails on zero matches or on two or more.
            // For example, id 9 filters that name both playlist and group fail.
            for (String group : conditionSet[reportId][1]) {
                String[] parts = StringUtils.split(group, ",");
                int count = 0;
                for (int k = 0; k < parts.length; k++) {
                    if (value.indexOf(parts[k]) != -1) count++;
                }
                if (count > 1 || count == 0) {
                    message = "You have to specify exactly one of these {0}: {1}";
                    throw SqlErrorFactory.create(393218, ErrorCategory.SQL,
                            new String[]{"exception.required_columns", group}, message, type, group);
                }
            }
        }

        // Check at-least-one columns
        int countConditional = 0;
        // An at-least-one group fails only when none of its options occurs anywhere in value.
        for (String group : conditionSet[reportId][2]) {
            String[] parts = StringUtils.split(group, ",");
            countConditional = 0;
            for (int k = 0; k < parts.length; k++) {
                if (value.indexOf(parts[k]) != -1) {
                    countConditional++;
                }
            }
            if (countConditional == 0) {
                message = "You have to specify at least one of these {0}: {1}";
                throw SqlErrorFactory.create(393218, ErrorCategory.SQL,
                        new String[]{"exception.required_columns", group}, message, type, group);
            }
        }

        // Check at-most-one columns
        int count = 0;
        // At-most-one groups fail on two or more matches. Groups 3 and 5 are never enforced here;
        // for dimensions they only widen what the projection scan accepts.
        for (String group : conditionSet[reportId][4]) {
            String[] parts = StringUtils.split(group, ",");
            count = 0;
            for (int k = 0; k < parts.length; k++) {
                if (value.indexOf(parts[k]) != -1) {
                    count++;
                }
            }
            if (count > 1) {
                message = "You have to specify at most one of these {0}: {1}";
                throw SqlErrorFactory.create(393218, ErrorCategory.SQL,
                        new String[]{"exception.required_columns", group}, message, type, group);
            }
        }
    }

    /**
     * whereFilters is the comma list of WHERE entries. A projected dimension that exactly matches
     * an entry in group 6 must have a WHERE entry that starts with its name.
     */
    public static void validateFilterCoverage(String projection, String whereFilters, int reportId) throws QueryException {
        // A dimension needs a WHERE entry only when it exactly equals a group-6 entry. For id 0,
        // projecting ageGroup,video with where video==abc passes because that entry starts with
        // video, while the same projection with no video entry fails.
        String[] projDims = StringUtils.split(projection, ",");
        String[] whereEntries = StringUtils.split(whereFilters, ",");
        for (String proj : projDims) {
            if (matchesAny(proj, dimensions[reportId][6], true)) {
                if (!matchesAny(proj, whereEntries, false)) {
                    String msg = "You have to specify a filter in WHERE for '{0}' dimension. This is required only in case when '{0}' dimension is specified in projection.";
                    throw SqlErrorFactory.create(393218, ErrorCategory.SQL,
                            new String[]{"exception.required_columns", proj}, msg, proj);
                }
            }
        }
    }

    /**
     * Exact mode compares with StringUtils.isEqual. Prefix mode accepts any entry that begins with
     * needle, which lets a WHERE entry carry its operator and value after the dimension name.
     */
    private static boolean matchesAny(String needle, String[] haystack, boolean exact) {
        boolean found = false;
        for (String hay : haystack) {
            if (exact) {
                if (StringUtils.isEqual(hay, needle)) {
                    found = true;
                    break;
                }
            } else if (hay.startsWith(needle)) {
                found = true;
                break;
            }
        }
        // False when haystack is empty or when no entry matches.
        return found;
    }
}
