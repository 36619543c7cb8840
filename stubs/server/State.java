package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend's database: the in-memory state of the backend stand-in, loaded from
 * seed.json at start and reset. Also holds the calls with which a test plays the other parties
 * (customers, couriers, the admin); they throw IllegalStateException when the state forbids them.
 */
public class State {

    static final long MINUTE = 60 * 1000L;
    static final long DAY = 24 * 60 * MINUTE;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    // ---- seeded from seed.json ----
    JsonObject config;
    List<Chef> chefs = new ArrayList<>();
    List<Courier> couriers = new ArrayList<>();
    List<Dish> dishes = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Material> materials = new ArrayList<>();
    List<MaterialOrder> materialOrders = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<SystemMessage> systemMessages = new ArrayList<>();
    List<Card> cards = new ArrayList<>();
    /** Money movements of the kitchens: the one source of balance, income detail and rewards. */
    List<Entry> ledger = new ArrayList<>();

    // ---- runtime only ----
    transient String baseUrl;
    transient Map<String, String> tokens = new HashMap<>();
    transient Map<String, String[]> codes = new HashMap<>();
    transient Map<String, byte[]> files = new HashMap<>();
    /** Stock set for a day: mealDate -> dish id -> stock; a dish without one has its defaultStock. */
    transient Map<String, Map<String, Integer>> stock = new HashMap<>();
    transient List<String> feedback = new ArrayList<>();
    transient int seq = 10000;
    transient int ledgerSeq;
    transient Random random = new Random();

    /** A chef (approved or applying), keyed by phone, with the kitchen. */
    static class Chef {
        String phone;
        /** Application state: 2000 approved, 2001 reviewing, 2003 registered, 2004 not submitted, 2005 rejected. */
        int status = 2003;
        String applyDesc = "";
        String name, gender, hometown, workingSeniority, summary, headImg, idCardUrl, healthUrl, iProvinceId, iCityId;
        String isOwn = "1";
        double score;
        /** The pay password hash as the app sent it; null when none is set. */
        String payPwd;
        Store store;
        Map<String, String> devices = new HashMap<>();

        int chefClear() {
            return isEmpty(name) ? 1 : 0;
        }

        int storeClear() {
            return store == null || isEmpty(store.storeName) || isEmpty(store.address) || store.cityId < 0
                    || store.districtId < 0 ? 1 : 0;
        }

        String storeId() {
            return store == null ? null : store.storeId;
        }
    }

    static class Store {
        String storeId, storeName, address, announcement;
        String verify = "1";
        int cityId = -1;
        int districtId = -1;
        /** Photo file ids. */
        List<String> storeUrl = new ArrayList<>();
        /** 0 open, 1 closed. */
        int openStatus = 1;
        List<Integer> deliveryType = new ArrayList<>();
        List<Hours> openingTime = new ArrayList<>();
    }

    static class Hours {
        int weekday, status;
        String start, end;
    }

    static class Courier {
        String storeId, name, phone;
    }

    static class Dish {
        String id, storeId, cuisineName, summary, coverImg;
        String cuisineStatus = "0", cuisineCategory = "0", cuisineType = "0", coverPic = "1";
        double defaultPrice;
        int defaultStock, sort;
    }

    static class Order {
        String orderId, storeId, mealDate, preArriveTime;
        int serialNumber, status, deliveryType;
        /** Millis; arriveTime 0 until delivered. */
        long orderTime, arriveTime;
        String userName, userPhone, userImg = "", address, remark = "", couponName = "", reason, courierName, courierPhone;
        double shippingFee;
        int couponPrice;
        boolean isNewCustomer;
        List<Item> items = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        // seed only: meal day relative to today, minutes since ordering, time of arrival, minutes late
        int mealDay, placedMinutesAgo, lateMinutes;
        String arriveAt = "12:00";

        double goods() {
            double sum = 0;
            for (Item item : items) {
                sum += item.price * item.num;
            }
            return sum;
        }

        /** Order total (dishes + shipping): the chef's income. */
        double total() {
            return goods() + shippingFee;
        }
    }

    static class Item {
        String dishId, name;
        int num;
        double price;
    }

    static class Comment {
        String name, userImg = "", content;
        float rank;
        long createTime;
    }

    static class Material {
        String materialId, name, description, img;
        double originalPrice;
        int restStock;
    }

    static class MaterialOrder {
        String orderId, storeId, salt, name, phone, address, cityName, districtName;
        /** 0 awaiting payment, 1 paid, 2 shipping, 3 received, 4 cancelled. */
        int status, payType, cityId, districtId;
        long createTime;
        double price;
        List<MaterialItem> materialList = new ArrayList<>();
        int createdMinutesAgo;
    }

    static class MaterialItem {
        String materialId, name, img;
        int num;
        double price;
    }

    static class Notice {
        String msgId, storeId, title;
        String msgStatus = "0";
    }

    static class SystemMessage {
        String msgId, storeId, title, content;
        String msgStatus = "0";
        long createTime;
        int daysAgo;
    }

    static class Card {
        int id;
        String storeId, cardName, cardNo, cardBank, cardType = "0";
        long createTime;
        int daysAgo;
    }

    /** A ledger row: kind income / reward add to the balance; delivery / cashout / material take from it. */
    static class Entry {
        String id, storeId, kind, info;
        double amount;
        long time;
        int daysAgo;

        boolean isIncome() {
            return kind.equals("income") || kind.equals("reward");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Loading

    static State load(String baseUrl) {
        State state = BackendServer.GSON.fromJson(readSeed(), State.class);
        state.baseUrl = baseUrl;
        state.prepare();
        return state;
    }

    private static String readSeed() {
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    /** Turns the seed's relative times into absolute ones and books the seed's past money movements. */
    private void prepare() {
        long now = now();
        for (Order o : orders) {
            LocalDate day = LocalDate.now().plusDays(o.mealDay);
            o.mealDate = day.format(DATE);
            o.orderTime = now - o.placedMinutesAgo * MINUTE;
            o.preArriveTime = day + " " + o.arriveAt;
            for (Item item : o.items) {
                Dish dish = dish(item.dishId);
                item.name = dish.cuisineName;
                item.price = dish.defaultPrice;
            }
            if (o.status == 6) {
                long planned = LocalDateTime.parse(o.preArriveTime.replace(' ', 'T'))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                o.arriveTime = Math.min(now, planned + o.lateMinutes * MINUTE);
                creditOrder(o);
            }
            for (Comment c : o.comments) {
                c.createTime = Math.min(now, o.arriveTime + 60 * MINUTE);
            }
        }
        for (MaterialOrder m : materialOrders) {
            m.createTime = now - m.createdMinutesAgo * MINUTE;
            if (m.status >= 1 && m.status <= 3 && m.payType == 2) {
                book(m.storeId, "material", m.price, "原材料采购", m.createTime);
            }
        }
        for (SystemMessage m : systemMessages) {
            m.createTime = now - m.daysAgo * DAY;
        }
        for (Card c : cards) {
            c.createTime = now - c.daysAgo * DAY;
        }
        for (Entry e : ledger) {
            if (e.time == 0) {
                e.time = now - e.daysAgo * DAY;
            }
        }
        ledger.sort(Comparator.comparingLong(e -> e.time));
        for (Entry e : ledger) {
            e.id = String.valueOf(++ledgerSeq);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Lookups and helpers used by the routes

    /** How far the server's clock runs ahead of this machine's, in ms (tests set it to check the app's sync). */
    public static volatile long sClockOffset;

    static long now() {
        return System.currentTimeMillis() + sClockOffset;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String today() {
        return LocalDate.now().format(DATE);
    }

    static String tomorrow() {
        return LocalDate.now().plusDays(1).format(DATE);
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Money as the app shows it, e.g. "12.50". */
    static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    static long cents(double value) {
        return Math.round(value * 100);
    }

    String newId() {
        return String.valueOf(++seq);
    }

    int configInt(String key) {
        return config.get(key).getAsInt();
    }

    /** The city's or district's name from the config ("" if unknown). */
    String placeName(int cityId, int districtId) {
        for (JsonElement city : config.getAsJsonArray("city")) {
            JsonObject c = city.getAsJsonObject();
            if (c.get("cityId").getAsInt() == cityId) {
                if (districtId < 0) {
                    return c.get("cityName").getAsString();
                }
                for (JsonElement district : c.getAsJsonArray("district")) {
                    JsonObject d = district.getAsJsonObject();
                    if (d.get("districtId").getAsInt() == districtId) {
                        return d.get("districtName").getAsString();
                    }
                }
            }
        }
        return "";
    }

    Chef chefByToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        Chef chef = phone == null ? null : chefByPhone(phone);
        return chef != null && chef.status == 2000 ? chef : null;
    }

    Chef chefByPhone(String phone) {
        for (Chef chef : chefs) {
            if (chef.phone.equals(phone)) {
                return chef;
            }
        }
        return null;
    }

    Chef owner(String storeId) {
        for (Chef chef : chefs) {
            if (chef.status == 2000 && storeId != null && storeId.equals(chef.storeId())) {
                return chef;
            }
        }
        return null;
    }

    Dish dish(String id) {
        for (Dish dish : dishes) {
            if (dish.id.equals(id)) {
                return dish;
            }
        }
        return null;
    }

    Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    Material material(String materialId) {
        for (Material m : materials) {
            if (m.materialId.equals(materialId)) {
                return m;
            }
        }
        return null;
    }

    MaterialOrder materialOrder(String orderId) {
        for (MaterialOrder m : materialOrders) {
            if (m.orderId.equals(orderId)) {
                return m;
            }
        }
        return null;
    }

    /** Absolute URL of a stored file id ("" for none). */
    String url(String fileId) {
        if (isEmpty(fileId)) {
            return "";
        }
        return fileId.startsWith("http") ? fileId : baseUrl + "/files/" + fileId + ".jpg";
    }

    List<String> urls(List<String> fileIds) {
        List<String> list = new ArrayList<>();
        for (String id : fileIds) {
            list.add(url(id));
        }
        return list;
    }

    /** Stores an uploaded file; returns its id. */
    String saveFile(byte[] bytes) {
        String id = "u" + newId();
        files.put(id, bytes);
        return id;
    }

    /** An uploaded file, or a generated picture for the seed's "seed-*" ids, or null. */
    byte[] file(String id) {
        byte[] bytes = files.get(id);
        if (bytes == null && id.startsWith("seed-")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(id.hashCode() & 0xFFFFFF);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? color.getRGB() : color.darker().getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            bytes = out.toByteArray();
            files.put(id, bytes);
        }
        return bytes;
    }

    /** Dishes of one kitchen that are on sale. */
    List<Dish> onSaleDishes(String storeId) {
        List<Dish> list = new ArrayList<>();
        for (Dish dish : dishes) {
            if (dish.storeId.equals(storeId) && dish.cuisineStatus.equals("0")) {
                list.add(dish);
            }
        }
        list.sort(Comparator.comparingInt(d -> d.sort));
        return list;
    }

    /** Portions of a dish booked for a day: orders in status 1 to 6. */
    int booked(String dishId, String mealDate) {
        int sum = 0;
        for (Order o : orders) {
            if (o.mealDate.equals(mealDate) && o.status >= 1 && o.status <= 6) {
                for (Item item : o.items) {
                    if (item.dishId.equals(dishId)) {
                        sum += item.num;
                    }
                }
            }
        }
        return sum;
    }

    /** Total stock of a dish for a day: as set for that day, else the dish's default. */
    int stock(Dish dish, String mealDate) {
        Map<String, Integer> day = stock.get(mealDate);
        Integer value = day == null ? null : day.get(dish.id);
        return value == null ? dish.defaultStock : value;
    }

    void setStock(String dishId, String mealDate, int value) {
        stock.computeIfAbsent(mealDate, k -> new HashMap<>()).put(dishId, value);
    }

    /** Lazy timers: new orders past the refusal time are accepted; unpaid material orders expire (stock returns). */
    void tick() {
        long now = now();
        long refuse = configInt("orderRefuseTime") * 1000L;
        for (Order o : orders) {
            if (o.status == 1 && now >= o.orderTime + refuse) {
                o.status = 2;
            }
        }
        long canPay = configInt("orderCanPayTime") * 1000L;
        for (MaterialOrder m : materialOrders) {
            if (m.status == 0 && now > m.createTime + canPay) {
                m.status = 4;
                for (MaterialItem item : m.materialList) {
                    material(item.materialId).restStock += item.num;
                }
            }
        }
    }

    /** Adds a ledger row. */
    void book(String storeId, String kind, double amount, String info, long time) {
        Entry e = new Entry();
        e.id = String.valueOf(++ledgerSeq);
        e.storeId = storeId;
        e.kind = kind;
        e.amount = amount;
        e.info = info;
        e.time = time;
        ledger.add(e);
    }

    /** Sum of a kitchen's ledger rows of one kind. */
    double sum(String storeId, String kind) {
        double sum = 0;
        for (Entry e : ledger) {
            if (e.storeId.equals(storeId) && e.kind.equals(kind)) {
                sum += e.amount;
            }
        }
        return sum;
    }

    double balance(String storeId) {
        return sum(storeId, "income") + sum(storeId, "reward") - sum(storeId, "cashout")
                - sum(storeId, "material") - sum(storeId, "delivery");
    }

    /** Income not yet credited: totals of paid orders still under way (status 1 to 5). */
    double notAccount(String storeId) {
        double sum = 0;
        for (Order o : orders) {
            if (o.storeId.equals(storeId) && o.status >= 1 && o.status <= 5) {
                sum += o.total();
            }
        }
        return sum;
    }

    /** Credits a delivered order: its total, less the shipping fee when a platform courier carried it. */
    private void creditOrder(Order o) {
        book(o.storeId, "income", o.total(), "订单收入 #" + o.serialNumber, o.arriveTime);
        if (o.deliveryType != 0 && o.shippingFee > 0) {
            book(o.storeId, "delivery", o.shippingFee, "配送费 #" + o.serialNumber, o.arriveTime);
        }
    }

    /** Delivered (status 5 -> 6). */
    void completeOrder(Order o) {
        o.status = 6;
        o.arriveTime = now();
        creditOrder(o);
    }

    private void checkStock(Order o) {
        for (Item item : o.items) {
            Dish dish = dish(item.dishId);
            if (!dish.cuisineStatus.equals("0")) {
                throw new IllegalStateException(dish.cuisineName + " is not on sale");
            }
            int want = 0;
            for (Item other : o.items) {
                want += other.dishId.equals(item.dishId) ? other.num : 0;
            }
            if (booked(dish.id, o.mealDate) + want > stock(dish, o.mealDate)) {
                throw new IllegalStateException(dish.cuisineName + " is sold out for " + o.mealDate);
            }
        }
    }

    private Order requireOrder(String orderId, int... statuses) {
        Order o = order(orderId);
        if (o == null) {
            throw new IllegalStateException("no order " + orderId);
        }
        for (int status : statuses) {
            if (o.status == status) {
                return o;
            }
        }
        throw new IllegalStateException("order " + orderId + " is in status " + o.status);
    }

    // ---------------------------------------------------------------------------------------------
    // The other parties, for tests

    /**
     * A customer orders dishes (dish id -> portions) of a kitchen for today + mealDay; the order
     * waits unpaid (status 0) until payOrder. Returns the order id.
     */
    public synchronized String placeOrder(String storeId, String userName, String userPhone, String address,
                                          int mealDay, Map<String, Integer> dishNums) {
        tick();
        Order o = new Order();
        o.orderId = LocalDate.now().format(DATE) + newId();
        o.storeId = storeId;
        o.mealDate = LocalDate.now().plusDays(mealDay).format(DATE);
        o.preArriveTime = LocalDate.now().plusDays(mealDay) + " 12:00";
        o.orderTime = now();
        o.userName = userName;
        o.userPhone = userPhone;
        o.address = address;
        o.shippingFee = 5;
        o.isNewCustomer = true;
        for (Order other : orders) {
            o.isNewCustomer &= !(other.storeId.equals(storeId) && other.userPhone.equals(userPhone));
            o.serialNumber += other.storeId.equals(storeId) && other.mealDate.equals(o.mealDate) ? 1 : 0;
        }
        o.serialNumber++;
        for (Map.Entry<String, Integer> e : dishNums.entrySet()) {
            Dish dish = dish(e.getKey());
            if (dish == null || !dish.storeId.equals(storeId)) {
                throw new IllegalStateException("no dish " + e.getKey() + " in kitchen " + storeId);
            }
            Item item = new Item();
            item.dishId = dish.id;
            item.name = dish.cuisineName;
            item.price = dish.defaultPrice;
            item.num = e.getValue();
            o.items.add(item);
        }
        checkStock(o);
        orders.add(o);
        return o.orderId;
    }

    /** The customer pays (0 -> 1): the order becomes a new order for the chef. */
    public synchronized void payOrder(String orderId) {
        tick();
        Order o = requireOrder(orderId, 0);
        checkStock(o);
        o.status = 1;
        o.orderTime = now();
    }

    /** The customer cancels (0..5 -> 7); stock and pending income are released. */
    public synchronized void customerCancel(String orderId) {
        tick();
        requireOrder(orderId, 0, 1, 2, 3, 4, 5).status = 7;
    }

    /** The courier picks the meal up (4 -> 5). */
    public synchronized void courierPickUp(String orderId) {
        tick();
        requireOrder(orderId, 4).status = 5;
    }

    /** The courier delivers (5 -> 6); the order's income is credited. */
    public synchronized void courierDeliver(String orderId) {
        tick();
        completeOrder(requireOrder(orderId, 5));
    }

    /** The customer comments a completed order; rank is 1 to 5 stars. */
    public synchronized void customerComment(String orderId, String name, float rank, String content) {
        tick();
        Comment c = new Comment();
        c.name = name;
        c.rank = rank;
        c.content = content;
        c.createTime = now();
        requireOrder(orderId, 6).comments.add(c);
    }

    /** The SMS code last sent to a phone (what its owner reads), or null. */
    public synchronized String sentCode(String phone) {
        String[] issued = codes.get(phone);
        return issued == null ? null : issued[0];
    }

    /** The push registration ids of the devices a chef has registered. */
    public synchronized List<String> devices(String phone) {
        return new ArrayList<>(chefByPhone(phone).devices.keySet());
    }

    /** The admin approves an application under review: the applicant becomes a chef with a kitchen. */
    public synchronized void approveApplication(String phone) {
        Chef chef = chefByPhone(phone);
        if (chef == null || chef.status != 2001) {
            throw new IllegalStateException("no application under review for " + phone);
        }
        chef.status = 2000;
        chef.store.storeId = newId();
        for (int weekday = 0; weekday < 7; weekday++) {
            Hours hours = new Hours();
            hours.weekday = weekday;
            hours.start = "10:00";
            hours.end = "20:00";
            chef.store.openingTime.add(hours);
        }
        chef.store.deliveryType.add(0);
    }

    /** The admin rejects an application under review, giving the reason. */
    public synchronized void rejectApplication(String phone, String reason) {
        Chef chef = chefByPhone(phone);
        if (chef == null || chef.status != 2001) {
            throw new IllegalStateException("no application under review for " + phone);
        }
        chef.status = 2005;
        chef.applyDesc = reason;
    }

    /** WeChat (0) or Alipay (1) reports an unpaid, unexpired material order as paid (0 -> 1). */
    public synchronized void markMaterialOrderPaid(String orderId, int payType) {
        tick();
        MaterialOrder m = materialOrder(orderId);
        if (m == null || m.status != 0 || (payType != 0 && payType != 1)) {
            throw new IllegalStateException("material order " + orderId + " can't be paid by " + payType);
        }
        m.payType = payType;
        m.status = 1;
    }

    /** For tests: a material order's status (see MaterialOrder) and pay type, as {status, payType}. */
    public synchronized int[] materialOrderState(String orderId) {
        tick();
        MaterialOrder m = materialOrder(orderId);
        return new int[]{m.status, m.payType};
    }

    /** The platform rewards a chef: the amount goes to the balance. */
    public synchronized void addReward(String phone, String title, double amount) {
        book(chefByPhone(phone).storeId(), "reward", amount, title, now());
    }

    /** For tests: a chef's balance (from the ledger), bound card numbers and pay password hash. */
    public synchronized double balanceOf(String phone) {
        return balance(chefByPhone(phone).storeId());
    }

    public synchronized List<String> cardNumbers(String phone) {
        List<String> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.storeId.equals(chefByPhone(phone).storeId())) {
                list.add(c.cardNo);
            }
        }
        return list;
    }

    public synchronized String payPassword(String phone) {
        return chefByPhone(phone).payPwd;
    }

    /** The platform sends a chef a system message (unread). Returns its id. */
    public synchronized String addSystemMessage(String phone, String title, String content) {
        SystemMessage m = new SystemMessage();
        m.msgId = newId();
        m.storeId = chefByPhone(phone).storeId();
        m.title = title;
        m.content = content;
        m.createTime = now();
        systemMessages.add(m);
        return m.msgId;
    }

    /** The platform reads the feedback the chefs sent, oldest first. */
    public synchronized List<String> feedbackReceived() {
        return new ArrayList<>(feedback);
    }

    /** Map helper for the routes: key/value pairs in order. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** One page (from 1, 20 rows) of a list; past the end an empty list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = (page - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static int hasMore(List<?> list, int page, int size) {
        return page * size < list.size() ? 1 : 0;
    }
}
