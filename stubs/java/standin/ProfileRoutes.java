package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Stand-in backend: the logged-in driver's profile and usual lines, the virtual oil card's
 * (zhaoyou) balance, and refuelling requests made by scanning a station's code.
 */
class ProfileRoutes {

    static void register(final StandInServer server) {
        server.route("GET", "/api/mobile/driver/zhaoyou/getBalanceMoneyByDriver/(\\d+)", request -> {
            JsonObject account = server.find("zhaoyouAccounts", "driverId", request.pathId(0));
            return account == null ? 0 : account.get("balance").getAsDouble();
        });
        server.route("POST", "/api/mobile/driver/zhaoyou/identityVerify", request -> {
            if (server.find("zhaoyouAccounts", "driverId", request.driverId) == null) {
                throw new StandInServer.Refusal("该司机未开通找油加油服务");
            }
            JsonObject truck = server.truckOf(request.driverId);
            if (truck == null || !truck.get("license").getAsString().equals(request.require("license"))) {
                throw new StandInServer.Refusal("车辆未登记");
            }
            JsonObject refuel = new JsonObject();
            refuel.addProperty("id", server.newId());
            refuel.addProperty("driverId", request.driverId);
            refuel.add("truckId", truck.get("id"));
            refuel.addProperty("qrCode", request.require("qrCode"));
            refuel.addProperty("type", Integer.parseInt(request.require("type")));
            refuel.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.table("refuels").add(refuel);
            return null;
        });
        server.route("PUT", "/api/mobile/driver/profile", request -> {
            JsonObject driver = server.findById("drivers", request.driverId);
            JsonObject other = server.find("drivers", "phone", request.require("phone"));
            if (other != null && other != driver) {
                throw new StandInServer.Refusal("该手机号已注册");
            }
            for (String field : new String[]{"name", "phone", "idCard", "drivingLicenseEndTime", "jobCertificateEndTime"}) {
                driver.addProperty(field, request.require(field));
            }
            // Each picture comes twice, the original's and the copy's id in no set order: both are
            // kept under the name with an "s", and the newest is the profile's.
            for (String field : new String[]{"drivingLicensePic", "jobCertificatePic", "idCardPic"}) {
                request.require(field);
                driver.add(field + "s", StandInServer.GSON.toJsonTree(request.params.get(field)));
                driver.addProperty(field, Long.parseLong(Collections.max(request.params.get(field), Comparator.comparing(Long::valueOf))));
            }
            boolean org = request.param("orgId") != null;
            driver.remove(org ? "fleet" : "org");
            driver.add(org ? "org" : "fleet", server.findById(org ? "orgs" : "fleets",
                    Long.parseLong(request.require(org ? "orgId" : "fleetId"))));
            return null;
        });
        server.route("PUT", "/api/mobile/driver/oftenLine", request -> {
            server.findById("drivers", request.driverId).add("oftenLines", DriverRoutes.oftenLines(server, request.require("oftenLine")));
            return null;
        });
    }
}
