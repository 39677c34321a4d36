package com.fenlatix.watch.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the vendor web service's family guard actions (part of the WatchServer stand-in):
 * a watch's call firewall and its four phone numbers. Commands to a watch that is offline fail.
 */
class FamilyGuardActions {

    static void register(final WatchServer s) {
        s.on("SHX520FireWallSetting", p -> {
            boolean on = Boolean.parseBoolean(p.get("Flag"));
            command(s, p).config.put("Fanghuoqiang", String.valueOf(on));
            return on ? "The call firewall is switched on" : "The call firewall is switched off";
        });
        s.on("SHX520SetManyPhoneConfig", p -> {
            JSONObject config = command(s, p).config;
            for (String key : new String[]{"ButtonNo1", "ButtonNo2", "SOSNo", "ListenNo"})
                config.put(key, p.get(key));
            return "The numbers are saved on the watch";
        });
        s.on("SHX520SetListenNo", p -> {
            command(s, p).config.put("ListenNo", p.get("ListenNo"));
            return "The listen-in number is saved on the watch";
        });
    }

    /** The watch a command goes to (Serialnumber); it fails when the watch is offline. */
    static WatchServer.Watch command(WatchServer s, Map<String, String> p) {
        WatchServer.Watch watch = s.watch(p.get("Serialnumber"));
        if (watch.location.optInt("DeviceOnLineState") != 0)
            throw new IllegalStateException("the watch " + watch.serial + " is offline");
        return watch;
    }
}
