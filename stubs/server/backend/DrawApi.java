// Stand-in backend (see Backend): the draws of each lottery, /getKJ2_8 (history) and /getkjdate.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The draws per lottery type (caiType). Hong Kong (caiType 0) keeps its draws in the data's
 * "draws" (as ConfigApi reads them) and its coming draws in "schedule"; every other lottery is an
 * entry of "lotteries": {caiType, name, kjTime, withYear, laba, titleColor, itemList, draws,
 * schedule}. A draw is {qs, p1..p6, tm, data}, qs = year*1000 + issue, data yyyyMMdd[HHmm]; a
 * scheduled draw is {qs, data}.
 *
 * /getKJ2_8 (history): the draws newer than qs, newest first. The app may send its own key
 * caiType*100000000 + qs, so qs is taken modulo 100000000. year 0 with no qs gives the last two
 * years (those of the newest draw and the one before); another year gives only that year's draws;
 * 1976 (the first year) gives the whole history. (The home screen's status poll, qs=-2, is the
 * home area's mode of the same endpoint.)
 *
 * /getkjdate: flag "more" lists the other lotteries with their last draw and next draw time; else
 * the draw dates (done and scheduled) of one month of caiType: the current month when date is
 * empty, else the month before date (date is day 01 of the month after the one shown).
 */
class DrawApi {
    private static final String NO_SUCH = "-没有该彩种的开奖记录";
    private final Backend backend;

    DrawApi(Backend backend) {
        this.backend = backend;
        backend.register("getKJ2_8", this::history);
        backend.register("getkjdate", this::kjDate);
    }

    private String history(Map<String, String> params) {
        long qs = longParam(params, "qs");
        JsonArray draws = draws(Backend.intParam(params, "caiType", 0));
        if (draws == null) return NO_SUCH;
        int year = Backend.intParam(params, "year", 0);
        if (qs > 0) qs = qs % 100000000L;
        int newestYear = 0;
        for (JsonElement e : draws) newestYear = Math.max(newestYear, yearOf(e.getAsJsonObject()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : draws) {
            JsonObject draw = e.getAsJsonObject();
            long drawQs = draw.get("qs").getAsLong();
            if (drawQs <= qs) continue;
            int drawYear = yearOf(draw);
            if (year > 1976 && drawYear != year) continue;
            if (year == 0 && qs <= 0 && drawYear < newestYear - 1) continue;
            list.add(draw);
        }
        list.sort((a, b) -> Long.compare(b.get("qs").getAsLong(), a.get("qs").getAsLong()));
        JsonArray reply = new JsonArray();
        for (JsonObject draw : list) reply.add(drawJson(draw));
        return reply.toString();
    }

    private String kjDate(Map<String, String> params) throws Exception {
        String flag = params.getOrDefault("flag", "");
        if (flag.equals("more")) return more();
        int caiType = Backend.intParam(params, "caiType", 0);
        JsonArray draws = draws(caiType);
        if (draws == null) return NO_SUCH;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar end = Calendar.getInstance();
        String date = params.getOrDefault("date", "");
        if (date.isEmpty()) {
            end.set(Calendar.DAY_OF_MONTH, 1);
            end.add(Calendar.MONTH, 1);
        } else {
            end.setTime(format.parse(date));
        }
        end.set(Calendar.DAY_OF_MONTH, 1);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.MONTH, -1);
        String from = format.format(start.getTime()).substring(0, 8);
        String to = format.format(end.getTime()).substring(0, 8);
        // Date -> qs, done draws and scheduled ones together, ascending.
        TreeMap<String, Long> dates = new TreeMap<>();
        List<JsonElement> all = new ArrayList<>();
        draws.forEach(all::add);
        schedule(caiType).forEach(all::add);
        for (JsonElement e : all) {
            JsonObject draw = e.getAsJsonObject();
            String day = fullDate(Backend.str(draw, "data"));
            if (day.compareTo(from) >= 0 && day.compareTo(to) < 0) dates.put(day, draw.get("qs").getAsLong());
        }
        JsonObject reply = new JsonObject();
        JsonArray dateList = new JsonArray();
        JsonArray qsList = new JsonArray();
        dates.forEach((day, qs) -> {
            dateList.add(day);
            qsList.add(qs);
        });
        reply.add("date_list", dateList);
        reply.add("qs_list", qsList);
        return reply.toString();
    }

    /** The other lotteries, each with its newest draw as lastKj and its next draw time as kjTime. */
    private String more() {
        JsonArray reply = new JsonArray();
        String now = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
        for (JsonElement e : lotteries()) {
            JsonObject lottery = e.getAsJsonObject();
            JsonObject cp = new JsonObject();
            for (String key : new String[]{"caiType", "name", "withYear", "laba", "titleColor", "itemList"}) {
                if (lottery.has(key)) cp.add(key, lottery.get(key));
            }
            JsonObject last = null;
            for (JsonElement d : array(lottery, "draws")) {
                JsonObject draw = d.getAsJsonObject();
                if (last == null || draw.get("qs").getAsLong() > last.get("qs").getAsLong()) last = draw;
            }
            cp.add("lastKj", last == null ? new JsonObject() : drawJson(last));
            cp.addProperty("qs", last == null ? 0 : last.get("qs").getAsLong());
            String next = Backend.str(lottery, "kjTime");
            for (JsonElement d : array(lottery, "schedule")) {
                String day = fullDate(Backend.str(d.getAsJsonObject(), "data"));
                if (day.compareTo(now) > 0 && (next.isEmpty() || day.compareTo(next) < 0 || next.compareTo(now) <= 0)) next = day;
            }
            cp.addProperty("kjTime", next);
            reply.add(cp);
        }
        return reply.toString();
    }

    /** The done draws of caiType, or null when there is no such lottery. */
    private JsonArray draws(int caiType) {
        if (caiType == 0) return array(backend.data, "draws");
        JsonObject lottery = lottery(caiType);
        return lottery == null ? null : array(lottery, "draws");
    }

    private JsonArray schedule(int caiType) {
        if (caiType == 0) return array(backend.data, "schedule");
        return array(lottery(caiType), "schedule");
    }

    private JsonObject lottery(int caiType) {
        for (JsonElement e : lotteries()) {
            if (Backend.num(e.getAsJsonObject(), "caiType") == caiType) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray lotteries() {
        return array(backend.data, "lotteries");
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    /** A draw as the app's KaiJiang2 reads it. */
    private static JsonObject drawJson(JsonObject draw) {
        JsonObject kj = new JsonObject();
        kj.addProperty("qs", draw.get("qs").getAsLong());
        for (String p : new String[]{"p1", "p2", "p3", "p4", "p5", "p6", "tm"}) kj.addProperty(p, Backend.num(draw, p));
        kj.addProperty("data", Backend.str(draw, "data"));
        return kj;
    }

    private static int yearOf(JsonObject draw) {
        return (int) (draw.get("qs").getAsLong() / 1000);
    }

    /** yyyyMMddHHmm; a date without a time gets the usual 21:30. */
    private static String fullDate(String data) {
        return data.length() == 8 ? data + "2130" : data;
    }

    private static long longParam(Map<String, String> params, String name) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
