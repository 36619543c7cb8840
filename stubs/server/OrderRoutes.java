package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Chef;
import server.State.Order;

import static server.AccountRoutes.nz;
import static server.State.obj;

/**
 * Stand-in for the backend's customer-order part as the chef sees it: order lists by meal day and
 * state, refusing and accepting, details, search, counts, delivery (push to couriers, self
 * delivery, appointing a courier, completing).
 */
final class OrderRoutes {

    private static final int PAGE_SIZE = 20;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(BackendServer server) {
        server.route("/v1/order-chef/get-new-order", r -> byMealDate(r, 1, 1));
        server.route("/v1/order-chef/get-prepare-order", r -> byMealDate(r, 2, 2));
        server.route("/v1/order-chef/get-delivery-order", r -> byMealDate(r, 3, 5));
        server.route("/v1/order-chef/get-completed-order", r -> byMealDate(r, 6, 8));
        server.route("/v1/order-chef/reject", OrderRoutes::reject);
        server.route("/v1/order-chef/prepare", r -> {
            move(ownOrder(r), 2, "订单已不是新订单", 1);
            return null;
        });
        server.route("/v1/order-chef/get", OrderRoutes::details);
        server.route("/v1/order-chef/search", OrderRoutes::search);
        server.route("/v1/order-chef/get-count", OrderRoutes::count);

        server.route("/v1/order-chef-delivery/push-order", r -> {
            Order o = ownOrder(r);
            move(o, 3, "只有备餐中的订单可以通知配送", 2);
            o.deliveryType = 0;
            return null;
        });
        server.route("/v1/order-chef-delivery/repush-order", r -> {
            Order o = ownOrder(r);
            move(o, 3, "只有待配送的订单可以再次派单", 3, 4);
            o.deliveryType = 0;
            o.courierName = null;
            o.courierPhone = null;
            return null;
        });
        server.route("/v1/order-chef-delivery/self-delivery", r -> {
            Order o = ownOrder(r);
            Chef chef = r.chef();
            move(o, 5, "该订单不能改为自行配送", 2, 3, 4);
            o.deliveryType = 0;
            o.courierName = chef.name;
            o.courierPhone = chef.phone;
            return null;
        });
        server.route("/v1/order-chef-delivery/appoint-list", OrderRoutes::appointList);
        server.route("/v1/order-chef-delivery/appoint-dada", r -> {
            Order o = ownOrder(r);
            String name = r.need("courierName");
            String phone = r.need("courierPhone");
            move(o, 4, "该订单不能追加配送员", 2, 4);
            o.deliveryType = 1;
            o.courierName = name;
            o.courierPhone = phone;
            return null;
        });
        server.route("/v1/order-chef-delivery/complete-self-delivery", r -> {
            Order o = ownOrder(r);
            if (o.status != 5 || o.deliveryType != 0) {
                throw new ApiError(BackendServer.REFUSED, "只有自行配送中的订单可以完成配送");
            }
            r.state.completeOrder(o);
            return null;
        });
    }

    /** The order named by orderId in the token's kitchen. */
    private static Order ownOrder(Req r) {
        String storeId = r.chef().storeId();
        Order o = r.state.order(r.need("orderId"));
        if (o == null || !o.storeId.equals(storeId)) {
            throw new ApiError(BackendServer.NOT_FOUND, "订单不存在");
        }
        return o;
    }

    /** Moves the order to a status if it is in one of the from statuses, else refuses with the message. */
    private static void move(Order o, int to, String refusal, int... from) {
        for (int status : from) {
            if (o.status == status) {
                o.status = to;
                return;
            }
        }
        throw new ApiError(BackendServer.REFUSED, refusal);
    }

    /** One order with every key any order list or the details read. */
    static Map<String, Object> orderJson(State state, Order o) {
        List<Object> cuisine = new ArrayList<>();
        for (State.Item item : o.items) {
            cuisine.add(obj("scheduleId", Integer.parseInt(item.dishId), "name", item.name, "num", item.num,
                    "price", State.money(item.price), "totalPrice", State.money(item.price * item.num)));
        }
        List<Object> comments = new ArrayList<>();
        for (State.Comment c : o.comments) {
            comments.add(obj("content", c.content, "createTime", State.format(c.createTime, "yyyy-MM-dd HH:mm"),
                    "rank", c.rank, "name", c.name, "userImg", state.url(c.userImg)));
        }
        String deliveryStatus = o.status >= 3 && o.status <= 5 ? String.valueOf(o.status - 3) : "";
        return obj("orderId", o.orderId, "serialNumber", o.serialNumber, "status", o.status,
                "deliveryType", o.deliveryType, "preArriveTime", o.preArriveTime,
                "orderTime", State.format(o.orderTime, TIME),
                "arriveTime", o.arriveTime == 0 ? "" : State.format(o.arriveTime, "yyyy-MM-dd HH:mm"),
                "userName", o.userName, "userPhone", o.userPhone, "userImg", state.url(o.userImg), "address", o.address,
                "remark", nz(o.remark), "shippingFee", State.money(o.shippingFee), "couponName", nz(o.couponName),
                "couponPrice", o.couponPrice, "totalPrice", State.money(o.total()),
                "actualPrice", State.money(o.total() - o.couponPrice), "isNewCustomer", o.isNewCustomer,
                "orderCuisine", cuisine, "comments", comments, "hasComment", o.comments.isEmpty() ? "0" : "1",
                "deliveryStatus", deliveryStatus, "courierName", nz(o.courierName), "courierPhone", nz(o.courierPhone));
    }

    /** A page of orders, newest first, under "orderList". */
    private static Object orderPage(Req r, List<Order> orders) {
        return obj("hasMore", State.hasMore(orders, r.page(), PAGE_SIZE), "orderList", newestFirstPage(r, orders));
    }

    /** The requested page of the orders, newest first, as order JSON. */
    static List<Object> newestFirstPage(Req r, List<Order> orders) {
        orders.sort((a, b) -> Long.compare(b.orderTime, a.orderTime));
        List<Object> list = new ArrayList<>();
        for (Order o : State.page(orders, r.page(), PAGE_SIZE)) {
            list.add(orderJson(r.state, o));
        }
        return list;
    }

    /** yyyyMMdd (also accepts yyyy-MM-dd), or null when absent. */
    private static String date(Req r, String key) {
        String value = r.get(key);
        if (value == null) {
            return null;
        }
        value = value.replace("-", "");
        if (!value.matches("\\d{8}")) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "日期格式错误: " + key);
        }
        return value;
    }

    /** Orders of the kitchen for the meal day sent (all days when absent) in a status range. */
    private static Object byMealDate(Req r, int fromStatus, int toStatus) {
        String storeId = r.chef().storeId();
        String mealDate = date(r, "mealDate");
        List<Order> found = new ArrayList<>();
        for (Order o : r.state.orders) {
            if (o.storeId.equals(storeId) && o.status >= fromStatus && o.status <= toStatus
                    && (mealDate == null || o.mealDate.equals(mealDate))) {
                found.add(o);
            }
        }
        return orderPage(r, found);
    }

    private static Object reject(Req r) {
        Order o = ownOrder(r);
        String reason = r.get("reason");
        if (reason == null || reason.trim().isEmpty()) {
            throw new ApiError(BackendServer.REFUSED, "请填写拒单理由");
        }
        move(o, 8, o.status == 2 ? "已超过拒单时间，订单已自动接单" : "该订单不能拒单", 1);
        o.reason = reason;
        return null;
    }

    private static Object details(Req r) {
        Order o = r.state.order(r.need("orderId"));
        if (o == null) {
            throw new ApiError(BackendServer.NOT_FOUND, "订单不存在");
        }
        Map<String, Object> info = orderJson(r.state, o);
        info.put("comment", info.get("comments"));
        info.put("cuisineInfo", info.get("orderCuisine"));
        info.put("baseInfo", obj("orderId", o.orderId, "userName", o.userName, "userPhone", o.userPhone,
                "orderTime", State.format(o.orderTime, TIME), "remark", nz(o.remark)));
        info.put("deliveryInfo", obj("type", o.deliveryType, "courierName", nz(o.courierName),
                "courierPhone", nz(o.courierPhone)));
        return obj("orderInfo", info);
    }

    /** Paid orders of any day whose id or customer phone contains the text. */
    private static Object search(Req r) {
        String storeId = r.chef().storeId();
        String text = AccountRoutes.nz(r.get("str")).trim();
        List<Order> found = new ArrayList<>();
        for (Order o : r.state.orders) {
            if (o.storeId.equals(storeId) && o.status >= 1 && (o.orderId.contains(text) || o.userPhone.contains(text))) {
                found.add(o);
            }
        }
        return orderPage(r, found);
    }

    private static Object count(Req r) {
        String storeId = r.chef().storeId();
        String mealDate = date(r, "mealDate");
        int[] counts = new int[9];
        for (Order o : r.state.orders) {
            if (o.storeId.equals(storeId) && (mealDate == null || o.mealDate.equals(mealDate))) {
                counts[o.status]++;
            }
        }
        return obj("new", counts[1], "prepare", counts[2], "delivery", counts[3] + counts[4] + counts[5]);
    }

    private static Object appointList(Req r) {
        String storeId = r.chef().storeId();
        List<Object> list = new ArrayList<>();
        for (State.Courier c : r.state.couriers) {
            if (c.storeId.equals(storeId)) {
                list.add(obj("name", c.name, "phone", c.phone));
            }
        }
        return obj("list", list);
    }

    private OrderRoutes() {
    }
}
