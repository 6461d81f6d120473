/*
 * Keeps the seeded catalogue JSON and a per-SKU stock map, filled at construction from each SKU's
 * "leavings", then answers routes bound in register with views built from the seed. Product, brand
 * and article views are copies stamped with times relative to the current clock in seconds, so
 * sale windows and post dates move with it, and a product shows as sold out once its SKUs' stock
 * sums to zero. Stock reads and the view-count bump in detail hold this object's monitor, as its
 * synchronized methods do. Because detail raises the seed article's pv in place, later list and
 * detail replies show the higher count.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): the catalogue from data/catalog.json — start-up
 * (ads, version, server time), the card and find feeds, categories, brands on sale, goods lists,
 * goods detail and stock, article and scene detail. Stock is kept here and taken by the cart.
 */
final class Catalog {

    final JsonObject seed;
    /** skuId -> units left */
    final Map<Integer, Integer> stock = new LinkedHashMap<Integer, Integer>();

    Catalog(JsonObject seed) {
        this.seed = seed;
        for (JsonElement product : seed.getAsJsonArray("products")) {
            for (JsonElement sku : product.getAsJsonObject().getAsJsonArray("skus")) {
                stock.put(sku.getAsJsonObject().get("skuId").getAsInt(), sku.getAsJsonObject().get("leavings").getAsInt());
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    JsonObject product(String gid) throws StubServer.ApiError {
        for (JsonElement p : seed.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("gid").getAsString().equals(gid)) {
                return p.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "商品不存在");
    }

    /** A product as the app's VipProductItem reads it: images, sell times, stock state. */
    synchronized JsonObject productView(JsonObject p) {
        JsonObject view = p.deepCopy();
        view.remove("skus");
        String gid = p.get("gid").getAsString();
        String image = "http://jujia-api.synerel.com/img/goods_" + gid + ".png";
        view.addProperty("image", image);
        view.addProperty("imageURL", image);
        JsonArray images = new JsonArray();
        images.add(image);
        view.add("largeImage", images);
        view.add("middleImage", images);
        view.add("smallImage", images);
        view.addProperty("sellTimeFrom", now() - 86400);
        view.addProperty("sellTimeTo", now() + 3 * 86400);
        view.addProperty("saleOut", left(p) == 0 ? "1" : "0");
        return view;
    }

    synchronized int left(JsonObject p) {
        int left = 0;
        for (JsonElement sku : p.getAsJsonArray("skus")) {
            left += stock.get(sku.getAsJsonObject().get("skuId").getAsInt());
        }
        return left;
    }

    JsonObject brandView(JsonObject b) {
        JsonObject view = b.deepCopy();
        view.addProperty("sellTimeFrom", now() - 86400);
        view.addProperty("sellTimeTo", now() + b.get("sellDays").getAsInt() * 86400L);
        return view;
    }

    synchronized JsonObject articleView(JsonObject a) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"postId", "title", "subTitle", "typeName", "postExcerpt", "coverImage", "url"}) {
            view.add(key, a.get(key));
        }
        // older posts a minute past the app's 24-hour "today" line: its clock (TimeUtils, offset to the server
        // in whole seconds) may run up to a second behind, which made a post of exactly 86400 s count as today
        int daysAgo = a.get("daysAgo").getAsInt();
        view.addProperty("postTime", String.valueOf(now() - daysAgo * 86400L - (daysAgo > 0 ? 60 : 0)));
        view.addProperty("likeCount", "0");
        view.addProperty("pv", a.get("pv").getAsString());
        JsonObject ext = new JsonObject();
        ext.add("coverImage", a.get("coverImage"));
        ext.addProperty("listType", a.get("typeName").getAsString());
        ext.add("categoryTag", a.get("categoryTag"));
        view.add("extData", ext);
        return view;
    }

    /**
     * 发现页日期头: the first post of each day (newest first) carries {type 1, "今天"} for today or
     * {type 2, "MM-dd"}; the others type 0.
     */
    static void dateHeaders(List<JsonObject> newestFirst) {
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        String today = day.format(new Date());
        String last = null;
        for (JsonObject a : newestFirst) {
            String date = day.format(new Date(Long.parseLong(a.get("postTime").getAsString()) * 1000));
            JsonObject header = new JsonObject();
            header.addProperty("type", date.equals(last) ? 0 : date.equals(today) ? 1 : 2);
            header.addProperty("title", date.equals(last) ? "" : date.equals(today) ? "今天" : date);
            a.add("dateStr", header);
            last = date;
        }
    }

    /** "2.10.1" against "2.9": compares the dotted numbers one by one. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** 版本检查: the newest version for the device; forced (upgrade 1) when any version newer than the app's is. */
    JsonObject versionCheck(String device, String current) {
        JsonObject newest = null;
        boolean forced = false;
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (device != null && !device.equals(v.get("device").getAsString())) {
                continue;
            }
            if (newest == null || compareVersions(v.get("version").getAsString(), newest.get("version").getAsString()) > 0) {
                newest = v;
            }
            forced |= current != null && v.get("upgrade").getAsInt() == 1
                    && compareVersions(v.get("version").getAsString(), current) > 0;
        }
        if (newest == null) {
            return null;
        }
        JsonObject reply = newest.deepCopy();
        reply.addProperty("upgrade", forced ? 1 : 0);
        return reply;
    }

    JsonArray products(JsonArray gids) throws StubServer.ApiError {
        JsonArray list = new JsonArray();
        for (JsonElement gid : gids) {
            list.add(productView(product(gid.getAsString())));
        }
        return list;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
    }

    static double number(JsonObject o, String key) {
        try {
            return Double.parseDouble(o.get(key).getAsString().replaceAll("[^0-9.]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    void register(StubServer server) {
        server.route("/neptune/common/now_time/v1", r -> String.valueOf(System.currentTimeMillis()));
        // 启动: the boot id names the ad zone of the start picture
        server.route("/jj/boot/id", r -> {
            JsonObject boot = new JsonObject();
            boot.add("boot_id", seed.get("boot_id"));
            return boot;
        });
        server.route("/jj/version/check", r -> versionCheck(r.get("device"), r.get("version")));
        server.route("/neptune/brand/ad", r -> {
            JsonElement ads = seed.getAsJsonObject("ads").get(r.get("zoneId"));
            return ads != null ? ads : new JsonArray();
        });
        // 卡片/发现: find_type 2 is the card stack, 3 the list; newest first, paged by offset and limit
        server.route("/jj/scene_article/list", r -> {
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonElement a : seed.getAsJsonArray("articles")) {
                all.add(articleView(a.getAsJsonObject()));
            }
            all.sort(Comparator.comparingLong(a -> -Long.parseLong(a.get("postTime").getAsString())));
            dateHeaders(all);
            JsonObject data = new JsonObject();
            data.add("buy_img", seed.get("buy_img"));
            data.add("shop_img", seed.get("shop_img"));
            data.addProperty("count", all.size());
            JsonArray list = new JsonArray();
            for (JsonObject a : page(all, r.getInt("offset", 0), r.getInt("limit", 20))) {
                list.add(a);
            }
            data.add("article_list", list);
            return data;
        });
        server.route("/jj/goods/type", r -> {
            JsonObject data = new JsonObject();
            data.add("good_type", seed.get("categories"));
            return data;
        });
        server.route("/jj/goods/list1", r -> {
            String cat = r.get("cat_id");
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonElement p : seed.getAsJsonArray("products")) {
                if (cat == null || cat.equals(p.getAsJsonObject().get("catId").getAsString())) {
                    all.add(productView(p.getAsJsonObject()));
                }
            }
            int limit = r.getInt("limit", 30);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject p : page(all, (r.getInt("page", 1) - 1) * limit, limit)) {
                list.add(p);
            }
            data.add("goodList", list);
            data.addProperty("total", all.size());
            return data;
        });
        server.route("/neptune/brand/onsale", r -> {
            String ids = r.get("brand_ids");
            JsonArray list = new JsonArray();
            for (JsonElement b : seed.getAsJsonArray("brands")) {
                JsonObject brand = b.getAsJsonObject();
                if (ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + brand.get("bid").getAsString() + ",")) {
                    list.add(brandView(brand));
                }
            }
            return list;
        });
        server.route("/neptune/brand/detail/v1", r -> {
            for (JsonElement b : seed.getAsJsonArray("brands")) {
                if (b.getAsJsonObject().get("bid").getAsString().equals(r.get("brandId"))) {
                    JsonArray list = new JsonArray();
                    list.add(brandView(b.getAsJsonObject()));
                    return list;
                }
            }
            throw new StubServer.ApiError(404, "品牌不存在");
        });
        // 品牌商品: in-stock filter, sort 1-4 (price/discount asc/desc), paged from start (1-based)
        server.route("/neptune/goods/list/v2", r -> {
            String brand = r.get("brandId");
            boolean inStock = "1".equals(r.get("stock"));
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonElement e : seed.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if ((brand == null || brand.equals(p.get("brandId").getAsString())) && (!inStock || left(p) > 0)) {
                    all.add(productView(p));
                }
            }
            String sort = r.get("sort") == null ? "" : r.get("sort");
            if (sort.contains("vipshopPrice") || sort.contains("discount")) {
                String key = sort.contains("vipshopPrice") ? "vipshopPrice" : "discount";
                Comparator<JsonObject> order = Comparator.comparingDouble(p -> number(p, key));
                all.sort(sort.contains("desc") ? order.reversed() : order);
            }
            int limit = r.getInt("limit", 20);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject p : page(all, (r.getInt("start", 1) - 1) * limit, limit)) {
                list.add(p);
            }
            data.addProperty("total", all.size());
            data.add("goodList", list);
            return data;
        });
        server.route("/neptune/goods/detail/v1", r -> productView(product(r.require("gid"))));
        server.route("/neptune/goods/stock/v1", r -> {
            JsonObject p = product(r.require("gid"));
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (JsonElement e : p.getAsJsonArray("skus")) {
                    JsonObject sku = e.getAsJsonObject().deepCopy();
                    sku.add("gid", p.get("gid"));
                    sku.add("brandId", p.get("brandId"));
                    sku.addProperty("leavings", stock.get(sku.get("skuId").getAsInt()));
                    list.add(sku);
                }
            }
            return list;
        });
        server.route("/jj/article/detail", r -> detail(r.require("articleId")));
        server.route("/jj/scene/detail", r -> detail(r.require("sceneId")));
    }

    /** 专题/场景详情: the article with its goods, brands and (for a scene) the picture with price tags. */
    JsonObject detail(String postId) throws StubServer.ApiError {
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("postId").getAsString().equals(postId)) {
                continue;
            }
            synchronized (this) {
                a.addProperty("pv", a.get("pv").getAsInt() + 1);
            }
            JsonObject article = articleView(a);
            article.addProperty("webviewUrl", a.get("url").getAsString());
            article.addProperty("isLike", "0");
            JsonArray goods = products(a.getAsJsonArray("goods"));
            article.add("embedded_goods_list", goods);
            article.add("related_goods_list", goods);
            article.add("scene_goods_list", goods);
            JsonArray brands = new JsonArray();
            for (JsonElement bid : a.getAsJsonArray("brands")) {
                for (JsonElement b : seed.getAsJsonArray("brands")) {
                    if (b.getAsJsonObject().get("bid").equals(bid)) {
                        brands.add(brandView(b.getAsJsonObject()));
                    }
                }
            }
            article.add("embedded_brands_list", brands);
            if (a.has("tags")) {
                JsonObject scene = new JsonObject();
                scene.addProperty("name", a.get("title").getAsString());
                scene.addProperty("imageUrl", a.get("coverImage").getAsString());
                scene.addProperty("largeImageUrl", a.get("coverImage").getAsString());
                scene.addProperty("contentHtmlUrl", a.get("url").getAsString());
                scene.addProperty("shareHtmlUrl", a.get("url").getAsString());
                scene.addProperty("width", "750");
                scene.addProperty("height", "750");
                scene.addProperty("cover_width", "750");
                scene.addProperty("cover_height", "750");
                scene.add("goodsTagList", a.get("tags"));
                JsonArray diff = new JsonArray();
                diff.add(scene);
                article.add("diffData", diff);
            }
            JsonObject data = new JsonObject();
            data.add("article", article);
            return data;
        }
        throw new StubServer.ApiError(404, "内容不存在");
    }
}
