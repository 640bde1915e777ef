package standin;

/**
 * Stand-in backend: the region codes (GB/T 2260) the city picker lists, type 1 provinces and
 * type 10 cities, each city with its province's code as parentCode.
 */
class RegionRoutes {

    static void register(final StandInServer server) {
        server.openRoute("GET", "/api/pub/regionCode",
                request -> StandInServer.page(server.select("regions", "type", request.require("type")), request));
    }
}
