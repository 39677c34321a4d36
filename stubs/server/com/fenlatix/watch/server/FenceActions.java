package com.fenlatix.watch.server;

import com.fenlatix.watch.server.WatchServer.Watch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's geofence actions: a watch's fences listed page by page, and the save
 * of a fence (a new one added, one with a known _id replaced). Part of the server stand-in.
 */
class FenceActions {

    static void register(final WatchServer s) {
        // The fences of the watch in the opt's Serialnumber; without one, of all the account's watches.
        s.on("SearchDevice_Geography", p -> {
            JSONObject opt = new JSONObject(p.get("opt"));
            List<JSONObject> fences = new ArrayList<JSONObject>();
            synchronized (s.watches) {
                for (Watch w : s.watches)
                    if (opt.isNull("Serialnumber") || w.serial.equals(opt.optString("Serialnumber")))
                        fences.addAll(w.fences);
            }
            int size = Math.max(1, opt.optInt("PageSize", 10));
            int from = Math.max(0, (opt.optInt("PageIndex", 1) - 1) * size);
            JSONArray rows = new JSONArray();
            for (int i = from; i < Math.min(fences.size(), from + size); i++)
                rows.put(fences.get(i));
            return new JSONObject().put("total", fences.size()).put("rows", rows).toString();
        });
        // "0" once the watch holds the fence; "" for no such watch.
        s.on("SaveDevice_Geography", p -> {
            JSONObject fence = new JSONObject(p.get("geography"));
            Watch w = s.watch(fence.optString("Serialnumber"));
            if (w == null)
                return "";
            synchronized (w.fences) {
                for (int i = 0; i < w.fences.size(); i++)
                    if (w.fences.get(i).optString("_id").equals(fence.optString("_id"))) {
                        w.fences.set(i, fence);
                        return "0";
                    }
                w.fences.add(fence);
            }
            return "0";
        });
    }
}
