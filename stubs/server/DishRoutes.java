/*
 * Registers the cuisine endpoints and serves them from the shared in-memory State, limited to the
 * calling chef's store. Every lookup goes through ownDish, which treats cuisineStatus "2" as
 * deleted, so deleted dishes are left out of lists, sorting and stock edits. save handles both
 * adding and editing a dish. It checks price and stock, refuses a name already used in the same
 * tab, and refuses a fourth special dish. A new dish gets a sort value one above the store's
 * highest. updateStock checks every entry against booked portions before writing any of them, so
 * one refused dish leaves all stock unchanged. Changing the default stock first stores today's
 * current stock as an explicit value.
 */
package server;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Dish;

import static server.AccountRoutes.nz;
import static server.State.obj;

/**
 * Stand-in for the backend's dish part: the dish lists by tab, status (on/off sale, delete),
 * adding and editing dishes with their cover, sort order, and today's and the default daily stock.
 * Tabs: "0" single, "1" double, "2" special (stored as cuisineType "1", at most 3).
 */
final class DishRoutes {

    /** Dish and stock lists come whole on page 1. */
    private static final int PAGE_SIZE = 100;
    private static final int MAX_SPECIAL = 3;

    static void register(BackendServer server) {
        server.route("/v1/cuisine/list", DishRoutes::list);
        server.route("/v1/cuisine/update-status", DishRoutes::updateStatus);
        server.route("/v1/cuisine/add", r -> save(r, null));
        server.route("/v1/cuisine/update-info", r -> save(r, ownDish(r, r.need("id"))));
        server.route("/v1/cuisine/sort", DishRoutes::sort);
        server.route("/v1/cuisine/schedule-info", r -> stockList(r, State.today(), true));
        server.route("/v1/cuisine/update-schedule-info", r -> updateStock(r, true));
        server.route("/v1/cuisine/default-info", r -> stockList(r, State.tomorrow(), false));
        server.route("/v1/cuisine/update-default-info", r -> updateStock(r, false));
    }

    private static Dish ownDish(Req r, String id) {
        Dish dish = r.state.dish(id);
        if (dish == null || !dish.storeId.equals(r.chef().storeId()) || dish.cuisineStatus.equals("2")) {
            throw new ApiError(BackendServer.NOT_FOUND, "菜品不存在");
        }
        return dish;
    }

    private static boolean inTab(Dish dish, String tab) {
        if (tab.equals("2")) {
            return dish.cuisineType.equals("1");
        }
        return dish.cuisineType.equals("0") && dish.cuisineCategory.equals(tab.equals("1") ? "1" : "0");
    }

    private static List<Dish> tab(Req r, String tab) {
        List<Dish> found = new ArrayList<>();
        for (Dish dish : r.state.dishes) {
            if (dish.storeId.equals(r.chef().storeId()) && !dish.cuisineStatus.equals("2") && inTab(dish, tab)) {
                found.add(dish);
            }
        }
        found.sort((a, b) -> Integer.compare(a.sort, b.sort));
        return found;
    }

    private static Object list(Req r) {
        String tab = r.get("cuisineCategory") == null ? "0" : r.get("cuisineCategory");
        List<Dish> all = tab(r, tab);
        int page = r.page();
        List<Object> list = new ArrayList<>();
        for (Dish d : State.page(all, page, PAGE_SIZE)) {
            list.add(obj("id", d.id, "cuisineName", d.cuisineName, "coverImg", r.state.url(d.coverImg),
                    "defaultPrice", State.money(d.defaultPrice), "defaultStock", String.valueOf(d.defaultStock),
                    "cuisineStatus", d.cuisineStatus, "cuisineType", d.cuisineType, "cuisineCategory", d.cuisineCategory,
                    "summary", nz(d.summary), "coverPic", d.coverPic));
        }
        return obj("hasMore", State.hasMore(all, page, PAGE_SIZE), "list", list);
    }

    private static Object updateStatus(Req r) {
        Dish dish = ownDish(r, r.need("id"));
        String status = r.need("cuisineStatus");
        if (!status.equals("0") && !status.equals("1") && !status.equals("2")) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "菜品状态参数错误");
        }
        dish.cuisineStatus = status;
        return null;
    }

    /** Adds a dish (on sale, last in order) or updates the one given. */
    private static Object save(Req r, Dish existing) {
        String storeId = r.chef().storeId();
        String category = "1".equals(r.get("cuisineCategory")) ? "1" : "0";
        String type = "1".equals(r.get("cuisineType")) ? "1" : "0";
        String name = r.need("cuisineName").trim();
        double price;
        int defaultStock;
        try {
            price = Double.parseDouble(r.need("defaultPrice"));
            defaultStock = Integer.parseInt(r.need("defaultStock").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "价格或库存格式错误");
        }
        if (price < 0 || price > 999.99 || defaultStock < 0) {
            throw new ApiError(BackendServer.REFUSED, "价格须在0到999.99之间，库存不能为负");
        }
        byte[] cover = r.files.get("coverImg");
        if (existing == null && cover == null) {
            throw new ApiError(BackendServer.ARGUMENT_HIATUS, "请上传菜品图片");
        }
        int specials = 0;
        int lastSort = 0;
        for (Dish d : r.state.dishes) {
            if (!d.storeId.equals(storeId) || d.cuisineStatus.equals("2") || d == existing) {
                continue;
            }
            lastSort = Math.max(lastSort, d.sort);
            boolean sameTab = d.cuisineType.equals(type) && (type.equals("1") || d.cuisineCategory.equals(category));
            if (sameTab && d.cuisineName.equals(name)) {
                throw new ApiError(BackendServer.REFUSED, "已有同名菜品：" + name);
            }
            specials += d.cuisineType.equals("1") ? 1 : 0;
        }
        if (type.equals("1") && specials >= MAX_SPECIAL) {
            throw new ApiError(BackendServer.REFUSED, "招牌菜最多" + MAX_SPECIAL + "个");
        }
        Dish dish = existing;
        if (dish == null) {
            dish = new Dish();
            dish.id = r.state.newId();
            dish.storeId = storeId;
            dish.sort = lastSort + 1;
            r.state.dishes.add(dish);
        }
        dish.cuisineCategory = category;
        dish.cuisineType = type;
        dish.cuisineName = name;
        dish.summary = nz(r.get("summary"));
        dish.defaultPrice = price;
        dish.defaultStock = defaultStock;
        dish.coverPic = "0".equals(r.get("coverPic")) ? "0" : "1";
        if (cover != null) {
            dish.coverImg = r.state.saveFile(cover);
        }
        return null;
    }

    /** Sets the order of the dishes named, in the order given. */
    private static Object sort(Req r) {
        String[] ids;
        try {
            ids = BackendServer.GSON.fromJson(r.need("cuisineIds"), String[].class);
        } catch (JsonParseException e) {
            ids = null;
        }
        if (ids == null) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "排序参数错误");
        }
        List<Dish> sorted = new ArrayList<>();
        for (String id : ids) {
            sorted.add(ownDish(r, id));
        }
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).sort = i;
        }
        return null;
    }

    /** On-sale dishes with the day's stock (today) or default stock (tomorrow's booking beside it). */
    private static Object stockList(Req r, String day, boolean today) {
        List<Dish> all = r.state.onSaleDishes(r.chef().storeId());
        int page = r.page();
        List<Object> list = new ArrayList<>();
        for (Dish d : State.page(all, page, PAGE_SIZE)) {
            Map<String, Object> row = obj("id", d.id, "cuisineName", d.cuisineName, "realBookedNum", r.state.booked(d.id, day));
            row.put(today ? "stock" : "defaultStock", today ? r.state.stock(d, day) : d.defaultStock);
            list.add(row);
        }
        return obj("hasMore", State.hasMore(all, page, PAGE_SIZE), "list", list);
    }

    /**
     * stockInfo {"dishId":"stock",...}: today's stock, or the default stock (from tomorrow on; today
     * keeps its current stock). A stock below the portions already booked is refused.
     */
    private static Object updateStock(Req r, boolean today) {
        Map<String, Integer> values = new LinkedHashMap<>();
        try {
            Map<?, ?> sent = BackendServer.GSON.fromJson(r.need("stockInfo"), Map.class);
            for (Map.Entry<?, ?> e : sent.entrySet()) {
                values.put(String.valueOf(e.getKey()), (int) Double.parseDouble(String.valueOf(e.getValue())));
            }
        } catch (JsonParseException | NumberFormatException | NullPointerException e) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "库存参数错误");
        }
        String day = today ? State.today() : State.tomorrow();
        for (Map.Entry<String, Integer> e : values.entrySet()) {
            Dish dish = ownDish(r, e.getKey());
            int booked = r.state.booked(dish.id, day);
            if (e.getValue() < booked) {
                throw new ApiError(BackendServer.REFUSED, dish.cuisineName + "的库存不能少于已预订的" + booked + "份");
            }
        }
        for (Map.Entry<String, Integer> e : values.entrySet()) {
            Dish dish = r.state.dish(e.getKey());
            if (today) {
                r.state.setStock(dish.id, day, e.getValue());
            } else {
                r.state.setStock(dish.id, State.today(), r.state.stock(dish, State.today()));
                dish.defaultStock = e.getValue();
            }
        }
        return null;
    }

    private DishRoutes() {
    }
}
