package com.fenlatix.watch.server;

import com.fenlatix.watch.server.WatchServer.Watch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vendor's actions behind the map screen and the screens it opens: the watches'
 * positions and the device list, locate now, remote recording, listen-in and find, the phone
 * numbers, the trace of a time range, temperature tests, step challenges and the watch's
 * Bluetooth switch. A command to an offline watch (DeviceOnLineState 1) is refused with "1".
 */
class MapActions {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(final WatchServer s) {
        s.on("GetMobileDevicAndLocation", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            return w == null ? "" : w.location.toString();
        });
        s.on("SearchMobileDevicAndLocation", p -> {
            JSONObject opt = new JSONObject(p.get("opt"));
            List<Watch> mine = WatchServer.LOGIN_NAME.equals(opt.optString("LoginName"))
                    ? new ArrayList<Watch>(s.watches) : new ArrayList<Watch>();
            // A watch's serial signed in as the login name: that one watch.
            Watch own = s.watch(opt.optString("LoginName"));
            if (own != null)
                mine.add(own);
            int size = Math.max(1, opt.optInt("PageSize", 10));
            int from = Math.max(0, (opt.optInt("PageIndex", 1) - 1) * size);
            JSONArray rows = new JSONArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++)
                rows.put(mine.get(i).location);
            return new JSONObject().put("total", mine.size()).put("rows", rows).toString();
        });
        s.on("GetDeviceDetial", p -> {
            Watch w = s.watch(p.get("SerialNumber"));
            return w == null ? "" : new JSONObject(w.detail.toString()).put("SHX520Device_Config", w.config).toString();
        });
        s.on("GetSHX520_Config", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            return w == null ? "" : w.config.toString();
        });
        s.on("GetDeviceOnlineState", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            return w == null ? "" : String.valueOf(w.location.getInt("DeviceOnLineState"));
        });
        // The watch takes a new fix (a few metres on) and reports it.
        s.on("SHX520SigleAddressQuery", p -> command(s, p, w -> {
            String now = now();
            double lat = w.location.getDouble("OffsetLat") + 0.0005;
            double lng = w.location.getDouble("OffsetLng") + 0.0005;
            w.location.put("OffsetLat", lat).put("OffsetLng", lng).put("GpsTime", now);
            w.positions.add(new JSONObject().put("Time", now).put("Lat", lat).put("Lng", lng));
            s.queueMessage(w.serial, "[SHX520_004_Location]", 6, "Location", w.location.getString("DeviecName"), null);
            return "0";
        }));
        // The watch records its surroundings and sends the recording as a voice message.
        s.on("SHX520StartRecord", p -> command(s, p, w -> {
            String name = "rec" + UUID.randomUUID().toString().replace("-", "");
            s.files.put(name, recording());
            s.queueMessage(w.serial, "[SHX520_434B_Voice]", 5, "Voice", name, name);
            return "0";
        }));
        s.on("SHX520StartListen", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            if (w == null || w.location.getInt("DeviceOnLineState") != 0)
                return "The watch is offline";
            String number = w.config.optString("ListenNo", "");
            return number.isEmpty() ? "Set the listen-in number first" : "The watch is calling " + number;
        });
        s.on("SHX520FindDevice", p -> command(s, p, w -> "0"));
        // "id,time,lat,lng" records of the fixes between StartTime and EndTime, ";"-separated.
        s.on("GetHistoryRoute", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            if (w == null)
                return "";
            Date start = parse(p.get("StartTime"));
            Date end = parse(p.get("EndTime"));
            StringBuilder route = new StringBuilder();
            synchronized (w.positions) {
                for (int i = 0; i < w.positions.size(); i++) {
                    JSONObject fix = w.positions.get(i);
                    Date time = parse(fix.getString("Time"));
                    if (time.before(start) || time.after(end))
                        continue;
                    if (route.length() > 0)
                        route.append(';');
                    route.append(i + 1).append(',').append(fix.getString("Time")).append(',')
                            .append(fix.getDouble("Lat")).append(',').append(fix.getDouble("Lng"));
                }
            }
            return route.toString();
        });
        s.on("SHX520StartTemperatureTest", p -> command(s, p, w -> {
            w.config.put("IsTemperatureTest", true);
            return "0";
        }));
        // The watch's reading of the test started before, in hundredths: normal from 36.0 to 37.3 ℃.
        s.on("SHX520GetTemperature", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            if (w == null)
                return "";
            if (!w.config.optBoolean("IsTemperatureTest"))
                return new JSONObject().put("value", 0).put("Desc", "No test was started").put("IsNormal", false).toString();
            w.config.put("IsTemperatureTest", false).put("Temperature", w.temperature);
            boolean normal = w.temperature >= 3600 && w.temperature <= 3730;
            return new JSONObject().put("value", w.temperature).put("Desc", normal ? "Normal" : w.temperature > 3730 ? "Fever" : "Low")
                    .put("IsNormal", normal).toString();
        });
        s.on("SHX520ParentChildInteraction", p -> command(s, p, w -> {
            if (w.config.optBoolean("IsPerdometerRunning"))
                return "1";
            w.config.put("IsPerdometerRunning", true).put("TargetStepCount", Integer.parseInt(p.get("Value")))
                    .put("FinishStepCount", 0).put("Reward", p.get("reward"));
            return "0";
        }));
        s.on("SHX520CancelParentChildInteraction", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            if (w == null)
                return "";
            w.config.put("IsPerdometerRunning", false).put("TargetStepCount", 0).put("FinishStepCount", 0).put("Reward", "");
            return "The step task was cancelled";
        });
        s.on("SHX520BluetoothControl", p -> {
            Watch w = s.watch(p.get("Serialnumber"));
            if (w == null)
                return "";
            boolean on = Boolean.parseBoolean(p.get("Flag"));
            w.config.put("BluetoothState", String.valueOf(on));
            return on ? "Bluetooth on" : "Bluetooth off";
        });
    }

    /** What a watch does with a command. */
    private interface Command {
        String run(Watch watch) throws Exception;
    }

    /** A command to the watch in "Serialnumber": "" for no such watch, "1" when it is offline. */
    private static String command(WatchServer s, Map<String, String> p, Command command) throws Exception {
        Watch w = s.watch(p.get("Serialnumber"));
        if (w == null)
            return "";
        if (w.location.getInt("DeviceOnLineState") != 0)
            return "1";
        return command.run(w);
    }

    /** A short AMR recording: the header and one second of silent frames. */
    private static byte[] recording() {
        byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[header.length + 50 * 13];
        System.arraycopy(header, 0, bytes, 0, header.length);
        for (int i = header.length; i < bytes.length; i += 13)
            bytes[i] = 0x04; // 4.75 kbit/s frame header; its 12 bytes of speech stay zero
        return bytes;
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date());
    }

    /**
     * A time as the app sends it, with or without seconds: "2026-12-01 08:00", or as the Google
     * screens show it, "Dec 1, 2026 08:00" in the device's language.
     */
    private static Date parse(String text) throws ParseException {
        String[] patterns = { TIME, "yyyy-MM-dd HH:mm", "MMM d, yyyy HH:mm:ss", "MMM d, yyyy HH:mm" };
        for (int i = 0; i < patterns.length; i++) {
            try {
                return new SimpleDateFormat(patterns[i], i < 2 ? Locale.US : Locale.getDefault()).parse(text);
            } catch (ParseException e) {
                if (i == patterns.length - 1)
                    throw e;
            }
        }
        return null;
    }
}
