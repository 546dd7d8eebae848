// Stand-in for the app's API server: the endpoints and their in-memory store.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** One store per server; every request runs under the lock of this object. */
class Api {

    static class User {
        int id;
        String phone = "", passwd = "", nickname = "", avatar = "", gender = "0", province = "", city = "",
                address = "", description = "", imid, impasswd, platform, openId, device;
        long lastLogin, placeTime;
        Double lon, lat;
        Pet pet;
    }

    static class Pet {
        int id, userId;
        String name, avatar, variety, varietyId, birthday, gender, description;
    }

    static class News {
        int id, userId;
        String title, address;
        Double lon, lat;
        long time;
        List<String> images;
        LinkedList<Comment> comments = new LinkedList<Comment>();
        LinkedList<Like> likes = new LinkedList<Like>();
    }

    static class Comment {
        int id, userId, newsId;
        String text, atImid;
        long time;
    }

    static class Like {
        int id, userId, newsId;
        long time;
    }

    private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
    private final Map<Integer, News> mNews = new LinkedHashMap<Integer, News>();
    /** user id -> the ids of the users they follow */
    private final Map<Integer, LinkedHashSet<Integer>> mFollows = new HashMap<Integer, LinkedHashSet<Integer>>();
    /** telephone + "/" + type -> code */
    private final Map<String, String> mCodes = new HashMap<String, String>();
    private final JSONObject mVarieties;
    private final JSONArray mStores;
    private final File mFiles;
    private final Random mRandom = new Random();
    private int mNextId = 1;
    private Map<String, String> mParams;
    private String mBase;

    Api() throws IOException, JSONException {
        mVarieties = new JSONObject(resource("varieties.json"));
        mStores = new JSONArray(resource("stores.json"));
        mFiles = Files.createTempDirectory("stubserver-files").toFile();
    }

    File fileDir() {
        return mFiles;
    }

    synchronized JSONObject handle(String action, Map<String, String> params, String base) throws Exception {
        mParams = params;
        mBase = base;
        switch (action) {
            case "user/getVcode": return getVcode();
            case "user/register": return register();
            case "user/login": return login();
            case "user/loginFromThirdParty": return loginFromThirdParty();
            case "user/resetPassword": return resetPassword();
            case "user/getUserInfo": return getUserInfo();
            case "user/addLike": return like(true);
            case "user/removeLike": return like(false);
            case "user/addFellow": return follow(true);
            case "user/removeFellow": return follow(false);
            case "user/addComment": return addComment();
            case "store/getStoreList": return getStoreList();
            case "user/getFans": return userList(true);
            case "user/getFellow": return userList(false);
            case "user/getNearbyUser": return getNearbyUser();
            case "user/searchUser": return searchUser();
            case "user/publishNews": return publishNews();
            case "user/getNewsInfo": return getNewsInfo();
            case "user/getUserHistoryPost": return getUserHistoryPost();
            case "user/getShareList": return getShareList();
            case "user/uploadPushDevice": return uploadPushDevice();
            case "user/updateUserPlace": return updateUserPlace();
            case "pet/changePetInfo": return changePetInfo();
            case "pet/addPet": return addPet();
            case "pet/getPetList": return ok("获取成功", mVarieties);
            default: return fail("接口不存在");
        }
    }

    // ---- account

    private JSONObject getVcode() throws JSONException {
        String phone = p("telephone"), type = p("type");
        boolean known = byPhone(phone) != null;
        if ("registe".equals(type) && known) return fail("该手机号已注册");
        if (!"registe".equals(type) && !known) return fail("该手机号尚未注册");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone + "/" + type, code);
        ApiServer.sendSms(phone, type, code);
        return ok("验证码已发送", null);
    }

    private boolean takeCode(String phone, String type) {
        String code = mCodes.get(phone + "/" + type);
        if (code == null || !code.equals(p("vcode"))) return false;
        mCodes.remove(phone + "/" + type);
        return true;
    }

    private JSONObject register() throws JSONException {
        String phone = p("telephone");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        if (!takeCode(phone, "registe")) return fail("验证码错误");
        User u = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.phone = phone;
        u.passwd = p("passwd");
        return ok("注册成功", user(u, true));
    }

    private JSONObject login() throws JSONException {
        User u = byPhone(p("telephone"));
        if (u == null || !u.passwd.equalsIgnoreCase(p("passwd"))) return fail("手机号或密码错误");
        u.lastLogin = now();
        return ok("登录成功", user(u, true));
    }

    private JSONObject loginFromThirdParty() throws JSONException {
        String platform = p("platform"), openId = p("open_id");
        if (openId.isEmpty()) return fail("授权失败，请重试");
        User found = null;
        for (User u : mUsers.values()) {
            if (platform.equals(u.platform) && openId.equals(u.openId)) found = u;
        }
        if (found == null) {
            found = newUser(("qq".equals(platform) ? "QQ用户" : "微博用户") + mNextId);
            found.platform = platform;
            found.openId = openId;
        }
        found.lastLogin = now();
        return ok("登录成功", user(found, true));
    }

    private JSONObject resetPassword() throws JSONException {
        User u = byPhone(p("telephone"));
        if (u == null) return fail("该手机号尚未注册");
        if (!takeCode(u.phone, "forgetpass")) return fail("验证码错误");
        u.passwd = p("passwd");
        return ok("密码已重置，请重新登录", null);
    }

    private JSONObject getUserInfo() throws JSONException {
        User u = user("user_id");
        return u == null ? fail("用户不存在") : ok("获取成功", user(u, false));
    }

    private JSONObject uploadPushDevice() throws JSONException {
        User u = user("user_id");
        if (u == null) return fail("用户不存在");
        u.device = p("device_id");
        return ok("更新成功", null);
    }

    /** data: the client's clock offset in seconds (server time - client time). */
    private JSONObject updateUserPlace() throws JSONException {
        User u = user("user_id");
        Double lon = dbl(p("lon")), lat = dbl(p("lat"));
        if (u != null && lon != null && lat != null) {
            u.lon = lon;
            u.lat = lat;
            u.province = p("province");
            u.city = p("city");
            u.address = p("address");
            u.placeTime = now();
        }
        return ok("更新成功", (int) (now() - num("time", now())));
    }

    // ---- pets

    private JSONObject addPet() throws JSONException, IOException {
        User u = user("user_id");
        if (u == null) return fail("用户不存在");
        Pet pet = new Pet();
        pet.id = mNextId++;
        pet.userId = u.id;
        pet.name = p("petname");
        pet.gender = p("gender");
        pet.birthday = p("age");
        pet.varietyId = p("variety_id");
        pet.variety = p("variety");
        pet.description = p("saying");
        List<String> avatar = save(p("datas"));
        pet.avatar = avatar.isEmpty() ? "" : avatar.get(0);
        u.pet = pet;
        return ok("添加成功", pet(pet));
    }

    private JSONObject changePetInfo() throws JSONException, IOException {
        User u = user("user_id");
        Pet pet = u == null ? null : u.pet;
        if (pet == null || !String.valueOf(pet.id).equals(p("pet_id"))) return fail("宠物不存在");
        if (!p("petname").isEmpty()) pet.name = p("petname");
        if (!p("gender").isEmpty()) pet.gender = p("gender");
        if (!p("age").isEmpty()) pet.birthday = p("age");
        if (!p("saying").isEmpty()) pet.description = p("saying");
        if (!p("variety").isEmpty()) {
            // only the name is sent: find its id (or the name of an id) in the variety list
            pet.variety = p("variety");
            for (Iterator<String> it = mVarieties.keys(); it.hasNext();) {
                JSONArray group = mVarieties.getJSONArray(it.next());
                for (int i = 0; i < group.length(); i++) {
                    JSONObject v = group.getJSONObject(i);
                    if (pet.variety.equals(v.optString("name")) || pet.variety.equals(v.optString("id"))) {
                        pet.variety = v.optString("name");
                        pet.varietyId = v.optString("id");
                    }
                }
            }
        }
        List<String> avatar = save(p("datas"));
        if (!avatar.isEmpty()) pet.avatar = avatar.get(0);
        return ok("修改成功", pet(pet));
    }

    // ---- follows and users

    private JSONObject follow(boolean add) throws JSONException {
        User u = user("user_id"), f = user("fellow_id");
        if (u == null || f == null) return fail("用户不存在");
        if (u == f) return fail("不能关注自己");
        if (add) {
            return fellows(u).add(f.id) ? ok("关注成功", null) : fail("您已经关注了TA");
        }
        return fellows(u).remove(f.id) ? ok("已取消关注", null) : fail("您还没有关注TA");
    }

    private JSONObject userList(boolean fans) throws JSONException {
        User u = user("user_id");
        if (u == null) return fail("用户不存在");
        List<User> list = fans ? fans(u) : new ArrayList<User>();
        if (!fans) {
            for (int id : fellows(u)) list.add(mUsers.get(id));
        }
        JSONArray data = new JSONArray();
        for (User v : page(list)) data.put(user(v, false));
        return data.length() == 0 ? fail(fans ? "暂无粉丝" : "暂无关注") : ok("获取成功", data);
    }

    private JSONObject searchUser() throws JSONException {
        String key = p("keyword").toLowerCase();
        List<User> list = new ArrayList<User>();
        for (User u : mUsers.values()) {
            if (!key.isEmpty() && (u.nickname.toLowerCase().contains(key) || key.equals(u.phone)
                    || (u.pet != null && u.pet.name.toLowerCase().contains(key)))) list.add(u);
        }
        JSONArray data = new JSONArray();
        for (User u : page(list)) data.put(user(u, false));
        return data.length() == 0 ? fail("没有找到相关用户") : ok("获取成功", data);
    }

    private JSONObject getNearbyUser() throws JSONException {
        final User me = user("user_id");
        double[] at = point("lng", "lat");
        if (at == null && me != null && me.lon != null) at = new double[] {me.lon, me.lat};
        if (at == null) return fail("暂时无法获取您的位置");
        final Map<User, Double> distance = new HashMap<User, Double>();
        for (User u : mUsers.values()) {
            if (u != me && u.lon != null) distance.put(u, km(at, u.lon, u.lat));
        }
        List<User> list = new ArrayList<User>(distance.keySet());
        Collections.sort(list, new Comparator<User>() {
            public int compare(User a, User b) {
                return Double.compare(distance.get(a), distance.get(b));
            }
        });
        JSONArray data = new JSONArray();
        for (User u : page(list)) {
            JSONObject o = user(u, false);
            o.put("distance", distance.get(u));
            o.put("latest_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(u.placeTime * 1000)));
            data.put(o);
        }
        return data.length() == 0 ? fail("附近暂无其他用户") : ok("获取成功", data);
    }

    // ---- news, likes, comments

    private JSONObject publishNews() throws JSONException, IOException {
        User u = user("user_id");
        if (u == null) return fail("用户不存在");
        News n = new News();
        n.id = mNextId++;
        n.userId = u.id;
        n.title = p("content");
        n.address = p("address");
        n.lon = dbl(p("lon"));
        n.lat = dbl(p("lat"));
        n.time = now();
        n.images = save(p("datas"));
        mNews.put(n.id, n);
        return ok("发布成功", news(n));
    }

    private JSONObject like(boolean add) throws JSONException {
        User u = user("user_id");
        News n = mNews.get(id(p("news_id")));
        if (u == null || n == null) return fail("动态不存在");
        Like mine = null;
        for (Like l : n.likes) {
            if (l.userId == u.id) mine = l;
        }
        if (add) {
            if (mine != null) return fail("您已经赞过了");
            Like l = new Like();
            l.id = mNextId++;
            l.userId = u.id;
            l.newsId = n.id;
            l.time = now();
            n.likes.addFirst(l);
            return ok("点赞成功", null);
        }
        if (mine == null) return fail("您还没有赞过");
        n.likes.remove(mine);
        return ok("已取消赞", null);
    }

    private JSONObject addComment() throws JSONException {
        User u = user("user_id");
        News n = mNews.get(id(p("news_id")));
        if (u == null || n == null) return fail("动态不存在");
        Comment c = new Comment();
        c.id = mNextId++;
        c.userId = u.id;
        c.newsId = n.id;
        c.time = now();
        c.text = p("comment");
        String to = p("to_user_id");
        if (!to.isEmpty() && !"null".equals(to) && !"0".equals(to)) {
            // the app reads "[at=<uid>]@<nick>[/at] <text>"
            c.text = "[at=" + to + "]@" + p("to_user_name") + "[/at] " + c.text;
            User target = mUsers.get(id(to));
            c.atImid = target == null ? null : target.imid;
        }
        n.comments.addFirst(c);
        return ok("评论成功", comment(c));
    }

    private JSONObject getNewsInfo() throws JSONException {
        News n = mNews.get(id(p("news_id")));
        return n == null ? fail("动态不存在") : ok("获取成功", news(n));
    }

    private JSONObject getUserHistoryPost() throws JSONException {
        List<News> list = new ArrayList<News>();
        for (News n : mNews.values()) {
            if (String.valueOf(n.userId).equals(p("fid"))) list.add(0, n);
        }
        return newsList(list);
    }

    /** keyword hot: most liked and commented first; near: nearest to lng/lat first (unknown places last). */
    private JSONObject getShareList() throws JSONException {
        List<News> list = new ArrayList<News>(mNews.values());
        Collections.reverse(list);
        final double[] at = point("lng", "lat");
        if ("hot".equals(p("keyword"))) {
            Collections.sort(list, new Comparator<News>() {
                public int compare(News a, News b) {
                    return (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size());
                }
            });
        } else if ("near".equals(p("keyword")) && at != null) {
            Collections.sort(list, new Comparator<News>() {
                public int compare(News a, News b) {
                    return Double.compare(distance(at, a), distance(at, b));
                }
            });
        }
        return newsList(list);
    }

    private double distance(double[] at, News n) {
        User u = mUsers.get(n.userId);
        if (n.lon != null && n.lat != null) return km(at, n.lon, n.lat);
        return u.lon != null ? km(at, u.lon, u.lat) : Double.MAX_VALUE;
    }

    private JSONObject newsList(List<News> list) throws JSONException {
        JSONArray data = new JSONArray();
        for (News n : page(list)) data.put(news(n));
        return ok(data.length() == 0 ? "暂无更多动态" : "获取成功", data);
    }

    // ---- stores

    private JSONObject getStoreList() throws JSONException {
        final double[] at = point("lon", "lat");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < mStores.length(); i++) {
            JSONObject s = new JSONObject(mStores.getJSONObject(i).toString());
            if (!s.optString("category_id").equals(p("category_id"))) continue;
            s.put("distance", at == null ? 0 : km(at, s.optDouble("longitude"), s.optDouble("latitude")));
            s.put("avatar", abs(s.optString("avatar")));
            JSONArray images = s.getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                images.getJSONObject(j).put("url", abs(images.getJSONObject(j).optString("url")));
            }
            list.add(s);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
            }
        });
        JSONArray data = new JSONArray();
        for (JSONObject s : page(list)) data.put(s);
        return data.length() == 0 ? fail("暂无更多商店") : ok("获取成功", data);
    }

    // ---- records as the app's parsers read them

    private JSONObject user(User u, boolean self) throws JSONException {
        // the gender shown is the pet's too (the app copies the pet's name, avatar and gender)
        JSONObject o = shown(new JSONObject().put("id", u.id), u)
                .put("gender", u.pet != null ? u.pet.gender : u.gender).put("telephone", u.phone)
                .put("province", u.province).put("city", u.city).put("address", u.address)
                .put("key_one", u.imid).put("description", u.description)
                .put("friend_count", fellows(u).size()).put("fans_count", fans(u).size())
                .put("last_login_time", u.lastLogin);
        if (self) o.put("key_two", u.impasswd);
        if (u.pet != null) o.put("pet", new JSONArray().put(pet(u.pet)));
        return o;
    }

    private JSONObject pet(Pet pet) throws JSONException {
        return new JSONObject().put("id", pet.id).put("user_id", pet.userId).put("nickname", pet.name)
                .put("avatar", abs(pet.avatar)).put("variety", pet.variety).put("variety_id", pet.varietyId)
                .put("birthday", pet.birthday).put("gender", pet.gender).put("description", pet.description);
    }

    private JSONObject news(News n) throws JSONException {
        JSONObject o = new JSONObject().put("status", "0").put("id", n.id).put("user_id", n.userId)
                .put("title", n.title).put("comment_count", n.comments.size()).put("approve_count", n.likes.size())
                .put("create_time", n.time);
        JSONArray comments = new JSONArray(), likes = new JSONArray(), images = new JSONArray();
        for (Comment c : n.comments) comments.put(comment(c));
        for (Like l : n.likes) likes.put(author(new JSONObject(), l.userId).put("id", l.id)
                .put("news_id", l.newsId).put("create_time", l.time));
        for (String url : n.images) images.put(new JSONObject().put("url", abs(url)));
        return o.put("comment", comments).put("approve", likes).put("images", images)
                .put("user", user(mUsers.get(n.userId), false));
    }

    private JSONObject comment(Comment c) throws JSONException {
        JSONObject o = author(new JSONObject(), c.userId).put("status", "0").put("id", c.id).put("comment", c.text)
                .put("news_id", c.newsId).put("create_time", c.time);
        if (c.atImid != null) o.put("key_one", c.atImid);
        return o;
    }

    private JSONObject author(JSONObject o, int userId) throws JSONException {
        return shown(o.put("user_id", userId), mUsers.get(userId));
    }

    /** nickname and avatar as shown: a user with a pet is shown as the pet. */
    private JSONObject shown(JSONObject o, User u) throws JSONException {
        return o.put("nickname", u.pet != null ? u.pet.name : u.nickname)
                .put("avatar", abs(u.pet != null ? u.pet.avatar : u.avatar));
    }

    // ---- helpers

    private User newUser(String nickname) {
        User u = new User();
        u.id = mNextId++;
        u.nickname = nickname;
        u.imid = "dd" + u.id;
        u.impasswd = Long.toHexString(mRandom.nextLong());
        u.lastLogin = now();
        mUsers.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : mUsers.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        }
        return null;
    }

    private User user(String key) {
        return mUsers.get(id(p(key)));
    }

    private LinkedHashSet<Integer> fellows(User u) {
        if (!mFollows.containsKey(u.id)) mFollows.put(u.id, new LinkedHashSet<Integer>());
        return mFollows.get(u.id);
    }

    private List<User> fans(User u) {
        List<User> list = new ArrayList<User>();
        for (User v : mUsers.values()) {
            if (fellows(v).contains(u.id)) list.add(v);
        }
        return list;
    }

    /** "datas": entries "<path>@@<base64>" joined by "##"; each file is kept, named by its path's extension. */
    private List<String> save(String datas) throws IOException {
        List<String> urls = new ArrayList<String>();
        for (String entry : datas.split("##")) {
            int sep = entry.indexOf("@@");
            String path = sep < 0 ? "" : entry.substring(0, sep), data = entry.substring(sep < 0 ? 0 : sep + 2);
            if (data.trim().isEmpty()) continue;
            String ext = path.lastIndexOf('.') < 0 ? "jpg" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            String name = "up" + (mNextId++) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
            Files.write(new File(mFiles, name).toPath(), Base64.getMimeDecoder().decode(data));
            urls.add("/files/" + name);
        }
        return urls;
    }

    private <T> List<T> page(List<T> list) {
        long size = num("pagesize", 20), from = (num("page", 1) - 1) * size;
        if (from < 0 || from >= list.size()) return new ArrayList<T>();
        return list.subList((int) from, (int) Math.min(list.size(), from + size));
    }

    private double[] point(String lonKey, String latKey) {
        Double lon = dbl(p(lonKey)), lat = dbl(p(latKey));
        return lon == null || lat == null ? null : new double[] {lon, lat};
    }

    /** Haversine distance in km, to 2 decimals. */
    private static double km(double[] at, double lon, double lat) {
        double dLat = Math.toRadians(lat - at[1]), dLon = Math.toRadians(lon - at[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(at[1])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    private String p(String key) {
        String value = mParams.get(key);
        return value == null ? "" : value;
    }

    private long num(String key, long def) {
        try {
            return Long.parseLong(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int id(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Double dbl(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String abs(String url) {
        return url.startsWith("/") ? mBase + url : url;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A data file beside the server, less its "//" comment lines. */
    private static String resource(String name) throws IOException {
        return new String(ApiServer.readAll(Api.class.getResourceAsStream(name)), "UTF-8").replaceAll("(?m)^//.*$", "");
    }

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", data == null ? "" : data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", "");
    }
}
