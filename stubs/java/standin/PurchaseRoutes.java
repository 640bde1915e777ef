package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: trucks bought for a driver to take delivery of (接车). Each record of the seed's
 * "truckPurchases" is one bought item as the app's GetCarInfo reads it, for the driver in
 * employeeId: type 0 a trailer, 1 a truck head, 2 a whole truck; a trailer's flatbed (3) and box
 * body (4) come from their own suppliers and share the trailer's truckPurchaseListId. Status 0 is
 * still to take, 1 taken.
 */
class PurchaseRoutes {

    private static final String PATH = "/api/mobile/driver/truck/purchase/info";

    static void register(final StandInServer server) {
        // The driver's items of the asked status and types (a name the app sends once per type).
        server.route("GET", PATH, request -> {
            List<String> types = request.params.get("truckPurchaseType");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : server.select("truckPurchases", "employeeId", request.driverId, "status", request.require("status"))) {
                if (types == null || types.contains(item.get("truckPurchaseType").getAsString())) {
                    found.add(item);
                }
            }
            return StandInServer.page(found, request);
        });
        // The entries bought together with this one: a trailer's flatbed and box body.
        server.route("GET", PATH + "/(\\d+)/list", request -> {
            JsonObject item = own(server, request);
            List<JsonObject> related = server.select("truckPurchases", "truckPurchaseListId", item.get("truckPurchaseListId").getAsString());
            related.remove(item);
            return StandInServer.page(related, request);
        });
        // The data the driver entered on taking delivery (or edits later); the item is taken from then on.
        server.route("PUT", PATH + "/(\\d+)", request -> {
            JsonObject item = own(server, request);
            String license = request.param(item.get("truckPurchaseType").getAsInt() == 0 ? "trailerLicense" : "truckLicense");
            if (license != null) {
                List<JsonObject> same = server.select("truckPurchases", "truckLicense", license);
                same.addAll(server.select("truckPurchases", "trailerLicense", license));
                same.remove(item);
                if (!same.isEmpty() || server.find("trucks", "license", license) != null) {
                    throw new StandInServer.Refusal("车牌号已被使用");
                }
            }
            for (Map.Entry<String, List<String>> param : request.params.entrySet()) {
                String value = param.getValue().get(0);
                if (value.matches("\\d+(\\.\\d+)?")) {
                    item.addProperty(param.getKey(), new BigDecimal(value));
                } else {
                    item.addProperty(param.getKey(), value);
                }
            }
            item.addProperty("status", 1);
            return null;
        });
    }

    /** The item in the path, if it was bought for the logged-in driver. */
    private static JsonObject own(StandInServer server, StandInServer.Request request) {
        JsonObject item = server.findById("truckPurchases", request.pathId(0));
        if (item.get("employeeId").getAsLong() != request.driverId) {
            throw new StandInServer.Refusal("记录不存在");
        }
        return item;
    }
}
