package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

/**
 * Stand-in backend: a driver's truck-owner record (table "truckOwners") and the trucks and trailers
 * he manages (tables "trucks" and "trailers", by "managerId"): listed newest first and paged, added,
 * edited and deleted with what the screens send; drivers bound to a truck's two seats and a trailer
 * to a head; a truck's mileage set by its manager or its driver, and its latest maintenance (from
 * the table "maintenances").
 */
class OwnerRoutes {

    private static final String TRUCK = "/api/mobile/driver/truck";
    private static final String TRAILER = "/api/mobile/driver/trailer";
    /** Kilometres from one maintenance to the next. */
    private static final long INTERVAL = 10000;

    static void register(final StandInServer server) {
        server.route("GET", "/api/mobile/driver/truckOwner", request -> {
            JsonObject owner = server.find("truckOwners", "driverId", request.driverId);
            if (owner == null) {
                throw new Refusal("您还不是车主，请先完善车主信息");
            }
            return owner;
        });
        server.route("PUT", "/api/mobile/driver/truckOwner", request -> {
            request.require("name");
            request.require("phone");
            JsonObject owner = server.find("truckOwners", "driverId", request.driverId);
            if (owner == null) {
                owner = new JsonObject();
                owner.addProperty("id", server.newId());
                owner.addProperty("driverId", request.driverId);
                server.table("truckOwners").add(owner);
            }
            return keep(owner, request);
        });

        server.route("GET", TRUCK, request -> list(server, "trucks", request));
        server.route("GET", TRUCK + "/(\\d+)", request -> own(server, "trucks", request));
        server.route("POST", TRUCK, request -> keep(create(server, "trucks", request, request.require("license")), request));
        server.route("POST", TRUCK + "/truckHead", request -> head(keep(create(server, "trucks", request, request.require("license")), request)));
        server.route("POST", TRUCK + "/truckHeadAndTrailer", request -> {
            unique(server, request.require("trailerLicense"));
            JsonObject head = head(create(server, "trucks", request, request.require("license")));
            JsonObject trailer = create(server, "trailers", request, request.param("trailerLicense"));
            // The trailer's fields are sent with a "trailer" prefix, beside its body's size and load.
            for (Map.Entry<String, List<String>> param : request.params.entrySet()) {
                String name = param.getKey();
                boolean ofTrailer = name.startsWith("trailer") || name.matches("carriageType|length|volume|load");
                if (name.startsWith("trailer") && !name.equals("trailerLicense")) {
                    name = Character.toLowerCase(name.charAt(7)) + name.substring(8);
                }
                put(ofTrailer ? trailer : head, name, param.getValue());
            }
            return link(head, trailer);
        });
        server.route("PUT", TRUCK + "/(?:truckHead/)?(\\d+)", request -> keep(own(server, "trucks", request), request));
        server.route("DELETE", TRUCK + "/(\\d+)", request -> {
            JsonObject truck = own(server, "trucks", request);
            unbindTrailer(server, truck);
            return server.table("trucks").remove(truck);
        });

        server.route("GET", TRAILER, request -> list(server, "trailers", request));
        server.route("GET", TRAILER + "/(\\d+)", request -> own(server, "trailers", request));
        server.route("POST", TRAILER, request -> keep(create(server, "trailers", request, request.require("trailerLicense")), request));
        server.route("PUT", TRAILER + "/(\\d+)", request -> {
            JsonObject trailer = keep(own(server, "trailers", request), request);
            JsonElement truck = trailer.get("truck");
            return truck == null ? trailer : link(server.findById("trucks", truck.getAsJsonObject().get("id").getAsLong()), trailer);
        });
        server.route("DELETE", TRAILER + "/(\\d+)", request -> {
            JsonObject trailer = own(server, "trailers", request);
            JsonElement truck = trailer.get("truck");
            if (truck != null) {
                server.findById("trucks", truck.getAsJsonObject().get("id").getAsLong()).remove("trailer");
            }
            return server.table("trailers").remove(trailer);
        });

        server.route("GET", "/api/mobile/driver/findByPhone", request -> {
            JsonObject driver = server.find("drivers", "phone", request.require("phone"));
            return driver == null ? null : pick(driver, "id", "name", "phone");
        });
        server.route("POST", TRUCK + "/bindDriver", request -> {
            JsonObject truck = own(server, "trucks", request, Long.parseLong(request.require("truckId")));
            JsonObject driver = server.findById("drivers", Long.parseLong(request.require("driverId")));
            JsonObject drives = server.truckOf(driver.get("id").getAsLong());
            if (drives != null && drives != truck) {
                throw new Refusal("该司机已绑定车辆" + drives.get("license").getAsString());
            }
            truck.add("true".equals(request.param("isPrimary")) ? "primaryDriver" : "secondaryDriver", pick(driver, "id", "name", "phone"));
            return null;
        });
        server.route("POST", TRUCK + "/unbindDriver", request -> {
            long driverId = Long.parseLong(request.require("driverId"));
            JsonObject truck = server.truckOf(driverId);
            if (truck == null) {
                throw new Refusal("该司机未绑定车辆");
            }
            own(server, "trucks", request, truck.get("id").getAsLong());
            for (String seat : new String[]{"primaryDriver", "secondaryDriver"}) {
                if (truck.get(seat) != null && truck.get(seat).isJsonObject() && truck.getAsJsonObject(seat).get("id").getAsLong() == driverId) {
                    truck.remove(seat);
                }
            }
            return null;
        });
        server.route("POST", TRUCK + "/bindTrailer", request -> {
            JsonObject truck = own(server, "trucks", request, Long.parseLong(request.require("truckId")));
            JsonObject trailer = own(server, "trailers", request, Long.parseLong(request.require("trailerId")));
            if (trailer.get("truck") != null || truck.get("trailer") != null) {
                throw new Refusal("车头或挂车已绑定");
            }
            return link(truck, trailer);
        });
        server.route("POST", TRUCK + "/unbindTrailer", request ->
                unbindTrailer(server, own(server, "trucks", request, Long.parseLong(request.require("truckId")))));

        server.route("GET", "/api/mobile/driver/recent/truck/maintenance/(\\d+)", request -> {
            JsonObject truck = own(server, "trucks", request);
            JsonObject latest = null;
            for (JsonObject record : server.select("maintenances", "truckId", truck.get("id").getAsLong(), "type", 1)) {
                if (latest == null || record.get("occurrenceDate").getAsString().compareTo(latest.get("occurrenceDate").getAsString()) > 0) {
                    latest = record;
                }
            }
            if (latest == null) {
                return null;
            }
            JsonObject answer = pick(latest, "id", "mileage", "occurrenceDate");
            answer.addProperty("intervalMileage", truck.get("nextMaintainMileage").getAsLong() - latest.get("mileage").getAsLong());
            return answer;
        });
        server.route("POST", TRUCK + "/init/truck/mileage/(\\d+)", request -> {
            JsonObject driven = server.truckOf(request.driverId);
            JsonObject truck = driven != null && driven.get("id").getAsLong() == request.pathId(0) ? driven : own(server, "trucks", request);
            long maintained = Long.parseLong(request.require("maintenanceMileage"));
            truck.addProperty("mileage", Long.parseLong(request.require("mileage")));
            truck.addProperty("mileageDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            truck.addProperty("nextMaintainMileage", maintained + INTERVAL);
            JsonObject record = pick(truck, "license");
            long id = server.newId();
            record.addProperty("id", id);
            record.addProperty("maintenanceNo", "BY" + id);
            record.add("truckId", truck.get("id"));
            record.addProperty("type", 1);
            record.addProperty("occurrenceDate", request.require("maintenanceDate"));
            record.addProperty("mileage", maintained);
            record.add("truck", pick(truck, "id", "license", "truckType"));
            server.table("maintenances").add(record);
            return truck;
        });
    }

    /** The driver's trucks or trailers, newest first, with the plate typed in the trailer picker. */
    private static StandInServer.Page list(StandInServer server, String table, Request request) {
        List<JsonObject> records = server.select(table, "managerId", request.driverId);
        String plate = request.param("trailerLicense");
        records.removeIf(record -> plate != null && !record.get("trailerLicense").getAsString().contains(plate));
        records.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return StandInServer.page(records, request);
    }

    /** The record with the id in the path (or this id), if the logged-in driver manages it. */
    private static JsonObject own(StandInServer server, String table, Request request, long... id) {
        JsonObject record = server.findById(table, id.length > 0 ? id[0] : request.pathId(0));
        if (record.get("managerId").getAsLong() != request.driverId) {
            throw new Refusal("无权操作该车辆");
        }
        return record;
    }

    /** A new truck or trailer of the logged-in owner, under a plate no truck or trailer has yet. */
    private static JsonObject create(StandInServer server, String table, Request request, String plate) {
        JsonObject owner = server.find("truckOwners", "driverId", request.driverId);
        if (owner == null) {
            throw new Refusal("请先完善车主信息");
        }
        unique(server, plate);
        JsonObject record = new JsonObject();
        record.addProperty("id", server.newId());
        record.addProperty("managerId", request.driverId);
        record.addProperty("truckType", "OUTSOURCE_TRUCK");
        record.addProperty("canMount", false);
        record.add("owner", pick(owner, "name", "phone"));
        server.table(table).add(record);
        return record;
    }

    private static void unique(StandInServer server, String plate) {
        if (server.find("trucks", "license", plate) != null || server.find("trailers", "trailerLicense", plate) != null) {
            throw new Refusal("车牌号" + plate + "已存在");
        }
    }

    private static JsonObject head(JsonObject truck) {
        truck.addProperty("canMount", true);
        return truck;
    }

    /** Keeps every value sent. */
    private static JsonObject keep(JsonObject record, Request request) {
        for (Map.Entry<String, List<String>> param : request.params.entrySet()) {
            put(record, param.getKey(), param.getValue());
        }
        return record;
    }

    /**
     * Puts the first value sent under the name; a picture field sent twice (both photos of a card,
     * in no set order) also keeps both values under the name with an "s".
     */
    private static void put(JsonObject record, String name, List<String> values) {
        record.addProperty(name, values.get(0));
        if (values.size() > 1) {
            record.add(name + "s", StandInServer.GSON.toJsonTree(values));
        }
    }

    /** The head now pulls the trailer: each shows the other. */
    private static JsonObject link(JsonObject truck, JsonObject trailer) {
        truck.add("trailer", pick(trailer, "id", "trailerLicense", "carriageType", "length", "load", "volume"));
        trailer.add("truck", pick(truck, "id", "license", "truckType"));
        return truck;
    }

    private static JsonObject unbindTrailer(StandInServer server, JsonObject truck) {
        JsonElement trailer = truck.remove("trailer");
        JsonObject record = trailer == null ? null : server.find("trailers", "id", trailer.getAsJsonObject().get("id").getAsLong());
        if (record != null) {
            record.remove("truck");
        }
        return truck;
    }

    private static JsonObject pick(JsonObject record, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, record.get(field));
        }
        return picked;
    }
}
