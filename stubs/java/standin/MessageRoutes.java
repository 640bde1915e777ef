package standin;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in backend: the messages pushed to a driver, newest first, a page at a time.
 */
class MessageRoutes {

    static void register(final StandInServer server) {
        server.route("GET", "/api/mobile/driver/push/findDriverMessageList/(\\d+)", request -> {
            List<JsonObject> messages = server.select("messages", "driverId", request.pathId(0));
            messages.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            return StandInServer.page(messages, request);
        });
    }
}
