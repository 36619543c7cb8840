package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Order;

import static server.State.obj;

/**
 * Stand-in for the backend's order statistics: the figures of a date range (order-chef-statistic)
 * and the orders behind them (order-chef/get-all-*), computed from the kitchen's orders whose meal
 * day lies in [startDate, endDate] (yyyyMMdd).
 */
final class StatisticsRoutes {

    static void register(BackendServer server) {
        server.route("/v1/order-chef-statistic", StatisticsRoutes::statistics);
        server.route("/v1/order-chef/get-all-order", r -> list(r, 1, 8, false));
        server.route("/v1/order-chef/get-all-completed-order", r -> list(r, 6, 6, false));
        server.route("/v1/order-chef/get-all-comment-order", r -> list(r, 6, 6, true));
        server.route("/v1/order-chef/get-all-cancel-order", r -> list(r, 7, 8, false));
    }

    /** A page of the range's orders in a status range (only commented ones if asked), newest first. */
    private static Object list(Req r, int fromStatus, int toStatus, boolean commentedOnly) {
        List<Order> found = orders(r.state, r.chef().storeId(), date(r, "startDate"), date(r, "endDate"),
                fromStatus, toStatus);
        if (commentedOnly) {
            found.removeIf(o -> o.comments.isEmpty());
        }
        return obj("orderList", OrderRoutes.newestFirstPage(r, found));
    }

    /**
     * orderNum: paid orders (refused and cancelled included); orderCount / income: completed ones
     * and their totals; rejectRate: refused / paid; inTimeRate: completed by the expected time /
     * completed; orderPerDay: paid / days of the range; weekRepoRate / monthRepoRate: customers
     * with two or more paid orders / customers, from the Monday / the 1st of endDate's week / month
     * to endDate; positiveRate: comments of 4 stars or more / comments.
     */
    private static Object statistics(Req r) {
        String storeId = r.chef().storeId();
        LocalDate start = date(r, "startDate");
        LocalDate end = date(r, "endDate");
        List<Order> paid = orders(r.state, storeId, start, end, 1, 8);
        int completed = 0;
        int inTime = 0;
        int rejected = 0;
        int comments = 0;
        int positive = 0;
        double income = 0;
        for (Order o : paid) {
            if (o.status == 6) {
                completed++;
                income += o.total();
                inTime += State.format(o.arriveTime, "yyyy-MM-dd HH:mm").compareTo(o.preArriveTime) <= 0 ? 1 : 0;
            }
            rejected += o.status == 8 ? 1 : 0;
            for (State.Comment c : o.comments) {
                comments++;
                positive += c.rank >= 4 ? 1 : 0;
            }
        }
        long days = Math.max(1, ChronoUnit.DAYS.between(start, end) + 1);
        return obj("orderNum", paid.size(), "orderCount", completed, "income", Double.parseDouble(State.money(income)),
                "rejectRate", rate(rejected, paid.size()), "inTimeRate", rate(inTime, completed),
                "orderPerDay", Math.round(paid.size() * 100.0 / days) / 100.0,
                "weekRepoRate", repeatRate(r.state, storeId, end.with(DayOfWeek.MONDAY), end),
                "monthRepoRate", repeatRate(r.state, storeId, end.withDayOfMonth(1), end),
                "positiveRate", rate(positive, comments));
    }

    /** The yyyyMMdd date sent, or 10002 when absent / 10001 when malformed. */
    private static LocalDate date(Req r, String key) {
        try {
            return LocalDate.parse(r.need(key), State.DATE);
        } catch (DateTimeParseException e) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "日期格式错误: " + key);
        }
    }

    /** The kitchen's orders with a meal day in [start, end] and a status in [fromStatus, toStatus]. */
    private static List<Order> orders(State state, String storeId, LocalDate start, LocalDate end,
                                      int fromStatus, int toStatus) {
        String from = start.format(State.DATE);
        String to = end.format(State.DATE);
        List<Order> found = new ArrayList<>();
        for (Order o : state.orders) {
            if (o.storeId.equals(storeId) && o.status >= fromStatus && o.status <= toStatus
                    && o.mealDate.compareTo(from) >= 0 && o.mealDate.compareTo(to) <= 0) {
                found.add(o);
            }
        }
        return found;
    }

    private static double rate(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 10000.0 / whole) / 10000.0;
    }

    private static double repeatRate(State state, String storeId, LocalDate start, LocalDate end) {
        Map<String, Integer> perCustomer = new HashMap<>();
        for (Order o : orders(state, storeId, start, end, 1, 8)) {
            perCustomer.merge(o.userPhone, 1, Integer::sum);
        }
        int repeat = 0;
        for (int n : perCustomer.values()) {
            repeat += n >= 2 ? 1 : 0;
        }
        return rate(repeat, perCustomer.size());
    }

    private StatisticsRoutes() {
    }
}
