// Part of the backend stand-in (see Backend): the Tool tab's calculators (court fees by the public
// fee schedule, 诉讼费用交纳办法 articles 13 and 14; loan interest), the date calculators, and the
// judicial-expertise and prison look-ups over the data file's expertEvidence and prisons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

final class ToolApi {
    private static final String TOOL = "/LvTuApi/api/Tool/";
    /** Property cases (art. 13 (1)): the upper bound of each band in yuan and the rate above the band before. */
    private static final double[][] PROPERTY = {{10_000, 0}, {100_000, 0.025}, {200_000, 0.02}, {500_000, 0.015},
            {1_000_000, 0.01}, {2_000_000, 0.009}, {5_000_000, 0.008}, {10_000_000, 0.007}, {20_000_000, 0.006},
            {Double.MAX_VALUE, 0.005}};
    /** Execution (art. 14 (1)). */
    private static final double[][] EXECUTION = {{10_000, 0}, {500_000, 0.015}, {5_000_000, 0.01},
            {10_000_000, 0.005}, {Double.MAX_VALUE, 0.001}};
    /** Preservation (art. 14 (2)). */
    private static final double[][] PRESERVATION = {{1_000, 0}, {100_000, 0.01}, {Double.MAX_VALUE, 0.005}};
    /** Benchmark loan rates in percent by term type 1–5 (≤ 6 months … > 5 years). */
    private static final double[] BENCHMARK = {4.35, 4.35, 4.75, 4.75, 4.90};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    private ToolApi() {
    }

    static void register(Backend b) {
        b.post(TOOL + "LitigationFeeCalculation", ToolApi::litigationFee);
        b.post(TOOL + "FigureExecutionCost", c -> c.ok("申请执行费："
                + (amount(c) == 0 ? range(50, 500) : yuan(banded(EXECUTION, amount(c), 50)))));
        b.post(TOOL + "FigurePreservationCost", c -> c.ok("申请保全费："
                + yuan(Math.min(banded(PRESERVATION, amount(c), 30), 5000))));
        b.post(TOOL + "GetBorrowingRate", c -> {
            int type = c.integer("type", 0);
            if (type < 1 || type > 6 || c.string("startTime") == null || c.string("endTime") == null) {
                return c.fail(1, "请填写完整的计算条件");
            }
            double percent = type == 6 ? number(c, "customRate") : BENCHMARK[type - 1] * number(c, "multiplyingPower");
            long days = ChronoUnit.DAYS.between(day(c, "startTime"), day(c, "endTime"));
            return c.ok(String.format(Locale.ROOT, "%.2f", amount(c) * percent / 100 * days / 365));
        });
        b.post(TOOL + "FigureDays", c -> {
            if (c.string("beginTime") == null || c.string("endTime") == null) {
                return c.fail(1, "请选择开始日期和结束日期");
            }
            LocalDate from = day(c, "beginTime");
            LocalDate to = day(c, "endTime");
            if (to.isBefore(from)) {
                LocalDate earlier = to;
                to = from;
                from = earlier;
            }
            long days = ChronoUnit.DAYS.between(from, to);
            long workDays = 0;
            for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
                if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                    workDays++;
                }
            }
            long months = ChronoUnit.MONTHS.between(from, to);
            JsonObject answer = new JsonObject();
            answer.addProperty("days", days + "天");
            answer.addProperty("workDays", workDays + "天");
            answer.addProperty("weeks", days / 7 + "周" + (days % 7 == 0 ? "" : days % 7 + "天"));
            long rest = ChronoUnit.DAYS.between(from.plusMonths(months), to);
            answer.addProperty("months", months + "个月" + (rest == 0 ? "" : rest + "天"));
            return c.ok(answer);
        });
        b.post(TOOL + "DateReckoning", c -> {
            if (c.string("beginTime") == null) {
                return c.fail(1, "请选择开始日期");
            }
            int count = c.integer("countNum", 0);
            LocalDate d = day(c, "beginTime").plusDays(c.integer("leftOrRight", 0) == 1 ? -count : count);
            JsonObject answer = new JsonObject();
            answer.addProperty("datanow", d.format(DAY) + " " + d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA));
            return c.ok(answer);
        });
        b.post(TOOL + "QueryExpertEvidence", c -> paged(c, b.data.getAsJsonArray("expertEvidence"), "pageNow",
                e -> matches(c, "provinceId", e, "provinceId") && matches(c, "categoryID", e, "categoryId"),
                "expertEvidenceList", "total"));
        b.post("/LvTuApi/api/Prison/GetPrisonList", c -> paged(c, b.data.getAsJsonArray("prisons"), "pageNow",
                p -> matches(c, "provinceId", p, "provinceId") && matches(c, "cityId", p, "cityId"),
                "list", "recordCount"));
    }

    /** Whether the entry's field is the body's filter value; a filter of 0 or null lets every entry pass. */
    private static boolean matches(Call c, String filter, JsonObject entry, String field) {
        int wanted = c.integer(filter, 0);
        return wanted == 0 || entry.get(field).getAsInt() == wanted;
    }

    private static MockResponse litigationFee(Call c) {
        int type = c.integer("type", 0);
        boolean property = "true".equals(c.string("isInvolveProperty"));
        double money = property ? amount(c) : 0;
        double low;
        double high;
        switch (type) {
            case 1:
                low = high = banded(PROPERTY, money, 50);
                break;
            case 2: // divorce: property above 200k adds 0.5 %
                low = 50 + Math.max(money - 200_000, 0) * 0.005;
                high = low + 250;
                break;
            case 3: // personality rights: damages above 50k add 1 %, above 100k 0.5 %
                low = 100 + banded(new double[][]{{50_000, 0}, {100_000, 0.01}, {Double.MAX_VALUE, 0.005}}, money, 0);
                high = low + 400;
                break;
            case 4:
            case 9:
                low = 50;
                high = 100;
                break;
            case 5: // intellectual property: with an amount as a property case
                low = money > 0 ? banded(PROPERTY, money, 50) : 500;
                high = money > 0 ? low : 1000;
                break;
            case 6:
                low = high = 10;
                break;
            case 7:
                low = high = 100;
                break;
            case 8:
                low = high = 50;
                break;
            default:
                return c.fail(1, "请选择案件类型");
        }
        return c.ok("案件受理费：" + (low == high ? yuan(low) : range(low, high)));
    }

    /** A fee by bands: base up to the first bound, then each band's rate on the part of money inside it. */
    private static double banded(double[][] bands, double money, double base) {
        double fee = base;
        for (int i = 1; i < bands.length; i++) {
            fee += Math.max(Math.min(money, bands[i][0]) - bands[i - 1][0], 0) * bands[i][1];
        }
        return fee;
    }

    private static String yuan(double amount) {
        return String.format(Locale.ROOT, "%.2f元", amount);
    }

    private static String range(double low, double high) {
        return yuan(low) + "至" + yuan(high);
    }

    /** The body's money, 0 when absent or null. */
    private static double amount(Call c) {
        return number(c, "money");
    }

    private static double number(Call c, String key) {
        String s = c.string(key);
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static LocalDate day(Call c, String key) {
        return Instant.ofEpochMilli(Long.parseLong(c.string(key))).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * One page (pageSize, the page number under pageKey, 1-based) of the entries that pass the filter,
     * as {listKey: […], isLastPage, countKey: all that pass}.
     */
    static MockResponse paged(Call c, JsonArray all, String pageKey, Predicate<JsonObject> filter,
                              String listKey, String countKey) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : all) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        int size = c.integer("pageSize", 10);
        int from = Math.max(c.integer(pageKey, 1) - 1, 0) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) {
            list.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(listKey, list);
        answer.addProperty("isLastPage", from + size >= found.size());
        if (countKey != null) {
            answer.addProperty(countKey, found.size());
        }
        return c.ok(answer);
    }
}
