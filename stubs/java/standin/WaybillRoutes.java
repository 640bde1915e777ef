/*
 * Registers request handlers on the server that list and filter a driver's or the market's
 * waybills and advance a waybill through its stops, changing the stored waybill records in place
 * and adding rows to the "siteLogs", "receipts", "roadEvents" and "positions" tables. Most
 * handlers first call own(), which refuses unless the driver's truck id equals the waybill's
 * truckId. Stops must be reported in order: an arrival (type 1) needs the previous stop's
 * departure, and a departure (type 2) needs the same stop's arrival and is refused at the last
 * stop. A departure from the first stop also needs the departurePhoto, which can only be PUT while
 * the status is 20, and an arrival at the last stop needs the signPhoto, which needs status 30.
 * Arrivals set the status to 20 at the first stop, 40 at the last and 30 elsewhere, and departures
 * set it to 30. A receipt is accepted only from status 40, and a road event only at status 30.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in backend: waybills (the driver's own, carried by his truck, and the capacity market's),
 * the stops reached and left (table "siteLogs"), their departure and sign photos, their receipts
 * and road events, the trailers a route may take, an organisation's receipt receiver, and the
 * positions the location service reports (table "positions", read by the map).
 */
class WaybillRoutes {

    static void register(final StandInServer server) {
        server.route("GET", "/api/mobile/driver/waybill", request -> {
            JsonObject truck = server.truckOf(request.driverId);
            List<JsonObject> own = server.select("waybills", "truckId", truck == null ? -1 : truck.get("id").getAsLong());
            return StandInServer.page(filter(own, request), request);
        });
        server.route("GET", "/api/mobile/driver/waybill/capacity/market",
                request -> StandInServer.page(filter(server.select("waybills", "market", true), request), request));
        server.route("GET", "/api/mobile/driver/waybill/arriveSiteLog", request -> {
            JsonObject waybill = own(server, request);
            JsonArray sites = sites(waybill);
            List<JsonObject> nodes = new ArrayList<>();
            for (int i = 0; i < sites.size(); i++) {
                JsonObject node = new JsonObject();
                node.addProperty("siteName", sites.get(i).getAsJsonObject().get("name").getAsString());
                node.addProperty("siteOrder", i + 1);
                node.addProperty("inStation", logged(server, waybill, i + 1, 1));
                node.addProperty("outStation", logged(server, waybill, i + 1, 2));
                nodes.add(node);
            }
            return nodes;
        });
        // 靠站（type 1）或开出（type 2）一个站点：按站点顺序，开出始发站要有发车照片，开进终点站要有到达照片
        server.route("POST", "/api/mobile/driver/waybill/arriveSiteLog", request -> {
            JsonObject waybill = own(server, request);
            int order = Integer.parseInt(request.require("siteOrder"));
            int type = Integer.parseInt(request.require("type"));
            int last = sites(waybill).size();
            int status = waybill.get("waybillStatus").getAsInt();
            if (status < 10 || status >= 40) {
                throw new StandInServer.Refusal("运单当前状态不能上报站点");
            }
            if (order < 1 || order > last || logged(server, waybill, order, type)
                    || (type == 1 ? order > 1 && !logged(server, waybill, order - 1, 2) : order == last || !logged(server, waybill, order, 1))) {
                throw new StandInServer.Refusal("请按站点顺序上报");
            }
            String photo = type == 2 && order == 1 ? "departurePhoto" : type == 1 && order == last ? "signPhoto" : null;
            if (photo != null && !waybill.has(photo)) {
                throw new StandInServer.Refusal(order == 1 ? "请先上传发车照片" : "请先上传到达照片");
            }
            JsonObject log = new JsonObject();
            log.addProperty("waybillId", waybill.get("id").getAsLong());
            log.addProperty("siteOrder", order);
            log.addProperty("type", type);
            log.addProperty("time", now());
            log.add("photo", photo == null ? null : waybill.get(photo));
            server.table("siteLogs").add(log);
            if (type == 1) {
                waybill.addProperty("currentSiteOrder", order);
                waybill.addProperty("waybillStatus", order == 1 ? 20 : order == last ? 40 : 30);
            } else {
                waybill.addProperty("waybillStatus", 30);
            }
            if (photo != null) {
                waybill.addProperty(order == 1 ? "departureTime" : "signTime", now());
            }
            return null;
        });
        for (final String photo : new String[]{"departurePhoto", "signPhoto"}) {
            server.route("PUT", "/api/mobile/driver/waybill/(\\d+)/" + photo, request -> {
                JsonObject waybill = own(server, request, request.pathId(0));
                if (waybill.get("waybillStatus").getAsInt() != (photo.equals("departurePhoto") ? 20 : 30)) {
                    throw new StandInServer.Refusal(photo.equals("departurePhoto") ? "运单不是待发车状态" : "运单不是在途状态");
                }
                long id = Long.parseLong(request.require(photo));
                if (!server.attachments.containsKey(id)) {
                    throw new StandInServer.Refusal("图片不存在");
                }
                waybill.addProperty(photo, id);
                return null;
            });
        }
        server.route("GET", "/api/mobile/org/(\\d+)", request -> server.findById("orgs", request.pathId(0)));
        server.route("POST", "/api/mobile/waybill/driver/receipt", request -> {
            JsonObject waybill = own(server, request);
            if (waybill.get("waybillStatus").getAsInt() < 40) {
                throw new StandInServer.Refusal("运单未送达，不能回单");
            }
            if (waybill.get("driverReceiptStatus").getAsInt() == 1) {
                throw new StandInServer.Refusal("该运单已回单");
            }
            if ("0".equals(request.require("receiptType"))
                    && !server.attachments.containsKey(Long.parseLong(request.require("expressPic")))) {
                throw new StandInServer.Refusal("快递图片不存在");
            }
            store(server, "receipts", request, "waybillId", "receiptType", "express", "expressNo", "expressPic",
                    "expressNum", "receiptNum");
            waybill.addProperty("driverReceiptStatus", 1);
            return null;
        });
        server.route("POST", "/api/mobile/driver/exception", request -> {
            if (own(server, request).get("waybillStatus").getAsInt() != 30) {
                throw new StandInServer.Refusal("运单不是在途状态，不能上报事件");
            }
            request.require("eventType");
            store(server, "roadEvents", request, "waybillId", "eventType", "eventPic", "reportPic", "gpsTruckPic");
            return null;
        });
        server.route("GET", "/api/mobile/driver/route/(\\d+)/associatedTrailer",
                request -> StandInServer.page(server.select("routeTrailers", "routeId", request.pathId(0)), request));
        server.route("POST", "/api/mobile/driver/truck/bindRouteTrailer", request -> {
            JsonObject truck = server.truckOf(request.driverId);
            if (truck == null || !truck.get("id").getAsString().equals(request.require("truckId"))) {
                throw new StandInServer.Refusal("不是您的车辆");
            }
            String routeId = request.require("routeId");
            if (server.select("routeTrailers", "routeId", routeId, "id", request.require("trailerId")).isEmpty()) {
                throw new StandInServer.Refusal("该挂车不属于此线路");
            }
            // 挂车绑到这辆车在该线路上尚未发车的运单
            boolean bound = false;
            for (JsonObject waybill : server.select("waybills", "truckId", truck.get("id").getAsLong())) {
                int status = waybill.get("waybillStatus").getAsInt();
                if (routeId.equals(waybill.getAsJsonObject("route").get("id").getAsString()) && status >= 0 && status < 30) {
                    waybill.addProperty("trailerId", Long.parseLong(request.param("trailerId")));
                    bound = true;
                }
            }
            if (!bound) {
                throw new StandInServer.Refusal("该线路没有待发车的运单");
            }
            return null;
        });
        server.route("POST", "/api/mobile/driver/truck/location", request -> {
            JsonObject truck = server.truckOf(request.driverId);
            if (truck == null) {
                throw new StandInServer.Refusal("您还没有绑定车辆");
            }
            JsonObject position = new JsonObject();
            position.addProperty("truckId", truck.get("id").getAsLong());
            position.addProperty("lng", Double.parseDouble(request.require("lng")));
            position.addProperty("lat", Double.parseDouble(request.require("lat")));
            position.addProperty("speed", Integer.parseInt(request.require("speed")));
            position.addProperty("locateTime", request.require("locateTime"));
            server.table("positions").add(position);
            return null;
        });
    }

    /** The waybill named by waybillId, if the driver's truck carries it. */
    private static JsonObject own(StandInServer server, StandInServer.Request request) {
        return own(server, request, Long.parseLong(request.require("waybillId")));
    }

    private static JsonObject own(StandInServer server, StandInServer.Request request, long id) {
        JsonObject waybill = server.findById("waybills", id);
        JsonObject truck = server.truckOf(request.driverId);
        if (truck == null || !truck.get("id").equals(waybill.get("truckId"))) {
            throw new StandInServer.Refusal("不是您的运单");
        }
        return waybill;
    }

    /** Stores the named fields, as sent, in a new record of the driver's. */
    private static void store(StandInServer server, String table, StandInServer.Request request, String... names) {
        JsonObject record = new JsonObject();
        record.addProperty("id", server.newId());
        record.addProperty("driverId", request.driverId);
        for (String name : names) {
            record.addProperty(name, request.param(name));
        }
        server.table(table).add(record);
    }

    /** The waybill's stops, in order (none when its siteList is empty). */
    private static JsonArray sites(JsonObject waybill) {
        JsonElement list = waybill.get("siteList");
        return list == null || list.getAsString().isEmpty() ? new JsonArray() : JsonParser.parseString(list.getAsString()).getAsJsonArray();
    }

    private static boolean logged(StandInServer server, JsonObject waybill, int order, int type) {
        return !server.select("siteLogs", "waybillId", waybill.get("id").getAsLong(), "siteOrder", order, "type", type).isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The waybills with the status and category asked for, from and to the cities asked for (first and last stop). */
    private static List<JsonObject> filter(List<JsonObject> waybills, StandInServer.Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject waybill : waybills) {
            JsonArray sites = sites(waybill);
            JsonElement none = new JsonPrimitive("");
            if (matches(request.param("waybillStatus"), waybill.get("waybillStatus"))
                    && matches(request.param("waybillCategory"), waybill.get("waybillCategory"))
                    && matches(request.param("departureCity"), sites.size() == 0 ? none : sites.get(0).getAsJsonObject().get("name"))
                    && matches(request.param("arrivedCity"), sites.size() == 0 ? none : sites.get(sites.size() - 1).getAsJsonObject().get("name"))) {
                found.add(waybill);
            }
        }
        return found;
    }

    private static boolean matches(String wanted, JsonElement own) {
        return wanted == null || wanted.equals(own.getAsString());
    }
}
