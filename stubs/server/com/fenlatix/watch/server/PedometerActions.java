package com.fenlatix.watch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor web service's pedometer actions (part of the WatchServer stand-in): the
 * live count, switching counting on and off, resetting, and the reports, all from the steps each
 * watch has counted (Watch.steps). A watch starts with 30 days of steps behind it, counting off.
 */
public class PedometerActions {
    private static final long HOUR = 3600 * 1000L;
    private static final BigDecimal STRIDE_M = new BigDecimal("0.5");
    private static final BigDecimal KCAL_PER_STEP = new BigDecimal("0.04");

    static void register(final WatchServer s) {
        long today = startOfToday();
        for (WatchServer.Watch w : s.watches) {
            for (int day = 30; day >= 1; day--)
                w.steps.add(new long[]{today - day * 24 * HOUR + 12 * HOUR, 3000 + day * 1237 % 4000});
            try {
                w.pedometer.put("IsOpen", false).put("StartTime", today);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        s.on("GetSHX009PedometerCur", p -> {
            WatchServer.Watch w = s.watch(p.get("Serialnumber"));
            long start = w.pedometer.getLong("StartTime");
            JSONObject cur = measures(count(w, start, Long.MAX_VALUE));
            return cur.put("_id", w.serial).put("Serialnumber", w.serial).put("UDate", text(System.currentTimeMillis()))
                    .put("IsOpen", w.pedometer.getBoolean("IsOpen")).put("StartTime", text(start)).toString();
        });
        s.on("SHX520StartStep", p -> {
            boolean on = "1".equals(p.get("value"));
            FamilyGuardActions.command(s, p).pedometer.put("IsOpen", on);
            return on ? "Step counting is on" : "Step counting is off";
        });
        s.on("SHX009Resetdometer", p -> {
            FamilyGuardActions.command(s, p).pedometer.put("StartTime", System.currentTimeMillis());
            return "The step count is reset";
        });
        // The HourCount hours that end with the day of StartTime (the day's midnight), a report
        // for each day, oldest first.
        s.on("GetSHX009PedometerReport", p -> {
            JSONObject entity = new JSONObject(p.get("entity"));
            WatchServer.Watch w = s.watch(entity.getString("Serialnumber"));
            long end = format().parse(entity.getString("StartTime")).getTime() + 24 * HOUR;
            JSONArray reports = new JSONArray();
            for (long from = end - entity.getInt("HourCount") * HOUR; from < end; from += 24 * HOUR) {
                long to = Math.min(from + 24 * HOUR, end);
                int steps = count(w, from, to);
                reports.put(measures(steps).put("Dt", text(from)).put("Count", steps));
            }
            return reports.toString();
        });
    }

    /**
     * The watch counts steps now, if its counting is on.
     */
    public static void walk(WatchServer.Watch watch, int steps) {
        if (watch.pedometer.optBoolean("IsOpen"))
            watch.steps.add(new long[]{System.currentTimeMillis(), steps});
    }

    /** The steps the watch counted from from (included) to to. */
    private static int count(WatchServer.Watch w, long from, long to) {
        int total = 0;
        synchronized (w.steps) {
            for (long[] step : w.steps)
                if (step[0] >= from && step[0] < to)
                    total += step[1];
        }
        return total;
    }

    /** Steps with what follows from them: StrLength (stride, m), Mi (distance, km), K (kcal). */
    private static JSONObject measures(int steps) throws Exception {
        BigDecimal count = new BigDecimal(steps);
        return new JSONObject().put("value", steps).put("StrLength", STRIDE_M.toPlainString())
                .put("Mi", count.multiply(STRIDE_M).movePointLeft(3).stripTrailingZeros().toPlainString())
                .put("K", count.multiply(KCAL_PER_STEP).stripTrailingZeros().toPlainString());
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static String text(long time) {
        return format().format(new Date(time));
    }
}
