package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in backend: the app's version and its download, login (password or SMS code), registering a
 * driver, the logged-in driver's own record, the push client id and feedback.
 */
class DriverRoutes {

    static void register(final StandInServer server) {
        server.openRoute("GET", "/api/pub/appVersion", request -> {
            JsonObject latest = null;
            for (JsonObject version : server.select("appVersions", "type", request.require("type"))) {
                if (latest == null || version.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) {
                    latest = version;
                }
            }
            if (latest == null) {
                return null;
            }
            JsonObject answer = latest.deepCopy();
            answer.addProperty("size", installer(latest).length);
            return answer;
        });
        server.openRoute("GET", "/api/pub/app/download/(\\d+)", request -> {
            JsonObject version = server.find("appVersions", "attachmentId", request.pathId(0));
            if (version == null) {
                throw new StandInServer.Refusal("文件不存在");
            }
            return new StandInServer.Raw("application/vnd.android.package-archive", installer(version));
        });
        server.openRoute("POST", "/api/pub/login", request -> {
            JsonObject user = server.find("drivers", "phone", request.require("account"));
            if (user == null || !user.get("password").getAsString().equals(request.require("password"))) {
                throw new StandInServer.Refusal("账号或密码错误");
            }
            return loggedIn(server, user);
        });
        server.openRoute("POST", "/api/pub/loginBySmsCode", request -> {
            String phone = request.require("phone");
            checkSmsCode(server, phone, request.require("smsCode"));
            JsonObject user = server.find("drivers", "phone", phone);
            if (user == null) {
                throw new StandInServer.Refusal("该手机号未注册");
            }
            return loggedIn(server, user);
        });
        server.openRoute("POST", "/api/pub/driver/register", request -> {
            String phone = request.require("phone");
            if (server.find("drivers", "phone", phone) != null) {
                throw new StandInServer.Refusal("该手机号已注册");
            }
            checkSmsCode(server, phone, request.require("verifyCode"));
            JsonObject driver = new JsonObject();
            driver.addProperty("id", server.newId());
            driver.addProperty("userRole", "ROLE_DRIVER");
            for (String field : new String[]{"name", "phone", "password", "idCard", "idCardPic", "drivingLicensePic",
                    "drivingLicenseEndTime", "jobCertificatePic", "jobCertificateEndTime"}) {
                driver.addProperty(field, request.require(field));
            }
            if (request.param("orgId") != null) {
                driver.add("org", server.findById("orgs", Long.parseLong(request.param("orgId"))));
            } else {
                driver.add("fleet", server.findById("fleets", Long.parseLong(request.require("fleetId"))));
            }
            driver.add("oftenLines", oftenLines(server, request.require("oftenLine")));
            server.table("drivers").add(driver);
            return null;
        });
        server.route("GET", "/api/mobile/driver", request -> {
            JsonObject driver = server.findById("drivers", request.driverId).deepCopy();
            driver.remove("password");
            driver.add("truck", server.truckOf(request.driverId));
            return driver;
        });
        server.route("POST", "/api/mobile/pushId", request -> {
            server.findById("drivers", request.driverId).addProperty("pushId", request.require("pushId"));
            return null;
        });
        server.route("POST", "/api/mobile/driver/feedback", request -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", server.newId());
            feedback.addProperty("driverId", request.driverId);
            feedback.addProperty("content", request.require("content"));
            feedback.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.table("feedbacks").add(feedback);
            return new StandInServer.Answer("感谢您的反馈", null);
        });
    }

    /** The login's answer: the token in message, the user's id and role in data. */
    private static StandInServer.Answer loggedIn(StandInServer server, JsonObject user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.get("id").getAsLong());
        data.put("userRole", user.get("userRole").getAsString());
        return new StandInServer.Answer(server.login(user.get("id").getAsLong()), data);
    }

    private static void checkSmsCode(StandInServer server, String phone, String code) {
        if (!code.equals(server.smsCodes.get(phone))) {
            throw new StandInServer.Refusal("短信验证码错误");
        }
        server.smsCodes.remove(phone);
    }

    /** The lines sent as codes, stored with their region names. */
    static JsonArray oftenLines(StandInServer server, String sent) {
        JsonArray lines = new JsonArray();
        for (JsonElement element : JsonParser.parseString(sent).getAsJsonArray()) {
            JsonObject line = new JsonObject();
            line.addProperty("id", server.newId());
            for (String end : new String[]{"start", "end"}) {
                for (String level : new String[]{"Province", "City"}) {
                    long code = element.getAsJsonObject().get(end + level + "Code").getAsLong();
                    line.addProperty(end + level + "Code", code);
                    line.addProperty(end + level, server.find("regions", "code", code).get("name").getAsString());
                }
            }
            lines.add(line);
        }
        return lines;
    }

    /** The installer the version's attachment stands for: its bytes name the version. */
    private static byte[] installer(JsonObject version) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            content.append("stand-in installer ").append(version.get("type").getAsString()).append(' ')
                    .append(version.get("versionName").getAsString()).append('\n');
        }
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }
}
