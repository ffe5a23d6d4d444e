package backend;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): accounts and sessions. A login
 * reply carries the user's fields, "cookie": "JSESSIONID=<sid>" (sent back by the app in its Cookie
 * header), "freshuser" and "user_channels". Passwords are stored and compared as the app sends
 * them. Guests are accounts named "HG_<id>" whose password is their name unless one is given.
 * Codes: 30 no such account / not a guest, 31 wrong password, 32 name or mobile taken, 36 nickname
 * taken, 37 no user with that mobile, 220 wrong code, 221 code already sent, 222 code expired.
 */
public class AccountRoutes {

    private static final long CODE_RESEND_MS = 60 * 1000;
    private static final long CODE_VALID_MS = 10 * 60 * 1000;

    static void register(BackendServer s) {
        s.route("user/register", AccountRoutes::register);
        s.route("user/upgrade-guest", AccountRoutes::upgradeGuest);
        s.route("user/create-guest", AccountRoutes::createGuest);
        s.route("user/login", AccountRoutes::login);
        s.route("user/login-other-account", AccountRoutes::loginOtherAccount);
        s.route("user/unbind-other-account", AccountRoutes::unbindOtherAccount);
        s.route("user/logout", AccountRoutes::logout);
        s.route("user/get-info", AccountRoutes::getInfo);
        s.route("user/update-nickname", AccountRoutes::updateNickname);
        s.route("user/upload-profile", AccountRoutes::uploadProfile);
        s.route("user/reset-password", AccountRoutes::resetPassword);
        s.route("user/send-code", AccountRoutes::sendCode);
        s.route("user/register-mobile", AccountRoutes::registerMobile);
        s.route("user/reset-password-mobile", AccountRoutes::resetPasswordMobile);
    }

    /** The reply of every login: user fields, session cookie, subscribed channels. */
    static JSONObject loginReply(Request req, Store.User u, boolean fresh) throws Exception {
        JSONObject o = BackendServer.ok();
        JSONObject fields = u.toJson();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String k = it.next();
            o.put(k, fields.get(k));
        }
        o.put("cookie", "JSESSIONID=" + req.store.newSession(u));
        o.put("freshuser", fresh);
        o.put("user_channels", ChannelRoutes.channelsOf(req, u));
        return o;
    }

    static Object register(Request req) throws Exception {
        String name = req.param("username", req.param("email"));
        if (name == null) {
            name = req.need("username");
        }
        String password = req.need("password");
        synchronized (req.store) {
            if (req.store.users.containsKey(name)) {
                throw new BackendServer.Failure(32, "name used");
            }
            return loginReply(req, req.store.createUser(name, password, false), true);
        }
    }

    /** Turns the signed-in HG_ guest into a named account, keeping its data. */
    static Object upgradeGuest(Request req) throws Exception {
        String name = req.param("username", req.param("email"));
        if (name == null) {
            name = req.need("username");
        }
        String password = req.need("password");
        synchronized (req.store) {
            Store.User u = req.user;
            if (u == null || !u.guest) {
                throw new BackendServer.Failure(30, "not a guest");
            }
            if (req.store.users.containsKey(name)) {
                throw new BackendServer.Failure(32, "name used");
            }
            req.store.users.remove(u.name);
            u.name = name;
            u.password = password;
            u.guest = false;
            u.type = 1;
            u.nickname = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
            req.store.users.put(name, u);
            return loginReply(req, u, false);
        }
    }

    static Object createGuest(Request req) throws Exception {
        synchronized (req.store) {
            String name = "HG_" + Long.toHexString(System.nanoTime()) + req.store.nextId();
            return loginReply(req, req.store.createUser(name, req.param("password", name), true), true);
        }
    }

    /** username (or e-mail, or mobile) + password. */
    static Object login(Request req) throws Exception {
        String name = req.param("username", req.param("email", req.param("mobile")));
        if (name == null) {
            name = req.need("username");
        }
        String password = req.param("password", "");
        synchronized (req.store) {
            Store.User u = find(req.store, name);
            if (u == null) {
                throw new BackendServer.Failure(30, "no such account");
            }
            if (!u.password.equals(password)) {
                throw new BackendServer.Failure(31, "wrong password");
            }
            return loginReply(req, u, false);
        }
    }

    private static Store.User find(Store store, String nameOrMobile) {
        Store.User u = store.users.get(nameOrMobile);
        if (u == null) {
            for (Store.User x : store.users.values()) {
                if (nameOrMobile.equals(x.mobile)) {
                    return x;
                }
            }
        }
        return u;
    }

    /**
     * A third-party token (sid = platform name) signs in the account bound to it, made on first use.
     * The reply also carries what the app keeps for its next start's re-login (login_type 2, the
     * platform and expires_in) and, under "bindings", the platform's token, expiry (seconds) and
     * user id; with no platform to ask, that id is made from the token here.
     */
    static Object loginOtherAccount(Request req) throws Exception {
        String token = req.need("access_token");
        String name = req.param("sid", "other") + "_" + Integer.toHexString(token.hashCode());
        synchronized (req.store) {
            Store.User u = req.store.users.get(name);
            boolean fresh = u == null;
            if (fresh) {
                u = req.store.createUser(name, token, false);
                u.nickname = req.param("sid", "other") + "用户" + u.id;
                u.type = 2;
            }
            long expiresIn = req.longParam("expires_in", 0);
            JSONObject binding = new JSONObject().put("type", req.intParam("token_from", 0)).put("access_token", token)
                    .put("expires_at", String.valueOf(System.currentTimeMillis() / 1000 + expiresIn))
                    .put("uid", String.valueOf(token.hashCode() & 0x7fffffff)).put("username", req.param("extra_info", ""));
            return loginReply(req, u, fresh).put("login_type", 2).put("third_party_id", req.param("sid", "other"))
                    .put("third_party_name", req.intParam("token_from", 0)).put("expires_in", String.valueOf(expiresIn))
                    .put("bindings", new JSONArray().put(binding));
        }
    }

    /**
     * token_from (0 = Weibo): takes that platform's binding off the signed-in account. Tokens are
     * not kept past the login here, so there is nothing else to drop.
     */
    static Object unbindOtherAccount(Request req) throws Exception {
        req.needUser();
        return BackendServer.ok();
    }

    static Object logout(Request req) throws Exception {
        synchronized (req.store) {
            req.store.sessions.remove(req.sessionId);
        }
        return BackendServer.ok();
    }

    static Object getInfo(Request req) throws Exception {
        Store.User u = req.needUser();
        JSONObject o = BackendServer.ok();
        o.put("user", u.toJson());
        return o;
    }

    static Object updateNickname(Request req) throws Exception {
        Store.User u = req.needUser();
        String nickname = req.need("nickname");
        synchronized (req.store) {
            for (Store.User x : req.store.users.values()) {
                if (x != u && nickname.equals(x.nickname)) {
                    throw new BackendServer.Failure(36, "nickname used");
                }
            }
            u.nickname = nickname;
        }
        return BackendServer.ok().put("nickname", nickname);
    }

    /** Multipart file part "pic" becomes the avatar, served by image.php. */
    static Object uploadProfile(Request req) throws Exception {
        Store.User u = req.needUser();
        byte[] pic = req.files.get("pic");
        if (pic == null || pic.length == 0) {
            throw new BackendServer.Failure(1, "missing pic");
        }
        synchronized (req.store) {
            String name = "avatar_" + u.id + "_" + req.store.nextId();
            req.store.images.put(name, pic);
            u.profileUrl = Store.imageUrl(req.origin, name);
        }
        return BackendServer.ok().put("profile_url", u.profileUrl);
    }

    /** E-mail reset: the account must exist (no mail is sent from here). */
    static Object resetPassword(Request req) throws Exception {
        String email = req.need("email");
        synchronized (req.store) {
            if (!req.store.users.containsKey(email)) {
                throw new BackendServer.Failure(37, "no such user");
            }
        }
        return BackendServer.ok();
    }

    /**
     * mobile, purpose register|reset. The code goes to standard output (this stand-in has no SMS).
     */
    static Object sendCode(Request req) throws Exception {
        String mobile = req.need("mobile");
        boolean reset = "reset".equals(req.param("purpose"));
        synchronized (req.store) {
            Store.User u = find(req.store, mobile);
            if (reset && u == null) {
                throw new BackendServer.Failure(37, "no such user");
            }
            if (!reset && u != null) {
                throw new BackendServer.Failure(32, "mobile used");
            }
            String[] sent = req.store.verifyCodes.get(mobile);
            if (sent != null && System.currentTimeMillis() - Long.parseLong(sent[1]) < CODE_RESEND_MS) {
                throw new BackendServer.Failure(221, "code already sent");
            }
            String code = String.format("%04d", new Random().nextInt(10000));
            req.store.verifyCodes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis())});
            System.out.println("[backend] verify code for " + mobile + ": " + code);
        }
        return BackendServer.ok();
    }

    private static void checkCode(Request req, String mobile) {
        String[] sent = req.store.verifyCodes.get(mobile);
        if (sent == null || !sent[0].equals(req.need("code"))) {
            throw new BackendServer.Failure(220, "wrong code");
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_VALID_MS) {
            throw new BackendServer.Failure(222, "code expired");
        }
        req.store.verifyCodes.remove(mobile);
    }

    static Object registerMobile(Request req) throws Exception {
        String mobile = req.need("mobile");
        String password = req.need("password");
        synchronized (req.store) {
            if (find(req.store, mobile) != null) {
                throw new BackendServer.Failure(32, "mobile used");
            }
            checkCode(req, mobile);
            Store.User u = req.store.createUser(mobile, password, false);
            u.mobile = mobile;
            return loginReply(req, u, true);
        }
    }

    static Object resetPasswordMobile(Request req) throws Exception {
        String mobile = req.need("mobile");
        String password = req.need("password");
        synchronized (req.store) {
            Store.User u = find(req.store, mobile);
            if (u == null) {
                throw new BackendServer.Failure(37, "no such user");
            }
            checkCode(req, mobile);
            u.password = password;
        }
        return BackendServer.ok();
    }
}
