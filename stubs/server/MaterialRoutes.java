package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Chef;
import server.State.MaterialItem;
import server.State.MaterialOrder;

import static server.AccountRoutes.nz;
import static server.State.obj;

/**
 * Stand-in for the backend's raw-material shop: catalogue, order confirmation, ordering, the
 * chef's material orders, pay parameters, balance payment (checked against the pay password) and
 * confirming receipt. An order takes its materials from stock; an unpaid one that expires gives
 * them back. WeChat/Alipay payment and shipping happen outside (State's test calls).
 * Order status: 0 awaiting payment, 1 paid, 2 shipping, 3 received, 4 cancelled (unpaid in time).
 */
final class MaterialRoutes {

    static void register(BackendServer server) {
        server.route("/v1/material/list", MaterialRoutes::list);
        server.route("/v1/material/confirm-order-info", r -> {
            Chef chef = r.chef();
            return obj("balance", balance(r.state, chef), "addrInfo", defaultAddress(r.state, chef),
                    "priceInfo", price(total(cart(r))));
        });
        server.route("/v1/material/new-order", MaterialRoutes::newOrder);
        server.route("/v1/material/order-list", MaterialRoutes::orderList);
        server.route("/v1/material/get-order", r -> {
            MaterialOrder m = ownOrder(r);
            return obj("orderInfo", orderJson(r.state, m), "balance", balance(r.state, r.chef()),
                    "addrInfo", obj("userName", m.name, "phone", m.phone, "address", m.address, "cityId", m.cityId,
                            "cityName", nz(m.cityName), "districtId", m.districtId, "districtName", nz(m.districtName)),
                    "priceInfo", price(m.price));
        });
        server.route("/v1/material/get-pay-param", r -> {
            MaterialOrder m = ownOrder(r);
            int payType = payType(r);
            if (m.status != 0) {
                throw new ApiError(BackendServer.REFUSED, m.status == 4 ? "订单已超过支付时间" : "订单已支付");
            }
            m.payType = payType;
            return payParam(r.state, m);
        });
        server.route("/v1/material/submit-balance-pay", MaterialRoutes::balancePay);
        server.route("/v1/material/confirm-order", r -> {
            MaterialOrder m = ownOrder(r);
            if (m.status != 2) {
                throw new ApiError(BackendServer.REFUSED, "订单尚未发货，不能确认收货");
            }
            m.status = 3;
            return null;
        });
    }

    private static Object list(Req r) {
        r.chef();
        int page = r.page();
        List<Object> list = new ArrayList<>();
        for (State.Material m : State.page(r.state.materials, page, 20)) {
            list.add(obj("materialId", m.materialId, "name", m.name, "description", m.description,
                    "img", r.state.url(m.img), "originalPrice", State.money(m.originalPrice), "restStock", m.restStock));
        }
        return obj("hasMore", State.hasMore(r.state.materials, page, 20), "materialList", list);
    }

    static Map<String, Object> balance(State state, Chef chef) {
        return obj("balance", State.money(state.balance(chef.storeId())), "hasPwd", chef.payPwd == null ? "0" : "1");
    }

    private static Map<String, Object> defaultAddress(State state, Chef chef) {
        State.Store store = chef.store;
        return obj("userName", nz(chef.name), "phone", chef.phone, "address", nz(store.address), "cityId", store.cityId,
                "cityName", state.placeName(store.cityId, -1), "districtId", store.districtId,
                "districtName", state.placeName(store.cityId, store.districtId));
    }

    private static Map<String, Object> price(double total) {
        return obj("totalAmount", State.money(total), "discount", "0.00", "actualAmount", State.money(total));
    }

    private static double total(List<MaterialItem> items) {
        double total = 0;
        for (MaterialItem item : items) {
            total += item.price * item.num;
        }
        return total;
    }

    /** The materialList sent: [{"materialId":"3","num":2,...}] (id also read from "id"). */
    private static List<MaterialItem> cart(Req r) {
        JsonArray sent;
        try {
            sent = JsonParser.parseString(r.need("materialList")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "原材料参数错误");
        }
        List<MaterialItem> items = new ArrayList<>();
        for (JsonElement element : sent) {
            JsonObject line = element.getAsJsonObject();
            JsonElement id = line.has("materialId") ? line.get("materialId") : line.get("id");
            int num = line.has("num") ? line.get("num").getAsInt() : 0;
            State.Material material = id == null ? null : r.state.material(id.getAsString());
            if (material == null) {
                throw new ApiError(BackendServer.NOT_FOUND, "原材料不存在");
            }
            if (num <= 0) {
                continue;
            }
            if (num > material.restStock) {
                throw new ApiError(BackendServer.REFUSED, material.name + "库存不足");
            }
            MaterialItem item = new MaterialItem();
            item.materialId = material.materialId;
            item.name = material.name;
            item.img = material.img;
            item.num = num;
            item.price = material.originalPrice;
            items.add(item);
        }
        if (items.isEmpty()) {
            throw new ApiError(BackendServer.REFUSED, "请选择要购买的原材料");
        }
        return items;
    }

    private static int payType(Req r) {
        int payType = r.needInt("payType");
        if (payType < 0 || payType > 2) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "支付方式错误");
        }
        return payType;
    }

    /** payParam: a fresh salt for balance payment, else the (stand-in) gateway's order string. */
    private static Object payParam(State state, MaterialOrder m) {
        String payParam;
        if (m.payType == 2) {
            m.salt = Long.toHexString(state.random.nextLong() & Long.MAX_VALUE);
            payParam = m.salt;
        } else {
            payParam = (m.payType == 0 ? "wxpay-" : "alipay-") + m.orderId;
        }
        return obj("payParam", payParam, "orderId", m.orderId, "payType", m.payType);
    }

    private static Object newOrder(Req r) {
        Chef chef = r.chef();
        List<MaterialItem> items = cart(r);
        MaterialOrder m = new MaterialOrder();
        m.name = r.need("name");
        m.phone = r.need("phone");
        m.address = r.need("address");
        m.payType = payType(r);
        m.cityId = r.needInt("cityId");
        m.cityName = nz(r.get("cityName"));
        m.districtId = r.needInt("districtId");
        m.districtName = nz(r.get("districtName"));
        m.orderId = r.state.newId();
        m.storeId = chef.storeId();
        m.createTime = State.now();
        m.materialList = items;
        m.price = total(items);
        for (MaterialItem item : items) {
            r.state.material(item.materialId).restStock -= item.num;
        }
        r.state.materialOrders.add(m);
        return payParam(r.state, m);
    }

    static Map<String, Object> orderJson(State state, MaterialOrder m) {
        List<Object> lines = new ArrayList<>();
        for (MaterialItem item : m.materialList) {
            lines.add(obj("materialId", item.materialId, "name", item.name, "img", state.url(item.img), "num", item.num,
                    "price", State.money(item.price)));
        }
        return obj("orderId", m.orderId, "status", m.status, "createTime", State.format(m.createTime, "yyyy-MM-dd HH:mm:ss"),
                "price", State.money(m.price), "payType", m.payType, "materialList", lines);
    }

    private static MaterialOrder ownOrder(Req r) {
        MaterialOrder m = r.state.materialOrder(r.need("orderId"));
        if (m == null || !m.storeId.equals(r.chef().storeId())) {
            throw new ApiError(BackendServer.NOT_FOUND, "订单不存在");
        }
        return m;
    }

    private static Object orderList(Req r) {
        Chef chef = r.chef();
        List<MaterialOrder> all = new ArrayList<>();
        for (MaterialOrder m : r.state.materialOrders) {
            if (m.storeId.equals(chef.storeId())) {
                all.add(m);
            }
        }
        all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        int page = r.page();
        List<Object> list = new ArrayList<>();
        for (MaterialOrder m : State.page(all, page, 20)) {
            list.add(orderJson(r.state, m));
        }
        return obj("hasMore", State.hasMore(all, page, 20), "balance", balance(r.state, chef), "orderList", list);
    }

    /** payRes must be MD5(pay password hash + salt of the last pay parameter). */
    private static Object balancePay(Req r) {
        Chef chef = r.chef();
        MaterialOrder m = ownOrder(r);
        String payRes = r.need("payRes");
        if (m.status != 0) {
            throw new ApiError(BackendServer.REFUSED, m.status == 4 ? "订单已超过支付时间" : "订单已支付");
        }
        if (chef.payPwd == null) {
            throw new ApiError(BackendServer.REFUSED, "请先设置支付密码");
        }
        if (m.salt == null || !md5(chef.payPwd + m.salt).equalsIgnoreCase(payRes)) {
            throw new ApiError(BackendServer.REFUSED, "支付密码错误");
        }
        if (State.cents(r.state.balance(chef.storeId())) < State.cents(m.price)) {
            throw new ApiError(BackendServer.REFUSED, "余额不足");
        }
        m.status = 1;
        m.payType = 2;
        m.salt = null;
        r.state.book(chef.storeId(), "material", m.price, "原材料采购", State.now());
        return null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private MaterialRoutes() {
    }
}
