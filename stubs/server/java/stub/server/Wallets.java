/*
 * Keeps one Wallet per user name, made on first use from the seed's wallets entry, or else empty
 * with the user's nickName as the only allowed card holder. The wallet endpoints change wallets
 * under synchronized(this), while the bank, area, city and branch lists only read the seed. Each
 * verified step takes two calls: send stores {mobile, code, token} under a purpose, and check then
 * needs the same code, and the same token when one is given, and uses up the entry. Changing the
 * phone chains three purposes, check then rebind, with the rebind token passed between them. A
 * withdrawal compares the request with the MD5 hex of the stored password, cuts the amount down to
 * cents, lowers the balance and puts the new record first.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the backend stand-in (see StubServer): each user's wallet — balance and records, the bound
 * phone (bind, and rebind after the old phone's code), the payment password (set/change with a code
 * sent to the bound phone), the withdraw card (bank, province/city, branch, a code to the bound phone)
 * and withdraw applications (the balance goes down, a record is added). Seed wallets, banks, areas and
 * branches come from data/wallets.json. A code is sent through the accounts' SMS outbox (/stub/sms).
 * The password is kept as it was set; a withdrawal sends its MD5.
 */
public final class Wallets {

    static final int WRONG_CODE = 16001;
    static final int NOT_READY = 16002;
    static final int WRONG_PASSWORD = 16003;
    static final int BAD_INPUT = 16004;

    /** One user's wallet. */
    static final class Wallet {
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        String mobile = "";
        String password;
        final List<String> names = new ArrayList<String>();
        /** newest first */
        final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        Map<String, Object> card;
        /** purpose -> {mobile, code, token} of the code waiting to be entered */
        final Map<String, String[]> pending = new LinkedHashMap<String, String[]>();
    }

    private final Accounts accounts;
    private final JsonObject seed;
    final Map<String, Wallet> wallets = new LinkedHashMap<String, Wallet>();
    private final Random random = new Random();

    Wallets(Accounts accounts, JsonObject seed) {
        this.accounts = accounts;
        this.seed = seed;
    }

    private Wallet wallet(Accounts.User user) {
        Wallet w = wallets.get(user.userName);
        if (w == null) {
            w = new Wallet();
            JsonObject s = seed.getAsJsonObject("wallets").getAsJsonObject(user.userName);
            if (s != null) {
                w.balance = new BigDecimal(s.get("balance").getAsString()).setScale(2);
                for (JsonElement name : s.getAsJsonArray("names")) {
                    w.names.add(name.getAsString());
                }
                for (JsonElement record : s.getAsJsonArray("records")) {
                    Map<String, String> r = new LinkedHashMap<String, String>();
                    for (Map.Entry<String, JsonElement> f : record.getAsJsonObject().entrySet()) {
                        r.put(f.getKey(), f.getValue().getAsString());
                    }
                    w.records.add(r);
                }
            } else {
                w.names.add(user.profile.get("nickName"));
            }
            wallets.put(user.userName, w);
        }
        return w;
    }

    /** Sends a code to mobile for purpose and returns the token that goes with it. */
    private String send(Wallet w, String purpose, String mobile, String token) {
        String code = String.format("%06d", random.nextInt(1000000));
        w.pending.put(purpose, new String[]{mobile, code, token});
        accounts.sendSms(mobile, code);
        return token;
    }

    /** Checks the code (and token) entered for purpose; gives the mobile it was sent to. */
    private String check(Wallet w, String purpose, String token, String code) throws StubServer.ApiError {
        String[] sent = w.pending.get(purpose);
        if (sent == null || (token != null && !token.equals(sent[2])) || !sent[1].equals(code)) {
            throw new StubServer.ApiError(WRONG_CODE, "验证码错误");
        }
        w.pending.remove(purpose);
        return sent[0];
    }

    private static String bound(Wallet w) throws StubServer.ApiError {
        if (w.mobile.isEmpty()) {
            throw new StubServer.ApiError(NOT_READY, "请先绑定手机");
        }
        return w.mobile;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static List<Map<String, String>> options(JsonElement list) {
        List<Map<String, String>> options = new ArrayList<Map<String, String>>();
        for (JsonElement e : list.getAsJsonArray()) {
            Map<String, String> o = new LinkedHashMap<String, String>();
            o.put("code", e.getAsJsonObject().get("code").getAsString());
            o.put("name", e.getAsJsonObject().get("name").getAsString());
            options.add(o);
        }
        return options;
    }

    private static JsonObject find(JsonElement list, String code) {
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    void register(StubServer server) {
        server.route("/neptune/wallet/get_base_info/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("balance", w.balance.toPlainString());
                info.put("bindMobile", w.mobile);
                info.put("hasPassword", w.password != null);
                return info;
            }
        });
        // 收支明细: newest first, by page
        server.route("/neptune/wallet/get_detail/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> record : w.records) {
                    if (r.get("walletType") == null || r.get("walletType").equals(record.get("type"))) {
                        list.add(record);
                    }
                }
                int size = Math.max(1, r.getInt("pageSize", 20));
                int from = Math.max(0, (r.getInt("pageNo", 1) - 1) * size);
                return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
            }
        });
        // 绑定手机: a code to the new phone, then the token and the code bind it
        server.route("/neptune/wallet/get_bind_mobile_verify_code/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                if (!w.mobile.isEmpty()) {
                    throw new StubServer.ApiError(NOT_READY, "已绑定手机，请换绑");
                }
                return send(w, "bind", r.require("mobile"), token());
            }
        });
        server.route("/neptune/wallet/bind_mobile/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                w.mobile = check(w, "bind", r.require("bindMobileToken"), r.require("verify"));
                return null;
            }
        });
        // 换绑手机: the bound phone's code gives a rebind token; then a code to the new phone
        server.route("/neptune/wallet/get_check_rebind_mobile_verify_code/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                return send(w, "check", bound(w), token());
            }
        });
        server.route("/neptune/wallet/check_rebind_mobile/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                check(w, "check", r.require("checkMobileToken"), r.require("verify"));
                String rebindToken = token();
                w.pending.put("rebind", new String[]{null, null, rebindToken});
                return rebindToken;
            }
        });
        server.route("/neptune/wallet/get_rebind_mobile_verify_code/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                String[] checked = w.pending.get("rebind");
                if (checked == null) {
                    throw new StubServer.ApiError(NOT_READY, "请先验证原手机");
                }
                send(w, "rebind", r.require("mobile"), checked[2]);
                return null;
            }
        });
        server.route("/neptune/wallet/rebind_mobile/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                w.mobile = check(w, "rebind", r.require("rebindMobileToken"), r.require("verify"));
                return null;
            }
        });
        // 支付密码: mode 1 sends a code to the bound phone, mode 2 sets (changes) the password
        server.route("/neptune/wallet/set_password/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                if (w.password != null) {
                    throw new StubServer.ApiError(NOT_READY, "已设置支付密码");
                }
                if (r.getInt("mode", 0) == 1) {
                    send(w, "password", bound(w), null);
                    return null;
                }
                String password = r.require("password");
                check(w, "password", null, r.require("verifyCode"));
                w.password = password;
                return null;
            }
        });
        server.route("/neptune/wallet/change_password/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                if (w.password == null) {
                    throw new StubServer.ApiError(NOT_READY, "请先设置支付密码");
                }
                if (r.getInt("mode", 0) == 1) {
                    send(w, "password", bound(w), null);
                    return null;
                }
                String password = r.require("newPassword");
                if (!w.password.equals(r.get("oldPassword"))) {
                    throw new StubServer.ApiError(WRONG_PASSWORD, "原支付密码错误");
                }
                check(w, "password", null, r.require("verifyCode"));
                w.password = password;
                return null;
            }
        });
        // 提现银行卡: who may hold it, the bank, province, city, branch, a code to the bound phone
        server.route("/neptune/wallet/get_mobile_list/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                List<String> mobiles = new ArrayList<String>();
                if (!w.mobile.isEmpty()) {
                    mobiles.add(w.mobile);
                }
                return mobiles;
            }
        });
        server.route("/neptune/wallet/get_candidate_user_name/v1", r -> {
            synchronized (this) {
                return wallet(accounts.user(r)).names;
            }
        });
        server.route("/neptune/wallet/get_bank_list/v1", r -> {
            accounts.user(r);
            return options(seed.get("banks"));
        });
        server.route("/neptune/wallet/get_area_list/v1", r -> {
            accounts.user(r);
            return options(seed.get("areas"));
        });
        server.route("/neptune/wallet/get_city_list/v1", r -> {
            accounts.user(r);
            JsonObject area = find(seed.get("areas"), r.require("areaCode"));
            if (area == null) {
                throw new StubServer.ApiError(BAD_INPUT, "没有该省份");
            }
            return options(area.get("cities"));
        });
        server.route("/neptune/wallet/get_branch_bank_list/v1", r -> {
            accounts.user(r);
            JsonArray branches = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("branches")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("bankCode").getAsString().equals(r.require("bankCode"))
                        && b.get("cityCode").getAsString().equals(r.require("cityCode"))) {
                    branches.add(b);
                }
            }
            return options(branches);
        });
        server.route("/neptune/wallet/get_bind_card_verify_code/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                return send(w, "card", bound(w), token());
            }
        });
        server.route("/neptune/wallet/bind_bank_card/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                String userName = r.require("userName");
                JsonObject bank = find(seed.get("banks"), r.require("bankCode"));
                JsonObject area = find(seed.get("areas"), r.require("provinceCode"));
                JsonObject branch = find(seed.get("branches"), r.require("bankSn"));
                String cardNum = r.require("cardNum");
                if (!w.names.contains(userName)) {
                    throw new StubServer.ApiError(BAD_INPUT, "开户人须为本人");
                }
                if (bank == null || area == null || branch == null || find(area.get("cities"), r.require("cityCode")) == null
                        || !branch.get("bankCode").getAsString().equals(r.get("bankCode"))
                        || !branch.get("cityCode").getAsString().equals(r.get("cityCode"))) {
                    throw new StubServer.ApiError(BAD_INPUT, "开户行信息有误");
                }
                if (!cardNum.matches("\\d{12,19}")) {
                    throw new StubServer.ApiError(BAD_INPUT, "银行卡号有误");
                }
                check(w, "card", r.require("verifyToken"), r.require("verifyCode"));
                Map<String, Object> card = new LinkedHashMap<String, Object>();
                card.put("bind", true);
                card.put("bankCode", bank.get("code").getAsString());
                card.put("bankName", bank.get("name").getAsString());
                card.put("cardNum", "**** " + cardNum.substring(cardNum.length() - 4));
                card.put("userName", userName);
                w.card = card;
                return null;
            }
        });
        server.route("/neptune/wallet/get_bind_bank_card/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                return w.card != null ? w.card : Collections.singletonMap("bind", false);
            }
        });
        // 提现申请: the card, the MD5 of the payment password, no more than the balance
        server.route("/neptune/wallet/withdraw_apply/v1", r -> {
            synchronized (this) {
                Wallet w = wallet(accounts.user(r));
                if (w.card == null) {
                    throw new StubServer.ApiError(NOT_READY, "请先绑定提现银行卡");
                }
                if (w.password == null) {
                    throw new StubServer.ApiError(NOT_READY, "请先设置支付密码");
                }
                if (!md5(w.password).equals(r.get("password"))) {
                    throw new StubServer.ApiError(WRONG_PASSWORD, "支付密码错误");
                }
                BigDecimal money;
                try {
                    money = new BigDecimal(r.require("money")).setScale(2, RoundingMode.DOWN);
                } catch (NumberFormatException e) {
                    money = BigDecimal.ZERO;
                }
                if (money.signum() <= 0 || money.compareTo(w.balance) > 0) {
                    throw new StubServer.ApiError(BAD_INPUT, "提现金额须大于0且不超过可用余额");
                }
                w.balance = w.balance.subtract(money);
                Map<String, String> record = new LinkedHashMap<String, String>();
                record.put("title", "提现至" + w.card.get("bankName") + " " + w.card.get("cardNum"));
                record.put("money", "-" + money.toPlainString());
                record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                record.put("type", "withdraw");
                w.records.add(0, record);
                return null;
            }
        });
    }
}
