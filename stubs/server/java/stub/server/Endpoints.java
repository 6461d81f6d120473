package stub.server;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/** Part of the backend stand-in (see StubServer): registers every endpoint the app and the SDK call. */
final class Endpoints {

    private Endpoints() {
    }

    static void register(StubServer server) throws java.io.IOException {
        new Catalog(server.seed("catalog").getAsJsonObject()).register(server);
        new Accounts(server.seed("users")).register(server);
        // 启动: each boot request gets a new id
        server.route("/jj/boot/id", request -> {
            Map<String, String> boot = Collections.singletonMap("boot_id", UUID.randomUUID().toString());
            return boot;
        });
    }
}
