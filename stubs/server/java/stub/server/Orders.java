package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in (see StubServer): the users' orders and what follows them — list,
 * detail, cancel (stock, coupon and gift card amount go back), change of pay way (cash on delivery
 * confirms the order), logistics of a shipped order, returns (which goods may go back, the
 * application, its detail).
 * Seed orders per user come from data/orders.json; orders made from the cart are added with
 * {@link #add}. An order is kept in the form the SDK's Order reads (status 0 unpaid, 1-4 on its
 * way, 5 signed, 99 cancelled; returnStatus 0 none, 1 applied).
 */
final class Orders {

    static final int NO_ORDER = 13001;
    static final int WRONG_STATE = 13002;
    static final int NO_LOGISTICS = 13003;
    static final int NOT_RETURNABLE = 13004;
    static final int NO_RETURN = 13005;

    static final String UNPAID = "0";
    static final String VERIFY = "1";
    static final String SHIP = "4";
    static final String SIGN = "5";
    static final String CANCELED = "99";
    static final String PAY_COD = "8";

    private static final long DAY = 86400000L;

    /** An order with what only the server knows of it. */
    static final class Placed {
        final String owner;
        final JsonObject order;
        /** when it was signed for (0 before) */
        long signTime;
        JsonObject logistics;
        JsonObject returnDetail;

        Placed(String owner, JsonObject order) {
            this.owner = owner;
            this.order = order;
        }
    }

    private final Catalog catalog;
    private final Accounts accounts;
    private final JsonObject seed;
    /** gives back the coupon and gift card amount a cancelled order spent (set by Endpoints) */
    Coupons coupons;
    /** orderSn -> order, newest first */
    final Map<String, Placed> orders = new LinkedHashMap<String, Placed>();
    private int nextId = 50001;

    Orders(JsonObject seed, Catalog catalog, Accounts accounts) {
        this.seed = seed;
        this.catalog = catalog;
        this.accounts = accounts;
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("orders").entrySet()) {
            // newest first in the seed, and each order added goes first
            JsonArray seeded = user.getValue().getAsJsonArray();
            for (int i = seeded.size() - 1; i >= 0; i--) {
                JsonObject s = seeded.get(i).getAsJsonObject();
                JsonArray products = new JsonArray();
                for (JsonElement item : s.getAsJsonArray("items")) {
                    try {
                        products.add(sizeInfo(item.getAsJsonArray().get(0).getAsInt(), item.getAsJsonArray().get(1).getAsInt()));
                    } catch (StubServer.ApiError error) {
                        throw new IllegalStateException("orders.json: no sku " + item);
                    }
                }
                JsonObject order = newOrder(products, s.getAsJsonObject("userAddress"), s.get("payType").getAsString(),
                        s.get("shippingFee").getAsString(), null);
                order.addProperty("orderSn", s.get("orderSn").getAsString());
                order.addProperty("addTime", time(now - s.get("hoursAgo").getAsLong() * 3600000L));
                setStatus(order, s.get("status").getAsString());
                Placed placed = add(user.getKey(), order);
                if (s.has("signedDaysAgo")) {
                    placed.signTime = now - s.get("signedDaysAgo").getAsLong() * DAY;
                }
                if (s.has("logistics")) {
                    placed.logistics = s.getAsJsonObject("logistics");
                }
            }
        }
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    static String payTypeName(String payType) {
        if (PAY_COD.equals(payType)) {
            return "货到付款";
        } else if ("137".equals(payType)) {
            return "微信支付";
        } else if ("-2".equals(payType)) {
            return "银行卡支付";
        } else if ("-1".equals(payType)) {
            return "钱包支付";
        }
        return "支付宝";
    }

    static String statusName(String status) {
        switch (status) {
            case UNPAID:
                return "待支付";
            case VERIFY:
                return "审核中";
            case "2":
                return "已打包";
            case "3":
                return "已出库";
            case SHIP:
                return "已发货";
            case SIGN:
                return "已签收";
            default:
                return "已取消";
        }
    }

    static void setStatus(JsonObject order, String status) {
        order.addProperty("status", status);
        order.addProperty("statusName", statusName(status));
        boolean cod = PAY_COD.equals(order.get("payType").getAsString());
        order.addProperty("payStatusName", UNPAID.equals(status) ? "待支付" : cod ? "货到付款" : CANCELED.equals(status) ? "未支付" : "已支付");
    }

    /** One line of an order, as the cart's SizeInfo: the sku, its product, the count. */
    JsonObject sizeInfo(int skuId, int num) throws StubServer.ApiError {
        for (JsonElement p : catalog.seed.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            for (JsonElement s : product.getAsJsonArray("skus")) {
                JsonObject sku = s.getAsJsonObject();
                if (sku.get("skuId").getAsInt() == skuId) {
                    JsonObject info = new JsonObject();
                    info.addProperty("id", product.get("gid").getAsString());
                    info.addProperty("sizeId", String.valueOf(skuId));
                    info.addProperty("supplierId", product.get("brandId").getAsString());
                    info.addProperty("name", product.get("name").getAsString());
                    info.addProperty("brandName", product.get("brandName").getAsString());
                    info.addProperty("image", "http://jujia-api.synerel.com/img/goods_" + product.get("gid").getAsString() + ".png");
                    info.addProperty("vipshopPrice", product.get("vipshopPrice").getAsString());
                    info.addProperty("marketPrice", product.get("marketPrice").getAsString());
                    JsonObject line = new JsonObject();
                    line.addProperty("sizeId", String.valueOf(skuId));
                    line.addProperty("sizeName", sku.get("name").getAsString());
                    line.addProperty("num", String.valueOf(num));
                    line.addProperty("subTotal", money(Catalog.number(product, "vipshopPrice") * num));
                    line.add("productInfo", info);
                    return line;
                }
            }
        }
        throw new StubServer.ApiError(404, "商品不存在");
    }

    /**
     * A new unpaid order of these lines (SizeInfo objects) to that address: goods total, coupon,
     * shipping and the sum to pay. Amounts the caller already knows (coupon, activity, wallet) go
     * in extra; {@link #add} then gives it its id and number.
     */
    static JsonObject newOrder(JsonArray products, JsonObject userAddress, String payType, String shippingFee, JsonObject extra) {
        double goods = 0;
        for (JsonElement line : products) {
            goods += Double.parseDouble(line.getAsJsonObject().get("subTotal").getAsString());
        }
        double coupon = extra != null && extra.has("couponTotal") ? extra.get("couponTotal").getAsDouble() : 0;
        double fav = extra != null && extra.has("favTotal") ? extra.get("favTotal").getAsDouble() : 0;
        double wallet = extra != null && extra.has("walletTotal") ? extra.get("walletTotal").getAsDouble() : 0;
        double shipping = Double.parseDouble(shippingFee);
        JsonObject amounts = new JsonObject();
        amounts.addProperty("goodsTotal", money(goods));
        amounts.addProperty("couponTotal", money(coupon));
        amounts.addProperty("shippingFee", money(shipping));
        amounts.addProperty("favTotal", money(fav));
        amounts.addProperty("walletTotal", money(wallet));
        amounts.addProperty("payTotal", money(Math.max(0, goods + shipping - coupon - fav - wallet)));
        JsonObject order = new JsonObject();
        order.addProperty("payType", payType);
        order.addProperty("payTypeName", payTypeName(payType));
        order.addProperty("returnStatus", "0");
        order.addProperty("invoice", extra != null && extra.has("invoice") ? extra.get("invoice").getAsString() : "");
        order.addProperty("transportDay", "工作日、双休日与节假日均可送货");
        order.add("amounts", amounts);
        order.add("userAddress", userAddress);
        order.add("productList", products);
        setStatus(order, PAY_COD.equals(payType) ? VERIFY : UNPAID);
        return order;
    }

    /** Keeps a new order of that user (first in the lists); gives it an id, a number and a time when it has none. */
    synchronized Placed add(String userName, JsonObject order) {
        String id = String.valueOf(nextId++);
        order.addProperty("orderId", id);
        if (!order.has("orderSn")) {
            order.addProperty("orderSn", new SimpleDateFormat("yyMMdd").format(new Date()) + id);
        }
        if (!order.has("addTime")) {
            order.addProperty("addTime", time(System.currentTimeMillis()));
        }
        Placed placed = new Placed(userName, order);
        Map<String, Placed> all = new LinkedHashMap<String, Placed>();
        all.put(order.get("orderSn").getAsString(), placed);
        all.putAll(orders);
        orders.clear();
        orders.putAll(all);
        return placed;
    }

    /** The user's order of that number, else the error the screens show. */
    synchronized Placed find(Accounts.User user, String orderSn) throws StubServer.ApiError {
        Placed placed = orders.get(orderSn);
        if (placed == null || !placed.owner.equals(user.userName)) {
            throw new StubServer.ApiError(NO_ORDER, "订单不存在");
        }
        return placed;
    }

    synchronized List<JsonObject> of(Accounts.User user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Placed placed : orders.values()) {
            if (placed.owner.equals(user.userName)) {
                list.add(placed.order);
            }
        }
        return list;
    }

    /** Goods of the user that may go back: in a signed order without a return, within the days allowed, not excluded. */
    private Set<String> returnable(Accounts.User user) {
        Set<String> excluded = new HashSet<String>();
        for (JsonElement id : seed.getAsJsonArray("noReturnGoods")) {
            excluded.add(id.getAsString());
        }
        long since = System.currentTimeMillis() - seed.get("returnDays").getAsLong() * DAY;
        Set<String> ids = new HashSet<String>();
        for (Placed placed : orders.values()) {
            if (placed.owner.equals(user.userName) && SIGN.equals(placed.order.get("status").getAsString())
                    && "0".equals(placed.order.get("returnStatus").getAsString()) && placed.signTime >= since) {
                for (JsonElement line : placed.order.getAsJsonArray("productList")) {
                    String id = line.getAsJsonObject().getAsJsonObject("productInfo").get("id").getAsString();
                    if (!excluded.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }

    void register(StubServer server) {
        server.route("/neptune/order/list/v1", r -> {
            synchronized (this) {
                return of(accounts.user(r));
            }
        });
        server.route("/neptune/order/detail/v1", r -> {
            synchronized (this) {
                List<JsonObject> one = new ArrayList<JsonObject>();
                one.add(find(accounts.user(r), r.require("ordersn")).order);
                return one;
            }
        });
        // 取消: only an unpaid order; its goods go back to stock
        server.route("/neptune/order/cancel/v1", r -> {
            synchronized (this) {
                Placed placed = find(accounts.user(r), r.require("ordersn"));
                if (!UNPAID.equals(placed.order.get("status").getAsString())) {
                    throw new StubServer.ApiError(WRONG_STATE, "订单当前状态不能取消");
                }
                setStatus(placed.order, CANCELED);
                placed.order.addProperty("cancelReason", r.get("reasonChoice"));
                coupons.giveBack(placed.order.get("orderSn").getAsString());
                synchronized (catalog) {
                    for (JsonElement line : placed.order.getAsJsonArray("productList")) {
                        JsonObject sizeInfo = line.getAsJsonObject();
                        Integer skuId = Integer.valueOf(sizeInfo.get("sizeId").getAsString());
                        if (catalog.stock.containsKey(skuId)) {
                            catalog.stock.put(skuId, catalog.stock.get(skuId) + Integer.parseInt(sizeInfo.get("num").getAsString()));
                        }
                    }
                }
                return null;
            }
        });
        // 修改支付方式: unpaid orders (comma list) take the new way; cash on delivery confirms them
        server.route("/neptune/order/edit_payment/v1", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                String payType = r.require("payType");
                List<Placed> list = new ArrayList<Placed>();
                for (String sn : r.require("orderSn").split(",")) {
                    if (!sn.trim().isEmpty()) {
                        Placed placed = find(user, sn.trim());
                        if (!UNPAID.equals(placed.order.get("status").getAsString())) {
                            throw new StubServer.ApiError(WRONG_STATE, "订单当前状态不能修改支付方式");
                        }
                        list.add(placed);
                    }
                }
                for (Placed placed : list) {
                    placed.order.addProperty("payType", payType);
                    placed.order.addProperty("payTypeName", payTypeName(payType));
                    setStatus(placed.order, PAY_COD.equals(payType) ? VERIFY : UNPAID);
                }
                return null;
            }
        });
        // 物流: only once the order has gone out
        server.route("/neptune/order/logistics/v1", r -> {
            synchronized (this) {
                Placed placed = find(accounts.user(r), r.require("ordersn"));
                String status = placed.order.get("status").getAsString();
                if (placed.logistics == null || !(SHIP.equals(status) || SIGN.equals(status))) {
                    throw new StubServer.ApiError(NO_LOGISTICS, "订单尚未发货，暂无物流信息");
                }
                return placed.logistics;
            }
        });
        // 可退货商品: which of the goods asked about may go back, and the reasons to pick from
        server.route("/neptune/return/goods/v1", r -> {
            synchronized (this) {
                Set<String> allowed = returnable(accounts.user(r));
                List<String> ids = new ArrayList<String>();
                for (String id : r.require("goodsIdList").split(",")) {
                    if (allowed.contains(id.trim()) && !ids.contains(id.trim())) {
                        ids.add(id.trim());
                    }
                }
                JsonObject info = new JsonObject();
                info.add("returnableIds", StubServer.GSON.toJsonTree(ids));
                info.add("reasons", seed.get("reasons"));
                return info;
            }
        });
        // 提交退货: "sizeId:num:reasonId" items of a signed order; the detail tells what goes back to the wallet once refunded
        server.route("/neptune/return/commit/v1", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                Placed placed = find(user, r.require("ordersn"));
                if (!SIGN.equals(placed.order.get("status").getAsString())
                        || !"0".equals(placed.order.get("returnStatus").getAsString())) {
                    throw new StubServer.ApiError(NOT_RETURNABLE, "该订单不能申请退货");
                }
                Set<String> reasons = new HashSet<String>();
                for (JsonElement reason : seed.getAsJsonArray("reasons")) {
                    reasons.add(reason.getAsJsonObject().get("id").getAsString());
                }
                Set<String> allowed = returnable(user);
                double refund = 0;
                int lines = 0;
                boolean whole = true;
                Map<String, Integer> asked = new LinkedHashMap<String, Integer>();
                for (String item : r.require("returnGoodsList").split(",")) {
                    String[] part = item.split(":");
                    if (part.length != 3 || !reasons.contains(part[2])) {
                        throw new StubServer.ApiError(NOT_RETURNABLE, "请选择退货原因");
                    }
                    asked.put(part[0], Integer.parseInt(part[1]));
                }
                for (JsonElement e : placed.order.getAsJsonArray("productList")) {
                    JsonObject line = e.getAsJsonObject();
                    int ordered = Integer.parseInt(line.get("num").getAsString());
                    Integer num = asked.remove(line.get("sizeId").getAsString());
                    if (num == null) {
                        whole = false;
                        continue;
                    }
                    JsonObject product = line.getAsJsonObject("productInfo");
                    if (num < 1 || num > ordered || !allowed.contains(product.get("id").getAsString())) {
                        throw new StubServer.ApiError(NOT_RETURNABLE, product.get("name").getAsString() + " 不能退货");
                    }
                    whole &= num == ordered;
                    refund += Double.parseDouble(product.get("vipshopPrice").getAsString()) * num;
                    lines++;
                }
                if (!asked.isEmpty() || lines == 0) {
                    throw new StubServer.ApiError(NOT_RETURNABLE, "退货商品不在该订单中");
                }
                JsonObject amounts = placed.order.getAsJsonObject("amounts");
                double paid = Double.parseDouble(amounts.get("payTotal").getAsString())
                        + Double.parseDouble(amounts.get("walletTotal").getAsString());
                boolean couponBack = whole && Double.parseDouble(amounts.get("couponTotal").getAsString()) > 0;
                JsonObject detail = seed.getAsJsonObject("returnAddress").deepCopy();
                detail.addProperty("status", "1");
                detail.addProperty("returnWallet", money(Math.min(refund, paid)));
                detail.addProperty("returnCoupon", couponBack ? "1" : "0");
                detail.addProperty("returnGoodsList", r.get("returnGoodsList"));
                placed.returnDetail = detail;
                placed.order.addProperty("returnStatus", "1");
                return null;
            }
        });
        server.route("/neptune/return/detail/v1", r -> {
            synchronized (this) {
                Placed placed = find(accounts.user(r), r.require("ordersn"));
                if (placed.returnDetail == null) {
                    throw new StubServer.ApiError(NO_RETURN, "该订单没有退货申请");
                }
                return placed.returnDetail;
            }
        });
    }
}
