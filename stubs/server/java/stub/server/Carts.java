package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;


/**
 * Part of the backend stand-in (see StubServer): each user's cart in one warehouse. Adding a size
 * reserves its stock (Catalog's stock) for a reservation time that each add starts again and the
 * user may extend once; a size the user deletes goes back to stock, and when the time is up or the
 * user's warehouse changes the goods go back to stock and into the user's re-buy history (可能订单), from
 * which adding a size again takes it. Many adds in a
 * short time ask for a captcha. Creating an order takes the cart (its stock stays sold) to the
 * address chosen, which the cart's warehouse must serve. Replies are the SDK's CartInfo; a user
 * without a cart gets no data. Amounts: coupons and the gift card through Coupons, shipping free
 * from FREE_SHIPPING. The stand-in's clock can be moved on (/stub/cart_clock) so that a test sees
 * the reservation end.
 */
final class Carts {

    static final int SOLD_OUT = 15001;
    static final int EMPTY = 15002;
    static final int NOT_SERVED = 15003;
    static final int COUPON_UNUSABLE = 15004;
    static final int OVER_LIMIT = 15005;
    static final int NOT_IN_CART = 15006;
    static final int EXTENDED = 15007;
    static final int NEED_CAPTCHA = 15010;
    static final int NOT_LOGGED_IN = 90001;

    /** 保留时间 */
    static final long RESERVATION = 20 * 60 * 1000L;
    /** 每个尺码限购 */
    static final int BUY_MAX = 5;
    static final BigDecimal SHIPPING_FEE = new BigDecimal("10");
    static final BigDecimal FREE_SHIPPING = new BigDecimal("299");
    /** adds in a minute beyond which a captcha is asked for */
    static final int ADDS_PER_MINUTE = 10;

    /** A user's cart: sizes (skuId -> count) reserved until expires. */
    static final class Cart {
        String cartId;
        String warehouse;
        long expires;
        boolean extended;
        final Map<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
    }

    private final Catalog catalog;
    private final Accounts accounts;
    private final Orders orders;
    private final Addresses addresses;
    private final Coupons coupons;
    /** userName -> cart */
    final Map<String, Cart> carts = new LinkedHashMap<String, Cart>();
    /** userName -> skuIds of the re-buy history, newest first */
    final Map<String, LinkedList<Integer>> history = new LinkedHashMap<String, LinkedList<Integer>>();
    /** userName -> times of the recent adds */
    private final Map<String, LinkedList<Long>> adds = new LinkedHashMap<String, LinkedList<Long>>();
    /** uuid -> captcha text */
    private final Map<String, String> captchas = new LinkedHashMap<String, String>();
    /** userName -> goods total of the cart, read by Coupons without taking this part's lock */
    private final Map<String, Double> totals = new ConcurrentHashMap<String, Double>();
    private final Random random = new Random();
    private long clockOffset;
    private int nextCart = 70001;

    Carts(Catalog catalog, Accounts accounts, Orders orders, Addresses addresses, Coupons coupons) {
        this.catalog = catalog;
        this.accounts = accounts;
        this.orders = orders;
        this.addresses = addresses;
        this.coupons = coupons;
        coupons.cartTotal = user -> totals.getOrDefault(user.userName, 0d);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The logged-in user; a request without a token is from a user who is not logged in. */
    private Accounts.User user(StubServer.Request r) throws StubServer.ApiError {
        if (r.get("userToken") == null || r.get("userToken").isEmpty()) {
            throw new StubServer.ApiError(NOT_LOGGED_IN, "请先登录");
        }
        return accounts.user(r);
    }

    /** Gives back the stock of a size leaving the cart; one the user did not delete goes first in the history. */
    private void release(Accounts.User user, int skuId, int num, boolean toHistory) {
        synchronized (catalog) {
            catalog.stock.put(skuId, catalog.stock.get(skuId) + num);
        }
        if (toHistory) {
            LinkedList<Integer> list = historyOf(user);
            list.remove((Integer) skuId);
            list.addFirst(skuId);
        }
    }

    private LinkedList<Integer> historyOf(Accounts.User user) {
        LinkedList<Integer> list = history.get(user.userName);
        if (list == null) {
            list = new LinkedList<Integer>();
            history.put(user.userName, list);
        }
        return list;
    }

    /** The user's cart for that warehouse, null when none; an expired cart or one of another warehouse is released first. */
    private Cart live(Accounts.User user, String warehouse) {
        Cart cart = carts.get(user.userName);
        if (cart != null && (now() >= cart.expires || warehouse != null && !warehouse.equals(cart.warehouse))) {
            for (Map.Entry<Integer, Integer> item : cart.items.entrySet()) {
                release(user, item.getKey(), item.getValue(), true);
            }
            cart = null;
            carts.remove(user.userName);
            totals.remove(user.userName);
        }
        return cart;
    }

    private static int stock(Catalog catalog, int skuId) {
        synchronized (catalog) {
            Integer left = catalog.stock.get(skuId);
            return left == null ? 0 : left;
        }
    }

    private void take(int skuId, int num) {
        synchronized (catalog) {
            catalog.stock.put(skuId, catalog.stock.get(skuId) - num);
        }
    }

    private static int count(StubServer.Request r) throws StubServer.ApiError {
        int num = r.getInt("sizeNum", 0);
        if (num < 1) {
            throw new StubServer.ApiError(-1, "商品数量不正确");
        }
        return num;
    }

    private static int sku(StubServer.Request r) throws StubServer.ApiError {
        try {
            return Integer.parseInt(r.require("sizeId"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(404, "商品不存在");
        }
    }

    /** One line: the size, its product, the count and how many may be bought (stock and limit). */
    private JsonObject line(int skuId, int num) throws StubServer.ApiError {
        JsonObject line = orders.sizeInfo(skuId, num);
        line.addProperty("maxNum", String.valueOf(Math.min(BUY_MAX, num + stock(catalog, skuId))));
        return line;
    }

    /** The cart as the SDK's CartInfo, with what the chosen coupon or gift card takes off. */
    private JsonObject view(Accounts.User user, Cart cart, StubServer.Request r) throws StubServer.ApiError {
        Map<String, JsonObject> suppliers = new LinkedHashMap<String, JsonObject>();
        BigDecimal goods = BigDecimal.ZERO;
        int pieces = 0;
        for (Map.Entry<Integer, Integer> item : cart.items.entrySet()) {
            JsonObject line = line(item.getKey(), item.getValue());
            JsonObject product = line.getAsJsonObject("productInfo");
            String supplierId = product.get("supplierId").getAsString();
            JsonObject supplier = suppliers.get(supplierId);
            if (supplier == null) {
                supplier = new JsonObject();
                supplier.addProperty("supplierId", supplierId);
                supplier.addProperty("supplierName", product.get("brandName").getAsString());
                supplier.add("sizeList", new JsonArray());
                suppliers.put(supplierId, supplier);
            }
            supplier.getAsJsonArray("sizeList").add(line);
            goods = goods.add(new BigDecimal(line.get("subTotal").getAsString()));
            pieces += item.getValue();
        }
        totals.put(user.userName, goods.doubleValue());
        BigDecimal saved = cart.items.isEmpty() ? BigDecimal.ZERO
                : coupons.cartOff(user, r.get("brandCoupon"), r.get("favourableId"), goods);
        BigDecimal shipping = cart.items.isEmpty() || goods.compareTo(FREE_SHIPPING) >= 0 ? BigDecimal.ZERO : SHIPPING_FEE;
        JsonObject detail = new JsonObject();
        detail.addProperty("skuCount", String.valueOf(pieces));
        detail.addProperty("goodsTotal", Orders.money(goods.doubleValue()));
        detail.addProperty("savedMoney", Orders.money(saved.doubleValue()));
        detail.addProperty("shippingFee", Orders.money(shipping.doubleValue()));
        detail.addProperty("payTotal", Orders.money(goods.add(shipping).subtract(saved).max(BigDecimal.ZERO).doubleValue()));
        JsonObject info = new JsonObject();
        info.addProperty("cartId", cart.cartId);
        info.addProperty("userCartId", "U" + user.userId);
        info.addProperty("remainingTime", cart.items.isEmpty() ? 0 : Math.max(0, (cart.expires - now()) / 1000));
        info.addProperty("vipGoodsTotal", Orders.money(goods.doubleValue()));
        info.add("cartDetail", detail);
        info.add("suppliers", StubServer.GSON.toJsonTree(new ArrayList<JsonObject>(suppliers.values())));
        return info;
    }

    /** A cart that a change has emptied is gone; its (empty) view is still the reply. */
    private JsonObject reply(Accounts.User user, Cart cart, StubServer.Request r) throws StubServer.ApiError {
        if (cart.items.isEmpty()) {
            carts.remove(user.userName);
            totals.remove(user.userName);
        }
        return view(user, cart, r);
    }

    /** Too many adds in the last minute need the captcha the user was shown (used once). */
    private void checkCaptcha(Accounts.User user, StubServer.Request r) throws StubServer.ApiError, IOException {
        LinkedList<Long> times = adds.get(user.userName);
        if (times == null) {
            times = new LinkedList<Long>();
            adds.put(user.userName, times);
        }
        long now = now();
        while (!times.isEmpty() && times.getFirst() < now - 60000) {
            times.removeFirst();
        }
        if (times.size() >= ADDS_PER_MINUTE) {
            String text = r.get("uuid") == null ? null : captchas.remove(r.get("uuid"));
            if (text == null || !text.equalsIgnoreCase(r.get("captcha"))) {
                throw new StubServer.ApiError(NEED_CAPTCHA, "操作太频繁，请输入验证码");
            }
            times.clear();
        }
        times.add(now);
    }

    private Map<String, Object> captcha() throws IOException {
        String uuid = UUID.randomUUID().toString();
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(uuid, text);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("uuid", uuid);
        data.put("captchaPic", StubServer.captchaPicture(text));
        return data;
    }

    /** The re-buy history as SizeInfo lines of one piece each (a size no longer sold is left out). */
    private List<JsonObject> historyView(Accounts.User user) throws StubServer.ApiError {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Integer skuId : historyOf(user)) {
            list.add(line(skuId, 1));
        }
        return list;
    }

    void register(StubServer server) {
        server.route("/neptune/cart/get_cart/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                Cart cart = live(user, r.get("warehouse"));
                return cart == null ? null : view(user, cart, r);
            }
        });
        // 加入购物车: reserves the stock; each add starts the reservation time again
        server.route("/neptune/cart/add_to_cart/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                int skuId = sku(r);
                int num = count(r);
                line(skuId, num);
                Cart cart = live(user, r.get("warehouse"));
                int inCart = cart == null || !cart.items.containsKey(skuId) ? 0 : cart.items.get(skuId);
                int left = stock(catalog, skuId);
                if (left <= 0) {
                    throw new StubServer.ApiError(SOLD_OUT, "该尺码已抢光");
                } else if (inCart + num > BUY_MAX) {
                    throw new StubServer.ApiError(OVER_LIMIT, "每个尺码限购" + BUY_MAX + "件");
                } else if (left < num) {
                    throw new StubServer.ApiError(SOLD_OUT, "库存不足，仅剩" + left + "件");
                }
                checkCaptcha(user, r);
                if (cart == null) {
                    cart = new Cart();
                    cart.cartId = String.valueOf(nextCart++);
                    cart.warehouse = r.get("warehouse");
                    carts.put(user.userName, cart);
                }
                take(skuId, num);
                cart.items.put(skuId, inCart + num);
                cart.expires = now() + RESERVATION;
                historyOf(user).remove((Integer) skuId);
                return view(user, cart, r);
            }
        });
        server.route("/neptune/cart/modify_cart/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                int skuId = sku(r);
                int num = count(r);
                Cart cart = live(user, r.get("warehouse"));
                if (cart == null || !cart.items.containsKey(skuId)) {
                    throw new StubServer.ApiError(NOT_IN_CART, "购物车中没有该商品");
                }
                int more = num - cart.items.get(skuId);
                if (num > BUY_MAX) {
                    throw new StubServer.ApiError(OVER_LIMIT, "每个尺码限购" + BUY_MAX + "件");
                } else if (more > stock(catalog, skuId)) {
                    throw new StubServer.ApiError(SOLD_OUT, "库存不足");
                }
                take(skuId, more);
                cart.items.put(skuId, num);
                return view(user, cart, r);
            }
        });
        server.route("/neptune/cart/delete_product/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                int skuId = sku(r);
                Cart cart = live(user, r.get("warehouse"));
                if (cart == null || !cart.items.containsKey(skuId)) {
                    throw new StubServer.ApiError(NOT_IN_CART, "购物车中没有该商品");
                }
                release(user, skuId, cart.items.remove(skuId), false);
                return reply(user, cart, r);
            }
        });
        // 延长保留时间: once a cart, back to the full reservation time
        server.route("/neptune/cart/extend_cart_time/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                Cart cart = live(user, r.get("warehouse"));
                if (cart == null) {
                    throw new StubServer.ApiError(EMPTY, "购物车中没有商品");
                } else if (cart.extended) {
                    throw new StubServer.ApiError(EXTENDED, "每个购物车只能延长一次时间");
                }
                cart.extended = true;
                cart.expires = now() + RESERVATION;
                return view(user, cart, r);
            }
        });
        server.route("/neptune/cart/get_captcha/v1", r -> {
            synchronized (this) {
                user(r);
                return captcha();
            }
        });
        server.route("/neptune/cart/get_cart_history/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                live(user, r.get("warehouse"));
                return historyView(user);
            }
        });
        server.route("/neptune/cart/delete_cart_history/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                historyOf(user).remove((Integer) sku(r));
                return historyView(user);
            }
        });
        // 提交订单: the cart becomes an unpaid order (cash on delivery: being checked) to an address the warehouse serves
        server.route("/neptune/order/create/v1", r -> {
            synchronized (this) {
                Accounts.User user = user(r);
                Cart cart = live(user, r.get("warehouse"));
                if (cart == null || cart.items.isEmpty()) {
                    throw new StubServer.ApiError(EMPTY, "购物车中没有商品");
                }
                JsonObject address = addresses.find(user, r.require("addressId"));
                if (!java.util.Objects.equals(cart.warehouse, addresses.warehouseOf(address.get("areaId").getAsString()))) {
                    throw new StubServer.ApiError(NOT_SERVED, "当前仓库不配送该收货地址");
                }
                JsonObject info = view(user, cart, r);
                JsonArray products = new JsonArray();
                for (JsonElement supplier : info.getAsJsonArray("suppliers")) {
                    products.addAll(supplier.getAsJsonObject().getAsJsonArray("sizeList"));
                }
                BigDecimal goods = new BigDecimal(info.getAsJsonObject("cartDetail").get("goodsTotal").getAsString());
                BigDecimal off;
                try {
                    off = coupons.off(user, r.get("brandCoupon"), r.get("favourableId"), goods, null);
                } catch (StubServer.ApiError e) {
                    throw new StubServer.ApiError(COUPON_UNUSABLE, e.getMessage());
                }
                JsonObject userAddress = new JsonObject();
                userAddress.addProperty("addressId", address.get("addressId").getAsString());
                userAddress.addProperty("areaId", address.get("areaId").getAsString());
                userAddress.addProperty("consignee", address.get("consignee").getAsString());
                userAddress.addProperty("mobile", address.get("mobile").getAsString());
                userAddress.addProperty("address", address.get("areaName").getAsString() + " " + address.get("address").getAsString());
                JsonObject extra = new JsonObject();
                extra.addProperty("couponTotal", off);
                extra.addProperty("invoice", r.get("invoice") == null ? "" : r.get("invoice"));
                JsonObject order = Orders.newOrder(products, userAddress, r.require("payType"),
                        info.getAsJsonObject("cartDetail").get("shippingFee").getAsString(), extra);
                Orders.Placed placed = orders.add(user.userName, order);
                coupons.off(user, r.get("brandCoupon"), r.get("favourableId"), goods, order.get("orderSn").getAsString());
                // the goods are sold: the cart goes without giving its stock back
                carts.remove(user.userName);
                totals.remove(user.userName);
                List<JsonObject> created = new ArrayList<JsonObject>();
                created.add(placed.order);
                return created;
            }
        });
        // the stand-in's clock for reservations: time passes by that many seconds
        server.route("/stub/cart_clock", r -> {
            synchronized (this) {
                clockOffset += r.getInt("advance", 0) * 1000L;
                return null;
            }
        });
    }
}
