package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in backend: the driver's scheduling tasks (table "schedulingTasks"): the list, filtered by
 * start city, end city and status, and the two steps a driver takes, departure (10 to 20) and
 * arrival (20 to 30).
 */
class SchedulingRoutes {

    static void register(final StandInServer server) {
        server.route("GET", "/api/mobile/driver/scheduling/task", request -> {
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject task : server.select("schedulingTasks", "driverId", request.driverId)) {
                if (matches(task, "startCityName", request) && matches(task, "endCityName", request)
                        && matches(task, "status", request)) {
                    tasks.add(task);
                }
            }
            return StandInServer.page(tasks, request);
        });
        server.route("PUT", "/api/mobile/driver/scheduling/task/departure/(\\d+)", request -> {
            JsonObject task = own(server, request, 10, "任务不是待发车状态，不能出发");
            task.addProperty("status", 20);
            task.addProperty("departureTime", now());
            return null;
        });
        server.route("PUT", "/api/mobile/driver/scheduling/task/arrived/(\\d+)", request -> {
            if (request.pathId(0) != Long.parseLong(request.require("schedulingTaskId"))) {
                throw new StandInServer.Refusal("调度任务不一致");
            }
            JsonObject task = own(server, request, 20, "任务不在途，不能到达");
            task.addProperty("status", 30);
            task.addProperty("actualCompletionTime", now());
            return null;
        });
    }

    /** True when the request sends no value for this field or the task holds the same one. */
    private static boolean matches(JsonObject task, String field, StandInServer.Request request) {
        String value = request.param(field);
        return value == null || value.equals(task.get(field).getAsString());
    }

    /** The driver's own task named in the path, which must be in this status. */
    private static JsonObject own(StandInServer server, StandInServer.Request request, int status, String refusal) {
        JsonObject task = server.findById("schedulingTasks", request.pathId(0));
        if (task.get("driverId").getAsLong() != request.driverId) {
            throw new StandInServer.Refusal("记录不存在");
        }
        if (task.get("status").getAsInt() != status) {
            throw new StandInServer.Refusal(refusal);
        }
        return task;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
