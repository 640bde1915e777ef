package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend: a truck's trace, from the positions it holds in the table "positions"
 * (records {truckId, lng, lat, speed, locateTime}, which the location service posts).
 */
class TraceRoutes {

    static void register(final StandInServer server) {
        // The positions between startTime and endTime (to now without one), oldest first; the
        // latest one alone without a startTime. Times are "yyyy-MM-dd HH:mm:ss", so they compare as text.
        server.route("GET", "/api/mobile/driver/truck/trace", request -> {
            long truckId = Long.parseLong(request.require("truckId"));
            server.findById("trucks", truckId);
            List<JsonObject> positions = server.select("positions", "truckId", truckId);
            positions.sort(Comparator.comparing((JsonObject p) -> p.get("locateTime").getAsString()));
            String start = request.param("startTime");
            String end = request.param("endTime");
            if (start == null || start.isEmpty()) {
                return positions.isEmpty() ? positions : Collections.singletonList(positions.get(positions.size() - 1));
            }
            List<JsonObject> trace = new ArrayList<>();
            for (JsonObject position : positions) {
                String time = position.get("locateTime").getAsString();
                if (time.compareTo(start) >= 0 && (end == null || end.isEmpty() || time.compareTo(end) <= 0)) {
                    trace.add(position);
                }
            }
            return trace;
        });
    }
}
