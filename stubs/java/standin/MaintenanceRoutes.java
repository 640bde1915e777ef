package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: a truck's maintenance records (table "maintenances"), listed newest first, added
 * and edited with what the screens send (the projects with their prices as the JSON text "content",
 * the photo as "attachmentId").
 */
class MaintenanceRoutes {

    static void register(final StandInServer server) {
        server.route("GET", "/api/mobile/driver/truck/maintenance", request -> {
            List<JsonObject> records = server.select("maintenances", "truckId", request.require("truckId"));
            records.sort((a, b) -> b.get("occurrenceDate").getAsString().compareTo(a.get("occurrenceDate").getAsString()));
            return StandInServer.page(records, request);
        });
        server.route("POST", "/api/mobile/driver/truck/maintenance", request -> {
            JsonObject truck = server.findById("trucks", Long.parseLong(request.require("truckId")));
            JsonObject record = new JsonObject();
            long id = server.newId();
            record.addProperty("id", id);
            record.addProperty("maintenanceNo", ("2".equals(request.param("type")) ? "WX" : "BY") + id);
            record.addProperty("license", truck.get("license").getAsString());
            JsonObject ref = new JsonObject();
            ref.add("id", truck.get("id"));
            ref.add("license", truck.get("license"));
            ref.add("truckType", truck.get("truckType"));
            record.add("truck", ref);
            store(record, request);
            server.table("maintenances").add(record);
            return record;
        });
        server.route("PUT", "/api/mobile/driver/truck/maintenance/(\\d+)", request -> {
            JsonObject record = server.findById("maintenances", request.pathId(0));
            store(record, request);
            return record;
        });
    }

    /** Keeps every value sent; the date must be given and not lie ahead. */
    private static void store(JsonObject record, StandInServer.Request request) {
        String date = request.require("occurrenceDate");
        request.require("type");
        request.require("mileage");
        if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
            throw new StandInServer.Refusal("保养日期不能晚于今天");
        }
        for (Map.Entry<String, List<String>> param : request.params.entrySet()) {
            record.addProperty(param.getKey(), param.getValue().get(0));
        }
    }
}
