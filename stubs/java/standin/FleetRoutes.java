package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend: the lists a driver picks from — fleets and organisations (open, paged, filtered
 * by the name typed); the logged-in driver's trucks are listed by {@link OwnerRoutes}.
 */
class FleetRoutes {

    static void register(final StandInServer server) {
        server.openRoute("GET", "/api/pub/fleet", request -> StandInServer.page(named(server, "fleets", request), request));
        server.openRoute("GET", "/api/pub/org", request -> {
            List<JsonObject> orgs = named(server, "orgs", request);
            if ("true".equals(request.param("exceptRootOrg"))) {
                orgs.removeIf(org -> org.get("parentId").isJsonNull());
            }
            return StandInServer.page(orgs, request);
        });
    }

    /** The table's records whose name holds the "nameLk" sent (all when none). */
    private static List<JsonObject> named(StandInServer server, String table, StandInServer.Request request) {
        String part = request.param("nameLk");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.table(table)) {
            JsonObject record = element.getAsJsonObject();
            if (part == null || record.get("name").getAsString().contains(part)) {
                found.add(record);
            }
        }
        return found;
    }
}
