package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): each user's delivery addresses (list, add, modify,
 * delete; one of them the default, at most maxAddresses), the ID-card check for cross-border goods,
 * and the areas the address form picks from (province, city, district, street; an area without a
 * lower level answers an empty list). Each province is served by one warehouse; {@link #warehouseOf}
 * tells which, for the order creation. Seed data: data/addresses.json.
 */
final class Addresses {

    static final int TOO_MANY = 16001;
    static final int NO_ADDRESS = 16002;
    static final int BAD_ADDRESS = 16003;
    static final int NO_AREA = 16004;
    static final int BAD_IDCARD = 16005;

    private final Accounts accounts;
    private final int maxAddresses;
    /** areaId -> {areaId, areaName}, and its parent and warehouse (provinces) */
    private final Map<String, JsonObject> areas = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> parents = new LinkedHashMap<String, String>();
    private final Map<String, String> warehouses = new LinkedHashMap<String, String>();
    private final List<JsonObject> provinces = new ArrayList<JsonObject>();
    private final Map<String, List<JsonObject>> children = new LinkedHashMap<String, List<JsonObject>>();
    /** userName -> addresses in the form the SDK's AddressInfo reads */
    final Map<String, List<JsonObject>> addresses = new LinkedHashMap<String, List<JsonObject>>();
    private int nextId = 101;

    Addresses(JsonObject seed, Accounts accounts) {
        this.accounts = accounts;
        this.maxAddresses = seed.get("maxAddresses").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("provinces")) {
            JsonObject province = area(e.getAsJsonObject());
            provinces.add(province);
            warehouses.put(province.get("areaId").getAsString(), e.getAsJsonObject().get("warehouse").getAsString());
        }
        for (Map.Entry<String, JsonElement> level : seed.getAsJsonObject("children").entrySet()) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : level.getValue().getAsJsonArray()) {
                JsonObject area = area(e.getAsJsonObject());
                parents.put(area.get("areaId").getAsString(), level.getKey());
                list.add(area);
            }
            children.put(level.getKey(), list);
        }
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("addresses").entrySet()) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : user.getValue().getAsJsonArray()) {
                JsonObject address = e.getAsJsonObject().deepCopy();
                address.addProperty("areaName", areaName(address.get("areaId").getAsString()));
                list.add(address);
            }
            addresses.put(user.getKey(), list);
        }
    }

    private JsonObject area(JsonObject s) {
        JsonObject area = new JsonObject();
        area.addProperty("areaId", s.get("areaId").getAsString());
        area.addProperty("areaName", s.get("areaName").getAsString());
        areas.put(s.get("areaId").getAsString(), area);
        return area;
    }

    /** The areas from the province down to this one. */
    private List<JsonObject> chain(String areaId) throws StubServer.ApiError {
        if (areaId == null || !areas.containsKey(areaId)) {
            throw new StubServer.ApiError(NO_AREA, "地区不存在");
        }
        List<JsonObject> chain = new ArrayList<JsonObject>();
        for (String id = areaId; id != null; id = parents.get(id)) {
            chain.add(0, areas.get(id));
        }
        return chain;
    }

    /** "上海市 浦东新区": the names of the chain, a city named as its province (municipalities) once. */
    private String areaName(String areaId) {
        StringBuilder name = new StringBuilder();
        String last = null;
        try {
            for (JsonObject area : chain(areaId)) {
                String part = area.get("areaName").getAsString();
                if (!part.equals(last)) {
                    name.append(name.length() > 0 ? " " : "").append(part);
                }
                last = part;
            }
        } catch (StubServer.ApiError e) {
            return "";
        }
        return name.toString();
    }

    /** The warehouse that serves the province of that area (null for an unknown area). */
    synchronized String warehouseOf(String areaId) {
        try {
            return warehouses.get(chain(areaId).get(0).get("areaId").getAsString());
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    synchronized List<JsonObject> of(Accounts.User user) {
        List<JsonObject> list = addresses.get(user.userName);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            addresses.put(user.userName, list);
        }
        return list;
    }

    /** The user's address of that id, else the error the screens show. */
    synchronized JsonObject find(Accounts.User user, String addressId) throws StubServer.ApiError {
        for (JsonObject address : of(user)) {
            if (address.get("addressId").getAsString().equals(addressId)) {
                return address;
            }
        }
        throw new StubServer.ApiError(NO_ADDRESS, "收货地址不存在");
    }

    /** The form's fields, checked: name, an 11-digit mobile, delivery days 1-3, an area without a lower level, the street. */
    private JsonObject fields(StubServer.Request r) throws StubServer.ApiError {
        String consignee = r.get("consignee") == null ? "" : r.get("consignee").trim();
        String mobile = r.get("mobile") == null ? "" : r.get("mobile").trim();
        String detail = r.get("address") == null ? "" : r.get("address").trim();
        String areaId = r.get("areaId");
        if (consignee.isEmpty() || consignee.length() > 20) {
            throw new StubServer.ApiError(BAD_ADDRESS, "请填写收货人姓名");
        } else if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.ApiError(BAD_ADDRESS, "手机号码格式不正确");
        } else if (!"1".equals(r.get("transportDay")) && !"2".equals(r.get("transportDay")) && !"3".equals(r.get("transportDay"))) {
            throw new StubServer.ApiError(BAD_ADDRESS, "请选择送货时间");
        } else if (areaId == null || !areas.containsKey(areaId) || children.containsKey(areaId)) {
            throw new StubServer.ApiError(BAD_ADDRESS, "请选择完整的省市区");
        } else if (detail.isEmpty() || detail.length() > 100) {
            throw new StubServer.ApiError(BAD_ADDRESS, "请填写详细地址");
        }
        JsonObject address = new JsonObject();
        address.addProperty("consignee", consignee);
        address.addProperty("mobile", mobile);
        address.addProperty("areaId", areaId);
        address.addProperty("areaName", areaName(areaId));
        address.addProperty("address", detail);
        address.addProperty("transportDay", r.get("transportDay"));
        address.addProperty("isDefault", "1".equals(r.get("isDefault")) ? "1" : "0");
        return address;
    }

    /** Keeps one default: a new default takes it from the others; with none set the first address is it. */
    private static void defaults(List<JsonObject> list, JsonObject chosen) {
        if (chosen != null && "1".equals(chosen.get("isDefault").getAsString())) {
            for (JsonObject address : list) {
                address.addProperty("isDefault", address == chosen ? "1" : "0");
            }
        }
        for (JsonObject address : list) {
            if ("1".equals(address.get("isDefault").getAsString())) {
                return;
            }
        }
        if (!list.isEmpty()) {
            list.get(0).addProperty("isDefault", "1");
        }
    }

    void register(StubServer server) {
        server.route("/neptune/address/get_address_list/v1", r -> {
            synchronized (this) {
                return of(accounts.user(r));
            }
        });
        server.route("/neptune/address/add_address/v1", r -> {
            synchronized (this) {
                List<JsonObject> list = of(accounts.user(r));
                if (list.size() >= maxAddresses) {
                    throw new StubServer.ApiError(TOO_MANY, "最多只能保存" + maxAddresses + "个收货地址");
                }
                JsonObject address = fields(r);
                address.addProperty("addressId", String.valueOf(nextId++));
                list.add(address);
                defaults(list, address);
                return address;
            }
        });
        server.route("/neptune/address/modify_address/v1", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                JsonObject address = find(user, r.require("addressId"));
                for (Map.Entry<String, JsonElement> field : fields(r).entrySet()) {
                    address.add(field.getKey(), field.getValue());
                }
                defaults(of(user), address);
                return address;
            }
        });
        server.route("/neptune/address/delete_address/v1", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                List<JsonObject> list = of(user);
                list.remove(find(user, r.require("addressId")));
                defaults(list, null);
                return null;
            }
        });
        // 身份证验证: a name and an 18-digit number whose check digit is right (GB 11643)
        server.route("/neptune/address/verify_idcard/v1", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                String name = r.get("realName") == null ? "" : r.get("realName").trim();
                String id = r.get("idCardNo") == null ? "" : r.get("idCardNo").trim().toUpperCase();
                if (name.isEmpty() || !id.matches("\\d{17}[\\dX]")) {
                    throw new StubServer.ApiError(BAD_IDCARD, "身份证信息有误");
                }
                int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    sum += (id.charAt(i) - '0') * weights[i];
                }
                if (id.charAt(17) != "10X98765432".charAt(sum % 11)) {
                    throw new StubServer.ApiError(BAD_IDCARD, "身份证号码有误");
                }
                user.profile.put("realName", name);
                user.profile.put("idCardNo", id);
                return null;
            }
        });
        // 地区: the provinces for an empty id, else the areas under it (empty: no lower level)
        server.route("/neptune/address/get_area_list/v1", r -> {
            synchronized (this) {
                String areaId = r.get("areaid");
                if (areaId == null || areaId.isEmpty()) {
                    return provinces;
                }
                chain(areaId);
                return children.containsKey(areaId) ? children.get(areaId) : new JsonArray();
            }
        });
        server.route("/neptune/address/get_full_area_level/v1", r -> {
            synchronized (this) {
                return chain(r.get("areaid"));
            }
        });
    }
}
