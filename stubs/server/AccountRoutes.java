package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Chef;

import static server.State.obj;

/**
 * Stand-in for the backend's account part: config, time sync, verification code and login,
 * logout, device registration, and the chef application (apply check, store/chef info, submit,
 * chef info update).
 */
final class AccountRoutes {

    private static final long CODE_VALIDITY = 5 * State.MINUTE;

    static void register(BackendServer server) {
        server.route("/config/config", AccountRoutes::config);
        server.route("/time/timestamp", r -> obj("timestamp", State.now() / 1000));
        server.route("/v1/user/send-verify-code", AccountRoutes::sendVerifyCode);
        server.route("/v1/user/login", AccountRoutes::login);
        server.route("/v1/user/logout", AccountRoutes::logout);
        server.route("/v1/chef/device", AccountRoutes::device);
        server.route("/v1/chef/chef-apply-check", AccountRoutes::applyCheck);
        server.route("/v1/chef/register-store-info", AccountRoutes::registerStoreInfo);
        server.route("/v1/chef/register-chef-info", AccountRoutes::registerChefInfo);
        server.route("/v1/chef/private-chef-apply", AccountRoutes::submitApplication);
        server.route("/v1/chef/update", r -> {
            applyChefFields(r.state, r.chef(), r);
            return null;
        });
    }

    private static Object config(Req r) {
        JsonObject config = r.state.config.deepCopy();
        config.addProperty("apiVersion", "v1");
        config.addProperty("agreementUrl", r.state.baseUrl + "/page/agreement");
        config.addProperty("incomeHelpUrl", r.state.baseUrl + "/page/income-help");
        config.addProperty("healthCardHelpUrl", r.state.baseUrl + "/page/health-help");
        return config;
    }

    private static String phone(Req r) {
        String phone = r.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(10007, "请输入正确的手机号");
        }
        return phone;
    }

    private static Object sendVerifyCode(Req r) {
        String phone = phone(r);
        String code = String.format("%06d", r.state.random.nextInt(1000000));
        r.state.codes.put(phone, new String[]{code, String.valueOf(State.now() + CODE_VALIDITY)});
        // The code goes by SMS, never in the answer: here the console stands in for the phone.
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    private static Object login(Req r) {
        String phone = phone(r);
        String code = r.get("verifyCode");
        if (code == null || !code.matches("\\d+")) {
            throw new ApiError(10009, "验证码格式错误");
        }
        String[] issued = r.state.codes.get(phone);
        if (issued == null || State.now() > Long.parseLong(issued[1])) {
            throw new ApiError(10010, "验证码已失效，请重新获取");
        }
        if (!issued[0].equals(code)) {
            throw new ApiError(10011, "验证码错误");
        }
        r.state.codes.remove(phone);
        Chef chef = r.state.chefByPhone(phone);
        if (chef == null || chef.status != 2000) {
            throw new ApiError(10012, "该手机号还没有开通厨房");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        r.state.tokens.put(token, phone);
        return obj("token", token, "name", nz(chef.name), "phone", chef.phone, "headImg", r.state.url(chef.headImg),
                "storeId", chef.storeId(), "storeName", nz(chef.store.storeName));
    }

    private static Object logout(Req r) {
        Chef chef = r.chef();
        r.state.tokens.remove(r.get("token"));
        String registrationId = r.get("registrationId");
        if (registrationId != null) {
            chef.devices.remove(registrationId);
        }
        return null;
    }

    private static Object device(Req r) {
        Chef chef = r.chef();
        String deviceId = nz(r.get("deviceId"));
        chef.devices.put(r.get("registrationId") != null ? r.get("registrationId") : deviceId, deviceId);
        return null;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** The applicant of a phone; an unknown phone is registered (2003) by the apply check. */
    private static Chef applicant(Req r, boolean create) {
        String phone = r.need("phone");
        Chef chef = r.state.chefByPhone(phone);
        if (chef == null && create) {
            chef = new Chef();
            chef.phone = phone;
            chef.store = new State.Store();
            r.state.chefs.add(chef);
        }
        if (chef == null) {
            throw new ApiError(BackendServer.NOT_FOUND, "未找到该手机号的申请");
        }
        return chef;
    }

    /** The applicant of a phone whose information may still change (not under review, not approved). */
    private static Chef editableApplicant(Req r) {
        Chef chef = applicant(r, false);
        if (chef.status == 2001) {
            throw new ApiError(BackendServer.REFUSED, "申请正在审核中，不能修改");
        }
        if (chef.status == 2000) {
            throw new ApiError(BackendServer.REFUSED, "申请已审核通过");
        }
        return chef;
    }

    private static Object applyCheck(Req r) {
        Chef chef = applicant(r, true);
        State.Store store = chef.store;
        Map<String, Object> chefJson = obj("name", nz(chef.name), "gender", nz(chef.gender), "hometown", nz(chef.hometown),
                "workingSeniority", nz(chef.workingSeniority), "headImg", r.state.url(chef.headImg),
                "idCardUrl", r.state.url(chef.idCardUrl), "healthUrl", r.state.url(chef.healthUrl),
                "iProvinceId", nz(chef.iProvinceId), "iCityId", nz(chef.iCityId), "chefClear", chef.chefClear());
        Map<String, Object> storeJson = obj("storeName", nz(store.storeName), "address", nz(store.address),
                "cityId", store.cityId < 0 ? "" : String.valueOf(store.cityId),
                "districtId", store.districtId < 0 ? "" : String.valueOf(store.districtId),
                "storeUrl", r.state.urls(store.storeUrl), "storeClear", chef.storeClear());
        return obj("status", obj("code", chef.status), "chef", chefJson, "store", storeJson, "applyDesc", nz(chef.applyDesc));
    }

    private static Object registerStoreInfo(Req r) {
        Chef chef = editableApplicant(r);
        State.Store store = chef.store;
        store.storeName = nz(r.get("storeName"));
        store.address = nz(r.get("address"));
        store.cityId = r.get("cityId") == null ? -1 : r.needInt("cityId");
        store.districtId = r.get("districtId") == null ? -1 : r.needInt("districtId");
        store.storeUrl.clear();
        for (byte[] bytes : r.files.values()) {
            store.storeUrl.add(r.state.saveFile(bytes));
        }
        if (chef.status == 2003) {
            chef.status = 2004;
        }
        return null;
    }

    private static Object registerChefInfo(Req r) {
        Chef chef = editableApplicant(r);
        applyChefFields(r.state, chef, r);
        if (chef.status == 2003) {
            chef.status = 2004;
        }
        return null;
    }

    /**
     * Copies the chef fields sent; file parts named like health* go to the health certificate,
     * avatar/head* to the head image, any other to the id card.
     */
    private static void applyChefFields(State state, Chef chef, Req r) {
        Map<String, String> p = r.params;
        chef.name = p.containsKey("name") ? p.get("name") : chef.name;
        chef.gender = p.containsKey("gender") ? p.get("gender") : chef.gender;
        chef.hometown = p.containsKey("hometown") ? p.get("hometown") : chef.hometown;
        chef.workingSeniority = p.containsKey("workingSeniority") ? p.get("workingSeniority") : chef.workingSeniority;
        chef.summary = p.containsKey("summary") ? p.get("summary") : chef.summary;
        chef.iProvinceId = p.containsKey("iProvinceId") ? p.get("iProvinceId") : chef.iProvinceId;
        chef.iCityId = p.containsKey("iCityId") ? p.get("iCityId") : chef.iCityId;
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            String name = file.getKey().toLowerCase();
            String id = state.saveFile(file.getValue());
            if (name.contains("health")) {
                chef.healthUrl = id;
            } else if (name.contains("avatar") || name.contains("head")) {
                chef.headImg = id;
            } else {
                chef.idCardUrl = id;
            }
        }
    }

    private static Object submitApplication(Req r) {
        Chef chef = editableApplicant(r);
        if (chef.chefClear() != 0 || chef.storeClear() != 0) {
            throw new ApiError(BackendServer.REFUSED, "请先完善个人信息和厨房信息");
        }
        chef.status = 2001;
        chef.applyDesc = "";
        return null;
    }

    private AccountRoutes() {
    }
}
