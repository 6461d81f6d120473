package stub.server;

/** Part of the backend stand-in (see StubServer): registers every endpoint the app and the SDK call. */
final class Endpoints {

    private Endpoints() {
    }

    static void register(StubServer server) throws java.io.IOException {
        Catalog catalog = new Catalog(server.seed("catalog").getAsJsonObject());
        catalog.register(server);
        Accounts accounts = new Accounts(server.seed("users"));
        // 统计: the batches of page and event records the SDK uploads (a JSON array each)
        java.util.List<com.google.gson.JsonArray> statistics = new java.util.ArrayList<com.google.gson.JsonArray>();
        server.route("/neptune/statistics/upload/v1", r -> {
            com.google.gson.JsonArray records = com.google.gson.JsonParser.parseString(r.require("records")).getAsJsonArray();
            synchronized (statistics) {
                statistics.add(records);
            }
            return null;
        });
        accounts.register(server);
        Coupons coupons = new Coupons(server.seed("coupons").getAsJsonObject(), accounts);
        coupons.register(server);
        new Wallets(accounts, server.seed("wallets").getAsJsonObject()).register(server);
        Orders orders = new Orders(server.seed("orders").getAsJsonObject(), catalog, accounts);
        orders.register(server);
        orders.coupons = coupons;
        Addresses addresses = new Addresses(server.seed("addresses").getAsJsonObject(), accounts);
        addresses.register(server);
        new Carts(catalog, accounts, orders, addresses, coupons).register(server);
        new Pays(server.seed("pays").getAsJsonObject(), orders, accounts).register(server);
        new Acs(server.seed("acs").getAsJsonObject(), accounts).register(server);
        new Push().register(server);
    }
}
