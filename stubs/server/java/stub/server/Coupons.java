package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * Part of the backend stand-in (see StubServer): each user's coupons (代金券: a sum off an order that
 * reaches the coupon's minimum; status 0 usable, 1 used, 2 expired once its end date has passed),
 * the coupons usable for what the user's cart holds, activating a coupon by its code (a coupon number
 * no user holds yet), and the user's gift card (优惠券: a balance that pays part of an order). The
 * cart and the order creation ask {@link #off} what a chosen coupon or gift card takes off; a new
 * order spends it (the coupon is used, the card's amount locked) and a cancelled one gives it back
 * ({@link #giveBack}). Seed coupons, codes and cards come from data/coupons.json, dates as days from
 * today.
 */
final class Coupons {

    static final int INVALID_SN = 17001;
    static final int ACTIVATED_SN = 17050;
    static final int COUPON_UNUSABLE = 17002;
    static final int CARD_UNUSABLE = 18002;

    private static final long DAY = 86400000L;

    /** A coupon in the form the SDK's CouponItem reads; orderSn (not sent) is the order that used it. */
    static final class Coupon {
        String couponSn;
        String pmsCouponType;
        String couponName;
        String couponMoney;
        String minMoney;
        String beginTime;
        String endTime;
        String useRange;
        int status;
        transient String orderSn;

        /** status as of today: an unused coupon past its end date has expired */
        int status() {
            return status == 0 && endTime.compareTo(today()) < 0 ? 2 : status;
        }

        Coupon shown() {
            Coupon c = StubServer.GSON.fromJson(StubServer.GSON.toJson(this), Coupon.class);
            c.status = status();
            return c;
        }

        BigDecimal min() {
            return minMoney == null || minMoney.isEmpty() ? BigDecimal.ZERO : new BigDecimal(minMoney);
        }
    }

    /** A gift card: its balance, what unfinished orders hold of it, what has been spent. */
    static final class Card {
        String type;
        String fid;
        BigDecimal available;
        BigDecimal locked;
        BigDecimal used;
        String stopTime;
        /** orderSn -> the amount that order holds */
        final Map<String, BigDecimal> orders = new LinkedHashMap<String, BigDecimal>();

        boolean expired() {
            return stopTime.compareTo(today()) < 0;
        }

        /** as the SDK's GiftCardInfo reads it */
        Map<String, Object> info() {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("type", type);
            info.put("fid", fid);
            info.put("availableMoney", available.setScale(2).toPlainString());
            info.put("lockedMoney", locked.setScale(2).toPlainString());
            info.put("usedMoney", used.setScale(2).toPlainString());
            info.put("stopTime", stopTime);
            info.put("expired", expired());
            return info;
        }
    }

    private final Accounts accounts;
    /** userName -> coupons, newest first */
    final Map<String, List<Coupon>> coupons = new LinkedHashMap<String, List<Coupon>>();
    /** code -> the coupon it gives (codes not activated yet) */
    final Map<String, Coupon> codes = new LinkedHashMap<String, Coupon>();
    /** userName -> gift card */
    final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    /** What the user's cart holds that coupons count on (the cart's part sets it); none by default. */
    ToDoubleFunction<Accounts.User> cartTotal = user -> 0;

    Coupons(JsonObject seed, Accounts accounts) {
        this.accounts = accounts;
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("coupons").entrySet()) {
            List<Coupon> list = new ArrayList<Coupon>();
            for (JsonElement c : user.getValue().getAsJsonArray()) {
                list.add(coupon(c.getAsJsonObject()));
            }
            coupons.put(user.getKey(), list);
        }
        for (JsonElement c : seed.getAsJsonArray("codes")) {
            Coupon coupon = coupon(c.getAsJsonObject());
            codes.put(coupon.couponSn, coupon);
        }
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("giftCards").entrySet()) {
            JsonObject s = user.getValue().getAsJsonObject();
            Card card = new Card();
            card.type = s.get("type").getAsString();
            card.fid = s.get("fid").getAsString();
            card.available = new BigDecimal(s.get("availableMoney").getAsString());
            card.locked = new BigDecimal(s.get("lockedMoney").getAsString());
            card.used = new BigDecimal(s.get("usedMoney").getAsString());
            card.stopTime = day(s.get("days").getAsInt());
            cards.put(user.getKey(), card);
        }
    }

    private static Coupon coupon(JsonObject s) {
        Coupon coupon = StubServer.GSON.fromJson(s, Coupon.class);
        coupon.beginTime = day(s.getAsJsonArray("days").get(0).getAsInt());
        coupon.endTime = day(s.getAsJsonArray("days").get(1).getAsInt());
        return coupon;
    }

    static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * DAY));
    }

    static String today() {
        return day(0);
    }

    private List<Coupon> of(Accounts.User user) {
        List<Coupon> list = coupons.get(user.userName);
        if (list == null) {
            list = new ArrayList<Coupon>();
            coupons.put(user.userName, list);
        }
        return list;
    }

    /** The user's coupons that are still usable: those an order of amount reaches go in usable, the others in unusable. */
    private void split(Accounts.User user, double amount, List<Coupon> usable, List<Coupon> unusable) {
        for (Coupon coupon : of(user)) {
            if (coupon.status() == 0) {
                (coupon.min().compareTo(BigDecimal.valueOf(amount)) <= 0 ? usable : unusable).add(coupon.shown());
            }
        }
    }

    /**
     * What the user's coupon (its number) and gift card (its fid) take off an order of amount: the
     * coupon's money (an unused coupon whose minimum the amount reaches), then as much of the rest as
     * the card's balance covers. With orderSn the order spends them: the coupon is used, the card's
     * part locked until the order is cancelled.
     */
    synchronized BigDecimal off(Accounts.User user, String couponSn, String fid, BigDecimal amount, String orderSn)
            throws StubServer.ApiError {
        BigDecimal off = BigDecimal.ZERO;
        Coupon coupon = null;
        if (couponSn != null && !couponSn.isEmpty()) {
            for (Coupon c : of(user)) {
                if (c.couponSn.equals(couponSn)) {
                    coupon = c;
                }
            }
            if (coupon == null || coupon.status() != 0 || coupon.min().compareTo(amount) > 0) {
                throw new StubServer.ApiError(COUPON_UNUSABLE, "代金券不可用于本单");
            }
            off = new BigDecimal(coupon.couponMoney).min(amount);
        }
        Card card = null;
        BigDecimal part = BigDecimal.ZERO;
        if (fid != null && !fid.isEmpty()) {
            card = cards.get(user.userName);
            if (card == null || !card.fid.equals(fid) || card.expired() || card.available.signum() <= 0) {
                throw new StubServer.ApiError(CARD_UNUSABLE, "优惠券不可用");
            }
            part = card.available.min(amount.subtract(off));
            off = off.add(part);
        }
        if (orderSn != null) {
            if (coupon != null) {
                coupon.status = 1;
                coupon.orderSn = orderSn;
            }
            if (card != null && part.signum() > 0) {
                card.available = card.available.subtract(part);
                card.locked = card.locked.add(part);
                card.orders.put(orderSn, part);
            }
        }
        return off;
    }

    /** What the cart shows off its amount: as {@link #off}, but a coupon or card that does not apply takes nothing off. */
    BigDecimal cartOff(Accounts.User user, String couponSn, String fid, BigDecimal amount) {
        try {
            return off(user, couponSn, fid, amount, null);
        } catch (StubServer.ApiError e) {
            return BigDecimal.ZERO;
        }
    }

    /** A cancelled order gives back what it spent: its coupon is usable again, its card part goes back to the balance. */
    synchronized void giveBack(String orderSn) {
        for (List<Coupon> list : coupons.values()) {
            for (Coupon coupon : list) {
                if (orderSn.equals(coupon.orderSn)) {
                    coupon.status = 0;
                    coupon.orderSn = null;
                }
            }
        }
        for (Card card : cards.values()) {
            BigDecimal part = card.orders.remove(orderSn);
            if (part != null) {
                card.locked = card.locked.subtract(part);
                card.available = card.available.add(part);
            }
        }
    }

    void register(StubServer server) {
        server.route("/neptune/coupon/list/v1", r -> {
            synchronized (this) {
                List<Coupon> list = new ArrayList<Coupon>();
                for (Coupon coupon : of(accounts.user(r))) {
                    list.add(coupon.shown());
                }
                return list;
            }
        });
        // 本单可用: the usable coupons whose minimum the cart reaches
        server.route("/neptune/coupon/usable_list/v1", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                List<Coupon> usable = new ArrayList<Coupon>();
                split(user, cartTotal.applyAsDouble(user), usable, new ArrayList<Coupon>());
                return usable;
            }
        });
        server.route("/neptune/coupon/usable_list/v2", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                Map<String, List<Coupon>> lists = new LinkedHashMap<String, List<Coupon>>();
                lists.put("usable", new ArrayList<Coupon>());
                lists.put("unusable", new ArrayList<Coupon>());
                split(user, cartTotal.applyAsDouble(user), lists.get("usable"), lists.get("unusable"));
                return lists;
            }
        });
        // 激活: a code is the number of a coupon no one holds yet; it goes first in the user's list
        server.route("/neptune/coupon/activate/v1", r -> {
            synchronized (this) {
                Accounts.User user = accounts.user(r);
                String sn = r.require("couponSn");
                for (List<Coupon> list : coupons.values()) {
                    for (Coupon coupon : list) {
                        if (coupon.couponSn.equals(sn)) {
                            throw new StubServer.ApiError(ACTIVATED_SN, "该券码已被激活");
                        }
                    }
                }
                Coupon coupon = codes.remove(sn);
                if (coupon == null) {
                    throw new StubServer.ApiError(INVALID_SN, "券码不存在");
                }
                of(user).add(0, coupon);
                return coupon.shown();
            }
        });
        // 优惠券（礼品卡）: the user's card, or null without one
        server.route("/neptune/giftcard/info/v1", r -> {
            synchronized (this) {
                Card card = cards.get(accounts.user(r).userName);
                return card == null ? null : card.info();
            }
        });
    }
}
