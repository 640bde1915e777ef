package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in backend: the oil and ETC cards bound to the logged-in driver's truck.
 */
class CardRoutes {

    static void register(final StandInServer server) {
        // No truck, no devices: data stays null, as the settings screen expects.
        server.route("GET", "/api/mobile/driver/device", request -> {
            JsonObject truck = server.truckOf(request.driverId);
            if (truck == null) {
                return null;
            }
            long truckId = truck.get("id").getAsLong();
            Map<String, Object> device = new HashMap<>();
            device.put("oilCard", server.select("oilCards", "truckId", truckId));
            device.put("ETC", server.select("etcCards", "truckId", truckId));
            return device;
        });
    }
}
