/*
 * Stands in for the app's server (test code, not part of the app): the endpoints that the app's
 * jobs call, each computing its reply from the request and the Store. Field names are the ones the
 * app's models and callers read. Code 0 is success on the main API, 200 on the RTP paths.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubserver.Store.i;
import static stubserver.Store.s;

/**
 * Maps each request path to a Handler that reads the request fields (r.q, r.list, r.raw), the
 * session user (r.user) and the Store, and builds a JsonObject reply. The main API replies through
 * ok and err. The /system paths reply through rtpOk and rtpErr. Several handlers also push
 * forwarded events to other users through server.push.
 */
final class Api {
    /**
     * One route's reply. handle may throw, so a failure in enc, multipart, Base64 or JSON parsing
     * leaves the handler as an exception instead of an err reply.
     */
    interface Handler {
        JsonElement handle(StubServer.Req r) throws Exception;
    }

    /**
     * Keys are either relative "group/name.action" paths or absolute "/system/..." paths, exactly
     * as registered below. A second put for the same key would replace the first, so every key is
     * registered once.
     */
    final Map<String, Handler> routes = new HashMap<>();
    /** Routes answered without a session. */
    final Set<String> open = new HashSet<>(Arrays.asList("main/testConn.action", "platentlist/alllistEx.action",
            "main/appLogin.action", "rtppartysmsconfirm/trialCodeLogin.action", "main/userRegister.action",
            "main/appLogout.action", "/system/rtp/phone-login", "/system/rtp/trialCode-login",
            "/system/area/py-list", "/system/court/list", "/system/court/area-courts"));
    private final StubServer server;
    /**
     * The same Store object as server.store, so every insert, delete and addProperty here changes
     * the server's data in place.
     */
    private final Store db;

    /**
     * Only fills the route table. The handlers read the Store when a request arrives, so the Store
     * may still be empty while this runs.
     */
    Api(StubServer server) {
        this.server = server;
        this.db = server.store;
        login();
        home();
        cases();
        hearing();
        files();
        account();
        rtp();
    }

    // ---- login, courts, registration, logout --------------------------------------------------

    private void login() {
        routes.put("main/testConn.action", r -> ok("desc", "连接成功"));
        // Unlike listext, the court list goes into "result" and "obj" stays empty. Because the
        // route is open, r.key can be null, and enc then falls back to the fixed jiamiKey.
        routes.put("platentlist/alllistEx.action", r -> {
            JsonArray courts = new JsonArray();
            for (JsonObject c : db.table("courts")) courts.add(court(c));
            return ok("enType", 1, "result", enc(r, courts), "obj", "");
        });
        routes.put("platentlist/listext.action", r -> {
            // own is the entCode of the session user's court. The reply holds that court and the
            // courts whose parentCode is own, ordered by ascending priority. Example: A (priority
            // 2), B with parent A (priority 1), and C with parent X give [B, A].
            String own = s(db.courtOf(r.user), "entCode");
            JsonArray courts = new JsonArray();
            List<JsonObject> all = db.table("courts");
            all.sort(Comparator.comparingInt(c -> i(c, "priority")));
            for (JsonObject c : all) {
                if (own.equals(s(c, "entCode")) || own.equals(s(c, "parentCode"))) courts.add(court(c));
            }
            return ok("enType", 1, "result", "", "obj", enc(r, courts));
        });
        // The name, phone and password may arrive AES-wrapped, and plain() unwraps them. The typed
        // captcha is checked before the credentials.
        routes.put("main/appLogin.action", r -> {
            String ent = s(r.q, "entCode");
            String name = plain(s(r.q, "loginName"));
            String phone = plain(s(r.q, "mobilePhone"));
            String password = plain(s(r.q, "password"));
            if (!captchaOk(r, s(r.q, "imgCode"))) return err("验证码错误");
            // && binds tighter than ||, so this rejects an empty password, or a request where both
            // the name and the phone are empty.
            if (password.isEmpty() || name.isEmpty() && phone.isEmpty()) return err("账号和密码不能为空");
            JsonObject user = null;
            // The loop does not break, so when several users match, the last one in table order is
            // the one logged in.
            for (JsonObject u : db.table("users")) {
                // The login name may match a user's loginName or mobilePhone. The phone field
                // matches only mobilePhone.
                boolean who = !name.isEmpty() && (name.equals(s(u, "loginName")) || name.equals(s(u, "mobilePhone")))
                        || !phone.isEmpty() && phone.equals(s(u, "mobilePhone"));
                // A user with an empty entCode (such as one made by userRegister or partyUser)
                // passes for any requested court.
                if (who && (ent.isEmpty() || s(u, "entCode").isEmpty() || ent.equals(s(u, "entCode")))) user = u;
            }
            // Unknown users and wrong passwords get the same message. The stored password is
            // compared with the unwrapped one.
            if (user == null || !password.equals(s(user, "password"))) return err("用户名或密码错误");
            String token = server.login(r, user);
            // With no entCode in the request, the court is the user's own. Otherwise it is the
            // requested court, even if the user's entCode was empty.
            JsonObject court = ent.isEmpty() ? db.courtOf(user) : db.find("courts", "entCode", ent);
            return ok("enType", 1, "desc", "登录成功", "result", token, "obj", enc(r, loginObj(r, user, court, "")));
        });
        // loginName carries the trial code. The phone must belong to one of db.people(trial), and
        // the last match wins. No password is asked for.
        routes.put("rtppartysmsconfirm/trialCodeLogin.action", r -> {
            String phone = s(r.q, "mobilePhone");
            String code = s(r.q, "loginName");
            if (!captchaOk(r, s(r.q, "imgCode"))) return err("验证码错误");
            JsonObject trial = db.find("trials", "trialCode", code);
            if (trial == null) return err("庭审码不存在");
            if (phone.isEmpty()) return err("手机号不能为空");
            JsonObject user = null;
            for (String userCode : db.people(trial)) {
                JsonObject u = db.user(userCode);
                if (u != null && phone.equals(s(u, "mobilePhone"))) user = u;
            }
            if (user == null) return err("该手机号不在此庭审中");
            String token = server.login(r, user);
            // The court is reached through trial → case → entCode.
            JsonObject court = db.find("courts", "entCode", s(db.find("cases", "caseCode", s(trial, "caseCode")), "entCode"));
            JsonObject obj = loginObj(r, user, court, code);
            // Unlike appLogin, obj is sent unencrypted when the request carried no key.
            return ok("enType", 1, "desc", "登录成功", "result", token, "obj", r.key == null ? obj : enc(r, obj));
        });
        // Registration checks only the phone, the ID number, the password and that the phone is
        // unused.
        routes.put("main/userRegister.action", r -> {
            String phone = s(r.q, "mobilePhone");
            if (phone.isEmpty() || s(r.q, "idNumber").isEmpty() || s(r.q, "password").isEmpty()) {
                return err("手机号、身份证号和密码不能为空");
            }
            if (db.find("users", "mobilePhone", phone) != null) return err("该手机号已注册");
            // The phone doubles as the loginName and the name. The userCode is "P" + phone.
            // entCode "" lets appLogin accept this user under any court. The password is stored as
            // received, without plain().
            db.insert("users", o("userCode", "P" + phone, "loginName", phone, "password", s(r.q, "password"),
                    "name", phone, "mobilePhone", phone, "idNumber", s(r.q, "idNumber"), "entCode", "", "userType", 2,
                    "userServiceType", "", "ocrStatus", 0, "faceStatus", 0));
            return ok("desc", "注册成功");
        });
        routes.put("main/appLogout.action", r -> {
            // The reply is a success whatever logout found.
            server.logout(r);
            return ok("desc", "退出成功", "result", new JsonObject());
        });
    }

    // ---- today's trials and entering a hearing --------------------------------------------------

    private void home() {
        // userCode falls back to the session user. ktrqL and ktrqR bound the trial day
        // inclusively, and an empty bound is open. The bounds compare as text, which orders
        // correctly only for zero-padded dates in one format.
        routes.put("rtpcourtqtrial/list.action", r -> {
            String userCode = s(r.q, "userCode").isEmpty() ? s(r.user, "userCode") : s(r.q, "userCode");
            String from = s(r.q, "ktrqL");
            String to = s(r.q, "ktrqR");
            JsonArray list = new JsonArray();
            for (JsonObject t : db.table("trials")) {
                String day = s(t, "ktrq");
                if (db.people(t).contains(userCode) && (from.isEmpty() || day.compareTo(from) >= 0)
                        && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    list.add(trial(t));
                }
            }
            return ok("result", list);
        });
        // Returns zero or one trial. trialRuninfo is sent as a JSON string.
        routes.put("rtpcasetrial/list.action", r -> {
            JsonArray list = new JsonArray();
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t != null) {
                JsonObject view = trial(t);
                view.addProperty("trialRuninfo", runinfo(t).toString());
                String record = s(t, "record");
                // With no record, trialNote is JSON null. Otherwise it is a message context,
                // serialized to a string, whose content is the record's UTF-8 bytes in Base64.
                view.add("trialNote", record.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(o("contentType", 1,
                        "content", Base64.getEncoder().encodeToString(record.getBytes(StandardCharsets.UTF_8)),
                        "srcImg", "", "srcssdwmc", "书记员", "srcname", s(t, "sjyMc"), "trialCode", s(t, "trialCode"),
                        "destName", "", "type", "all", "fileName", "").toString()));
                list.add(view);
            }
            return ok("result", list);
        });
        routes.put("rtpgetmeetbytrial/list.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : db.where("meets", "trialCode", s(r.q, "trialCode"))) {
                // Only running meetings (meetingStatus 1) are listed.
                if (i(m, "meetingStatus") == 1) list.add(view(m));
            }
            return ok("result", list);
        });
        routes.put("rtptrialmeet/list.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : db.where("meets", "meetingId", s(r.q, "meetingId"))) {
                // Both the meetingId and the domain code must match, because the same id can exist
                // under another domain.
                if (s(r.q, "meetingDomainCode").equals(s(m, "meetingDomainCode"))) list.add(view(m));
            }
            return ok("result", list);
        });
        // Builds the people picker. Each person node is marked selected if its id is in the
        // trial's runinfo treeList, which holds everyone until modifytrial sets it. Nodes with
        // trialRole "100" go to the party group and the rest (judge "1", clerk "2") to the judge
        // group. Each group is a single head node holding its members.
        routes.put("rtptrialqparty/getpartylist7roomnode.action", r -> {
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t == null) return err("庭审不存在");
            Set<String> chosen = new HashSet<>();
            for (JsonElement n : runinfo(t).getAsJsonArray("treeList")) chosen.add(s(n.getAsJsonObject(), "id"));
            JsonArray judges = new JsonArray();
            JsonArray parties = new JsonArray();
            JsonArray selected = new JsonArray();
            for (JsonObject n : nodes(t)) {
                // nodes() builds new objects on every call, so setting selected here changes no
                // stored row.
                n.addProperty("selected", chosen.contains(s(n, "id")));
                (s(n.getAsJsonObject("obj"), "trialRole").equals("100") ? parties : judges).add(n);
                if (chosen.contains(s(n, "id"))) selected.add(n);
            }
            JsonArray rooms = new JsonArray();
            JsonObject room = db.find("rooms", "roomCode", s(t, "roomCode"));
            // Only the trial's own room becomes a device node. A missing room leaves the device
            // group's member list empty.
            if (room != null) rooms.add(device(room, s(trialCourt(t), "umpDomainCode")));
            JsonObject result = o("caseTrialHolder", o("createTime", s(t, "createTime"), "id", i(t, "id")),
                    "selectList", selected, "trialjudgeList", group("审判人员", judges), "roomNodelist", group("法庭设备", rooms),
                    "trialpartyList", group("当事人", parties));
            return ok("enType", 1, "result", "", "obj", enc(r, result));
        });
        routes.put("rtpcasetrial/modifytrial.action", r -> {
            // The trial is looked up by its numeric id (TrialId), not by trialCode.
            JsonObject t = db.find("trials", "id", s(r.q, "TrialId"));
            if (t == null) return err("庭审不存在");
            // TrialRuningInfor must be a JSON object in text; anything else throws out of the
            // handler.
            JsonObject info = JsonParser.parseString(s(r.q, "TrialRuningInfor")).getAsJsonObject();
            // With no SelectList the stored treeList is empty. runinfo then returns that empty
            // list and no longer falls back to everyone, so the picker shows nobody selected.
            t.add("trialRuninfo", o("treeList", info.has("SelectList") ? info.get("SelectList") : new JsonArray()));
            return ok("desc", "修改成功");
        });
        // This only reads: it returns the trial's last meeting in Store order, or null, and
        // changes nothing.
        routes.put("rtptrialmeet/updateTrialMeetBySIE.action", r -> {
            JsonObject last = null;
            for (JsonObject m : db.where("meets", "trialCode", s(r.q, "trialCode"))) last = m;
            return ok("result", last == null ? JsonNull.INSTANCE : view(last));
        });
        // Creates or updates the trial's meeting record for meetingId. The trial then follows the
        // meeting: trialStatus 1 while meetingStatus is 1, and 2 for any other value. Example:
        // meetingStatus 0 sets trialStatus 2.
        routes.put("rtptrialmeet/insertTrialMeet.action", r -> {
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t == null) return err("庭审不存在");
            int status = i(r.q, "meetingStatus");
            JsonObject meet = null;
            // The same meetingId may belong to another trial, so the match also requires this
            // trial's code.
            for (JsonObject m : db.where("meets", "meetingId", s(r.q, "meetingId"))) {
                if (s(m, "trialCode").equals(s(t, "trialCode"))) meet = m;
            }
            if (meet == null) {
                // meetingId is stored as text, matching how the lookup above reads it. meetCode is
                // "M" + meetingId.
                meet = db.insert("meets", o("meetCode", "M" + s(r.q, "meetingId"), "trialCode", s(t, "trialCode"),
                        "meetingDomainCode", s(r.q, "meetingDomainCode"), "meetingId", s(r.q, "meetingId"),
                        "mediaMode", i(r.q, "mediaMode"), "meetingStartTime", Store.now()));
            }
            meet.addProperty("meetingStatus", status);
            t.addProperty("trialStatus", status == 1 ? 1 : 2);
            return ok("result", view(meet));
        });
        routes.put("rtptrialqparty/getpartylist.action", r -> {
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t == null) return err("庭审不存在");
            JsonArray list = new JsonArray();
            // trialRole comes from role(), which gives "1", "2" or "100", and is sent here as a
            // number.
            for (JsonObject n : nodes(t)) {
                JsonObject obj = n.getAsJsonObject("obj");
                list.add(o("userCode", s(obj, "userCode"), "name", s(obj, "name"), "ssdwMc", s(obj, "ssdwMc"),
                        "trialRole", i(obj, "trialRole"), "caseTrialType", i(t, "caseTrialType"), "trialCode", s(t, "trialCode")));
            }
            JsonObject me = r.user;
            // The check runs only for a trial flagged needIdentify, a user whose faceStatus is not
            // 1, and a user with no entCode, which marks a party rather than court staff. Such a
            // user is pushed an "authenticate" event for the trial. The party list is returned
            // either way.
            if (t.has("needIdentify") && t.get("needIdentify").getAsBoolean() && i(me, "faceStatus") != 1
                    && s(me, "entCode").isEmpty()) {
                server.push(s(me, "userCode"), StubServer.forward("authenticate", o("trialCode", s(t, "trialCode")).toString()));
            }
            return ok("result", list);
        });
        routes.put("rtpcaseqparty/getPart.action", r -> {
            JsonObject u = db.user(s(r.q, "userCode"));
            if (u == null) return err("用户不存在");
            JsonObject v = user(u);
            // domainCode is the umpDomainCode of the user's court, read from the court view where
            // entParams keys sit at the top level.
            v.addProperty("domainCode", s(court(db.courtOf(u)), "umpDomainCode"));
            return ok("result", v);
        });
        // Only checks that every code in userCodes takes part in the trial, stopping at the first
        // one that does not. Nothing is stored or pushed.
        routes.put("rtpusercheck/sendPartyMsg.action", r -> {
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t == null) return err("庭审不存在");
            for (JsonElement u : r.q.getAsJsonArray("userCodes")) {
                if (!db.people(t).contains(u.getAsString())) return err("该人员不在此庭审中");
            }
            return ok("desc", "已发送");
        });
    }

    // ---- cases, parties, lookups, scheduling ----------------------------------------------------

    private void cases() {
        routes.put("rtpcourtqcase/grid.action", r -> {
            // Paging defaults to page 1 with 20 rows when the request has no "pages".
            JsonObject pages = r.q.has("pages") ? r.q.getAsJsonObject("pages") : o("curPage", 1, "pageSize", 20);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : db.table("cases")) {
                String mine = s(r.q, "userCode");
                // entCode and caseType must match exactly when given. ah and ajMc are substring
                // tests, so an empty query matches every case. larq is bounded inclusively as
                // text. A userCode keeps only cases where that user is the handler (cbrCode) or
                // the creator (userCode).
                if (match(r.q, "entCode", c) && match(r.q, "caseType", c) && s(c, "ah").contains(s(r.q, "ah")) && s(c, "ajMc").contains(s(r.q, "ajMc"))
                        && (s(r.q, "larqL").isEmpty() || s(c, "larq").compareTo(s(r.q, "larqL")) >= 0)
                        && (s(r.q, "larqR").isEmpty() || s(c, "larq").compareTo(s(r.q, "larqR")) <= 0)
                        && (mine.isEmpty() || mine.equals(s(c, "cbrCode")) || mine.equals(s(c, "userCode")))) {
                    hits.add(c);
                }
            }
            // Newest first, by descending id.
            hits.sort((a, b) -> i(b, "id") - i(a, "id"));
            // size is at least 1, so the pageCount division below never divides by zero.
            int size = Math.max(1, i(pages, "pageSize"));
            int page = Math.max(1, i(pages, "curPage"));
            JsonArray list = new JsonArray();
            // Example: 45 hits, size 20, page 3 gives rows 40 to 44, pageCount (45+19)/20 = 3 and
            // startNo 40. A page past the end yields an empty list with the same totals.
            for (int k = (page - 1) * size; k < Math.min(hits.size(), page * size); k++) {
                JsonObject v = kase(hits.get(k));
                // The total is copied onto each row, replacing the 0 that kase() sets.
                v.addProperty("recordcount", hits.size());
                list.add(v);
            }
            return ok("result", list, "pages", o("curPage", page, "pageCount", (hits.size() + size - 1) / size,
                    "pageSize", size, "totalCount", hits.size(), "startNo", (page - 1) * size));
        });
        routes.put("rtpcase/insert.action", r -> {
            // Pairs of field and label. The first empty field, in this order, names the error.
            String missing = missing(r.q, "ah", "案号", "ajMc", "案件名称", "ajlxId", "案件类型", "ayId", "案由",
                    "larq", "立案日期", "cbbmCode", "承办部门", "cbrCode", "承办人");
            if (missing != null) return err(missing);
            // A case number (ah) must be unique only within the same court (entCode).
            for (JsonObject c : db.where("cases", "entCode", s(r.q, "entCode"))) {
                if (s(c, "ah").equals(s(r.q, "ah"))) return err("案号已存在");
            }
            // The stored case is the request itself minus its id. The code is "C" + nanoTime, and
            // the owner fields come from the session user.
            JsonObject c = r.q.deepCopy();
            c.remove("id");
            c.addProperty("caseCode", "C" + System.nanoTime());
            c.addProperty("userCode", s(r.user, "userCode"));
            c.addProperty("createUserId", s(r.user, "id"));
            c.addProperty("activeEntCode", s(r.q, "entCode"));
            return ok("desc", "添加成功", "obj", kase(db.insert("cases", c)));
        });
        routes.put("rtpcase/update.action", r -> {
            JsonObject c = db.find("cases", "id", s(r.q, "id"));
            if (c == null) return err("案件不存在");
            String missing = missing(r.q, "ah", "案号", "ajMc", "案件名称");
            if (missing != null) return err(missing);
            // Only these fields are taken from the request, so caseCode, owner and id cannot be
            // changed this way.
            for (String f : Arrays.asList("entCode", "fymc", "ah", "ajMc", "ajlxId", "ajlxMc", "ayId", "ayMs", "larq",
                    "bdje", "cbbmCode", "cbbmMc", "cbrCode", "cbrMc")) {
                if (r.q.has(f)) c.add(f, r.q.get(f));
            }
            c.addProperty("updateTime", Store.now());
            return ok("desc", "修改成功");
        });
        // Each element of r.list carries an id. The case's parties and trials are deleted with it.
        // Unknown ids are skipped, and the reply is an error only when nothing at all was deleted.
        routes.put("rtpcase/deleteBatch.action", r -> {
            int n = 0;
            for (JsonElement e : r.list) {
                JsonObject c = db.find("cases", "id", s(e.getAsJsonObject(), "id"));
                if (c == null) continue;
                for (JsonObject p : db.where("parties", "caseCode", s(c, "caseCode"))) db.delete("parties", p);
                for (JsonObject t : db.where("trials", "caseCode", s(c, "caseCode"))) db.delete("trials", t);
                db.delete("cases", c);
                n++;
            }
            return n == 0 ? err("案件不存在") : ok("desc", "删除成功");
        });
        // Looks across every trial of the case. If several meetings are running, the last one
        // found is returned; with none, the result is null.
        routes.put("rtptrialmeet/getMeetStatus.action", r -> {
            JsonObject running = null;
            for (JsonObject t : db.where("trials", "caseCode", s(r.q, "caseCode"))) {
                for (JsonObject m : db.where("meets", "trialCode", s(t, "trialCode"))) {
                    if (i(m, "meetingStatus") == 1) running = view(m);
                }
            }
            return ok("result", running == null ? JsonNull.INSTANCE : running);
        });
        // Both trees start at pid "0". nodeTree fills in the node fields recursively.
        routes.put("platcasekindtree/getCaseKindTree.action", r -> ok("result", nodeTree(db.data.getAsJsonArray("caseKinds"), "0")));
        routes.put("platcasereasontree/getCaseReasonTree.action", r -> ok("result", nodeTree(db.data.getAsJsonArray("caseReasons"), "0")));
        routes.put("platdep/list.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : db.where("deps", "entCode", s(r.q, "entCode"))) {
                // depType 0 in the query means every department of the court.
                if (i(r.q, "depType") == 0 || i(r.q, "depType") == i(d, "depType")) list.add(view(d));
            }
            return ok("result", list);
        });
        routes.put("platuserlist/selectuserlist.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : db.where("users", "entCode", s(r.q, "entCode"))) {
                // userType and userServiceType 0 mean any. A non-zero userServiceType is compared
                // as text.
                if ((i(r.q, "userType") == 0 || i(r.q, "userType") == i(u, "userType"))
                        && (i(r.q, "userServiceType") == 0 || s(r.q, "userServiceType").equals(s(u, "userServiceType")))) {
                    list.add(user(u));
                }
            }
            return ok("result", list);
        });
        routes.put("platroom/list.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject room : db.where("rooms", "entCode", s(r.q, "entCode"))) {
                if (s(r.q, "roomType").isEmpty() || s(r.q, "roomType").equals(s(room, "roomType"))) list.add(view(room));
            }
            return ok("result", list);
        });
        routes.put("platdict/list.action", r -> {
            JsonArray list = new JsonArray();
            // Dictionary entries are read from the seatTypes table, grouped by groupId.
            for (JsonObject d : db.where("seatTypes", "groupId", s(r.q, "groupId"))) list.add(view(d));
            return ok("result", list);
        });
        routes.put("rtpcaseqparty/getpartylist.action", r -> {
            List<JsonObject> links = db.where("parties", "caseCode", s(r.q, "caseCode"));
            // A case's parties come newest link first, and trialRole 0 keeps all of them. The list
            // is encrypted into obj.
            links.sort((a, b) -> i(b, "id") - i(a, "id"));
            JsonArray list = new JsonArray();
            for (JsonObject p : links) {
                if (i(r.q, "trialRole") == 0 || i(r.q, "trialRole") == i(p, "trialRole")) list.add(party(p));
            }
            return ok("enType", 1, "result", "", "obj", enc(r, list));
        });
        routes.put("platuser/list.action", r -> {
            JsonArray list = new JsonArray();
            // Exact phone match. The views blank the password before encryption.
            for (JsonObject u : db.where("users", "mobilePhone", s(r.q, "mobilePhone"))) list.add(user(u));
            return ok("enType", 1, "result", "", "obj", enc(r, list));
        });
        routes.put("rtpcaseparty/addParty.action", r -> {
            String missing = missing(r.q, "ssdwMc", "诉讼地位", "userRealName", "真实姓名", "mobilePhone", "手机号");
            if (missing != null) return err(missing);
            JsonObject kase = db.find("cases", "caseCode", s(r.q, "caseCode"));
            if (kase == null) return err("案件不存在");
            // partyUser reuses the user with this phone or makes one, and writes the entered name,
            // ID number and phone onto it before the duplicate check below.
            JsonObject u = partyUser(r.q, db.find("users", "mobilePhone", s(r.q, "mobilePhone")));
            for (JsonObject p : db.where("parties", "caseCode", s(kase, "caseCode"))) {
                if (s(p, "userCode").equals(s(u, "userCode"))) return err("该当事人已在此案件中");
            }
            // Links the user to the case with the given litigation status and trialRole.
            JsonObject link = db.insert("parties", o("caseCode", s(kase, "caseCode"), "userCode", s(u, "userCode"),
                    "ssdwMc", s(r.q, "ssdwMc"), "trialRole", i(r.q, "trialRole"), "tscyCode", ""));
            return ok("enType", 1, "desc", "添加成功", "result", "", "obj", enc(r, view(link)));
        });
        routes.put("rtpcaseparty/updateParty.action", r -> {
            // partyId is the link's id and id is the user's id. Both must exist.
            JsonObject link = db.find("parties", "id", s(r.q, "partyId"));
            JsonObject u = db.find("users", "id", s(r.q, "id"));
            if (link == null || u == null) return err("当事人不存在");
            String missing = missing(r.q, "ssdwMc", "诉讼地位", "userRealName", "真实姓名", "mobilePhone", "手机号");
            if (missing != null) return err(missing);
            JsonObject other = db.find("users", "mobilePhone", s(r.q, "mobilePhone"));
            // other != u compares the row objects themselves, so a phone is refused only when it
            // is found on a different row.
            if (other != null && other != u) return err("该手机号已被他人使用");
            partyUser(r.q, u);
            link.addProperty("ssdwMc", s(r.q, "ssdwMc"));
            link.addProperty("updateTime", Store.now());
            return ok("enType", 1, "desc", "修改成功", "result", "", "obj", enc(r, view(link)));
        });
        // Deletes only the links. The users stay, so they can still log in and be added again.
        routes.put("rtpcaseparty/deleteBatch.action", r -> {
            int n = 0;
            for (JsonElement e : r.list) {
                JsonObject p = db.find("parties", "id", s(e.getAsJsonObject(), "id"));
                if (p != null) {
                    db.delete("parties", p);
                    n++;
                }
            }
            return n == 0 ? err("当事人不存在") : ok("desc", "删除成功");
        });
        routes.put("rtpcasetrial/addtrial.action", r -> {
            // Each field is followed by its label for the error message.
            String missing = missing(r.q, "caseCode", "案件", "ktrq", "开庭日期", "pqkssj", "开庭开始时间",
                    "pqjssj", "开庭结束时间", "roomCode", "法庭", "tcbbmCode", "开庭部门", "ktfgCode", "主审法官", "sjyCode", "书记员");
            if (missing != null) return err(missing);
            if (db.find("cases", "caseCode", s(r.q, "caseCode")) == null) return err("案件不存在");
            // Times compare as text, so they must be zero-padded (HH:mm). An end equal to the
            // start is refused.
            if (s(r.q, "pqjssj").compareTo(s(r.q, "pqkssj")) <= 0) return err("结束时间需大于开始时间");
            for (JsonObject t : db.where("trials", "roomCode", s(r.q, "roomCode"))) {
                // Trials of type 9 never block a room. Two slots on the same day clash when each
                // starts before the other ends. Example: an existing 09:00–10:00 and a new
                // 10:00–11:00 do not clash, because "10:00" < "10:00" is false; touching slots are
                // allowed.
                if (i(t, "trialType") != 9 && s(t, "ktrq").equals(s(r.q, "ktrq")) && s(t, "pqkssj").compareTo(s(r.q, "pqjssj")) < 0
                        && s(r.q, "pqkssj").compareTo(s(t, "pqjssj")) < 0) {
                    return err("该法庭此时段已有庭审");
                }
            }
            JsonObject t = r.q.deepCopy();
            t.remove("id");
            t.remove("pqsj");
            String code;
            // A random six-digit code from 100000 to 999999, drawn again until no trial uses it.
            // The code doubles as the login code for trialCodeLogin.
            do {
                code = String.valueOf(100000 + new Random().nextInt(900000));
            } while (db.find("trials", "trialCode", code) != null);
            t.addProperty("trialCode", code);
            // trialType defaults to 1. A new trial starts unstarted (trialStatus 0), with its
            // written stages not begun (asyncTrialStatus 0).
            t.addProperty("trialType", s(r.q, "trialType").isEmpty() ? 1 : i(r.q, "trialType"));
            t.addProperty("trialStatus", 0);
            t.addProperty("asyncTrialStatus", 0);
            t.addProperty("caseTrialType", 2);
            return ok("desc", "添加成功", "obj", trial(db.insert("trials", t)));
        });
    }

    // ---- in the hearing: chat, the record's signature, the written trial ------------------------

    private void hearing() {
        // Live chat is pushed as "chat". partySendTrialDossier also files the referenced file as
        // evidence, and written-trial chat is pushed as "asyncChat".
        routes.put("rtpmeetmessage/sendTrialMsg.action", r -> chat(r, "chat", false));
        routes.put("rtpmeetmessage/partySendTrialDossier.action", r -> chat(r, "chat", true));
        routes.put("rtpmeetmessage/sendAsyncTrialMsg.action", r -> chat(r, "asyncChat", false));
        // -1 lists every stage. queryList passes the request's stage, where 0 also means all,
        // since messages() filters only on stage > 0.
        routes.put("rtptrialcodeqmessage/list.action", r -> messages(r, -1));
        routes.put("trialmessage/queryList.action", r -> messages(r, i(r.q, "stage")));
        routes.put("rtpmeetautograph/uploadAutographImg.action", r -> {
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t == null) return err("庭审不存在");
            String params = s(r.q, "fileParams");
            // fileParams is data-URL text, and only what follows the first comma is decoded.
            // Without a comma, indexOf gives -1, so the whole string is decoded. The MIME decoder
            // skips line breaks.
            byte[] png = Base64.getMimeDecoder().decode(params.substring(params.indexOf(',') + 1));
            if (png.length == 0) return err("签名为空");
            // The image is stored as a file but is not linked to the trial or the record.
            store(png, s(r.q, "fileName").isEmpty() ? "signature.png" : s(r.q, "fileName"));
            return ok("desc", "上传成功");
        });
        routes.put("rtpcaseasynctrial/enter.action", r -> {
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            return t == null ? err("庭审不存在") : ok("result", async(t, r.user));
        });
        // Advances the written trial once every party of the case has confirmed the current stage.
        // The request's stage must equal asyncStage, and the trial must be running
        // (asyncTrialStatus 1).
        routes.put("rtpcaseasynctrial/confirmStage.action", r -> {
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t == null) return err("庭审不存在");
            int stage = i(t, "asyncStage");
            if (i(r.q, "stage") != stage || i(t, "asyncTrialStatus") != 1) return err("当前阶段不可确认");
            if (!t.has("confirmed")) t.add("confirmed", new JsonArray());
            JsonArray confirmed = t.getAsJsonArray("confirmed");
            // A repeated confirm by the same user is not counted twice.
            if (!confirmed.contains(new JsonPrimitive(s(r.user, "userCode")))) confirmed.add(s(r.user, "userCode"));
            boolean all = true;
            // Only case parties are required; the judge and clerk are not. A case with no parties
            // leaves all true, so the first confirm advances the stage.
            for (JsonObject p : db.where("parties", "caseCode", s(t, "caseCode"))) {
                all &= confirmed.contains(new JsonPrimitive(s(p, "userCode")));
            }
            if (all) {
                // The confirmations are cleared so the next stage starts from nobody.
                t.add("confirmed", new JsonArray());
                t.addProperty("asyncStage", stage + 1);
                // Example: with asyncStages 3, finishing stage 3 makes asyncStage 4, which is past
                // the last stage, so both the written trial and the trial are set to status 2.
                if (stage + 1 > i(t, "asyncStages")) {
                    t.addProperty("asyncTrialStatus", 2);
                    t.addProperty("trialStatus", 2);
                }
                // Everyone in the trial, the confirmer included, gets "stageUpdate" with the new
                // stage.
                for (String userCode : db.people(t)) {
                    server.push(userCode, StubServer.forward("stageUpdate", o("trialCode", s(t, "trialCode"),
                            "stage", i(t, "asyncStage")).toString()));
                }
            }
            return ok("desc", "确认成功", "result", async(t, r.user));
        });
    }

    /** Stores a hearing message and pushes its context to the others (or to those in destCode). */
    private JsonElement chat(StubServer.Req r, String type, boolean evidence) throws Exception {
        // The message is stored and pushed to the recipients as the forwarded event type.
        JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
        if (t == null) return err("庭审不存在");
        String content = s(r.q, "content");
        if (content.isEmpty()) return err("消息内容不能为空");
        String me = s(r.user, "userCode");
        JsonObject context;
        try {
            // A JSON-object content is pushed as it is. Any other text fails here (parsing or
            // getAsJsonObject) and is wrapped into a context with the sender's name, picture and
            // seat.
            context = JsonParser.parseString(content).getAsJsonObject();
        } catch (Exception notJson) {
            context = o("contentType", i(r.q, "contentType"), "content", content, "srcImg", s(r.user, "imgUrl"),
                    "srcssdwmc", seat(t, me), "srcname", s(r.user, "name"), "trialCode", s(t, "trialCode"),
                    "destName", "", "type", "all", "fileName", "");
        }
        if (evidence) {
            String url = s(context, "content");
            // The file code is the last path segment before its first dot, which reverses url().
            // Example: ".../files/F123.pdf" gives "F123".
            String fileCode = url.substring(url.lastIndexOf('/') + 1).split("\\.")[0];
            if (!db.files.containsKey(fileCode)) return err("文件不存在");
            // Evidence is filed at the root of the case's dossier tree (parent "0") as a file
            // (sfml 0), owned by the sender.
            db.insert("dossiers", o("dossierCode", "DS" + System.nanoTime(), "caseCode", s(t, "caseCode"),
                    "parentDossierCode", "0", "sfml", 0, "fileCode", fileCode, "fileName", db.fileNames.get(fileCode),
                    "upUserCode", me, "userCode", me));
        }
        List<String> to = StubServer.list(s(r.q, "destCode"));
        // An empty destCode means everyone in the trial. This full list is also what messages()
        // later matches on.
        if (to.isEmpty()) to = db.people(t);
        // stage records the trial's current asyncStage, which lets queryList filter by stage.
        // destusercode holds the resolved recipients joined by commas.
        JsonObject msg = db.insert("messages", o("trialCode", s(t, "trialCode"), "meetCode", s(r.q, "meetCode"),
                "srcCode", me, "srcusercode", me, "userCode", me, "srcname", s(r.user, "name"), "srcssdwmc", seat(t, me),
                "destCode", s(r.q, "destCode"), "destusercode", String.join(",", to), "destname", s(context, "destName"),
                "destssdwmc", "", "content", content, "context", content, "contentType", i(r.q, "contentType"),
                "smsType", s(r.q, "smsType"), "sendType", 1, "stage", i(t, "asyncStage")));
        for (String userCode : to) {
            // The sender is skipped, since their own app already has the message.
            if (!userCode.equals(me)) server.push(userCode, StubServer.forward(type, context.toString()));
        }
        return ok("desc", "发送成功", "result", view(msg));
    }

    /** The trial's messages that the user sent or that were sent to everyone or to the user. */
    private JsonElement messages(StubServer.Req r, int stage) {
        String me = s(r.user, "userCode");
        JsonArray list = new JsonArray();
        for (JsonObject m : db.where("messages", "trialCode", s(r.q, "trialCode"))) {
            // A user sees a message they sent, or one whose resolved recipient list contains them.
            boolean mine = me.equals(s(m, "srcCode")) || StubServer.list(s(m, "destusercode")).contains(me);
            if (mine && (stage <= 0 || stage == i(m, "stage"))) list.add(view(m));
        }
        return ok("result", list);
    }

    // ---- files: upload, download (/files/…), case files, evidence, logs --------------------------

    private void files() {
        routes.put("main/upJsonFile.action", r -> {
            // Only the first part that carries a file is stored.
            Object[] part = multipart(r);
            if (part == null) return err("未上传文件");
            String name = (String) part[0];
            String fileCode = store((byte[]) part[1], name);
            // The result is a list with one entry for the stored file; fileUrl is built by url(),
            // which later resolves to the stored bytes.
            return ok("enType", 0, "desc", "上传成功", "result", Arrays.asList(o("fileCode", fileCode,
                    "fileConverterStatus", 0, "fileName", name, "fileSize", ((byte[]) part[1]).length,
                    "fileType", ext(name), "fileUrl", url(r, fileCode), "negativeFields", new JsonArray(), "nofuzzy", 0,
                    "oneType", "", "treeList", new JsonArray(), "upUserCode", s(r.user, "userCode"),
                    "userCode", s(r.user, "userCode"))));
        });
        routes.put("rtpMonitorFileLog/upMonitorFile.action", r -> {
            Object[] part = multipart(r);
            if (part == null) return err("未上传文件");
            // The file is kept, but no dossier row or trial is linked to it.
            store((byte[]) part[1], (String) part[0]);
            return ok("desc", "上传成功");
        });
        routes.put("rtpcasedossier/getDossierTree.action", r ->
                ok("result", o("filePathPrefix", "", "dossierTreeList", dossiers(r, s(r.q, "caseCode"), "0"))));
        routes.put("rtpcasedossier/getDossierByUserCode.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : db.where("dossiers", "caseCode", s(r.q, "caseCode"))) {
                // A flat list of the session user's own uploaded files (sfml 0), without folders.
                if (i(d, "sfml") == 0 && s(d, "upUserCode").equals(s(r.user, "userCode"))) list.add(dossier(r, d));
            }
            return ok("enType", 0, "result", o("dossierTreeList", list, "filePathPrefix", ""));
        });
        routes.put("rtpcasedossier/deleteDossierForParty.action", r -> {
            JsonObject d = db.find("dossiers", "dossierCode", s(r.q, "dossierCode"));
            // The dossierCode and fileCode must belong to the same row. Only the uploader may
            // delete it, and the bytes stay in db.files.
            if (d == null || !s(d, "fileCode").equals(s(r.q, "fileCode"))) return err("证据不存在");
            if (!s(d, "upUserCode").equals(s(r.user, "userCode"))) return err("只能删除自己上传的证据");
            db.delete("dossiers", d);
            return ok("enType", 0, "desc", "删除成功");
        });
    }

    /**
     * Builds one level of a case's dossier tree and recurses into folders (sfml 1), whose children
     * name the folder's dossierCode as their parent. Folders show "name" and files show
     * "fileName".
     */
    private JsonArray dossiers(StubServer.Req r, String caseCode, String parent) {
        JsonArray list = new JsonArray();
        for (JsonObject d : db.where("dossiers", "caseCode", caseCode)) {
            if (!parent.equals(s(d, "parentDossierCode"))) continue;
            JsonArray children = i(d, "sfml") == 1 ? dossiers(r, caseCode, s(d, "dossierCode")) : new JsonArray();
            list.add(o("pid", parent, "id", s(d, "dossierCode"), "name", i(d, "sfml") == 1 ? s(d, "name") : s(d, "fileName"),
                    "selected", false, "hasChild", i(d, "sfml") == 1, "selectedCount", 0, "noSelectCount", 0,
                    "sortTime", 0, "obj", dossier(r, d), "negativeFields", new JsonArray(), "nofuzzy", 0,
                    "treeList", children, "userCode", s(d, "userCode")));
        }
        return list;
    }

    private JsonObject dossier(StubServer.Req r, JsonObject d) {
        String name = s(d, "fileName");
        // A row without a fileCode, such as a folder, gets an empty URL.
        String url = s(d, "fileCode").isEmpty() ? "" : url(r, s(d, "fileCode"));
        // fileSize below comes from these bytes and is 0 when they are gone.
        byte[] bytes = db.files.get(s(d, "fileCode"));
        JsonObject v = view(d);
        v.remove("text");
        for (Object[] kv : new Object[][]{{"convertPath", url}, {"fileUrl", url}, {"fileType", ext(name)},
                {"originalName", name}, {"originalSuffix", ext(name)}, {"fileSize", bytes == null ? 0 : bytes.length},
                {"fileId", i(d, "id")}, {"datekey", ""}, {"oneType", ""}, {"fileParams", ""}, {"fileConverterStatus", 0},
                {"enType", 0}, {"fileName", name}, {"fileCode", s(d, "fileCode")}, {"upUserCode", s(d, "upUserCode")}, {"userCode", s(d, "userCode")}}) {
            // The entries overwrite any stored field of the same name.
            v.add((String) kv[0], StubServer.tree(kv[1]));
        }
        v.add("fileOperateResult", o("errorDesc", "", "originalFileName", name, "originalFilePath", url,
                "convertFileName", name, "convertFilePath", url, "imgResults", ""));
        return v;
    }

    /** The part that carries a file: {name, bytes}, or null. */
    private static Object[] multipart(StubServer.Req r) throws Exception {
        // The content type must be multipart and carry boundary=. Quotes around the boundary are
        // dropped.
        int b = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || b < 0) return null;
        // Delimiters in the body are the boundary preceded by two dashes.
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so the file bytes survive the string
        // round trip unchanged.
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int f = part.indexOf("filename=\"");
            // The part needs a header end and a filename= that lies inside the header; a filename=
            // found only in the body is skipped.
            if (head < 0 || f < 0 || f > head) continue;
            String name = part.substring(f + 10, part.indexOf('"', f + 10));
            // The CRLF that precedes the next delimiter is not part of the file.
            String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            // The name's bytes are read as UTF-8 and then percent-decoded, so raw UTF-8 names and
            // %XX-encoded names both come out right. Example: "a%20b.pdf" gives "a b.pdf".
            // URLDecoder also turns '+' into a space.
            name = URLDecoder.decode(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8");
            return new Object[]{name, data.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }

    private String store(byte[] bytes, String name) {
        // "F" + nanoTime is the key of the bytes and of the name. url() reads the name to add the
        // extension.
        String fileCode = "F" + System.nanoTime();
        db.files.put(fileCode, bytes);
        db.fileNames.put(fileCode, name);
        return fileCode;
    }

    private String url(StubServer.Req r, String fileCode) {
        String name = db.fileNames.get(fileCode);
        // Example: file F12 named "Scan.PDF" gives root + "files/F12.pdf". With no extension the
        // URL ends at the code.
        return r.root + "files/" + fileCode + (ext(name).isEmpty() ? "" : "." + ext(name));
    }

    private static String ext(String name) {
        // The extension is the text after the last dot, lower-cased: "a.tar.gz" gives "gz". No
        // dot, or a null name, gives "".
        return name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    // ---- account: password, identity checks ----------------------------------------------------

    private void account() {
        routes.put("platuser/modifyPwd.action", r -> {
            // The new password is stored as sent, and appLogin compares it after plain() unwraps
            // the typed one.
            if (!s(r.q, "oldPwd").equals(s(r.user, "password"))) return err("原密码错误");
            if (s(r.q, "password").isEmpty()) return err("新密码不能为空");
            r.user.addProperty("password", s(r.q, "password"));
            return ok("enType", 1, "desc", "修改成功", "result", "", "obj", "");
        });
        routes.put("rtpuseridentification/getUserAuthInfo.action", r -> {
            // Without a userCode, the session user's own status is returned.
            JsonObject u = s(r.q, "userCode").isEmpty() ? r.user : db.user(s(r.q, "userCode"));
            if (u == null) return err("用户不存在");
            return ok("result", o("userCode", s(u, "userCode"), "identificationCode", s(u, "idNumber"),
                    "realName", s(u, "name"), "ocrStatus", i(u, "ocrStatus"), "faceStatus", i(u, "faceStatus"),
                    "id", i(u, "id"), "createTime", s(u, "createTime"), "isdel", 0, "nofuzzy", 0,
                    "treeList", new JsonArray(), "negativeFields", new JsonArray()));
        });
        // The OCR and face-check URLs point back at the two thirdInterface routes below, under
        // r.base.
        routes.put("rtpcourtresource/getCourtResources.action", r -> ok("result", o(
                "ocrWebServiceProxyUrl", r.base + "thirdInterface/getIdCardOcrCheck.action",
                "faceWebServiceProxyUrl", r.base + "thirdInterface/verifyMaterialCheck.action",
                "ocrInfo", db.data.get("ocrInfo"), "verifyInfo", db.data.get("verifyInfo"))));
        routes.put("thirdInterface/getIdCardOcrCheck.action", r -> {
            // No OCR here: a readable picture is taken as the ID card of the logged-in user.
            String image = s(r.q, "imgBASE64Encoder");
            // r.user may be null here, and then nothing is read. Text that is not valid Base64
            // makes decode throw, so the handler fails instead of replying success false.
            boolean read = r.user != null && !image.isEmpty() && Base64.getMimeDecoder().decode(image).length > 0;
            String name = read ? s(r.user, "name") : "";
            String id = read ? s(r.user, "idNumber") : "";
            // The reply is built with o(), not ok(): it has no code or desc, only the OCR result
            // fields.
            return o("success", read, "name", name, "realName", name, "num", id, "identificationCode", id,
                    "address", "", "birth", "", "sex", "", "nationality", "", "config_str", "", "request_id", "",
                    "is_fake", false, "angle", 0, "card_region", new JsonArray(), "face_rect_vertices", new JsonArray(),
                    "face_rect", o("angle", 0, "center", o("x", 0, "y", 0), "size", o("height", 0, "width", 0)));
        });
        routes.put("thirdInterface/verifyMaterialCheck.action", r -> {
            // No face matching here: a photo with the user's own name and ID number passes.
            boolean same = r.user != null && s(r.q, "realName").equals(s(r.user, "name"))
                    && s(r.q, "identificationCode").equals(s(r.user, "idNumber")) && !s(r.q, "imgBASE64Encoder").isEmpty();
            // code is the text "0" or "1", not a number.
            return o("success", same, "code", same ? "0" : "1", "msg", same ? "认证成功" : "人脸核验失败");
        });
        // The statuses are stored only when the name and ID number match the stored user;
        // otherwise nothing changes. A faceStatus of 1 stops getpartylist from pushing
        // "authenticate" again.
        routes.put("rtpuseridentification/updateUserAuthInfo.action", r -> {
            JsonObject u = db.user(s(r.q, "userCode"));
            boolean same = u != null && s(r.q, "realName").equals(s(u, "name"))
                    && s(r.q, "identificationCode").equals(s(u, "idNumber"));
            if (same) {
                u.addProperty("ocrStatus", i(r.q, "ocrStatus"));
                u.addProperty("faceStatus", i(r.q, "faceStatus"));
            }
            return o("success", same, "code", same ? "0" : "1", "msg", same ? "认证成功" : "身份信息不一致");
        });
    }

    // ---- RTP paths (/system/…): {code:200, message, data: AES text} ------------------------------

    private void rtp() {
        routes.put("/system/rtp/phone-login", r -> {
            // The user is looked up first, but a failed captcha still wins over unknown
            // credentials.
            JsonObject u = db.find("users", "mobilePhone", s(r.q, "phone"));
            // captchaOk removes the uuid's captcha, so a failed attempt needs a new picture.
            if (!captchaOk(r, s(r.q, "code"))) return rtpErr("验证码错误");
            if (u == null || !s(u, "password").equals(s(r.q, "password"))) return rtpErr("手机号或密码错误");
            String token = server.login(r, u);
            return rtpOk(r, o("needUpdatePwd", false, "projectCode", s(db.data, "projectCode"), "result", "success",
                    "token", token, "url", r.base));
        });
        // As trialCodeLogin, but the whole loginObj travels as a JSON string in result.obj and the
        // reply is always encrypted.
        routes.put("/system/rtp/trialCode-login", r -> {
            if (!captchaOk(r, s(r.q, "code"))) return rtpErr("验证码错误");
            JsonObject t = db.find("trials", "trialCode", s(r.q, "trialCode"));
            if (t == null) return rtpErr("庭审码不存在");
            JsonObject u = null;
            for (String userCode : db.people(t)) {
                // The loop does not break, so the last person with this phone wins.
                if (s(db.user(userCode), "mobilePhone").equals(s(r.q, "phone"))) u = db.user(userCode);
            }
            if (u == null) return rtpErr("该手机号不在此庭审中");
            String token = server.login(r, u);
            JsonObject court = db.find("courts", "entCode", s(db.find("cases", "caseCode", s(t, "caseCode")), "entCode"));
            return rtpOk(r, o("url", r.base, "result", o("rtpToken", token,
                    "obj", loginObj(r, u, court, s(t, "trialCode")).toString())));
        });
        // One flat row per trial the session user takes part in, combining the trial, its case and
        // its court. planCode carries the trialCode.
        routes.put("/system/plan/phone/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : db.table("trials")) {
                if (!db.people(t).contains(s(r.user, "userCode"))) continue;
                JsonObject c = db.find("cases", "caseCode", s(t, "caseCode"));
                JsonObject court = db.find("courts", "entCode", s(c, "entCode"));
                list.add(o("courtCode", s(court, "entCode"), "courtName", s(court, "entName"),
                        "projectCode", s(db.data, "projectCode"), "projectName", s(db.data, "projectName"),
                        "userType", s(r.user, "userType"), "userMark", s(r.user, "userCode"), "caseCode", s(c, "caseCode"),
                        "planCode", s(t, "trialCode"), "caseName", s(c, "ajMc"), "caseCodeCh", s(c, "ah"),
                        "caseTypeDesc", s(c, "ajlxMc"), "caseReasonDesc", s(c, "ayMs"), "caseDep", s(c, "cbbmMc"),
                        "caseUndertaker", s(c, "cbrMc"), "courtRoomStartDate", s(t, "ktrq"), "planStartTime", s(t, "pqkssj"),
                        "planEndTime", s(t, "pqjssj"), "courtRoomName", s(t, "roomName"),
                        "courtRoomUndertakerDepName", s(t, "tcbbmMc"), "courtRoomMembers", s(t, "hycy")));
            }
            return rtpOk(r, list);
        });
        routes.put("/system/user/phoneinfo", r -> {
            JsonObject court = db.find("courts", "entCode", s(r.q, "courtCode"));
            if (court == null) return rtpErr("法院不存在");
            // The loginObj is built for the requested court and reuses the session's token, so
            // changing court needs no new login.
            return rtpOk(r, o("result", loginObj(r, r.user, court, "").toString(), "rtpToken", r.token, "url", r.base));
        });
        routes.put("/system/user/updatepwd", r -> {
            if (!s(r.q, "oldPwd").equals(s(r.user, "password"))) return rtpErr("原密码错误");
            if (s(r.q, "password").isEmpty()) return rtpErr("新密码不能为空");
            r.user.addProperty("password", s(r.q, "password"));
            return rtpOk(r, new JsonPrimitive("修改成功"));
        });
        routes.put("/system/area/py-list", r -> {
            // The map is a LinkedHashMap, so the prefixes come out in the order first seen in the
            // court table.
            Map<String, JsonArray> byLetter = new LinkedHashMap<>();
            Set<String> zones = new HashSet<>();
            for (JsonObject c : db.table("courts")) {
                // Only the first court of each zone is kept. Example: zones Z1, Z1, Z2 with
                // prefixes A, A, B give [{A: [Z1]}, {B: [Z2]}].
                if (!zones.add(s(c, "zoneCode"))) continue;
                byLetter.computeIfAbsent(s(c, "prefix"), k -> new JsonArray()).add(o("areaName", s(c, "areaName"),
                        "id", s(c, "zoneCode"), "prefixPy", s(c, "prefixPy"), "zoneCode", s(c, "zoneCode")));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) list.add(o("prefix", e.getKey(), "areas", e.getValue()));
            return rtpOk(r, list);
        });
        routes.put("/system/court/list", r -> {
            JsonArray all = new JsonArray();
            JsonArray hot = new JsonArray();
            for (JsonObject c : db.table("courts")) {
                all.add(courtData(r, c));
                // Hot courts appear in both lists.
                if (c.has("hot") && c.get("hot").getAsBoolean()) hot.add(courtData(r, c));
            }
            return rtpOk(r, o("courts", all, "hotCourts", hot));
        });
        routes.put("/system/court/area-courts", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : db.where("courts", "zoneCode", s(r.q, "zoneCode"))) list.add(courtData(r, c));
            return rtpOk(r, list);
        });
    }

    /**
     * configJson is a JSON string. apiUrl is this server, and the media host and port come from
     * umpIpAddr and umpPort in the court's entParams, which court() lifts to the top level.
     */
    private JsonObject courtData(StubServer.Req r, JsonObject c) {
        JsonObject ent = court(c);
        return o("areaFullName", s(c, "areaName"), "areaName", s(c, "areaName"), "configJson", o("apiUrl", r.base,
                        "msCenterHost", s(ent, "umpIpAddr"), "msCenterPort", s(ent, "umpPort")).toString(),
                "courtCode", s(c, "entCode"), "courtName", s(c, "entName"), "id", s(c, "id"), "lat", "", "lng", "",
                "parentCode", s(c, "parentCode"), "projectCode", s(db.data, "projectCode"),
                "projectName", s(db.data, "projectName"), "rtpUrl", server.rootUrl(), "sortNum", i(c, "priority"),
                "visitNum", 0, "entParams", s(ent, "entParams"), "entParamsNat", "", "entTypeName", s(c, "entTypeName"),
                "activeEntCode", s(c, "entCode"));
    }

    // ---- views ------------------------------------------------------------------------------------

    /** A court as the app reads it; entParams is a JSON string that points at this server. */
    private JsonObject court(JsonObject c) {
        JsonObject v = view(c);
        // The stored entParams must be a JSON object. It is copied, so the server ports added
        // below never reach the stored row.
        JsonObject params = c.getAsJsonObject("entParams").deepCopy();
        // The push port and file URL always point at this server, whatever the stored values say.
        params.addProperty("gatewayTcpPort", server.pushPort());
        params.addProperty("rtpFilesVisitUrl", server.rootUrl() + "/");
        // Each entParams key is also copied to the top level. Example: entParams
        // {"umpDomainCode":"d"} makes umpDomainCode "d" readable directly, which is how callers
        // take the domain code.
        for (Map.Entry<String, JsonElement> e : params.entrySet()) v.add(e.getKey(), e.getValue());
        v.addProperty("entParams", params.toString());
        v.addProperty("activeEntCode", s(c, "entCode"));
        return v;
    }

    private JsonObject trialCourt(JsonObject t) {
        // The court is reached through trial → case → entCode.
        return court(db.find("courts", "entCode", s(db.find("cases", "caseCode", s(t, "caseCode")), "entCode")));
    }

    private JsonObject user(JsonObject u) {
        JsonObject v = view(u);
        // Only the view's password is blanked; the stored row keeps it for login checks.
        v.addProperty("password", "");
        v.addProperty("dataShow", 1);
        return v;
    }

    /** LoginResponse.Obj / CodeLoginResponse.Obj / RtpUserInfoResponse.Result. */
    private JsonObject loginObj(StubServer.Req r, JsonObject u, JsonObject courtRow, String trialCode) {
        // The user view gets the court's name, parameters and domain code, plus fixed defaults.
        // LOGIN_TRIAL_CODE is "" for logins without a trial code.
        JsonObject ent = court(courtRow);
        JsonObject user = user(u);
        for (Object[] kv : new Object[][]{{"entName", s(ent, "entName")}, {"entParams", s(ent, "entParams")},
                {"domainCode", s(ent, "umpDomainCode")}, {"activeEntCode", s(ent, "entCode")}, {"address", ""},
                {"createUserId", 0}, {"idType", 1}, {"idTypeName", "身份证"}, {"jobCode", ""}, {"jobName", ""},
                {"roleNames", ""}, {"sex", 0}, {"sexName", ""}, {"userDepCode", ""}, {"userServiceTypeName", ""},
                {"userTypeName", ""}, {"imgUrl", s(u, "imgUrl")}}) {
            user.add((String) kv[0], StubServer.tree(kv[1]));
        }
        return o("LOGIN_TRIAL_CODE", trialCode, "LOGIN_USER_ID", i(u, "id"), "SESSIONID", r.token,
                "loing_user", user, "menu_list", new JsonArray());
    }

    private JsonObject kase(JsonObject c) {
        JsonObject v = view(c);
        List<String> names = new ArrayList<>();
        for (JsonObject p : db.where("parties", "caseCode", s(c, "caseCode"))) names.add(s(db.user(s(p, "userCode")), "name"));
        if (!names.isEmpty()) v.addProperty("partyNames", String.join(",", names)); // none: absent, the row offers 添加
        // 0 by default; grid replaces it with the number of hits.
        v.addProperty("recordcount", 0);
        return v;
    }

    /** A trial with its case's fields (TrialResponse.Result). */
    private JsonObject trial(JsonObject t) {
        // The case's fields come first and the trial's fields overwrite any with the same name.
        JsonObject v = kase(db.find("cases", "caseCode", s(t, "caseCode")));
        for (Map.Entry<String, JsonElement> e : view(t).entrySet()) v.add(e.getKey(), e.getValue());
        // These keys are used only inside the server (record, confirmations, chosen people,
        // identity flag) and are not sent.
        for (String internal : Arrays.asList("record", "confirmed", "trialRuninfo", "needIdentify")) v.remove(internal);
        v.addProperty("domainCode", s(trialCourt(t), "umpDomainCode"));
        return v;
    }

    /** The trial's people as tree nodes (PartyList7RoomNodeResponse.SelectListInfo). */
    private List<JsonObject> nodes(JsonObject t) {
        // One node per person in the trial whose user still exists. Every node uses the court's
        // domain code, and seat and role depend on whether the person is the trial's judge, its
        // clerk or a party.
        String domain = s(trialCourt(t), "umpDomainCode");
        List<JsonObject> list = new ArrayList<>();
        for (String userCode : db.people(t)) {
            JsonObject u = db.user(userCode);
            if (u == null) continue;
            String name = s(u, "name");
            JsonObject obj = o("domainCode", domain, "faceStatus", i(u, "faceStatus"), "ssdwMc", seat(t, userCode),
                    "name", name, "trialRole", role(t, userCode), "ocrStatus", i(u, "ocrStatus"), "checkuseridStatus", 0,
                    "id", i(u, "id"), "userCode", userCode, "videoStreamCode", "", "devCode", "", "videoChannelCode", "",
                    "devName", "", "ssdwLx", 0);
            list.add(node(userCode, name, "user", obj, domain));
        }
        return list;
    }

    private JsonObject device(JsonObject room, String domain) {
        // Devices are told apart from people by ssdwLx 1 and trialRole "0". The node id is the
        // roomCode.
        JsonObject obj = o("domainCode", domain, "faceStatus", 0, "ssdwMc", "法庭设备", "name", s(room, "devName"),
                "trialRole", "0", "ocrStatus", 0, "checkuseridStatus", 0, "id", i(room, "id"),
                "videoStreamCode", s(room, "videoStreamCode"), "devCode", s(room, "devCode"),
                "videoChannelCode", s(room, "videoChannelCode"), "devName", s(room, "devName"), "ssdwLx", 1);
        return node(s(room, "roomCode"), s(room, "devName"), "device", obj, domain);
    }

    private static JsonObject node(String id, String name, String dataType, JsonObject obj, String domain) {
        // Nodes start selected; getpartylist7roomnode replaces this with the runinfo choice.
        return o("img", "", "sortTime", 0, "dataType", dataType, "pid", "0", "className", "", "label", name,
                "isLocal", 0, "selectedCount", 0, "obj", obj, "hasChild", false, "name", name, "noSelectCount", 0,
                "id", id, "selected", true, "treeList", new JsonArray(), "strUserID", id, "strUserName", name,
                "nMicStatus", 0, "nCameraStatus", 0, "nDevType", 0, "isJoined", false, "strUserDomainCode", domain,
                "strUserTokenID", "", "isCameraForbidden", false, "nCameraAuth", 0, "isSpeakerMute", false,
                "nJoinStatus", 0, "listenStatus", 0);
    }

    private static JsonArray group(String name, JsonArray members) {
        JsonArray g = new JsonArray();
        // The head node's id is always "group", and the members become its treeList.
        JsonObject head = node("group", name, "group", new JsonObject(), "");
        head.addProperty("hasChild", true);
        head.add("treeList", members);
        g.add(head);
        return g;
    }

    /** Who takes part: {"treeList":[nodes]}, as modifytrial set it, else everyone in the trial. */
    private JsonObject runinfo(JsonObject t) {
        // A stored runinfo wins even when its treeList is empty.
        if (t.has("trialRuninfo")) return t.getAsJsonObject("trialRuninfo");
        JsonArray all = new JsonArray();
        for (JsonObject n : nodes(t)) all.add(n);
        return o("treeList", all);
    }

    private String seat(JsonObject t, String userCode) {
        // The judge and the clerk are checked before the case's parties; anyone else gets "".
        if (userCode.equals(s(t, "ktfgCode"))) return "法官";
        if (userCode.equals(s(t, "sjyCode"))) return "书记员";
        for (JsonObject p : db.where("parties", "caseCode", s(t, "caseCode"))) {
            if (userCode.equals(s(p, "userCode"))) return s(p, "ssdwMc");
        }
        return "";
    }

    /**
     * Gives "1" for the judge, "2" for the clerk and "100" for everyone else. nodes() and async()
     * rely on these values.
     */
    private String role(JsonObject t, String userCode) {
        if (userCode.equals(s(t, "ktfgCode"))) return "1";
        if (userCode.equals(s(t, "sjyCode"))) return "2";
        return "100";
    }

    /** AsyncTrialResponse.Result for the user. */
    private JsonObject async(JsonObject t, JsonObject me) {
        JsonObject c = db.find("cases", "caseCode", s(t, "caseCode"));
        List<String> yg = new ArrayList<>();
        List<String> bg = new ArrayList<>();
        JsonArray partyList = new JsonArray();
        for (JsonObject p : db.where("parties", "caseCode", s(t, "caseCode"))) {
            String name = s(db.user(s(p, "userCode")), "name");
            // Parties are sorted into yg or bg by the text of their litigation status; a status
            // that contains neither goes only to partyList.
            if (s(p, "ssdwMc").contains("原告")) yg.add(name);
            if (s(p, "ssdwMc").contains("被告")) bg.add(name);
            partyList.add(o("userCode", s(p, "userCode"), "userName", name, "roleName", s(p, "ssdwMc")));
        }
        String userCode = s(me, "userCode");
        return o("stage", i(t, "asyncStage"), "status", i(t, "asyncTrialStatus"), "caseCode", s(c, "caseCode"),
                "caseName", s(c, "ajMc"), "ah", s(c, "ah"), "ajmc", s(c, "ajMc"), "fg", s(t, "ktfgMc"),
                "yg", String.join(",", yg), "bg", String.join(",", bg), "roleName", seat(t, userCode),
                "trialRole", Integer.parseInt(role(t, userCode)), "userName", s(me, "name"), "partyList", partyList);
    }

    /** Finds the party's user by phone, or makes one, and gives it the entered name and ID number. */
    private JsonObject partyUser(JsonObject q, JsonObject u) {
        if (u == null) {
            // A new party user has an empty password, which appLogin always refuses, so such a
            // user can only log in with a trial code and phone.
            u = db.insert("users", o("userCode", "P" + System.nanoTime(), "loginName", s(q, "mobilePhone"),
                    "password", "", "entCode", "", "userType", 2, "userServiceType", "", "ocrStatus", 0, "faceStatus", 0));
        }
        // An existing user's name, ID number and phone are overwritten with the entered values.
        u.addProperty("name", s(q, "userRealName"));
        u.addProperty("idNumber", s(q, "userIdNumber"));
        u.addProperty("mobilePhone", s(q, "mobilePhone"));
        return u;
    }

    /** A row of the case's party list: the user, the case and the party link (partyId). */
    private JsonObject party(JsonObject link) {
        // The user's fields come first, and the case's fields fill only the keys the user lacks,
        // so "id" stays the user's id. The link's fields then overwrite, with partyId carrying the
        // link id.
        JsonObject v = user(db.user(s(link, "userCode")));
        for (Map.Entry<String, JsonElement> e : kase(db.find("cases", "caseCode", s(link, "caseCode"))).entrySet()) {
            if (!v.has(e.getKey())) v.add(e.getKey(), e.getValue());
        }
        v.addProperty("partyId", i(link, "id"));
        v.addProperty("ssdwMc", s(link, "ssdwMc"));
        v.addProperty("tscyCode", s(link, "tscyCode"));
        v.addProperty("trialRole", i(link, "trialRole"));
        v.addProperty("caseCode", s(link, "caseCode"));
        return v;
    }

    /** Case kinds and reasons with the node fields filled in. */
    private static JsonArray nodeTree(JsonArray items, String pid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonArray children = item.has("treeList") ? item.getAsJsonArray("treeList") : new JsonArray();
            // noSelectCount is the number of direct children, and each child's pid is its parent's
            // id.
            out.add(o("pid", pid, "id", s(item, "id"), "name", s(item, "name"), "selected", false,
                    "hasChild", children.size() > 0, "selectedCount", 0, "noSelectCount", children.size(), "sortTime", 0,
                    "treeList", nodeTree(children, s(item, "id"))));
        }
        return out;
    }

    /** A stored row with the bookkeeping fields every model declares. */
    private static JsonObject view(JsonObject row) {
        // A deep copy, so callers may add or remove fields without touching the stored row.
        // Defaults fill only missing keys, so a stored createTime is kept.
        JsonObject v = row.deepCopy();
        for (Object[] kv : new Object[][]{{"treeList", new JsonArray()}, {"negativeFields", new JsonArray()},
                {"nofuzzy", 0}, {"isdel", 0}, {"createTime", Store.now()}, {"updateTime", Store.now()},
                {"createUserId", 0}, {"updateUserId", 0}}) {
            if (!v.has((String) kv[0])) v.add((String) kv[0], StubServer.tree(kv[1]));
        }
        return v;
    }

    // ---- replies ----------------------------------------------------------------------------------

    static JsonObject o(Object... kv) {
        // Arguments alternate key, value, and an odd count throws ArrayIndexOutOfBounds.
        // JsonElement values are kept as they are; other values go through StubServer.tree. A
        // repeated key keeps the last value.
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], kv[k + 1] instanceof JsonElement ? (JsonElement) kv[k + 1] : StubServer.tree(kv[k + 1]));
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        // code and desc come first, and kv may override them. Example: ok("desc", "x") replies
        // code 0 with desc "x".
        JsonObject o = o("code", 0, "desc", "success");
        JsonObject more = o(kv);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject err(String desc) {
        // enType 1 is set on every error.
        return o("code", 1, "desc", desc, "enType", 1);
    }

    private JsonObject rtpOk(StubServer.Req r, JsonElement data) throws Exception {
        // data is always encrypted through enc; errors carry no data.
        return o("code", 200, "message", "success", "data", enc(r, data));
    }

    private static JsonObject rtpErr(String message) {
        return o("code", 500, "message", message);
    }

    /** AES text of the payload: with the request's key, or with the fixed key (AppUtils.jiami). */
    private String enc(StubServer.Req r, JsonElement payload) throws Exception {
        // The request's key is preferred; without one, the fixed jiamiKey from the Store data is
        // used.
        return StubServer.aesEncrypt(payload.toString(), r.key != null ? r.key : s(db.data, "jiamiKey"));
    }

    /** A value the app may have wrapped with AppUtils.jiami; plain text is taken as it is. */
    private String plain(String value) {
        try {
            // Any decryption failure returns the value as it came, so wrapped and unwrapped text
            // are both accepted.
            return StubServer.aesDecrypt(value, s(db.data, "jiamiKey"));
        } catch (Exception notWrapped) {
            return value;
        }
    }

    /** A typed captcha must match the picture served for the uuid; an empty one is not checked. */
    private boolean captchaOk(StubServer.Req r, String typed) {
        // remove makes each captcha single-use, and a missing uuid gives null, which never equals
        // a typed code.
        return typed.isEmpty() || typed.equals(server.captchas.remove(s(r.q, "uuid")));
    }

    /** "…不能为空" for the first empty field of (field, label) pairs, or null. */
    private static String missing(JsonObject q, String... fieldLabel) {
        for (int k = 0; k < fieldLabel.length; k += 2) {
            // trim makes a field of only spaces count as empty.
            if (s(q, fieldLabel[k]).trim().isEmpty()) return fieldLabel[k + 1] + "不能为空";
        }
        return null;
    }

    private static boolean match(JsonObject q, String field, JsonObject row) {
        // An empty query field matches every row.
        return s(q, field).isEmpty() || s(q, field).equals(s(row, field));
    }
}
