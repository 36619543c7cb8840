/*
 * Registers the home, message and kitchen-setting endpoints and serves them from State for the
 * calling chef's store. index counts orders in status 1 to 6 dated today or tomorrow. Portions
 * still to cook come only from today's orders in status 1 or 2. Listing notices or system messages
 * marks each row on the returned page as read, while the response still shows the status it had
 * before the call. openStatus 0 means open and 1 means closed, and open sets 0 only when the chef
 * info is complete and a dish is on sale. updateBusinessHours checks every entry before replacing
 * any. updateInfo clears the photo list and refills it from all uploaded files.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Chef;
import server.State.Order;
import server.State.Store;

import static server.AccountRoutes.nz;
import static server.State.obj;

/**
 * Stand-in for the backend's kitchen part: the home page summary, today's dishes to cook, notices
 * and system messages, kitchen info, open/close, delivery types, business hours, story,
 * announcement and the kitchen's name/address/photos.
 */
final class KitchenRoutes {

    static void register(BackendServer server) {
        server.route("/v1/index/index", KitchenRoutes::index);
        server.route("/v1/index/prepare-cuisine", KitchenRoutes::prepareCuisine);
        server.route("/v1/index/message", KitchenRoutes::notices);
        server.route("/v1/index/notify", KitchenRoutes::systemMessages);
        server.route("/v1/kitchen/info", KitchenRoutes::info);
        server.route("/v1/kitchen/open", KitchenRoutes::open);
        server.route("/v1/kitchen/close", r -> {
            r.chef().store.openStatus = 1;
            return null;
        });
        server.route("/v1/kitchen/update-delivery-type", KitchenRoutes::updateDeliveryType);
        server.route("/v1/kitchen/update-business-hours", KitchenRoutes::updateBusinessHours);
        server.route("/v1/kitchen/store-story", r -> {
            r.chef().summary = nz(r.get("story"));
            return null;
        });
        server.route("/v1/kitchen/release-announcement", r -> {
            r.chef().store.announcement = nz(r.get("content"));
            return null;
        });
        server.route("/v1/kitchen/update-info", KitchenRoutes::updateInfo);
    }

    private static Object index(Req r) {
        Chef chef = r.chef();
        String storeId = chef.storeId();
        String today = State.today();
        String tomorrow = State.tomorrow();
        double incomeToday = 0;
        double incomeTomorrow = 0;
        int ordersToday = 0;
        int ordersTomorrow = 0;
        int toPrepare = 0;
        for (Order o : r.state.orders) {
            if (!o.storeId.equals(storeId) || o.status < 1 || o.status > 6) {
                continue;
            }
            if (o.mealDate.equals(today)) {
                incomeToday += o.total();
                ordersToday++;
                if (o.status <= 2) {
                    for (State.Item item : o.items) {
                        toPrepare += item.num;
                    }
                }
            } else if (o.mealDate.equals(tomorrow)) {
                incomeTomorrow += o.total();
                ordersTomorrow++;
            }
        }
        int unread = 0;
        for (State.Notice n : r.state.notices) {
            unread += n.storeId.equals(storeId) && n.msgStatus.equals("0") ? 1 : 0;
        }
        Map<String, Object> data = obj("message", unread);
        List<State.SystemMessage> messages = systemMessagesOf(r.state, storeId);
        if (!messages.isEmpty()) {
            State.SystemMessage m = messages.get(0);
            data.put("notify", obj("title", m.title, "content", m.content, "msgId", m.msgId,
                    "createTime", State.format(m.createTime, "yyyy-MM-dd HH:mm")));
        }
        data.put("income_today", Double.parseDouble(State.money(incomeToday)));
        data.put("income_tomorrow", Double.parseDouble(State.money(incomeTomorrow)));
        data.put("all_prepare_today", String.valueOf(toPrepare));
        data.put("all_order_today", String.valueOf(ordersToday));
        data.put("all_order_tomorrow", String.valueOf(ordersTomorrow));
        data.put("open_status", chef.store.openStatus);
        return data;
    }

    /** Portions per dish of today's orders still to cook (status 1 and 2). */
    private static Object prepareCuisine(Req r) {
        String storeId = r.chef().storeId();
        Map<String, Integer> nums = new LinkedHashMap<>();
        for (Order o : r.state.orders) {
            if (o.storeId.equals(storeId) && o.mealDate.equals(State.today()) && (o.status == 1 || o.status == 2)) {
                for (State.Item item : o.items) {
                    nums.merge(item.name, item.num, Integer::sum);
                }
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : nums.entrySet()) {
            list.add(obj("cuisineName", e.getKey(), "num", String.valueOf(e.getValue())));
        }
        return obj("cuisine", list);
    }

    /** Notices, newest first; the ones returned are read from then on. */
    private static Object notices(Req r) {
        String storeId = r.chef().storeId();
        List<State.Notice> all = new ArrayList<>();
        for (State.Notice n : r.state.notices) {
            if (n.storeId.equals(storeId)) {
                all.add(0, n);
            }
        }
        int page = r.page();
        List<Object> list = new ArrayList<>();
        for (State.Notice n : State.page(all, page, 20)) {
            list.add(obj("title", n.title, "msgId", n.msgId, "msgStatus", n.msgStatus));
            n.msgStatus = "1";
        }
        return obj("hasMore", State.hasMore(all, page, 20), "message", list);
    }

    private static List<State.SystemMessage> systemMessagesOf(State state, String storeId) {
        List<State.SystemMessage> all = new ArrayList<>();
        for (State.SystemMessage m : state.systemMessages) {
            if (m.storeId.equals(storeId)) {
                all.add(m);
            }
        }
        all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return all;
    }

    /** System messages, newest first; the ones returned are read from then on. */
    private static Object systemMessages(Req r) {
        List<State.SystemMessage> all = systemMessagesOf(r.state, r.chef().storeId());
        int page = r.page();
        List<Object> list = new ArrayList<>();
        for (State.SystemMessage m : State.page(all, page, 20)) {
            list.add(obj("msgId", m.msgId, "title", m.title, "msgStatus", m.msgStatus, "content", m.content,
                    "createTime", State.format(m.createTime, "yyyy-MM-dd HH:mm")));
            m.msgStatus = "1";
        }
        return obj("hasMore", State.hasMore(all, page, 20), "system", list);
    }

    private static Object info(Req r) {
        Chef chef = r.state.owner(r.need("storeId"));
        if (chef == null) {
            throw new ApiError(BackendServer.NOT_FOUND, "厨房不存在");
        }
        Store store = chef.store;
        Map<String, Object> chefInfo = obj("name", nz(chef.name), "phone", chef.phone, "headImg", r.state.url(chef.headImg),
                "gender", nz(chef.gender), "hometown", nz(chef.hometown), "workingSeniority", nz(chef.workingSeniority),
                "summary", nz(chef.summary), "idCardUrl", r.state.url(chef.idCardUrl), "healthUrl", r.state.url(chef.healthUrl),
                "editing", chef.chefClear(), "iProvinceId", nz(chef.iProvinceId), "iCityId", nz(chef.iCityId));
        return obj("kitchenInfo", obj("storeId", store.storeId, "storeName", nz(store.storeName), "verify", store.verify,
                "chefInfo", chefInfo, "storeUrl", r.state.urls(store.storeUrl), "deliveryType", store.deliveryType,
                "openingTime", store.openingTime, "cityId", store.cityId, "districtId", store.districtId,
                "address", nz(store.address)));
    }

    /** errType 1: chef info incomplete; 2: no dish on sale; 0: opened. */
    private static Object open(Req r) {
        Chef chef = r.chef();
        int errType = chef.chefClear() != 0 ? 1 : r.state.onSaleDishes(chef.storeId()).isEmpty() ? 2 : 0;
        if (errType == 0) {
            chef.store.openStatus = 0;
        }
        return obj("errType", errType);
    }

    private static Object updateDeliveryType(Req r) {
        Store store = r.chef().store;
        int type = r.needInt("deliveryType");
        int status = r.needInt("deliveryStatus");
        boolean known = false;
        for (JsonElement e : r.state.config.getAsJsonArray("deliveryType")) {
            known |= e.getAsJsonObject().get("id").getAsInt() == type;
        }
        if (!known || (status != 0 && status != 1)) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "配送方式参数错误");
        }
        store.deliveryType.remove(Integer.valueOf(type));
        if (status == 0) {
            store.deliveryType.add(type);
        }
        return null;
    }

    /** Replaces the hours of the weekdays sent (0 = Sunday .. 6). */
    private static Object updateBusinessHours(Req r) {
        Store store = r.chef().store;
        State.Hours[] sent;
        try {
            sent = BackendServer.GSON.fromJson(r.need("openingTime"), State.Hours[].class);
        } catch (JsonParseException e) {
            sent = null;
        }
        if (sent == null) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "营业时间格式错误");
        }
        for (State.Hours hours : sent) {
            if (hours == null || hours.weekday < 0 || hours.weekday > 6 || (hours.status != 0 && hours.status != 1)
                    || hours.start == null || !hours.start.matches("\\d\\d:\\d\\d")
                    || hours.end == null || !hours.end.matches("\\d\\d:\\d\\d")) {
                throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "营业时间格式错误");
            }
        }
        for (State.Hours hours : sent) {
            boolean replaced = false;
            for (int i = 0; i < store.openingTime.size(); i++) {
                if (store.openingTime.get(i).weekday == hours.weekday) {
                    store.openingTime.set(i, hours);
                    replaced = true;
                }
            }
            if (!replaced) {
                store.openingTime.add(hours);
            }
        }
        return null;
    }

    /** Name, city, district and address as sent (blank or -1 keep the old value); photos replaced by the uploads. */
    private static Object updateInfo(Req r) {
        Store store = r.chef().store;
        if (r.get("name") != null) {
            store.storeName = r.get("name");
        }
        if (r.get("address") != null) {
            store.address = r.get("address");
        }
        int cityId = r.get("cityId") == null ? -1 : r.needInt("cityId");
        int districtId = r.get("districtId") == null ? -1 : r.needInt("districtId");
        if (cityId >= 0 && districtId >= 0 && !r.state.placeName(cityId, districtId).isEmpty()) {
            store.cityId = cityId;
            store.districtId = districtId;
        }
        store.storeUrl.clear();
        for (byte[] bytes : r.files.values()) {
            store.storeUrl.add(r.state.saveFile(bytes));
        }
        return null;
    }

    private KitchenRoutes() {
    }
}
