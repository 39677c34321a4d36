package com.fenlatix.watch.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * The stand-in's device settings actions: the watch's name, power schedule, remote power,
 * factory reset and text messages, and the account's password (its detail and numbers are
 * MapActions' and FamilyGuardActions').
 */
class DeviceActions {

    static void register(final WatchServer server) {
        server.on("UpdateDeviceName", new WatchServer.Action() {
            public String answer(Map<String, String> p) throws Exception {
                watch(server, p.get("Serialnumber")).location.put("DeviecName", p.get("DeviceName"));
                return "0";
            }
        });
        server.on("SHX520SetSleepTime", new WatchServer.Action() {
            public String answer(Map<String, String> p) throws Exception {
                watch(server, p.get("Serialnumber")).config.put("PowerState", Integer.parseInt(p.get("flag")))
                        .put("PowerOnTime", time(p.get("OpenHour"), p.get("OpenMin")))
                        .put("PowerOffTime", time(p.get("CloseHour"), p.get("CloseMin")));
                return "Power schedule saved";
            }
        });
        server.on("SHX520RemotePowerSet", new WatchServer.Action() {
            public String answer(Map<String, String> p) throws Exception {
                boolean on = "1".equals(p.get("power"));
                watch(server, p.get("Serialnumber")).location.put("DeviceOnLineState", on ? 0 : 1);
                return on ? "The watch is switching on" : "The watch is switching off";
            }
        });
        server.on("SHX520Factory", new WatchServer.Action() {
            public String answer(Map<String, String> p) throws Exception {
                JSONObject config = watch(server, p.get("Serialnumber")).config;
                for (String key : new String[] { "ButtonNo1", "ButtonNo2", "SOSNo", "ListenNo", "PowerOnTime", "PowerOffTime" })
                    config.remove(key);
                config.put("PowerState", 0);
                return "0";
            }
        });
        server.on("SHX520SendTextMsg", new WatchServer.Action() {
            public String answer(Map<String, String> p) throws Exception {
                String serial = watch(server, p.get("Serialnumber")).serial;
                // the watch shows the text and reports it back
                server.queueMessage(serial, "[SHX520_434C_TextPush]", 6, "Text", p.get("text"), null);
                return "Text sent";
            }
        });
        server.on("UpdatePassword", new WatchServer.Action() {
            public String answer(Map<String, String> p) {
                if (!WatchServer.LOGIN_NAME.equals(p.get("LoginName")) || !server.password.equals(p.get("old_pwd")))
                    throw new IllegalArgumentException("wrong user or password");
                server.password = p.get("new_pwd");
                return "Password changed";
            }
        });
    }

    private static WatchServer.Watch watch(WatchServer server, String serial) {
        WatchServer.Watch watch = server.watch(serial);
        if (watch == null)
            throw new IllegalArgumentException("no watch " + serial);
        return watch;
    }

    private static String time(String hour, String minute) {
        return String.format("%02d:%02d", Integer.parseInt(hour), Integer.parseInt(minute));
    }
}
