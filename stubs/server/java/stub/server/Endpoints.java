package stub.server;

/** Part of the backend stand-in (see StubServer): registers every endpoint the app and the SDK call. */
final class Endpoints {

    private Endpoints() {
    }

    static void register(StubServer server) throws java.io.IOException {
        Catalog catalog = new Catalog(server.seed("catalog").getAsJsonObject());
        catalog.register(server);
        Accounts accounts = new Accounts(server.seed("users"));
        accounts.register(server);
        new Wallets(accounts, server.seed("wallets").getAsJsonObject()).register(server);
        Orders orders = new Orders(server.seed("orders").getAsJsonObject(), catalog, accounts);
        orders.register(server);
        new Pays(server.seed("pays").getAsJsonObject(), orders, accounts).register(server);
    }
}
