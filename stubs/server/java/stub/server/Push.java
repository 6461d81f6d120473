package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in (see StubServer): the push service (push.example, answered over TLS
 * by StubServer). A device registers with its device_token, which is also its MQTT client id
 * (PushAPI.registerPush, Constants.getPullToken). The app's MQTTService connects with a persistent
 * session and never subscribes, so on a device's first registration the push server opens that
 * session on the broker for it: a fresh session under the device's client id, subscribed to the
 * device's topic, left behind (clean session off) for the device to take over. Pushes are published
 * to that topic through the broker (Debian's mosquitto, stubs/mosquitto.conf; -Dstub.broker, else
 * port 18080 on the stub's own address) with QoS 1, so the broker keeps them until the device is on.
 * The push console's stand-in, /stub/push, sends one push (a JSON array of one PushModel, the form
 * PushNotificationManager reads) to the devices of a user or to one device.
 */
final class Push {

    static final String TOPIC = "jujia/push/";

    /** device_token -> the registration's parameters */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
    private final String broker = System.getProperty("stub.broker",
            "tcp://" + System.getProperty("stub.bind", "127.0.0.1") + ":18080");
    private MqttClient publisher;
    private int nextPushId = 1;

    /** Opens the device's session on the broker with its topic subscribed, dropping what an older session held. */
    private void openSession(String deviceToken) throws MqttException {
        MqttClient client = new MqttClient(broker, deviceToken, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setConnectionTimeout(5);
        options.setCleanSession(true);
        client.connect(options);
        client.disconnect();
        options.setCleanSession(false);
        client.connect(options);
        client.subscribe(TOPIC + deviceToken, 1);
        client.disconnect();
        client.close();
    }

    private synchronized void publish(String deviceToken, String payload) throws MqttException {
        if (publisher == null || !publisher.isConnected()) {
            publisher = new MqttClient(broker, "stub-push-" + UUID.randomUUID().toString().substring(0, 8),
                    new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setConnectionTimeout(5);
            publisher.connect(options);
        }
        MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
        message.setQos(1);
        publisher.publish(TOPIC + deviceToken, message);
    }

    void register(StubServer server) {
        // 注册设备: {"result":"ok"}, or "fail" (the app tries again later) while the broker is out of reach
        server.route("/apns/device_reg", r -> {
            String token = r.require("device_token");
            String result = "ok";
            synchronized (this) {
                if (!devices.containsKey(token)) {
                    try {
                        openSession(token);
                    } catch (MqttException e) {
                        System.err.println("push: broker " + broker + " out of reach: " + e);
                        result = "fail";
                    }
                }
                if ("ok".equals(result)) {
                    devices.put(token, new LinkedHashMap<String, String>(r.params));
                }
            }
            return new StubServer.Raw(200, "application/json", "{\"result\":\"" + result + "\"}", null);
        });
        // the push console: to=<user_id (the user name) or device_token>; type, value, title, content,
        // showTime, expiredTime (ms), group_id, push_id, msg_type, colours, custom_property
        server.route("/stub/push", r -> {
            String to = r.require("to");
            List<String> targets = new ArrayList<String>();
            synchronized (this) {
                for (Map.Entry<String, Map<String, String>> d : devices.entrySet()) {
                    if (d.getKey().equals(to) || to.equals(d.getValue().get("user_id"))) {
                        targets.add(d.getKey());
                    }
                }
                if (targets.isEmpty()) {
                    throw new StubServer.ApiError(-1, "没有已注册的设备");
                }
                JsonObject push = new JsonObject();
                String pushId = r.get("push_id") != null ? r.get("push_id") : "p" + nextPushId++;
                push.addProperty("push_id", pushId);
                push.addProperty("group_id", r.get("group_id") != null ? r.get("group_id") : pushId);
                push.addProperty("type", r.getInt("type", 101));
                push.addProperty("msg_type", r.getInt("msg_type", 0));
                for (String name : new String[]{"showTime", "expiredTime"}) {
                    push.addProperty(name, r.get(name) != null ? Long.parseLong(r.get(name)) : 0L);
                }
                for (String name : new String[]{"value", "title", "content", "title_color", "content_color", "bg_color",
                        "custom_property"}) {
                    if (r.get(name) != null) {
                        push.addProperty(name, r.get(name));
                    }
                }
                JsonArray payload = new JsonArray();
                payload.add(push);
                for (String token : targets) {
                    publish(token, payload.toString());
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("push_id", pushId);
                data.put("devices", targets.size());
                return data;
            }
        });
    }
}
