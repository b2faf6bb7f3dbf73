/*
 * Stand-in for the app's backend: the work of each "bh." method the app calls, on data read from
 * backend/data (scenes, songs, magazines, nearby people, vocations, configs, the latest release and a
 * registered user) and on what the app sends (accounts, logins, collects, subscriptions, feedback,
 * uploads). Answers are {"Status":0,"BizResult":...,"FeedbackResult":""}; a refused call is answered
 * with a non-zero Status and a text the app shows, in the envelope or inside BizResult where the
 * app's caller reads it there.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * All answers come from JSON loaded once in the constructor and from maps held in this object's
 * memory, behind the one lock that the synchronized entry points share. Nothing is saved, so
 * accounts, sessions, codes and uploads vanish with the object. Where a live backend would deliver
 * text messages, stream real audio and render a share page, this one prints the code, returns
 * generated silence and serves a bare title page.
 */
class Backend {
    private static final class User {
        String id;
        int appId;
        String mobile;
        String password;   // stored(password)
        String name;
        String header;
        final JSONObject extension = new JSONObject();
        final List<String> pictures = new ArrayList<String>();
        final Set<String> collects = new LinkedHashSet<String>();
        final Set<String> subscriptions = new LinkedHashSet<String>();
        long newSeen;
    }

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final JSONArray scenes;
    private final JSONArray songs;
    private final JSONArray magazines;
    private final JSONArray nearby;
    private final JSONArray vocations;
    private final JSONObject filters;
    private final JSONObject groups;
    private final JSONObject release;
    private final JSONArray config;

    private final Map<String, User> usersByMobile = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, String> seeds = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Map<String, String> validateTokens = new HashMap<String, String>();
    private final Map<String, JSONArray> feedback = new HashMap<String, JSONArray>();
    private final Map<String, String> pushBindings = new HashMap<String, String>();
    private final List<JSONObject> lyricReports = new ArrayList<JSONObject>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, Set<String>> sceneListeners = new HashMap<String, Set<String>>();
    private final Map<String, Integer> nearbyOffsets = new HashMap<String, Integer>();

    Backend(String base) throws IOException {
        this.base = base;
        try {
            scenes = new JSONArray(text("scenes.json"));
            songs = new JSONArray(text("songs.json"));
            magazines = new JSONArray(text("magazines.json"));
            nearby = new JSONArray(text("nearby.json"));
            vocations = new JSONArray(text("vocations.json"));
            filters = new JSONObject(text("filters.json"));
            groups = new JSONObject(text("groups.json"));
            release = new JSONObject(text("version.json"));
            config = new JSONArray(text("config.json").replace("{base}", base));
            JSONArray seeded = new JSONArray(text("users.json"));
            // Seeded users take ids in file order, so the first becomes user-1 with appId 100001,
            // and their passwords are stored hashed like those of registered users.
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject u = seeded.getJSONObject(i);
                User user = newUser(u.getString("Mob"), u.getString("Password"), u.getString("UserName"), null);
                for (String key : new String[] { "UserBirthday", "UserGender", "UserSign", "UserVocation", "UserHometown" }) {
                    user.extension.put(key, u.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("data/" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String text(String path) throws IOException {
        return new String(resource(path), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- HTTP resources

    synchronized byte[] file(String path) throws IOException {
        return path.startsWith("uploads/") ? uploads.get(path) : resource("files/" + path);
    }

    /** The song's audio: silence as 8 kHz 8-bit mono WAV, as long as the song. */
    synchronized byte[] audio(String songId) throws IOException {
        JSONObject song = byId(songs, songId);
        if (song == null) {
            return null;
        }
        // At 8000 one-byte samples per second, 8 samples per unit make each unit of
        // MusicTimeLength one millisecond: 3000 gives 24000 samples, a 24044-byte file lasting 3
        // s, filled with 0x80, the midpoint of unsigned 8-bit PCM.
        int samples = song.optInt("MusicTimeLength") * 8;
        byte[] wav = new byte[44 + samples];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }

    synchronized String sharePage(String songId, String scene) {
        JSONObject song = byId(songs, songId);
        return "<html><body><h1>" + (song == null ? "" : song.optString("MusicName") + " - " + song.optString("MusicSigner"))
                + "</h1><p>" + (scene == null ? "" : scene) + "</p></body></html>";
    }

    synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    // ---------------------------------------------------------------- the app's methods

    synchronized String call(String method, String version, String parainfo, String token, byte[] upload) {
        JSONObject p;
        try {
            p = parainfo == null || parainfo.trim().isEmpty() ? new JSONObject() : new JSONObject(parainfo);
        } catch (JSONException e) {
            return fail("参数格式错误");
        }
        User user = token == null ? null : usersByToken.get(token);
        try {
            switch (method) {
            case "bh.sys.config.update":
                return ok(config);
            case "bh.sys.version.get":
                return versionGet(p);
            case "bh.sys.pusherbinding.post":
                if (!p.has("ClientId")) {
                    return ok(false);
                }
                pushBindings.put(p.getString("ClientId"), user == null ? "" : user.id);
                return ok(true);
            case "bh.sys.suggest.get":
                return ok(thread(user));
            case "bh.sys.suggest.post":
                return suggestPost(p, user);
            case "bh.usercenter.login.request":
                return loginRequest();
            case "bh.usercenter.login.post":
                return loginPost(p);
            case "bh.usercenter.mobile.check.get":
                return ok(usersByMobile.containsKey(p.optString("Mob")));
            case "bh.usercenter.mobile.sms.post":
                return smsPost(p);
            case "bh.usercenter.mobile.sms.validate.get":
                return smsValidate(p);
            case "bh.usercenter.register.post":
                return register(p);
            case "bh.usercenter.resetpassword.post":
                return resetPassword(p, user);
            case "bh.usercenter.heartmusic.get":
                return heartMusic(user);
            case "bh.usercenter.userinfo.get":
                return user == null ? ok(status(1, "请先登录")) : ok(userInfo(user));
            case "bh.usercenter.userinfo.post":
                return userInfoPost(p, user);
            case "bh.usercenter.username.post":
                return userNamePost(p, user);
            case "bh.usercenter.userheader.post":
                if (user == null) {
                    return ok(status(1, "请先登录"));
                }
                user.header = p.optString("UserHeaderUrl", user.header);
                return ok(status(0, null).put("Timestamp", (int) (System.currentTimeMillis() / 1000))
                        .put("IsComplete", true).put("ExpirationTime", 0));
            case "bh.usercenter.vocations.get":
                return ok(vocations);
            case "bh.console.file.update":
                return fileUpdate(p, upload);
            case "bh.scene.scenelist.get":
                return sceneList(version, user);
            case "bh.scene.scenetype.get":
                return ok(new JSONObject().put("Moods", filters.get("Moods"))
                        .put("LanguageTypes", filters.get("LanguageTypes")).put("CombinTypes", filters.get("CombinTypes")));
            case "bh.scene.scenemusic.get":
                return sceneMusic(version, p, user, token);
            case "bh.scene.musiccollect.post":
                return musicCollect(p, user);
            case "bh.scene.subscribelist.get":
                return subscribeList(user);
            case "bh.scene.subscribe.post":
                return subscribe(p, user);
            case "bh.scene.subscribelist.new.get":
                return ok(user == null ? 0 : newScenes(user));
            case "bh.scene.subscribelist.new.post":
                if (user != null) {
                    user.newSeen = System.currentTimeMillis();
                }
                return ok(0);
            case "bh.scene.magazinelist.get":
                return magazineList(p);
            case "bh.scene.magazineinfo.get":
                return magazineInfo(p, user);
            case "bh.nearby.userlist.get":
                return nearbyUsers(p, user);
            case "bh.plyer.lyricsuggest.post":
                if (byId(songs, p.optString("MusicId")) == null || !p.optString("SuggestType").matches("[012]")) {
                    return ok(false);
                }
                lyricReports.add(p);
                return ok(true);
            default:
                return fail("未知接口 " + method);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fail("服务器内部错误");
        }
    }

    private String versionGet(JSONObject p) throws JSONException {
        String[] mine = p.optString("Version", "0").split("\\.");
        String[] latest = release.getString("UpdateVersion").split("\\.");
        for (int i = 0; i < Math.max(mine.length, latest.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
            int b = i < latest.length ? Integer.parseInt(latest[i]) : 0;
            if (a != b) {
                return a > b ? ok(null) : ok(new JSONObject().put("UpdateVersion", release.get("UpdateVersion"))
                        .put("Content", release.get("Content")).put("Url", base + release.getString("File")));
            }
        }
        return ok(null);
    }

    private JSONArray thread(User user) {
        String key = user == null ? "guest" : user.id;
        if (!feedback.containsKey(key)) {
            feedback.put(key, new JSONArray());
        }
        return feedback.get(key);
    }

    private String suggestPost(JSONObject p, User user) throws JSONException {
        String content = p.optString("Content").trim();
        if (content.isEmpty()) {
            return ok(false);
        }
        String type = p.optString("SuggestTypeName");
        long now = System.currentTimeMillis();
        thread(user).put(new JSONObject().put("Date", now).put("Message", content).put("IsComMeg", true));
        thread(user).put(new JSONObject().put("Date", now + 1).put("IsComMeg", false).put("Message",
                "已收到你的" + (type.isEmpty() ? "留言" : "「" + type + "」反馈") + "，我们会尽快处理。"));
        return ok(true);
    }

    // ---------------------------------------------------------------- accounts

    private String loginRequest() throws JSONException {
        String passwordToken = randomHex(16);
        String seed = randomHex(8);
        seeds.put(passwordToken, seed);
        return ok(new JSONObject().put("EncryptSeed", seed).put("PasswordToken", passwordToken));
    }

    private String loginPost(JSONObject p) throws Exception {
        String seed = seeds.get(p.optString("PasswordToken"));
        if (seed == null) {
            return ok(status(1, "登录已过期，请重试"));
        }
        User user = usersByMobile.get(p.optString("Mob"));
        if (user == null || !md5(user.password + seed).equals(p.optString("Pwd"))) {
            return ok(status(1, "手机号或密码错误"));
        }
        return ok(login(user));
    }

    private JSONObject login(User user) throws JSONException {
        // Sessions are never expired here; the ExpirationTime sent is a fixed 30 days in seconds,
        // 2592000.
        String passport = randomHex(24);
        usersByToken.put(passport, user);
        JSONObject center = userCenter(user);
        return status(0, null).put("PassportToken", passport).put("User", center).put("UserCenter", center)
                .put("Timestamp", System.currentTimeMillis()).put("ExpirationTime", 30 * 24 * 3600).put("IsComplete", true);
    }

    private String smsPost(JSONObject p) throws JSONException {
        boolean inBody = p.has("Code");   // the newer screens read the refusal inside BizResult
        String mobile = p.optString("Mob");
        int type = p.optInt("Type");
        String refusal = null;
        if (!mobile.matches("1\\d{10}")) {
            refusal = "请输入正确的手机号码";
        } else if (type == 0 && usersByMobile.containsKey(mobile)) {
            refusal = "该手机号已注册";
        } else if (type == 1 && !usersByMobile.containsKey(mobile)) {
            refusal = "该手机号未注册";
        }
        if (refusal != null) {
            return inBody ? ok(status(1, refusal)) : fail(refusal);
        }
        // Four digits with leading zeros, e.g. 42 becomes "0042". No text message is sent: the
        // code is printed to the console and kept in lastSms, where lastSmsCode reads it.
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        smsCodes.put(mobile + "/" + type, code);
        lastSms.put(mobile, code);
        System.out.println("Backend stand-in: SMS code " + code + " for " + mobile);
        return ok(status(0, null));
    }

    private String smsValidate(JSONObject p) throws JSONException {
        String key = p.optString("Mob") + "/" + p.optInt("Type");
        String code = smsCodes.get(key);
        if (code == null || !code.equals(p.optString("code"))) {
            return fail("验证码错误");
        }
        smsCodes.remove(key);
        String validate = randomHex(16);
        validateTokens.put(validate, key);
        return ok(new JSONObject().put("ValdateToken", validate));
    }

    private String register(JSONObject p) throws Exception {
        String mobile = p.optString("Mob");
        String key;
        if (p.has("Type")) {          // the SMS code itself comes as ValdateToken
            key = mobile + "/" + p.optInt("Type");
            if (!p.optString("ValdateToken").equals(smsCodes.get(key))) {
                return ok(status(1, "验证码错误"));
            }
        } else {                       // a token from bh.usercenter.mobile.sms.validate.get
            key = validateTokens.get(p.optString("ValdateToken"));
            if (key == null || !key.startsWith(mobile + "/")) {
                return ok(status(1, "验证码错误"));
            }
        }
        String seed = seeds.get(p.optString("PasswordToken"));
        if (seed == null) {
            return ok(status(1, "请求已过期，请重试"));
        }
        String password = decrypt(p.optString("Pwd"), seed);
        User user = usersByMobile.get(mobile);
        if (key.endsWith("/1")) {
            if (user == null) {
                return ok(status(1, "该手机号未注册"));
            }
            user.password = stored(password);
        } else {
            if (user != null) {
                return ok(status(1, "该手机号已注册"));
            }
            user = newUser(mobile, password, p.optString("UserName", "用户" + mobile.substring(7)),
                    p.optString("UserHeaderUrl", null));
            if (p.has("UserBirthday")) {
                user.extension.put("UserBirthday", p.getString("UserBirthday"));
            }
            user.extension.put("UserGender", p.optInt("UserGender", 1));
        }
        smsCodes.remove(key);
        return ok(login(user));
    }

    private User newUser(String mobile, String password, String name, String header) throws JSONException {
        User user = new User();
        // Ids follow the number of users already held, so the third user gets user-3 and appId
        // 100003.
        user.id = "user-" + (usersByMobile.size() + 1);
        user.appId = 100001 + usersByMobile.size();
        user.mobile = mobile;
        user.password = stored(password);
        user.name = name;
        user.header = header;
        user.extension.put("UserGender", 1);
        usersByMobile.put(mobile, user);
        return user;
    }

    private String resetPassword(JSONObject p, User user) throws Exception {
        String seed = seeds.get(p.optString("PasswordToken"));
        if (user == null) {
            return ok(status(1, "请先登录"));
        } else if (seed == null) {
            return ok(status(1, "请求已过期，请重试"));
        } else if (!md5(user.password + seed).equals(p.optString("OldPwd"))) {
            return ok(status(1, "原密码错误"));
        }
        user.password = stored(decrypt(p.optString("Pwd"), seed));
        return ok(status(0, null));
    }

    private String heartMusic(User user) throws JSONException {
        JSONArray list = new JSONArray();
        if (user != null) {
            for (String id : user.collects) {
                list.put(song(byId(songs, id), user));
            }
        }
        return ok(list);
    }

    private JSONObject userCenter(User user) throws JSONException {
        return new JSONObject().put("Id", user.id).put("UserAppId", user.appId).put("UserMobile", user.mobile)
                .put("UserName", user.name).put("UserHeaderUrl", user.header == null ? JSONObject.NULL : user.header);
    }

    private JSONObject userInfo(User user) throws JSONException {
        JSONObject extension = new JSONObject(user.extension.toString());
        for (String key : new String[] { "UserSign", "UserEmotion", "UserCompany", "UserHometown", "UserVocation", "UserSchool" }) {
            if (!extension.has(key)) {
                extension.put(key, "");
            }
        }
        String birthday = extension.optString("UserBirthday");
        if (birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            String monthDay = new SimpleDateFormat("MM-dd", Locale.US).format(now.getTime());
            extension.put("UserAge", monthDay.compareTo(birthday.substring(5, 10)) < 0 ? age - 1 : age);
        }
        JSONObject vocation = byId(vocations, extension.optString("UserVocation"));
        if (vocation != null) {
            extension.put("UserVocation", vocation.getString("VocationName"));
        }
        JSONArray pictures = new JSONArray();
        for (String url : user.pictures) {
            pictures.put(new JSONObject().put("UserHDPic", url));
        }
        return status(0, null).put("UserCenter", userCenter(user)).put("UserExtension", extension)
                .put("UserPictures", pictures).put("IsUpdatePictures", "0");
    }

    private String userInfoPost(JSONObject p, User user) throws JSONException {
        if (user == null) {
            return ok(false);
        }
        JSONObject center = p.optJSONObject("UserCenter");
        if (center != null && center.has("UserName")) {
            user.name = center.getString("UserName");
        }
        JSONObject extension = p.optJSONObject("UserExtension");
        if (extension != null) {
            for (String key : new String[] { "UserBirthday", "UserSign", "UserEmotion", "UserCompany", "UserHometown",
                    "UserVocation", "UserSchool" }) {
                if (extension.has(key)) {
                    user.extension.put(key, extension.get(key));
                }
            }
        }
        if ("1".equals(p.optString("IsUpdatePictures"))) {
            user.pictures.clear();
            JSONArray pictures = p.optJSONArray("UserPictures");
            for (int i = 0; pictures != null && i < pictures.length(); i++) {
                user.pictures.add(pictures.getJSONObject(i).getString("UserHDPic"));
            }
        }
        return ok(true);
    }

    private String userNamePost(JSONObject p, User user) throws JSONException {
        String name = p.optString("UserName").trim();
        if (user == null) {
            return ok(status(1, "请先登录"));
        } else if (name.isEmpty() || name.length() > 10) {
            return ok(status(1, "昵称需为1到10个字"));
        }
        user.name = name;
        return ok(status(0, null));
    }

    private String fileUpdate(JSONObject p, byte[] upload) {
        JSONArray urls = new JSONArray();
        if (upload != null && upload.length > 0) {
            // Uploads stay in memory, numbered across all categories and always named .jpg: a
            // second upload overall with FileCategory "avatar" becomes uploads/avatar-2.jpg,
            // served back through file.
            String path = "uploads/" + p.optString("FileCategory", "files") + "-" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, upload);
            urls.put(base + "files/" + path);
        }
        return ok(urls);
    }

    // ---------------------------------------------------------------- scenes and songs

    private JSONObject scene(JSONObject s) throws JSONException {
        String picture = base + s.getString("Picture");
        return new JSONObject().put("Id", s.get("Id")).put("SceneName", s.get("SceneName"))
                .put("SceneType", s.get("SceneType")).put("IsUseFilter", s.get("IsUseFilter"))
                .put("SceneListeners", s.get("SceneListeners")).put("Sort", s.get("Sort"))
                .put("SceneHDPic", picture).put("SceneLogo", picture).put("SceneLockerPic", picture)
                .put("SceneThumbPic", picture).put("SceneLogoForOther", picture);
    }

    private String sceneList(String version, User user) throws JSONException {
        JSONArray defaults = new JSONArray();
        JSONArray special = new JSONArray();
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject s = scenes.getJSONObject(i);
            if (s.getBoolean("Default")) {
                defaults.put(scene(s));
            } else if (user == null ? "2.0".equals(version) : user.subscriptions.contains(s.getString("Id"))) {
                special.put(scene(s));
            }
        }
        if ("3.0".equals(version)) {
            for (int i = 0; i < special.length(); i++) {
                defaults.put(special.get(i));
            }
            return ok(groupOf(defaults).put("SpecialScenes", defaults));
        } else if ("2.0".equals(version)) {
            return ok(groupOf(special).put("Scenes", defaults));
        }
        for (int i = 0; i < defaults.length(); i++) {
            JSONObject s = defaults.getJSONObject(i);
            JSONArray moods = byId(scenes, s.getString("Id")).optJSONArray("Moods"); // a scene may have moods of its own
            s.put("moods", joined("Moods", "Name", moods)).put("moodsID", joined("Moods", "Id", moods))
                    .put("LanguageTypes", joined("LanguageTypes", "Name", null)).put("LanguageTypesID", joined("LanguageTypes", "Id", null))
                    .put("CombinTypes", joined("CombinTypes", "Name", null)).put("CombinTypesID", joined("CombinTypes", "Id", null));
        }
        return ok(defaults);
    }

    private JSONObject groupOf(JSONArray special) throws JSONException {
        // The end time is always ValidHours after this call, e.g. 24 gives now plus 86400000 ms,
        // so the group never lapses while it is being polled.
        return new JSONObject().put("SceneGroupLogo", base + groups.getString("SceneGroupLogo"))
                .put("SceneRedLogo", base + groups.getString("SceneRedLogo"))
                .put("SceneRedLockerPic", base + groups.getString("SceneRedLockerPic"))
                .put("SceneGroupEndTime", System.currentTimeMillis() + groups.getLong("ValidHours") * 3600 * 1000)
                .put("SpecialScenes", special);
    }

    /** "a_b_c_": each entry's key followed by "_", as the scene rows carry their filters. */
    private String joined(String list, String key, JSONArray only) throws JSONException {
        StringBuilder sb = new StringBuilder();
        JSONArray items = filters.getJSONArray(list);
        for (int i = 0; i < (only == null ? items : only).length(); i++) {
            sb.append((only == null ? items.getJSONObject(i) : byId(items, only.getString(i))).getString(key)).append('_');
        }
        return sb.toString();
    }

    private JSONObject song(JSONObject s, User user) throws JSONException {
        String id = s.getString("Id");
        String audio = base + "audio/" + id + ".wav";
        return new JSONObject().put("Id", id).put("MusicName", s.get("MusicName")).put("MusicSigner", s.get("MusicSigner"))
                .put("MusicDescription", s.get("MusicDescription")).put("MusicTheme", s.get("MusicTheme"))
                .put("MusicLyric", base + "files/lrc/" + id + ".lrc").put("MusicConver", base + "files/covers/" + id + ".png")
                .put("MusiclLowUr", audio).put("MusicCenterUrl", audio).put("MusicHighUrl", audio)
                .put("MusicTimeLength", s.get("MusicTimeLength"))
                .put("Status", user != null && user.collects.contains(id) ? "1" : "0");
    }

    private String sceneMusic(String version, JSONObject p, User user, String token) throws JSONException {
        String sceneId = p.optString("SceneId");
        JSONObject scene = byId(scenes, sceneId);
        JSONArray list = new JSONArray();
        for (int i = 0; scene != null && i < songs.length(); i++) {
            JSONObject s = songs.getJSONObject(i);
            if (contains(s.getJSONArray("Scenes"), sceneId)
                    && ("2.0".equals(version) ? matchesTags(s, p.optJSONArray("TagIds")) : matchesTypes(s, p))) {
                list.put(song(s, user));
            }
        }
        if (scene != null) {
            if (!sceneListeners.containsKey(sceneId)) {
                sceneListeners.put(sceneId, new LinkedHashSet<String>());
            }
            // Each distinct token counts once per scene and all guests together count once; that
            // count is added to the file's figure, so 120 plus 3 callers gives 123.
            sceneListeners.get(sceneId).add(token == null || token.isEmpty() ? "guest" : token);
        }
        return ok(new JSONObject().put("SceneId", sceneId).put("MoodTypeId", p.optString("MoodId"))
                .put("MediaListeners", scene == null ? 0 : scene.getInt("SceneListeners") + sceneListeners.get(sceneId).size())
                .put("SceneMusics", list));
    }

    /** Within each tag group (decade, language, singer, genre) that has chosen tags, the song has one of them. */
    private boolean matchesTags(JSONObject song, JSONArray tagIds) throws JSONException {
        JSONObject groupsOfTags = filters.getJSONObject("Tags");
        for (String group : new String[] { "decade", "language", "singer", "genre" }) {
            JSONArray inGroup = groupsOfTags.getJSONArray(group);
            boolean chosen = false;
            boolean hit = false;
            for (int i = 0; tagIds != null && i < tagIds.length(); i++) {
                if (contains(inGroup, tagIds.getString(i))) {
                    chosen = true;
                    hit |= contains(song.getJSONArray("Tags"), tagIds.getString(i));
                }
            }
            if (chosen && !hit) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesTypes(JSONObject song, JSONObject p) throws JSONException {
        String mood = p.optString("MoodId");
        JSONArray languages = p.optJSONArray("LanguageTypeIds");
        JSONArray combins = p.optJSONArray("CombinTypeIds");
        return (mood.isEmpty() || mood.equals(song.getString("Mood")))
                && (languages == null || languages.length() == 0 || contains(languages, song.getString("Language")))
                && (combins == null || combins.length() == 0 || contains(combins, song.getString("Combin")));
    }

    private String musicCollect(JSONObject p, User user) throws JSONException {
        JSONObject s = byId(songs, p.optString("MusicId"));
        if (user == null) {
            return fail("请先登录");
        } else if (s == null) {
            return fail("歌曲不存在");
        }
        if (!user.collects.remove(s.getString("Id"))) {
            user.collects.add(s.getString("Id"));
        }
        return ok(song(s, user));
    }

    private String subscribeList(User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject s = scenes.getJSONObject(i);
            if (!s.getBoolean("Default")) {
                list.put(new JSONObject().put("Id", s.get("Id")).put("SceneName", s.get("SceneName"))
                        .put("SceneSubscribePic", base + s.getString("Picture")).put("SceneType", s.get("SceneType"))
                        .put("Sort", s.get("Sort")).put("SceneListeners", s.get("SceneListeners"))
                        .put("IsUseFilter", "1".equals(s.getString("IsUseFilter")))
                        .put("IsChecked", user != null && user.subscriptions.contains(s.getString("Id"))));
            }
        }
        return ok(list);
    }

    private String subscribe(JSONObject p, User user) throws JSONException {
        if (user == null) {
            return ok(false);
        }
        JSONArray ids = p.optJSONArray("SceneIds");
        user.subscriptions.clear();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject s = byId(scenes, ids.getString(i));
            if (s != null && !s.getBoolean("Default")) {
                user.subscriptions.add(s.getString("Id"));
            }
        }
        return ok(true);
    }

    private int newScenes(User user) throws Exception {
        int count = 0;
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject s = scenes.getJSONObject(i);
            // newSeen starts at 0, so until the list is first marked seen every non-default scene
            // counts as new.
            if (!s.getBoolean("Default")
                    && new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s.getString("Added")).getTime() > user.newSeen) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- magazines and nearby people

    private JSONObject magazine(JSONObject m) throws JSONException {
        String picture = base + m.getString("Picture");
        return new JSONObject().put("Id", m.get("Id")).put("MagazineName", m.get("MagazineName"))
                .put("MagazineTitle", m.get("MagazineTitle")).put("MagazineDescription", m.get("MagazineDescription"))
                .put("MagazineThumbPic", picture).put("MagazineHDPic", picture).put("MusicIds", m.get("MusicIds"))
                .put("AnchorMusicId", m.get("AnchorMusicId")).put("LastTime", m.get("LastTime")).put("IsAnchor", m.get("IsAnchor"));
    }

    private String magazineList(JSONObject p) throws JSONException {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (int i = 0; i < magazines.length(); i++) {
            sorted.add(magazines.getJSONObject(i));
        }
        Collections.sort(sorted, (a, b) -> b.optString("LastTime").compareTo(a.optString("LastTime")));
        String after = p.optString("LastTime");
        int size = p.optInt("PS", 10);
        JSONArray page = new JSONArray();
        for (JSONObject m : sorted) {
            if (page.length() < size && (p.optInt("Type") == 0 || m.getString("LastTime").compareTo(after) < 0)) {
                page.put(magazine(m));
            }
        }
        return ok(page);
    }

    private String magazineInfo(JSONObject p, User user) throws JSONException {
        JSONObject m = byId(magazines, p.optString("MagazineId"));
        if (m == null) {
            return fail("期刊不存在");
        }
        JSONArray musics = new JSONArray();
        for (String id : m.getString("MusicIds").split(",")) {
            musics.put(song(byId(songs, id), user));
        }
        return ok(new JSONObject().put("Magzine", magazine(m)).put("Musics", musics));
    }

    private String nearbyUsers(JSONObject p, User user) throws JSONException {
        final double lat = p.optDouble("Latitude", 0);
        final double lng = p.optDouble("Longitude", 0);
        List<JSONObject> people = new ArrayList<JSONObject>();
        for (int i = 0; i < nearby.length(); i++) {
            people.add(nearby.getJSONObject(i));
        }
        Collections.sort(people, (a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        String caller = lat + "," + lng;
        // Paging state is kept per exact coordinate string: Type 0 restarts at 0, and other types
        // continue where that caller's last page ended, e.g. with PS 10 the offsets are 0, 10, 20.
        int offset = p.optInt("Type") == 0 || !nearbyOffsets.containsKey(caller) ? 0 : nearbyOffsets.get(caller);
        int size = p.optInt("PS", 10);
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(people.size(), offset + size); i++) {
            page.put(nearbyUser(people.get(i), distance(lat, lng, people.get(i)), user));
        }
        nearbyOffsets.put(caller, offset + page.length());
        return ok(page);
    }

    private JSONObject nearbyUser(JSONObject n, double km, User user) throws JSONException {
        JSONObject vocation = byId(vocations, n.optString("Vocation"));
        JSONObject info = new JSONObject().put("Name", n.get("Name")).put("HeaderUrl", base + n.getString("Head"))
                .put("Gender", n.get("Gender")).put("HadPictures", n.get("HadPictures")).put("Star", n.opt("Star"))
                .put("Vocation", vocation == null ? JSONObject.NULL : new JSONObject().put("VocationName", vocation.get("VocationName"))
                        .put("ParentId", vocation.get("ParentId")).put("VocationPic", vocation.get("VocationPic")));
        // LastSeenMinutes becomes seconds, and Timestamp lies that far before now: 5 minutes gives
        // ExpTimes 300.
        long seconds = n.getLong("LastSeenMinutes") * 60;
        JSONObject lbs = new JSONObject().put("Distance", km).put("ExpTimes", seconds)
                .put("Timestamp", System.currentTimeMillis() - seconds * 1000)
                .put("Latitude", n.get("Latitude")).put("Longitude", n.get("Longitude"));
        Object player = JSONObject.NULL;
        JSONObject playing = n.optJSONObject("Playing");
        if (playing != null) {
            JSONObject scene = byId(scenes, playing.getString("SceneId"));
            JSONObject mood = byId(filters.getJSONArray("Moods"), playing.getString("MoodTypeId"));
            player = new JSONObject().put("PlayByMedia", 2).put("SceneId", scene.get("Id")).put("SceneName", scene.get("SceneName"))
                    .put("MoodTypeId", mood.get("Id")).put("MoodTypeName", mood.get("Name"))
                    .put("Music", song(byId(songs, playing.getString("MusicId")), user));
        }
        return new JSONObject().put("UserId", n.get("UserId")).put("UserInfo", info).put("LbsInfo", lbs).put("PlayerInfo", player);
    }

    /** Great-circle distance in km. */
    private static double distance(double lat, double lng, JSONObject n) {
        double dLat = Math.toRadians(n.optDouble("Latitude") - lat);
        double dLng = Math.toRadians(n.optDouble("Longitude") - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(n.optDouble("Latitude"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString("Id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray list, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject status(int status, String content) throws JSONException {
        JSONObject result = new JSONObject().put("Status", status);
        return content == null ? result : result.put("Content", content);
    }

    private static String ok(Object bizResult) {
        try {
            JSONObject answer = new JSONObject().put("Status", 0).put("FeedbackResult", "");
            return (bizResult == null ? answer : answer.put("BizResult", bizResult)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String fail(String text) {
        try {
            return new JSONObject().put("Status", 1).put("FeedbackResult", text).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return hex(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 32 lower-case hex digits, as the app's AndroidUtils.getMd5MessageDigest. */
    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A password as kept: md5(password).substring(8, 24), as the app's login hashing starts. */
    private static String stored(String password) {
        return md5(password).substring(8, 24);
    }

    /** Undoes the app's AndroidUtils.encrypt + toHexString: AES with the MD5 of the seed as key. */
    private static String decrypt(String hex, String seed) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(seed.getBytes(StandardCharsets.UTF_8)), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
