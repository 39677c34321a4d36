package com.fenlatix.watch.server;

import org.json.JSONArray;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's message actions: the unread messages of a watch (newest first), and marking
 * them read.
 */
class MessageActions {

    static void register(final WatchServer server) {
        server.on("getUnReadMessage", new WatchServer.Action() {
            public String answer(Map<String, String> p) {
                WatchServer.Watch watch = server.watch(p.get("to"));
                JSONArray unread = new JSONArray();
                if (watch != null)
                    synchronized (watch.messages) {
                        for (int i = watch.messages.size() - 1; i >= 0; i--)
                            if (watch.messages.get(i).optString("UserId").equals(p.get("UserId")))
                                unread.put(watch.messages.get(i));
                    }
                return unread.toString();
            }
        });
        server.on("markMessageHasRead", new WatchServer.Action() {
            public String answer(Map<String, String> p) throws Exception {
                JSONArray read = new JSONArray(p.get("markHasRead"));
                Set<String> ids = new HashSet<String>();
                for (int i = 0; i < read.length(); i++)
                    ids.add(read.getJSONObject(i).optString("_id"));
                for (WatchServer.Watch watch : server.watches)
                    synchronized (watch.messages) {
                        watch.messages.removeIf(m -> ids.contains(m.optString("_id")));
                    }
                return "0";
            }
        });
    }
}
