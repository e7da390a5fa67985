// Part of the backend stand-in: the enterprise API (Config.URL_API_SERVER + config.properties paths).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The paths of config.properties: url_get_relese ({@link #RELEASE}: ?p={token,function}&b={...},
 * also as multipart fields), url_login, url_get_login_bg and url_updata_psd; the files under
 * /mid/api/ (uploads, documents, and the seeded images of stubs/server/files); other static files
 * there (the user guide /Help/QuQi.htm); the video SDK's live auth ({@link #LIVE_AUTH}) and
 * schedule server ({@link #GSLB}); and the location screens' reverse geocoder ({@link #GEOCODER}).
 * Answers are {"ret":"1","msg":"","businessdata":...} or {"ret":"0","msg":...}; ret is a string
 * because several callers compare it with "1" or "0" as strings (optInt reads it too). A token is
 * issued by url_login and kept in memory; a call with another token gets the ret "0" answer.
 */
public class EnterpriseApi {
	static final String RELEASE = "/mid/api/release", LOGIN = "/mid/api/login", LOGIN_BG = "/mid/api/loginbg",
			UPDATE_PSD = "/mid/api/updatepsd", FILES = "/mid/api/", LIVE_AUTH = "/v2/rtmp/rtmplive/", GSLB = "/gslb",
			GEOCODER = "/geocoder/v2/";
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };
	private static final String[] SLOTS = { "AMStart", "AMEnd", "PMStart", "PMEnd" };

	private final Store store;
	/** Issued tokens: token to user id. */
	private final Map<String, String> tokens = new HashMap<>();
	/** Uploaded files, by their path under /mid/api/. */
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, Call> calls = new HashMap<>();

	/** One function of the release URL: the signed-in user and b to the whole answer. */
	private interface Call {
		JsonObject run(JsonObject me, JsonObject b, Request request);
	}

	EnterpriseApi(Store store, ChatRelay chat) {
		this.store = store;
		calls.put("getiminfo", (me, b, r) -> ok(chat.imInfo(me)));
		calls.put("getusersforim", this::getUsers);
		calls.put("getuserinfoforim", this::getUserInfo);
		calls.put("updateuserinfoforim", this::updateUserInfo);
		calls.put("getdeptinfoforim", (me, b, r) -> info(store.find("depts", "id", s(b, "deptid")), "部门不存在"));
		calls.put("getgroupinfoforim", (me, b, r) -> info(store.find("groups", "id", s(b, "groupid")), "群组不存在"));
		calls.put("getcompsforim", (me, b, r) -> ok(obj("comps", array(comps(me), c -> obj("id", s(c, "ID"), "name", s(c, "CompanyName"))))));
		calls.put("getdeptsforim", this::getDepts);
		calls.put("getgroupsforim", (me, b, r) -> ok(array(store.rows("groups").filter(g -> member(g, id(me))).collect(Collectors.toList()), this::groupRow)));
		calls.put("getgroupusersforim", this::getGroupUsers);
		calls.put("creategroupfroim", this::createGroup);
		calls.put("exitgroupforim", this::exitGroup);
		calls.put("upimageforim", this::upImage);
		calls.put("userList", this::userList);
		calls.put("groupList", this::groupList);
		calls.put("deptList", this::deptList);
		calls.put("getdynlist", this::getDynList);
		calls.put("getdyn", this::getDyn);
		calls.put("savedyn", this::saveDyn);
		calls.put("forwarddyn", this::forwardDyn);
		calls.put("getdoclist", this::getDocList);
		calls.put("getdates", this::getDates);
		calls.put("getworklist", this::getWorkList);
		calls.put("getworkrecord", this::getWorkRecord);
		calls.put("editwork", this::editWork);
		calls.put("updateworkstate", this::updateWorkState);
		calls.put("addshareuser", this::addShareUser);
		calls.put("clockIn", this::clockIn);
		calls.put("doClockIn", (me, b, r) -> clock(me, b, false));
		calls.put("updateLocation", (me, b, r) -> clock(me, b, true));
	}

	BackendServer.Response handle(Request request) {
		String path = request.path;
		JsonObject answer;
		try {
			synchronized (store) {
				if (path.equals(RELEASE)) {
					answer = release(request);
				} else if (path.equals(LOGIN)) {
					answer = login(json(request.param("p")));
				} else if (path.equals(LOGIN_BG)) {
					answer = ok(JsonNull.INSTANCE);
				} else if (path.equals(UPDATE_PSD)) {
					answer = updatePassword(json(request.param("p")));
				} else if (path.startsWith(LIVE_AUTH)) {
					return BackendServer.Response.json(liveAuth(path.substring(LIVE_AUTH.length()), request));
				} else if (path.equals(GSLB)) {
					return BackendServer.Response.json(gslb(request));
				} else if (path.equals(GEOCODER)) {
					return BackendServer.Response.json(geocode(request.param("location")));
				} else {
					return file(path);
				}
			}
		} catch (JsonParseException | IllegalStateException e) {
			answer = fail("参数格式错误");
		}
		return BackendServer.Response.json(answer);
	}

	private JsonObject release(Request request) {
		JsonObject p = json(request.param("p"));
		JsonObject me = user(tokens.get(s(p, "token")));
		if (me == null) {
			return fail("登录已失效,请重新登录");
		}
		Call call = calls.get(s(p, "function"));
		return call == null ? fail("没有这个功能: " + s(p, "function")) : call.run(me, json(request.param("b")), request);
	}

	// ---- login, password, files, live auth

	private JsonObject login(JsonObject p) {
		JsonObject user = store.find("users", "Account", s(p, "username"));
		if (user == null || !s(user, "Password").equals(s(p, "password"))) {
			return fail("用户名或密码错误");
		}
		if (s(user, "CompanyID").isEmpty()) {
			return fail("该账号没有加入企业");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, id(user));
		return ok(obj("Token", token, "UserID", id(user), "UserName", s(user, "Account"), "Name", s(user, "Name"),
				"Userphotourl", s(user, "HeadImage")));
	}

	private JsonObject updatePassword(JsonObject p) {
		JsonObject me = user(tokens.get(s(p, "token")));
		if (me == null) {
			return fail("登录已失效,请重新登录");
		}
		if (s(p, "pwd").isEmpty()) {
			return fail("新密码不能为空");
		}
		if (p.has("oldpwd") && !s(p, "oldpwd").equals(s(me, "Password"))) {
			return fail("原密码不正确");
		}
		me.addProperty("Password", s(p, "pwd"));
		return ok(JsonNull.INSTANCE);
	}

	private BackendServer.Response file(String path) {
		byte[] data = path.startsWith(FILES) ? uploads.get(path.substring(FILES.length())) : null;
		String type = null;
		if (data == null && path.startsWith(FILES + "d/")) {
			JsonObject doc = store.find("docs", "id", path.substring(FILES.length() + 2));
			data = doc == null ? null : s(doc, "text").getBytes(StandardCharsets.UTF_8);
			type = doc == null ? null : s(doc, "ext").startsWith("htm") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
		}
		Path file = Store.SEED_FILES.resolve(path.substring(1)).normalize();
		try {
			if (data == null && file.startsWith(Store.SEED_FILES) && Files.isRegularFile(file)) {
				data = Files.readAllBytes(file);
			}
		} catch (IOException e) {
			data = null;
		}
		if (data == null) {
			return BackendServer.Response.text(404, "no such file: " + path);
		}
		if (type == null) {
			type = path.matches(".*\\.html?") ? "text/html; charset=utf-8" : data.length > 3 && data[1] == 'P' && data[2] == 'N'
					? "image/png" : data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
		}
		return new BackendServer.Response(200, type, data);
	}

	// ---- users and the address book

	private JsonObject getUsers(JsonObject me, JsonObject b, Request r) {
		if (!s(b, "compid").isEmpty() && !s(b, "compid").equals(s(me, "CompanyID"))) {
			return fail("企业不存在");
		}
		return ok(array(store.rows("users").filter(u -> !id(u).equals(id(me)) && colleague(me, u)).collect(Collectors.toList()), this::contact));
	}

	private JsonObject getUserInfo(JsonObject me, JsonObject b, Request r) {
		JsonObject u = user(s(b, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject comp = store.find("companies", "ID", s(u, "CompanyID")), dept = store.find("depts", "id", s(u, "deptid")),
				boss = user(s(u, "superiorid"));
		return ok(obj("userid", id(u), "name", s(u, "Name"), "account", s(u, "Account"), "phone", s(u, "Phone"),
				"email", s(u, "Email"), "photourl", s(u, "HeadImage"), "compname", comp == null ? null : s(comp, "CompanyName"),
				"deptname", dept == null ? null : s(dept, "name"), "superiorname", boss == null ? null : s(boss, "Name"),
				"workaddress", s(u, "workaddress"), "workaddresslat", s(u, "workaddresslat"), "workaddresslng", s(u, "workaddresslng")));
	}

	private JsonObject updateUserInfo(JsonObject me, JsonObject b, Request r) {
		if (!s(b, "userid").equals(id(me))) {
			return fail("只能修改自己的资料");
		}
		if (s(b, "name").isEmpty() || s(b, "phone").isEmpty()) {
			return fail("姓名和电话不能为空");
		}
		me.addProperty("Name", s(b, "name"));
		me.addProperty("Phone", s(b, "phone"));
		me.addProperty("Email", s(b, "email"));
		for (String key : new String[] { "workaddress", "workaddresslat", "workaddresslng" }) {
			me.addProperty(key, s(b, key));
		}
		return ok(JsonNull.INSTANCE);
	}

	private JsonObject info(JsonObject row, String missing) {
		return row == null ? fail(missing) : ok(obj("id", s(row, "id"), "name", s(row, "name")));
	}

	private JsonObject getDepts(JsonObject me, JsonObject b, Request r) {
		String compid = s(b, "compid").isEmpty() ? s(me, "CompanyID") : s(b, "compid");
		if (!compid.equals(s(me, "CompanyID"))) {
			return fail("企业不存在");
		}
		return ok(obj("depts", array(store.rows("depts").filter(d -> s(d, "compid").equals(compid)).collect(Collectors.toList()),
				d -> obj("id", s(d, "id"), "name", s(d, "name"), "usercount",
						String.valueOf(store.rows("users").filter(u -> s(u, "deptid").equals(s(d, "id"))).count())))));
	}

	private JsonObject groupRow(JsonObject g) {
		return obj("id", s(g, "id"), "name", s(g, "name"), "usercount", String.valueOf(g.getAsJsonArray("userids").size()));
	}

	private JsonObject getGroupUsers(JsonObject me, JsonObject b, Request r) {
		JsonObject group = store.find("groups", "id", s(b, "groupid"));
		if (group == null) {
			return fail("群组不存在");
		}
		List<JsonObject> members = new ArrayList<>();
		group.getAsJsonArray("userids").forEach(id -> members.add(user(id.getAsString())));
		members.removeIf(u -> u == null);
		return ok(array(members, this::contact));
	}

	private JsonObject createGroup(JsonObject me, JsonObject b, Request r) {
		Set<String> ids = new LinkedHashSet<>(ids(s(b, "userids")));
		ids.remove(id(me));
		if (s(b, "name").isEmpty() || ids.isEmpty()) {
			return fail("群组名称和成员不能为空");
		}
		if (ids.stream().anyMatch(id -> user(id) == null)) {
			return fail("用户不存在");
		}
		ids.add(id(me));
		JsonObject group = obj("id", String.valueOf(store.nextId("groups", "id")), "name", s(b, "name"),
				"creator", id(me), "userids", array(new ArrayList<>(ids), JsonPrimitive::new));
		store.table("groups").add(group);
		return ok(obj("groupid", s(group, "id")));
	}

	private JsonObject exitGroup(JsonObject me, JsonObject b, Request r) {
		JsonObject group = store.find("groups", "id", s(b, "groupid"));
		if (group == null || !member(group, id(me))) {
			return fail("不在这个群组中");
		}
		JsonArray members = group.getAsJsonArray("userids");
		members.remove(strings(members).indexOf(id(me)));
		return ok(JsonNull.INSTANCE);
	}

	private JsonObject upImage(JsonObject me, JsonObject b, Request r) {
		if (!r.files.containsKey("pic")) {
			return fail("没有上传图片");
		}
		String path = save(r.files.get("pic"));
		return ok(obj("url", path, "surl", path));
	}

	/** UserListActivity's pickers: rows of {Id|ID, Name[, Comp]} whose name holds b's Name. */
	private JsonObject userList(JsonObject me, JsonObject b, Request r) {
		return ok(page(store.rows("users").filter(u -> colleague(me, u) && !id(u).equals(id(me))
				&& s(u, "Name").contains(s(b, "Name"))).map(u -> obj("Id", id(u), "Name", s(u, "Name"))), b));
	}

	private JsonObject groupList(JsonObject me, JsonObject b, Request r) {
		return ok(page(store.rows("groups").filter(g -> member(g, id(me)) && s(g, "name").contains(s(b, "Name")))
				.map(g -> obj("Id", s(g, "id"), "Name", s(g, "name"), "Comp", "")), b));
	}

	private JsonObject deptList(JsonObject me, JsonObject b, Request r) {
		String comp = "(" + comps(me).stream().map(c -> s(c, "CompanyName")).findFirst().orElse("") + ")";
		return ok(page(store.rows("depts").filter(d -> s(d, "compid").equals(s(me, "CompanyID")) && s(d, "name").contains(s(b, "Name")))
				.map(d -> obj("ID", s(d, "id"), "Name", s(d, "name"), "Comp", comp)), b));
	}

	/** An address book entry, as AddBookPo reads it. */
	private JsonObject contact(JsonObject u) {
		return obj("id", id(u), "compid", s(u, "CompanyID"), "deptid", s(u, "deptid"), "name", s(u, "Name"), "photourl", s(u, "HeadImage"));
	}

	/** The companies of the address book: the user's own. */
	private List<JsonObject> comps(JsonObject me) {
		return store.rows("companies").filter(c -> s(c, "ID").equals(s(me, "CompanyID"))).collect(Collectors.toList());
	}

	private static boolean colleague(JsonObject me, JsonObject u) {
		return !s(me, "CompanyID").isEmpty() && s(me, "CompanyID").equals(s(u, "CompanyID"));
	}

	// ---- dynamics

	private JsonObject getDynList(JsonObject me, JsonObject b, Request r) {
		String type = b.has("Type") ? s(b, "Type") : s(b, "type"), topic = "#" + s(b, "topic") + "#";
		Predicate<JsonObject> filter;
		switch (type) {
		case "comp":
			filter = d -> sees(me, d) && !bool(d, "isteam") && s(d, "receivetype").isEmpty();
			break;
		case "team":
			filter = d -> sees(me, d) && bool(d, "isteam") && s(d, "receivetype").isEmpty();
			break;
		case "myreceive":
			filter = d -> !s(d, "receivetype").isEmpty() && receives(me, d);
			break;
		case "mycreate":
			filter = d -> s(d, "userid").equals(id(me));
			break;
		case "topic":
			filter = d -> sees(me, d) && s(d, "content").contains(topic);
			break;
		default:
			return fail("动态类型不正确");
		}
		List<JsonObject> list = store.rows("dyns").filter(filter).collect(Collectors.toList());
		Collections.reverse(list);
		return ok(page(list.stream().map(d -> dyn(d, true)), b));
	}

	private JsonObject getDyn(JsonObject me, JsonObject b, Request r) {
		JsonObject d = store.find("dyns", "id", s(b, "dynuid"));
		if (d == null || !sees(me, d)) {
			return fail("动态不存在");
		}
		JsonObject view = dyn(d, true);
		view.add("Comments", array(list(d.getAsJsonArray("comments")), c -> {
			JsonObject to = user(s(c, "receiveid"));
			return obj("ID", s(c, "id"), "DynUid", s(d, "id"), "Content", s(c, "content"), "CreateUser", author(user(s(c, "userid"))),
					"ReceiveUser", author(to == null ? user(s(d, "userid")) : to), "Photo", s(user(s(c, "userid")), "HeadImage"),
					"CreateDate", s(c, "date"), "Location", s(c, "location"), "Images", images(c), "Files", files(c));
		}));
		return ok(view);
	}

	/** A comment when DynUID is given, else a new dynamic; pictures come as "pic" file parts. */
	private JsonObject saveDyn(JsonObject me, JsonObject b, Request r) {
		if (s(b, "Content").isEmpty() && r.uploads.isEmpty() && s(b, "QuoteUid").isEmpty()) {
			return fail("内容不能为空");
		}
		JsonObject record = obj("content", s(b, "Content"), "userid", id(me), "date", LocalDateTime.now().format(MINUTE),
				"lng", s(b, "Longitude"), "lat", s(b, "Latitude"), "location", s(b, "Location"), "files", new JsonArray());
		if (!s(b, "DynUID").isEmpty()) {
			JsonObject d = store.find("dyns", "id", s(b, "DynUID"));
			if (d == null || !sees(me, d)) {
				return fail("动态不存在");
			}
			JsonArray comments = d.getAsJsonArray("comments");
			if (!s(b, "ParentCommentId").isEmpty() && list(comments).stream().noneMatch(c -> s(c, "id").equals(s(b, "ParentCommentId")))) {
				return fail("评论不存在");
			}
			String to = s(b, "ReceiveType").equals("user") && user(s(b, "ReceiveID")) != null ? s(b, "ReceiveID") : s(d, "userid");
			record.addProperty("id", String.valueOf(list(comments).stream().mapToInt(c -> Integer.parseInt(s(c, "id"))).max().orElse(0) + 1));
			record.addProperty("receiveid", to);
			record.addProperty("parentid", s(b, "ParentCommentId"));
			record.add("images", pictures(r));
			comments.add(record);
			return ok(obj("success", "1", "ID", s(record, "id")));
		}
		String error = audience(record, s(b, "ReceiveType"), ids(s(b, "ReceiveID")), "true".equals(s(b, "IsTeam")));
		if (error == null && !s(b, "QuoteUid").isEmpty() && store.find("dyns", "id", s(b, "QuoteUid")) == null) {
			error = "转发的动态不存在";
		}
		if (error != null) {
			return fail(error);
		}
		record.addProperty("quoteid", s(b, "QuoteUid"));
		record.add("images", pictures(r));
		return ok(obj("success", "1", "DynUid", addDyn(record)));
	}

	/** ReceiveType "0" everyone, "1" team, "2" groups, "3" departments, "4" users. */
	private JsonObject forwardDyn(JsonObject me, JsonObject b, Request r) {
		JsonObject d = store.find("dyns", "id", s(b, "DynUid"));
		String type = s(b, "ReceiveType");
		int kind = Arrays.asList("0", "1", "2", "3", "4").indexOf(type);
		JsonObject record = obj("content", "", "userid", id(me), "date", LocalDateTime.now().format(MINUTE), "lng", s(b, "Longitude"),
				"lat", s(b, "Latitude"), "location", s(b, "Location"), "quoteid", s(b, "DynUid"), "images", new JsonArray(),
				"files", new JsonArray());
		String error = d == null || !sees(me, d) ? "动态不存在" : kind < 0 ? "转发类型不正确"
				: audience(record, new String[] { "", "", "group", "dept", "user" }[kind], ids(s(b, "ReceiveID")), kind != 0);
		if (error != null) {
			return ok(obj("success", "0"), error);
		}
		return ok(obj("success", "1", "DynUid", addDyn(record)));
	}

	/** Sets who a new dynamic is for; the error text when a receiver is unknown. */
	private String audience(JsonObject record, String type, List<String> ids, boolean team) {
		String table = type.equals("user") ? "users" : type.equals("group") ? "groups" : type.equals("dept") ? "depts" : null;
		if (!type.isEmpty() && (table == null || ids.isEmpty())) {
			return "接收对象不正确";
		}
		if (table != null && ids.stream().anyMatch(id -> store.find(table, table.equals("users") ? "ID" : "id", id) == null)) {
			return "接收对象不存在";
		}
		record.addProperty("receivetype", type);
		record.add("receiveids", array(table == null ? Collections.emptyList() : ids, JsonPrimitive::new));
		record.addProperty("isteam", team);
		return null;
	}

	private String addDyn(JsonObject record) {
		record.addProperty("id", String.valueOf(store.nextId("dyns", "id")));
		record.add("comments", new JsonArray());
		store.table("dyns").add(record);
		return s(record, "id");
	}

	private JsonArray pictures(Request r) {
		return array(r.uploads, data -> {
			String path = save(data);
			return obj("url", path, "small", path);
		});
	}

	/** A dynamic as DynamicMessage reads it; with its quoted one when quote is set. */
	private JsonObject dyn(JsonObject d, boolean quote) {
		JsonObject by = user(s(d, "userid")), quoted = store.find("dyns", "id", s(d, "quoteid"));
		JsonObject view = obj("DynUid", s(d, "id"), "Content", s(d, "content"), "CreateUser", author(by), "CreateDate", s(d, "date"),
				"CommentCount", String.valueOf(d.getAsJsonArray("comments").size()), "Longitude", s(d, "lng"), "Latitude", s(d, "lat"),
				"Location", s(d, "location"), "Photo", s(by, "HeadImage"), "QuoteUid", s(d, "quoteid"), "Files", files(d),
				"Images", images(d), "ViewUrl", s(d, "viewurl"), "BusinessType", s(d, "businesstype"), "BusinessId", s(d, "businessid"));
		if (quote) {
			view.add("QuoteDyn", quoted == null ? JsonNull.INSTANCE : dyn(quoted, false));
		}
		return view;
	}

	private JsonObject author(JsonObject u) {
		return obj("ID", id(u), "Name", s(u, "Name"));
	}

	private JsonArray images(JsonObject d) {
		return array(list(d.getAsJsonArray("images")), i -> obj("FileUrl", s(i, "url"), "SmallFileUrl", s(i, "small")));
	}

	private JsonArray files(JsonObject d) {
		return array(list(d.getAsJsonArray("files")), f -> obj("Name", s(f, "name"), "FileUrl", s(f, "url"), "FileType", s(f, "type")));
	}

	/** Whether a user may read a dynamic: their own, one for them, everyone's, or their subordinate's team one. */
	private boolean sees(JsonObject me, JsonObject d) {
		JsonObject by = user(s(d, "userid"));
		if (by == null || id(by).equals(id(me))) {
			return by != null;
		}
		if (!s(d, "receivetype").isEmpty()) {
			return receives(me, d);
		}
		return colleague(me, by) && (!bool(d, "isteam") || s(by, "superiorid").equals(id(me)));
	}

	private boolean receives(JsonObject me, JsonObject d) {
		List<String> to = strings(d.getAsJsonArray("receiveids"));
		switch (s(d, "receivetype")) {
		case "user":
			return to.contains(id(me));
		case "dept":
			return to.contains(s(me, "deptid"));
		case "group":
			return to.stream().map(g -> store.find("groups", "id", g)).anyMatch(g -> g != null && member(g, id(me)));
		default:
			return false;
		}
	}

	// ---- documents

	private JsonObject getDocList(JsonObject me, JsonObject b, Request r) {
		List<JsonObject> docs = store.rows("docs").filter(d -> s(d, "compid").equals(s(me, "CompanyID")) && s(d, "name").contains(s(b, "name"))
				&& (s(b, "typeId").isEmpty() || s(b, "typeId").equals(s(d, "typeid")))).collect(Collectors.toList());
		Collections.reverse(docs);
		return ok(page(docs.stream().map(d -> obj("DocName", s(d, "name"), "Ext", s(d, "ext"), "MapPath", FILES.substring(1) + "d/" + s(d, "id"),
				"CreateDate", s(d, "date"), "CreateUserName", s(user(s(d, "userid")), "Name"))), b));
	}

	// ---- work records

	private JsonObject getDates(JsonObject me, JsonObject b, Request r) {
		LocalDate start = date(s(b, "start")), end = date(s(b, "end"));
		if (start == null || end == null || end.isBefore(start)) {
			return fail("日期不正确");
		}
		JsonArray days = new JsonArray();
		for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
			String text = day.toString();
			days.add(obj("Date", text, "HasWork", store.rows("works").anyMatch(w -> mine(me, w) && s(w, "date").equals(text)) ? 1 : 0));
		}
		return ok(obj("Datas", days));
	}

	private JsonObject getWorkList(JsonObject me, JsonObject b, Request r) {
		LocalDate day = date(s(b, "date"));
		if (day == null) {
			return fail("日期不正确");
		}
		List<JsonObject> works = store.rows("works").filter(w -> mine(me, w) && s(w, "date").equals(day.toString())).collect(Collectors.toList());
		return works.isEmpty() ? fail("当天没有工作记录") : ok(page(works.stream().map(this::work), b));
	}

	private JsonObject getWorkRecord(JsonObject me, JsonObject b, Request r) {
		JsonObject w = store.find("works", "id", s(b, "ID"));
		return w == null || !mine(me, w) ? fail("记录不存在") : ok(obj("Workrecord", work(w)));
	}

	private JsonObject editWork(JsonObject me, JsonObject b, Request r) {
		if (s(b, "WorkContent").trim().isEmpty()) {
			return ok(obj("Result", 0), "任务不能为空");
		}
		int id = store.nextId("works", "id");
		store.table("works").add(obj("id", id, "userid", id(me), "content", s(b, "WorkContent"), "state", "0",
				"date", LocalDate.now().toString(), "created", LocalDateTime.now().format(MINUTE), "shareids", new JsonArray()));
		return ok(obj("Result", 1, "ID", id));
	}

	private JsonObject updateWorkState(JsonObject me, JsonObject b, Request r) {
		JsonObject w = store.find("works", "id", s(b, "ID"));
		if (w == null || !s(w, "userid").equals(id(me)) || !Arrays.asList("0", "1").contains(s(b, "State"))) {
			return fail("记录不存在");
		}
		w.addProperty("state", s(b, "State"));
		return ok(obj("Result", 1));
	}

	private JsonObject addShareUser(JsonObject me, JsonObject b, Request r) {
		JsonObject w = store.find("works", "id", s(b, "ID"));
		List<String> ids = ids(s(b, "users"));
		if (w == null || !s(w, "userid").equals(id(me)) || ids.isEmpty() || ids.stream().anyMatch(id -> user(id) == null)) {
			return ok(obj("Result", 0), "记录或用户不存在");
		}
		JsonArray shared = w.getAsJsonArray("shareids");
		ids.stream().filter(id -> !strings(shared).contains(id)).forEach(shared::add);
		return ok(obj("Result", 1));
	}

	/** Whether a work record is the user's own or shared with them. */
	private boolean mine(JsonObject me, JsonObject w) {
		return s(w, "userid").equals(id(me)) || strings(w.getAsJsonArray("shareids")).contains(id(me));
	}

	private JsonObject work(JsonObject w) {
		return obj("ID", s(w, "id"), "WorkContent", s(w, "content"), "State", s(w, "state"), "Date", s(w, "date"),
				"CreateDate", s(w, "created"), "CreateUserName", s(user(s(w, "userid")), "Name"));
	}

	// ---- clock-in

	private JsonObject clockIn(JsonObject me, JsonObject b, Request r) {
		LocalDate today = LocalDate.now();
		JsonObject record = today(me);
		JsonObject answer = obj("User", record == null ? null : obj("ID", s(record, "id")), "TheDate", today.toString(),
				"WeekDay", "星期" + WEEK[today.getDayOfWeek().getValue() - 1]);
		for (String slot : SLOTS) {
			JsonObject at = record == null || !record.has(slot) ? new JsonObject() : record.getAsJsonObject(slot);
			answer.addProperty(slot + "Time", s(at, "time"));
			answer.addProperty(slot + "Location", s(at, "location"));
		}
		return ok(answer);
	}

	/**
	 * Type 1 to 4 is the slot. The answer's result: "1" done, "0" refused (a slot already taken, or
	 * for a location update one not taken or not today's record), "2" outside the slot's hours in the
	 * company's clockrules, "3" a Mac other than the one the user is bound to.
	 */
	private JsonObject clock(JsonObject me, JsonObject b, boolean update) {
		int type = Arrays.asList("1", "2", "3", "4").indexOf(s(b, "Type"));
		if (type < 0) {
			return fail("签到类型不正确");
		}
		String slot = SLOTS[type];
		JsonObject record = today(me), rule = store.find("clockrules", "compid", s(me, "CompanyID"));
		if (!s(me, "mac").isEmpty() && !s(me, "mac").equals(s(b, "Mac"))) {
			return ok(obj("result", "3"));
		}
		if (update) {
			if (record == null || !s(record, "id").equals(s(b, "Id")) || !record.has(slot)) {
				return ok(obj("result", "0"), "没有这次签到");
			}
		} else {
			LocalTime now = LocalTime.now();
			if (rule != null) {
				JsonArray hours = rule.getAsJsonArray("slots").get(type).getAsJsonArray();
				if (now.isBefore(LocalTime.parse(hours.get(0).getAsString())) || now.isAfter(LocalTime.parse(hours.get(1).getAsString()))) {
					return ok(obj("result", "2"));
				}
			}
			if (record != null && record.has(slot)) {
				return ok(obj("result", "0"), "已经签到");
			}
			if (record == null) {
				record = obj("id", store.nextId("clockins", "id"), "userid", id(me), "date", LocalDate.now().toString());
				store.table("clockins").add(record);
			}
			record.add(slot, obj("time", now.format(DateTimeFormatter.ofPattern("HH:mm"))));
		}
		JsonObject at = record.getAsJsonObject(slot);
		at.addProperty("location", s(b, "Location"));
		at.addProperty("lng", s(b, "Longitude"));
		at.addProperty("lat", s(b, "Latitude"));
		return ok(obj("result", "1"));
	}

	private JsonObject today(JsonObject me) {
		return store.rows("clockins").filter(c -> s(c, "userid").equals(id(me)) && s(c, "date").equals(LocalDate.now().toString()))
				.findFirst().orElse(null);
	}

	// ---- live auth of the video SDK

	/**
	 * {@code /v2/rtmp/rtmplive/<liveid>?keyType=2&key=<app key>&playType=<1|2>}, as StreamParser
	 * reads it into StreamInfoArray: the live course (a course of CoursesType "1") whose ID is
	 * liveid, with its stream playing while its Status is "1". errCode: E06101 no key, E06102 no
	 * such live course, E06103 not started (Status "0"), E06104 ended.
	 */
	private JsonObject liveAuth(String liveId, Request request) {
		JsonObject live = store.liveCourse(liveId);
		String key = request.param("key"), status = s(live, "Status");
		String error = key == null || key.isEmpty() ? "E06101" : live == null ? "E06102" : status.equals("0") ? "E06103"
				: !status.equals("1") ? "E06104" : null;
		JsonArray streams = new JsonArray();
		if (error == null) {
			streams.add(obj("rateType", "1", "streamState", 1, "streamId", liveId, "streamUrl", s(live, "LiveServerUrl")));
		}
		return obj("customerId", live == null ? null : s(live, "UserUnique"), "errCode", error, "streams", streams);
	}

	/**
	 * The schedule server that CdeManager asks for a stream's nodes,
	 * {@code /gslb?stream_id=<liveid>&tss=ios|no&uuid=...}, as NodeParser reads it:
	 * {"nodelist":[{"location":...}]}, one node for a live course on air (Status "1"): its HLS
	 * playlist (tss=ios) or its stream under its LiveServerUrl; no node for any other stream.
	 */
	private JsonObject gslb(Request request) {
		String id = request.param("stream_id");
		JsonArray nodes = new JsonArray();
		JsonObject live = store.liveCourse(id);
		if (live != null && s(live, "Status").equals("1")) {
			nodes.add(obj("location", "http://" + request.headers.get("host") + s(live, "LiveServerUrl") + "/" + id
					+ ("ios".equals(request.param("tss")) ? ".m3u8" : ".flv")));
		}
		return obj("nodelist", nodes);
	}

	// ---- the reverse geocoder of the location screens

	/**
	 * {@code /geocoder/v2/?location=<lat>,<lng>&...}: {"status":0,"result":{"location":{...},
	 * "formatted_address":...}} with the address of the nearest of the seed's places; status 2 when
	 * location is not a pair of numbers.
	 */
	private JsonObject geocode(String location) {
		String[] at = location == null ? new String[0] : location.split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(at[0]);
			lng = Double.parseDouble(at[1]);
		} catch (RuntimeException e) {
			return obj("status", 2, "message", "Parameter Invalid");
		}
		// Unlike a real reverse geocoder, which resolves the address at the given point, this stub
		// answers with the address of the seeded place nearest to the point, however far away it
		// is, and reads no query parameter but location.
		JsonObject place = store.rows("places").min((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng))).orElse(null);
		if (place == null) {
			return obj("status", 2, "message", "Parameter Invalid");
		}
		return obj("status", 0, "result", obj("location", obj("lat", lat, "lng", lng), "formatted_address", s(place, "address")));
	}

	/** Squared distance in degrees, the longitude scaled by the latitude's cosine. */
	private static double distance(JsonObject place, double lat, double lng) {
		double dLat = Double.parseDouble(s(place, "lat")) - lat;
		double dLng = (Double.parseDouble(s(place, "lng")) - lng) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLng * dLng;
	}

	// ---- shared helpers

	private static JsonObject ok(JsonElement data) {
		return ok(data, "");
	}

	private static JsonObject ok(JsonElement data, String msg) {
		return obj("ret", "1", "msg", msg, "businessdata", data);
	}

	private static JsonObject fail(String msg) {
		return obj("ret", "0", "msg", msg);
	}

	/** An object of key, value pairs; values are JSON elements, strings, numbers, booleans or null. */
	private static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
					: new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private static <T> JsonArray array(List<T> items, Function<T, ? extends JsonElement> f) {
		JsonArray a = new JsonArray();
		items.forEach(item -> a.add(f.apply(item)));
		return a;
	}

	/** One page of rows, by b's pageindex (from 1) and pagesize (10 unless given). */
	private static JsonObject page(Stream<JsonObject> rows, JsonObject b) {
		List<JsonObject> all = rows.collect(Collectors.toList());
		int size = Math.max(1, number(b, "pagesize", 10)), index = Math.max(1, number(b, "pageindex", 1));
		List<JsonObject> page = all.subList(Math.min(all.size(), (index - 1) * size), Math.min(all.size(), index * size));
		return obj("PageCount", (all.size() + size - 1) / size, "RecordCount", all.size(), "Datas", array(page, x -> x));
	}

	private static int number(JsonObject o, String key, int otherwise) {
		try {
			return s(o, key).isEmpty() ? otherwise : Integer.parseInt(s(o, key));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static JsonObject json(String text) {
		return text == null || text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	/** A member as text, "" when it is missing or null. */
	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static boolean bool(JsonObject o, String key) {
		return "true".equals(s(o, key));
	}

	private static String id(JsonObject user) {
		return s(user, "ID");
	}

	/** The ids of a comma list such as "7,9,". */
	private static List<String> ids(String list) {
		return Arrays.stream(list.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
	}

	/** A date written yyyy-M-d, with or without leading zeros; null when it is not one. */
	private static LocalDate date(String text) {
		String[] parts = text.trim().split("-");
		try {
			return parts.length != 3 ? null : LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		if (a != null) {
			a.forEach(e -> out.add(e.getAsJsonObject()));
		}
		return out;
	}

	private JsonObject user(String id) {
		return id == null ? null : store.find("users", "ID", id);
	}

	private static boolean member(JsonObject group, String userId) {
		return strings(group.getAsJsonArray("userids")).contains(userId);
	}

	private static List<String> strings(JsonArray a) {
		List<String> out = new ArrayList<>();
		if (a != null) {
			a.forEach(e -> out.add(e.getAsString()));
		}
		return out;
	}

	/** Keeps an upload and gives its path under /mid/api/. */
	private String save(byte[] data) {
		String path = "f/" + (uploads.size() + 1);
		uploads.put(path, data);
		return path;
	}
}
