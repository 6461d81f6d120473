package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;


/**
 * Part of the backend stand-in (see StubServer): users and their tokens, verification codes (and the
 * SMS gateway's stand-in that "sends" them: /stub/sms gives the last code a mobile received), the
 * captcha after a failed login, the user's base info, feedback. Seed users come from
 * data/users.json; the tokens issued here are what every later call checks ({@link #user}).
 */
final class Accounts {

    static final int TOKEN_INVALID = 90003;
    static final int REGISTERED = 10004;
    static final int NEED_CAPTCHA = 10036;

    /** A user: the account, its profile and what the other parts keep per user. */
    static final class User {
        final String userId;
        String userName;
        String password;
        final Map<String, String> profile = new LinkedHashMap<String, String>();

        User(String userId, String userName, String password) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
        }
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    /** token -> user */
    final Map<String, User> tokens = new LinkedHashMap<String, User>();
    /** token -> secret */
    final Map<String, String> secrets = new LinkedHashMap<String, String>();
    /** ssid (or reset token) -> {mobile, code} */
    final Map<String, String[]> codes = new LinkedHashMap<String, String[]>();
    /** kind + mobile -> its pending ssid: a resend keeps the ssid and sends a new code */
    final Map<String, String> pending = new LinkedHashMap<String, String>();
    /** mobile -> the last code sent by SMS (the phone's inbox; tests read it through /stub/sms) */
    final Map<String, String> sms = new LinkedHashMap<String, String>();
    /** userName -> failed logins */
    final Map<String, Integer> failures = new LinkedHashMap<String, Integer>();
    /** the user name of the last failed login: a secure check without a user name (the captcha refresh) is for it */
    String lastFailed;
    /** sessionId -> captcha text */
    final Map<String, String> captchas = new LinkedHashMap<String, String>();
    final java.util.List<Map<String, String>> feedback = new java.util.ArrayList<Map<String, String>>();
    private final Random random = new Random();
    private int nextId = 10001;

    Accounts(JsonElement seed) {
        for (JsonElement e : seed.getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            User user = add(u.get("userName").getAsString(), u.get("password").getAsString());
            for (Map.Entry<String, JsonElement> p : u.getAsJsonObject("profile").entrySet()) {
                user.profile.put(p.getKey(), p.getValue().getAsString());
            }
        }
    }

    synchronized User add(String userName, String password) {
        User user = new User(String.valueOf(nextId++), userName, password);
        user.profile.put("nickName", userName);
        user.profile.put("mobile", userName);
        users.put(userName, user);
        return user;
    }

    /** The user whose token the request carries, else the token error the code checks. */
    synchronized User user(StubServer.Request r) throws StubServer.ApiError {
        User user = tokens.get(r.get("userToken"));
        if (user == null) {
            throw new StubServer.ApiError(TOKEN_INVALID, "token过期，请重新登录");
        }
        return user;
    }

    synchronized Map<String, Object> login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        secrets.put(token, secret);
        Map<String, Object> entity = new LinkedHashMap<String, Object>();
        entity.put("userId", user.userId);
        entity.put("userName", user.userName);
        entity.put("userToken", token);
        entity.put("userSecret", secret);
        return entity;
    }

    /** Sends a new code to the mobile; a pending request of the same kind keeps its ssid, the old code no longer counts. */
    synchronized String newCode(String kind, String mobile) {
        String ssid = pending.get(kind + mobile);
        if (ssid == null || !codes.containsKey(ssid)) {
            ssid = UUID.randomUUID().toString();
            pending.put(kind + mobile, ssid);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(ssid, new String[]{mobile, code});
        sendSms(mobile, code);
        return ssid;
    }

    /** The SMS gateway's stand-in: the code lands in the mobile's inbox (/stub/sms). */
    synchronized void sendSms(String mobile, String code) {
        sms.put(mobile, code);
    }

    synchronized void checkCode(String ssid, String mobile, String code) throws StubServer.ApiError {
        String[] sent = codes.get(ssid);
        if (sent == null || (mobile != null && !sent[0].equals(mobile)) || !sent[1].equals(code)) {
            throw new StubServer.ApiError(10005, "验证码错误");
        }
    }

    private void checkCaptcha(StubServer.Request r, String userName) throws StubServer.ApiError {
        if (failures.getOrDefault(userName, 0) > 0) {
            String text = captchas.remove(r.get("sessionId"));
            if (text == null || !text.equalsIgnoreCase(r.get("captchaCode"))) {
                throw new StubServer.ApiError(NEED_CAPTCHA, "请输入正确的验证码");
            }
        }
    }

    private Map<String, Object> captcha(String sessionId) throws IOException {
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(sessionId, text);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sessionId", sessionId);
        data.put("needCheck", true);
        data.put("captchaPic", StubServer.captchaPicture(text));
        return data;
    }

    void register(StubServer server) {
        // 安全检查: a captcha once a login has failed for that user name
        server.route("/neptune/user/secure_check/v1", r -> {
            synchronized (this) {
                String userName = r.get("userName") != null ? r.get("userName") : lastFailed;
                String sessionId = UUID.randomUUID().toString();
                if (userName != null && failures.getOrDefault(userName, 0) > 0) {
                    throw new StubServer.ApiError(NEED_CAPTCHA, "请输入验证码", captcha(sessionId));
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("sessionId", sessionId);
                data.put("needCheck", false);
                return data;
            }
        });
        server.route("/neptune/user/login/v1", r -> {
            synchronized (this) {
                String userName = r.require("userName");
                checkCaptcha(r, userName);
                User user = users.get(userName);
                if (user == null || !user.password.equals(r.get("password"))) {
                    failures.merge(userName, 1, Integer::sum);
                    lastFailed = userName;
                    throw new StubServer.ApiError(10002, "用户名或密码错误");
                }
                failures.remove(userName);
                return login(user);
            }
        });
        server.route("/neptune/user/register/v1", r -> {
            synchronized (this) {
                String userName = r.require("userName");
                if (users.containsKey(userName)) {
                    throw new StubServer.ApiError(REGISTERED, "该用户已注册");
                }
                User user = add(userName, r.require("password"));
                // RegistParam.gender: 0 not given, 1 male, 2 female
                if ("1".equals(r.get("gender")) || "2".equals(r.get("gender"))) {
                    user.profile.put("gender", "1".equals(r.get("gender")) ? "MALE" : "FEMALE");
                }
                return login(user);
            }
        });
        server.route("/neptune/user/other_login/v1", r -> {
            synchronized (this) {
                String name = r.require("loginType") + "_" + r.require("thridUserId");
                User user = users.containsKey(name) ? users.get(name) : add(name, UUID.randomUUID().toString());
                return login(user);
            }
        });
        server.route("/neptune/user/revoke_token/v1", r -> {
            synchronized (this) {
                String token = r.get("token") != null ? r.get("token") : r.get("userToken");
                tokens.remove(token);
                secrets.remove(token);
                return null;
            }
        });
        // 手机注册: the code goes out with its ssid; a registered mobile gets 10004
        StubServer.Handler mobileCode = r -> {
            synchronized (this) {
                String mobile = r.require("mobile");
                if (users.containsKey(mobile)) {
                    throw new StubServer.ApiError(REGISTERED, "该手机号已注册");
                }
                String ssid = newCode("register", mobile);
                Map<String, String> data = new LinkedHashMap<String, String>();
                data.put("ssid", ssid);
                data.put("code", codes.get(ssid)[1]);
                return data;
            }
        };
        server.route("/neptune/user/mobile_register_verification/v1", mobileCode);
        server.route("/jj/get_register_verification/v1", mobileCode);
        server.route("/jj/check_register_verification/v1", r -> {
            synchronized (this) {
                checkCode(r.require("ssid"), r.get("mobile"), r.require("verifyCode"));
                return null;
            }
        });
        server.route("/neptune/user/mobile_register/v1", r -> {
            synchronized (this) {
                String mobile = r.require("mobile");
                checkCode(r.require("ssid"), mobile, r.require("verifyCode"));
                if (users.containsKey(mobile)) {
                    throw new StubServer.ApiError(REGISTERED, "该手机号已注册");
                }
                codes.remove(r.get("ssid"));
                return login(add(mobile, r.require("password")));
            }
        });
        // 找回密码: the code and a reset token go out; the reset takes both
        server.route("/neptune/user/get_reset_password_verification/v1", r -> {
            synchronized (this) {
                String userName = r.require("userName");
                if (!users.containsKey(userName)) {
                    throw new StubServer.ApiError(10003, "该用户不存在");
                }
                String token = newCode("reset", userName);
                Map<String, String> data = new LinkedHashMap<String, String>();
                data.put("resetPasswordToken", token);
                data.put("code", codes.get(token)[1]);
                return data;
            }
        });
        server.route("/neptune/user/reset_password/v1", r -> {
            synchronized (this) {
                String token = r.require("resetPasswordToken");
                checkCode(token, null, r.require("verify"));
                users.get(codes.remove(token)[0]).password = r.require("newPassword");
                return null;
            }
        });
        server.route("/neptune/user/get_user_baseinfo/v1", r -> {
            User user = user(r);
            Map<String, String> info = new LinkedHashMap<String, String>(user.profile);
            info.put("userId", user.userId);
            return info;
        });
        server.route("/neptune/user/update_user_baseinfo/v1", r -> {
            User user = user(r);
            for (String key : new String[]{"gender", "birthday"}) {
                if (r.get(key) != null) {
                    user.profile.put(key, r.get(key));
                }
            }
            return null;
        });
        server.route("/neptune/user/update_personality_nickname/v1", r -> {
            User user = user(r);
            String nickname = r.require("nickname").trim();
            if (nickname.isEmpty()) {
                throw new StubServer.ApiError(-1, "昵称不能为空");
            }
            user.profile.put("nickName", nickname);
            return null;
        });
        server.route("/neptune/user/upload_user_avatar/v1", r -> {
            User user = user(r);
            // the picture comes as the multipart file part "avatar" (its size here)
            if (r.getInt("avatar", 0) <= 0) {
                throw new StubServer.ApiError(-1, "请上传头像图片");
            }
            user.profile.put("avatar", "http://jujia-api.synerel.com/img/avatar_" + user.userId + "_" + System.currentTimeMillis() + ".png");
            return null;
        });
        // the SMS gateway's stand-in: the last code sent to a mobile, as the user reads it on the phone
        server.route("/stub/sms", r -> {
            synchronized (this) {
                String code = sms.get(r.require("mobile"));
                if (code == null) {
                    throw new StubServer.ApiError(-1, "没有发往该手机的短信");
                }
                return java.util.Collections.singletonMap("code", code);
            }
        });
        server.route("/jj/message/add", r -> {
            synchronized (this) {
                Map<String, String> message = new LinkedHashMap<String, String>(r.params);
                r.require("content");
                feedback.add(message);
                return null;
            }
        });
        // the back office's view of the feedback received
        server.route("/stub/feedback", r -> {
            synchronized (this) {
                return new java.util.ArrayList<Map<String, String>>(feedback);
            }
        });
    }
}
