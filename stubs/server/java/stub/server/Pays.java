package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the backend stand-in (see StubServer): payment. The pay ways offered for an order
 * (get_payment_type: cash on delivery only up to a sum and when the caller does not filter it out),
 * the banks for card payment (get_bank_list), the pay data for WeChat and Alipay
 * (redirect_to_payment, answered without the envelope; the apps that would take it are not rebuilt,
 * so such an order stays unpaid), and a small bank pay page standing in for a bank's site: paying
 * there marks the orders paid (status 1) and sends the browser on to an address carrying
 * pay_result_code (100 paid, 300 cancelled, 200 failed with pay_result_msg), which the app's pay page
 * reads. Orders are those of {@link Orders}, found by their orderId. Seed data: data/pays.json.
 */
final class Pays {

    static final String BANK_PAGE = "http://api.example/bank/pay";
    static final String BANK_SUBMIT = "http://api.example/bank/submit";
    static final String BANK_RETURN = "http://api.example/bank/return";

    static final String WEIXIN = "137";
    static final String CARD = "-2";

    private final JsonObject seed;
    private final Orders orders;
    private final Accounts accounts;
    /** trade number -> the order ids whose payment was asked for (the answer of WeChat/Alipay never comes here) */
    final Map<String, String> pending = new LinkedHashMap<String, String>();
    private int nextTrade = 1;

    Pays(JsonObject seed, Orders orders, Accounts accounts) {
        this.seed = seed;
        this.orders = orders;
        this.accounts = accounts;
    }

    /** The unpaid orders of these ids (comma list), of that owner when given; else why they cannot be paid. */
    private List<Orders.Placed> payable(String owner, String ids) throws StubServer.ApiError {
        List<Orders.Placed> list = new ArrayList<Orders.Placed>();
        synchronized (orders) {
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                Orders.Placed found = null;
                for (Orders.Placed placed : orders.orders.values()) {
                    if (placed.order.get("orderId").getAsString().equals(id.trim()) && (owner == null || placed.owner.equals(owner))) {
                        found = placed;
                    }
                }
                if (found == null) {
                    throw new StubServer.ApiError(Orders.NO_ORDER, "订单不存在");
                }
                if (!Orders.UNPAID.equals(found.order.get("status").getAsString())) {
                    throw new StubServer.ApiError(Orders.WRONG_STATE, "订单" + found.order.get("orderSn").getAsString() + "不是待支付状态");
                }
                list.add(found);
            }
        }
        if (list.isEmpty()) {
            throw new StubServer.ApiError(Orders.NO_ORDER, "订单不存在");
        }
        return list;
    }

    private static double total(List<Orders.Placed> list) {
        double sum = 0;
        for (Orders.Placed placed : list) {
            sum += Double.parseDouble(placed.order.getAsJsonObject("amounts").get("payTotal").getAsString());
        }
        return sum;
    }

    /** A pay way of the seed that gives pay data here (not cash on delivery, not the bank page). */
    private boolean givesPayData(String payId) {
        for (JsonElement e : seed.getAsJsonArray("payments")) {
            String id = e.getAsJsonObject().get("payId").getAsString();
            if (id.equals(payId)) {
                return !Orders.PAY_COD.equals(id) && !CARD.equals(id);
            }
        }
        return false;
    }

    private JsonObject bank(String bankId, String payType) {
        JsonObject banks = seed.getAsJsonObject("banks");
        for (String kind : new String[] {"credit", "debit"}) {
            for (JsonElement e : banks.getAsJsonArray(kind)) {
                JsonObject bank = e.getAsJsonObject();
                if (bank.get("bankId").getAsString().equals(bankId) && bank.get("payType").getAsString().equals(payType)) {
                    return bank;
                }
            }
        }
        return null;
    }

    private synchronized String newTrade(String orderIds) {
        String trade = new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date()) + (nextTrade++);
        pending.put(trade, orderIds);
        return trade;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static StubServer.Raw page(String title, String body) {
        return new StubServer.Raw(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>", null);
    }

    /** The bank page's answer when the orders cannot be paid there: a link back with the reason. */
    private static StubServer.Raw failedPage(String msg) {
        return page("支付失败", "<p>" + msg + "</p><a id=\"back\" href=\"" + BANK_RETURN + "?pay_result_code=200&pay_result_msg=" + enc(msg)
                + "\">返回商户</a>");
    }

    void register(StubServer server) {
        // 支付方式: the seed's ways; cash on delivery not when filtered out or above the sum it allows
        server.route("/neptune/pay/get_payment_type/v1", r -> {
            accounts.user(r);
            double money;
            try {
                money = Double.parseDouble(r.get("money"));
            } catch (Exception e) {
                money = 0;
            }
            boolean noCod = "true".equals(r.get("filterCashOnDelivery")) || money > seed.get("codMaxMoney").getAsDouble();
            JsonArray payments = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("payments")) {
                if (!(noCod && Orders.PAY_COD.equals(e.getAsJsonObject().get("payId").getAsString()))) {
                    payments.add(e.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("payments", payments);
            return data;
        });
        // 银行列表: each bank with the address of its pay page
        server.route("/neptune/pay/get_bank_list/v1", r -> {
            accounts.user(r);
            JsonObject data = new JsonObject();
            for (Map.Entry<String, JsonElement> kind : seed.getAsJsonObject("banks").entrySet()) {
                JsonArray banks = new JsonArray();
                for (JsonElement e : kind.getValue().getAsJsonArray()) {
                    JsonObject bank = e.getAsJsonObject().deepCopy();
                    bank.addProperty("payUrl", BANK_PAGE + "?bankId=" + bank.get("bankId").getAsString() + "&payType="
                            + bank.get("payType").getAsString());
                    banks.add(bank);
                }
                data.add(kind.getKey(), banks);
            }
            return data;
        });
        // 支付数据 (no envelope): WeChat {status, content:{appid,...,sign}}, Alipay {status, content: order string, msg};
        // status "-1" with msg when the orders cannot be paid this way
        server.route("/neptune/pay/redirect_to_payment/v1", r -> {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            try {
                Accounts.User user = accounts.user(r);
                String payType = r.require("payType");
                if (!givesPayData(payType)) {
                    throw new StubServer.ApiError(-1, "不支持的支付方式");
                }
                List<Orders.Placed> list = payable(user.userName, r.require("orders"));
                String trade = newTrade(r.get("orders"));
                String fee = Orders.money(total(list));
                reply.put("status", "1");
                if (WEIXIN.equals(payType)) {
                    JsonObject weixin = seed.getAsJsonObject("weixin");
                    Map<String, String> content = new TreeMap<String, String>();
                    content.put("appid", weixin.get("appid").getAsString());
                    content.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    content.put("package", "Sign=WXPay");
                    content.put("partnerid", weixin.get("partnerid").getAsString());
                    content.put("prepayid", "wx" + trade);
                    content.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    StringBuilder signed = new StringBuilder();
                    for (Map.Entry<String, String> e : content.entrySet()) {
                        signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
                    }
                    content.put("sign", md5(signed.toString()).toUpperCase());
                    reply.put("content", content);
                } else {
                    JsonObject alipay = seed.getAsJsonObject("alipay");
                    String order = "partner=\"" + alipay.get("partner").getAsString() + "\"&seller_id=\"" + alipay.get("seller").getAsString()
                            + "\"&out_trade_no=\"" + trade + "\"&subject=\"唯品居家订单\"&total_fee=\"" + fee + "\"";
                    reply.put("content", order + "&sign=\"" + md5(order) + "\"&sign_type=\"MD5\"");
                    reply.put("msg", "");
                }
            } catch (StubServer.ApiError e) {
                reply.put("status", "-1");
                reply.put("msg", e.getMessage());
            }
            return new StubServer.Raw(200, "application/json; charset=utf-8", StubServer.GSON.toJson(reply), null);
        });
        // 银行支付页 (bank's site): the sum, "确认支付" and "取消"
        server.route("/bank/pay", r -> {
            JsonObject bank = bank(r.get("bankId"), r.get("payType"));
            if (bank == null) {
                return failedPage("该银行暂不可用");
            }
            List<Orders.Placed> list;
            try {
                list = payable(null, r.get("orders"));
            } catch (StubServer.ApiError e) {
                return failedPage(e.getMessage());
            }
            String query = "bankId=" + enc(r.get("bankId")) + "&payType=" + enc(r.get("payType")) + "&orders=" + enc(r.get("orders"));
            return page(bank.get("payName").getAsString(), "<h3>" + bank.get("payName").getAsString() + "</h3><p>应付金额：¥"
                    + Orders.money(total(list)) + "</p><a id=\"pay\" href=\"" + BANK_SUBMIT + "?" + query + "\">确认支付</a> <a id=\"cancel\" href=\""
                    + BANK_RETURN + "?pay_result_code=300\">取消</a>");
        });
        // 确认支付: the orders are paid by card; the browser goes back with the result
        server.route("/bank/submit", r -> {
            String location;
            if (bank(r.get("bankId"), r.get("payType")) == null) {
                location = BANK_RETURN + "?pay_result_code=200&pay_result_msg=" + enc("该银行暂不可用");
            } else {
                try {
                    synchronized (orders) {
                        for (Orders.Placed placed : payable(null, r.get("orders"))) {
                            placed.order.addProperty("payType", CARD);
                            placed.order.addProperty("payTypeName", Orders.payTypeName(CARD));
                            Orders.setStatus(placed.order, Orders.VERIFY);
                        }
                    }
                    location = BANK_RETURN + "?pay_result_code=100";
                } catch (StubServer.ApiError e) {
                    location = BANK_RETURN + "?pay_result_code=200&pay_result_msg=" + enc(e.getMessage());
                }
            }
            return new StubServer.Raw(302, "text/plain; charset=utf-8", "", location);
        });
        server.route("/bank/return", r -> page("支付结果", "<p>支付结果已返回商户</p>"));
    }
}
