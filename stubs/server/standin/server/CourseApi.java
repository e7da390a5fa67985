// Part of the backend stand-in: the course API (Config.HS_SERVER_URL + "/Midapi/..."), its photo upload and share page.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static standin.server.Store.num;
import static standin.server.Store.s;

/**
 * Answers {"Code":0,"Message":...,"Result":...} from the store's tables. Logins open a session
 * (cookie HSSESSION) that the paths sending no user read. Verification codes are printed on the
 * console instead of going out by SMS. Video courses have CoursesType "0", live courses "1".
 */
public class CourseApi {
	private static final String SESSION = "HSSESSION";
	private final Store store;
	/** Session token to user ID ("" for a visitor). */
	private final Map<String, String> sessions = new HashMap<>();
	/** Uploaded photos by path. */
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();

	CourseApi(Store store) {
		this.store = store;
	}

	/** Whether a path is this API's: /Midapi/..., the photo upload or the share page. */
	static boolean serves(String path) {
		String p = path.replaceAll("/+", "/");
		return p.startsWith("/Midapi/") || p.startsWith("/Services/Images/") || p.startsWith("/Course/");
	}

	/** A wrong input: answered with a non-zero Code, its Message and, for some paths, a Result. */
	private static class Fail extends RuntimeException {
		final int code;
		final JsonElement result;

		Fail(String message) {
			this(1, message, null);
		}

		Fail(int code, String message, JsonElement result) {
			super(message);
			this.code = code;
			this.result = result;
		}
	}

	BackendServer.Response handle(Request r) throws IOException {
		String path = r.path.replaceAll("/+", "/");
		synchronized (store) {
			okCode = 0;
			message = null;
			cookie = null;
			host = r.headers.get("host");
			try {
				if (path.startsWith("/Midapi/Files/")) {
					return file(path);
				}
				switch (path) {
				case "/Services/Images/SavePhoto":
					return savePhoto(r);
				case "/Course/MobileVideoCourses/ShareVideoCourse":
					return sharePage(r);
				}
				JsonElement result = route(path.substring(path.indexOf("/Midapi/") + 8), r);
				return result == null ? BackendServer.Response.text(404, "no such path: " + r.path) : ok(result);
			} catch (Fail f) {
				JsonObject answer = envelope(f.code, f.getMessage());
				if (f.result != null) {
					answer.add("Result", f.result);
				}
				return BackendServer.Response.json(answer);
			}
		}
	}

	/**
	 * An uploaded photo, else a seeded picture: the seed's banner-N.png, banner-N-small.png and
	 * cover-NNN.png are the placeholders files/Midapi/Files/banner.png, banner-small.png, cover.png.
	 */
	private BackendServer.Response file(String path) throws IOException {
		if (files.containsKey(path)) {
			return new BackendServer.Response(200, "image/jpeg", files.get(path));
		}
		Path seeded = Store.SEED_FILES.resolve(path.substring(1).replaceAll("-\\d+", "")).normalize();
		return seeded.startsWith(Store.SEED_FILES) && Files.isRegularFile(seeded)
				? new BackendServer.Response(200, "image/png", Files.readAllBytes(seeded))
				: BackendServer.Response.text(404, "no such file: " + path);
	}

	private JsonElement route(String name, Request r) {
		switch (name) {
		case "User/VisitorLogin": return visitorLogin(r);
		case "User/Login": return login(r);
		case "User/SendRegisterCode": return sendRegisterCode(r);
		case "User/VerificationRegisterCode": return verifyRegisterCode(r);
		case "User/Register": return register(r);
		case "User/SendPasswordCode": return sendPasswordCode(r);
		case "User/PasswordByCode": return passwordByCode(r);
		case "User/Password": return changePassword(r);
		case "User/GetData": return userView(need("users", p(r, "id"), "用户不存在"));
		case "User/SaveUser": return saveUser(r);
		case "User/CompleteUserInfo": return completeUserInfo(r);
		case "Company/GetCompany": return getCompany(r);
		case "Company/GetRegCode": return new JsonPrimitive(sendCode(p(r, "mobilephone"), "company"));
		case "Company/GetComps": return getComps(r);
		case "Category/GetVideoCourse": return categories("0");
		case "Category/GetLiveCourse": return categories("1");
		case "VideoCourses/GetDatas": return videoCourses(r);
		case "VideoCourses/GetData": return videoCourse(r);
		case "VideoCourses/GetReviews": return reviews(r);
		case "VideoCourses/AddReview": return addReview(r);
		case "VideoCourses/GetQuestions": return questions(course(p(r, "id"), "0").getAsJsonArray("Questions"), p(r, "id"));
		case "LiveCourses/GetDatas": return liveCourses(r);
		case "LiveCourses/GetData": return liveCourse(course(p(r, "id"), "1"), p(r, "ApplyUserID"));
		case "LiveCourses/GetLiveMessages": return liveMessages(r);
		case "LiveCourses/SendLiveMessages": return sendLiveMessage(r);
		case "LiveCourses/SaveLiveCoursesApply": return applyLiveCourse(r);
		case "Recommend/GetDatas": return recommends();
		case "Recommend/GetData": return recommend(r);
		case "Recommend/GetRecommendCourses": return recommendCourses(r);
		case "CoursesAction/ActionDetail": return addAction(r);
		case "CoursesAction/DelCoursesAction": return deleteActions(r);
		case "CoursesAction/GetCourses": return actionCourses(r);
		case "ShoppingCart/GetData": return cart(p(r, "id"));
		case "ShoppingCart/SaveCartItem": return saveCartItems(r);
		case "ShoppingCart/DelCartItem": return deleteCartItems(r);
		case "Order/GetBuyTypes": return jsonArray(store.rows("buyTypes").filter(b -> s(b, "Validity").equals("1")));
		case "Order/SaveData": return saveOrder(r);
		case "Order/GetData": return orders(r);
		case "Order/GetCourses": return orderView(need("orders", p(r, "id"), "订单不存在"));
		case "Order/Cancel": return cancelOrder(r);
		case "VideoCoursesLabel/GetDatas": return labels(r);
		case "VideoCoursesLabel/GetData": return label(r);
		case "VideoCoursesLabel/SaveLable": return saveLabel(r);
		case "VideoCoursesLabel/DelLable": return deleteLabel(r);
		case "VideoCoursesLabel/ShareLable": return shareLabel(r);
		case "VideoCoursesLabel/SaveLableCourses": return addLabelCourse(r);
		case "VideoCoursesLabel/DelLableCourses": return deleteLabelCourse(r);
		case "VideoCoursesLabel/GetSysShareLableCourses": return sharedLabelCourses(r);
		case "Tes/GetTestTypes": return testTypes(r);
		case "Tes/GetExamLevel": return examLevel(r);
		case "Tes/GetQuestions": return testQuestions(r);
		case "Tes/AddExamResult": return addExamResult(r);
		default: return null;
		}
	}

	// ---- users and companies ----

	private JsonElement visitorLogin(Request r) {
		if (p(r, "photoIdentity").isEmpty()) {
			throw new Fail("缺少设备标识");
		}
		message = "游客登录成功";
		return openSession("");
	}

	private JsonElement login(Request r) {
		JsonObject user = store.find("users", "Account", p(r, "account"));
		if (user == null || s(user, "Password").isEmpty() || !s(user, "Password").equals(p(r, "password"))) {
			throw new Fail("账号或密码错误");
		}
		openSession(s(user, "ID"));
		message = "登录成功";
		return userView(user);
	}

	private JsonElement sendRegisterCode(Request r) {
		if (store.find("users", "Account", p(r, "account")) != null) {
			throw new Fail(2, "此账号已存在", null);
		}
		return new JsonPrimitive(sendCode(p(r, "account"), "register"));
	}

	private JsonElement verifyRegisterCode(Request r) {
		checkCode(p(r, "Account"), "register", p(r, "Code"));
		return new JsonObject();
	}

	private JsonElement register(Request r) {
		String account = p(r, "Account");
		if (store.find("users", "Account", account) != null) {
			throw new Fail(2, "此账号已存在", null);
		}
		if (p(r, "Password").isEmpty()) {
			throw new Fail("密码不能为空");
		}
		String companyId = p(r, "CompanyIdentity").isEmpty() ? ""
				: s(need("companies", "CompanyIdentity", p(r, "CompanyIdentity"), "单位标识不存在"), "ID");
		codes().remove(checkCode(account, "register", p(r, "Code")));
		JsonObject user = newUser(account, p(r, "Name").isEmpty() ? account : p(r, "Name"));
		user.addProperty("Password", p(r, "Password"));
		user.addProperty("CompanyID", companyId);
		return userView(user);
	}

	private JsonElement sendPasswordCode(Request r) {
		need("users", "Account", p(r, "account"), "账号不存在");
		sendCode(p(r, "account"), "password");
		message = "验证码已发送";
		return new JsonObject();
	}

	private JsonElement passwordByCode(Request r) {
		JsonObject user = need("users", "Account", p(r, "account"), "账号不存在");
		if (p(r, "newPassword").isEmpty()) {
			throw new Fail("新密码不能为空");
		}
		codes().remove(checkCode(p(r, "account"), "password", p(r, "code")));
		user.addProperty("Password", p(r, "newPassword"));
		return new JsonObject();
	}

	private JsonElement changePassword(Request r) {
		JsonObject user = need("users", "Account", p(r, "account"), "账号不存在");
		if (!s(user, "Password").equals(p(r, "oldPassword"))) {
			throw new Fail("旧密码错误");
		}
		if (p(r, "newPassword").isEmpty()) {
			throw new Fail("新密码不能为空");
		}
		user.addProperty("Password", p(r, "newPassword"));
		return new JsonObject();
	}

	private JsonElement saveUser(Request r) {
		JsonObject user = need("users", p(r, "ID"), "用户不存在");
		for (String key : new String[] {"Name", "Phone", "Email", "Sex"}) {
			if (r.params.containsKey(key)) {
				user.addProperty(key, p(r, key));
			}
		}
		return userView(user);
	}

	/**
	 * Names the account's user and puts it in a company: an existing one by CompanyIdentity, or
	 * the one named CompanyName (made when there is none). The account is made when it does not
	 * exist yet (the new-company sign-up registers no account first); a Password sent becomes its
	 * password.
	 */
	private JsonElement completeUserInfo(Request r) {
		String account = p(r, "Account");
		if (account.isEmpty() || p(r, "Name").isEmpty()) {
			throw new Fail("账号和姓名不能为空");
		}
		JsonObject user = store.find("users", "Account", account);
		JsonObject named = p(r, "CompanyIdentity").isEmpty() ? store.find("companies", "CompanyName", p(r, "CompanyName")) : null;
		if (named != null && !s(named, "MobilePhone").equals(user == null ? account : s(user, "Phone"))) {
			throw new Fail("单位名称已存在");
		}
		if (user == null) {
			user = newUser(account, p(r, "Name"));
		}
		user.addProperty("Name", p(r, "Name"));
		if (!p(r, "Password").isEmpty()) {
			user.addProperty("Password", p(r, "Password"));
		}
		if (!p(r, "CompanyIdentity").isEmpty()) {
			JsonObject company = need("companies", "CompanyIdentity", p(r, "CompanyIdentity"), "单位标识不存在");
			user.addProperty("CompanyID", s(company, "ID"));
		} else if (!p(r, "CompanyName").isEmpty()) {
			JsonObject company = named;
			if (company == null) {
				company = add("companies", "CompanyName", p(r, "CompanyName"), "MobilePhone", account);
				company.addProperty("CompanyIdentity", String.valueOf(100000 + Integer.parseInt(s(company, "ID"))));
			}
			user.addProperty("CompanyID", s(company, "ID"));
		}
		return userView(user);
	}

	private JsonElement getCompany(Request r) {
		String phone = p(r, "MobilePhone");
		JsonObject user = store.find("users", "Account", phone);
		JsonObject company = user != null ? find("companies", s(user, "CompanyID")) : store.find("companies", "MobilePhone", phone);
		JsonObject result = new JsonObject();
		result.addProperty("RegState", user != null ? "1" : company != null ? "0" : "-1");
		result.addProperty("CompanyName", company == null ? "" : s(company, "CompanyName"));
		return result;
	}

	/** Company names holding the typed text; this path answers Code 1 on success. */
	private JsonElement getComps(Request r) {
		JsonArray names = new JsonArray();
		store.rows("companies").filter(c -> s(c, "CompanyName").contains(p(r, "name"))).forEach(c -> names.add(s(c, "CompanyName")));
		okCode = 1;
		return names;
	}

	private JsonObject newUser(String account, String name) {
		JsonObject user = add("users", "Account", account, "Name", name, "Password", "", "Phone", account);
		for (String key : new String[] {"Sex", "Email", "HeadImage", "CompanyID"}) {
			user.addProperty(key, "");
		}
		return user;
	}

	/** The user without its password, with its company's name and identity. */
	private JsonObject userView(JsonObject user) {
		JsonObject view = user.deepCopy();
		view.remove("Password");
		JsonObject company = find("companies", s(user, "CompanyID"));
		view.addProperty("CompanyName", company == null ? "" : s(company, "CompanyName"));
		view.addProperty("CompanyIdentity", company == null ? "" : s(company, "CompanyIdentity"));
		view.addProperty("HeadImage", abs(s(user, "HeadImage")));
		return view;
	}

	private JsonElement openSession(String userId) {
		String token = Long.toHexString(random.nextLong());
		sessions.put(token, userId);
		cookie = SESSION + "=" + token + "; Path=/";
		return new JsonObject();
	}

	/** The user of the request's session, or null. */
	private JsonObject sessionUser(Request r) {
		String id = sessions.get(r.cookie(SESSION));
		return id == null || id.isEmpty() ? null : find("users", id);
	}

	private String sendCode(String phone, String kind) {
		if (phone.isEmpty()) {
			throw new Fail("手机号不能为空");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes().remove(store.find("codes", "Phone", phone + "/" + kind));
		JsonObject record = new JsonObject();
		record.addProperty("Phone", phone + "/" + kind);
		record.addProperty("Code", code);
		codes().add(record);
		System.out.println("[sms] " + kind + " code for " + phone + ": " + code);
		return code;
	}

	/** The phone's code record of this kind, when it holds this code; else the error answer. */
	private JsonObject checkCode(String phone, String kind, String code) {
		JsonObject record = store.find("codes", "Phone", phone + "/" + kind);
		if (record == null || !s(record, "Code").equals(code)) {
			throw new Fail("验证码错误");
		}
		return record;
	}

	private JsonArray codes() {
		return store.table("codes");
	}

	private BackendServer.Response savePhoto(Request r) {
		JsonObject user = find("users", p(r, "userID"));
		byte[] photo = r.files.get("HeadImage");
		JsonObject answer = new JsonObject();
		if (user == null || photo == null) {
			answer.addProperty("success", 0);
			answer.addProperty("msg", user == null ? "用户不存在" : "没有收到图片");
			return BackendServer.Response.json(answer);
		}
		String path = "/Midapi/Files/head-" + s(user, "ID") + "-" + (files.size() + 1) + ".jpg";
		files.put(path, photo);
		user.addProperty("HeadImage", path);
		JsonObject datas = new JsonObject();
		datas.addProperty("HeadImage", abs(path));
		answer.addProperty("success", 1);
		answer.add("datas", datas);
		return BackendServer.Response.json(answer);
	}

	// ---- categories, courses, reviews, questions ----

	private JsonArray categories(String kind) {
		return jsonArray(store.rows("categories").filter(c -> s(c, "Kind").equals(kind) && s(c, "Validity").equals("1"))
				.map(this::categoryView));
	}

	private JsonObject categoryView(JsonObject category) {
		JsonObject view = category.deepCopy();
		JsonObject parent = find("categories", s(category, "ParentID"));
		view.addProperty("ParentName", parent == null ? "" : s(parent, "CategoryName"));
		return view;
	}

	private JsonArray categorys(JsonObject owner) {
		JsonArray result = new JsonArray();
		if (owner.has("CategoryIDs")) {
			owner.getAsJsonArray("CategoryIDs").forEach(id -> {
				JsonObject category = find("categories", id.getAsString());
				if (category != null) {
					result.add(categoryView(category));
				}
			});
		}
		return result;
	}

	private boolean inCategory(JsonObject course, String categoryId) {
		return categoryId.isEmpty() || categorys(course).asList().stream().anyMatch(c ->
				s(c.getAsJsonObject(), "ID").equals(categoryId) || s(c.getAsJsonObject(), "ParentID").equals(categoryId));
	}

	/** A course of this type by ID, or the error answer. */
	private JsonObject course(String id, String type) {
		JsonObject course = find("courses", id);
		if (course == null || !s(course, "CoursesType").equals(type)) {
			throw new Fail("课程不存在");
		}
		return course;
	}

	/** One course under every name the list models read. */
	private JsonObject summary(JsonObject c) {
		JsonObject view = new JsonObject();
		boolean video = s(c, "CoursesType").equals("0");
		for (String key : new String[] {"ID", "CoursesType", "LecturerID", "LecturerName", "LecturerSynopsis", "IsPremium",
				"Price", "Synopsis", "Status", "IsPublish", "CreateDate", "UpdateDate", "PlanStartDate", "PlanEndDate", "MaxUserNum",
				"DateTimeTitle"}) {
			view.addProperty(key, s(c, key));
		}
		view.addProperty("CoursesID", s(c, "ID"));
		view.addProperty("Name", s(c, "Name"));
		view.addProperty("CoursesName", s(c, "Name"));
		view.addProperty(video ? "VideoCoursesName" : "LiveCoursesTitle", s(c, "Name"));
		view.addProperty("CoverImage", abs(s(c, "CoverImage")));
		view.addProperty("SetNum", String.valueOf(video ? c.getAsJsonArray("VideoDetails").size() : 1));
		view.add("Categorys", categorys(c));
		return view;
	}

	/** How many favourites and plays a course has: the order of the "hottest" list. */
	private long heat(JsonObject course) {
		return store.rows("actions").filter(a -> s(a, "CoursesID").equals(s(course, "ID"))).count();
	}

	private JsonElement videoCourses(Request r) {
		Stream<JsonObject> list = store.rows("courses").filter(c -> s(c, "CoursesType").equals("0")
				&& inCategory(c, p(r, "CategoryID")) && (p(r, "IsPremium").isEmpty() || s(c, "IsPremium").equals(p(r, "IsPremium"))));
		list = p(r, "Kind").equals("1") ? list.sorted(Comparator.comparingLong(this::heat).reversed())
				: list.sorted(Comparator.comparing((JsonObject c) -> s(c, "CreateDate")).reversed());
		return page(r, jsonArray(list.map(this::summary)));
	}

	private JsonElement videoCourse(Request r) {
		JsonObject course = course(p(r, "id"), "0");
		JsonObject view = summary(course);
		for (String key : new String[] {"UserUnique", "SecretKey", "CheckCode"}) {
			view.addProperty(key, s(course, key));
		}
		view.addProperty("IsPremiumName", s(course, "IsPremium").equals("0") ? "免费" : "收费");
		view.addProperty("IsPublishName", "已发布");
		view.add("VideoDetails", course.get("VideoDetails"));
		String userId = p(r, "userId");
		view.addProperty("IsCollect", action(userId, s(course, "ID"), "0") == null ? "0" : "1");
		JsonObject played = action(userId, s(course, "ID"), "3");
		view.addProperty("UserViewVideoID", played == null ? "" : s(played, "VideoID"));
		view.addProperty("UserViewPercent", played == null ? "0" : s(played, "Percent"));
		view.addProperty("UserViewLastDate", played == null ? "" : s(played, "CreateDate"));
		return view;
	}

	private JsonElement reviews(Request r) {
		String courseId = p(r, "ResourceID");
		course(courseId, "0");
		JsonArray top = jsonArray(store.rows("reviews").filter(v -> s(v, "ResourceID").equals(courseId) && s(v, "RootID").isEmpty())
				.sorted(Comparator.comparing((JsonObject v) -> s(v, "CreateDate")).reversed()).map(v -> {
					JsonObject view = reviewView(v);
					view.add("ReplyReviews", jsonArray(store.rows("reviews").filter(reply -> s(reply, "RootID").equals(s(v, "ID")))
							.map(reply -> reviewView(reply))));
					return view;
				}));
		return page(r, top);
	}

	private JsonObject reviewView(JsonObject review) {
		JsonObject view = review.deepCopy();
		JsonObject sender = find("users", s(review, "SendUserID"));
		JsonObject to = find("reviews", s(review, "ToReviewID"));
		JsonObject toUser = to == null ? null : find("users", s(to, "SendUserID"));
		view.addProperty("SendUserName", sender == null ? "" : s(sender, "Name"));
		view.addProperty("HeadImage", sender == null ? "" : abs(s(sender, "HeadImage")));
		view.addProperty("ToUserID", toUser == null ? "" : s(toUser, "ID"));
		view.addProperty("ToUserName", toUser == null ? "" : s(toUser, "Name"));
		view.addProperty("ToHeadImage", toUser == null ? "" : abs(s(toUser, "HeadImage")));
		return view;
	}

	private JsonElement addReview(Request r) {
		course(p(r, "ResourceID"), "0");
		need("users", p(r, "SendUserID"), "请先登录");
		if (p(r, "Content").isEmpty()) {
			throw new Fail("评论内容不能为空");
		}
		String rootId = "";
		if (!p(r, "ToReviewID").isEmpty()) {
			JsonObject to = need("reviews", p(r, "ToReviewID"), "回复的评论不存在");
			rootId = s(to, "RootID").isEmpty() ? s(to, "ID") : s(to, "RootID");
		}
		return add("reviews", "ResourceID", p(r, "ResourceID"), "Content", p(r, "Content"), "SendUserID", p(r, "SendUserID"),
				"ToReviewID", p(r, "ToReviewID"), "RootID", rootId);
	}

	/** Questions in the shape CourseTestModel reads. */
	private JsonElement questions(JsonArray questions, String courseId) {
		JsonArray datas = new JsonArray();
		for (JsonElement e : questions) {
			JsonObject q = e.getAsJsonObject();
			JsonObject view = new JsonObject();
			view.addProperty("ID", s(q, "ID"));
			view.addProperty("QuestionName", s(q, "QuestionName"));
			view.addProperty("CoursesID", courseId);
			JsonArray items = new JsonArray();
			for (JsonElement i : q.getAsJsonArray("Items")) {
				JsonObject item = i.getAsJsonObject().deepCopy();
				item.addProperty("QuestionID", s(q, "ID"));
				items.add(item);
			}
			view.add("QuestionItemList", items);
			datas.add(view);
		}
		JsonObject result = new JsonObject();
		result.addProperty("Count", datas.size());
		result.add("Datas", datas);
		return result;
	}

	// ---- live courses ----

	private JsonElement liveCourses(Request r) {
		String status = p(r, "Status");
		String userId = r.params.containsKey("ApplyUserID") ? p(r, "ApplyUserID") : null;
		Stream<JsonObject> list = store.rows("courses").filter(c -> s(c, "CoursesType").equals("1") && inCategory(c, p(r, "CategoryID"))
				&& (p(r, "IsPremium").isEmpty() || s(c, "IsPremium").equals(p(r, "IsPremium")))
				&& (status.isEmpty() || (status.equals("0") ? s(c, "Status").compareTo("2") < 0 : s(c, "Status").compareTo("2") >= 0)));
		if (userId != null) {
			// ApplyStatus "0": signed up (报名), "1": paid for (成交); none: either.
			list = list.filter(c -> {
				boolean applied = apply(userId, s(c, "ID")) != null, bought = bought(userId, s(c, "ID"));
				return p(r, "ApplyStatus").equals("0") ? applied : p(r, "ApplyStatus").equals("1") ? bought : applied || bought;
			});
		}
		return page(r, jsonArray(list.sorted(Comparator.comparing((JsonObject c) -> s(c, "PlanStartDate")).reversed())
				.map(c -> liveCourse(c, userId == null ? "" : userId))));
	}

	/** A live course as HS_SmallClassListPo reads it, with this user's sign-up and favourite. */
	private JsonObject liveCourse(JsonObject course, String userId) {
		JsonObject view = summary(course);
		for (String key : new String[] {"Videos", "UserUnique", "SecretKey", "CheckCode"}) {
			view.addProperty(key, s(course, key));
		}
		view.addProperty("LiveServerUrl", abs(s(course, "LiveServerUrl")));
		JsonObject apply = apply(userId, s(course, "ID"));
		// "0" signed up or paid, "5" ordered and unpaid, "3" sign-up open, "-1" a recording to buy,
		// "4" sign-up ended.
		boolean ended = s(course, "Status").compareTo("2") >= 0;
		view.addProperty("UserApplyStatus", bought(userId, s(course, "ID")) ? "0" : apply != null ? s(apply, "Status")
				: !ended ? "3" : s(course, "IsPremium").equals("0") ? "4" : "-1");
		view.addProperty("UserApplyOrderId", apply == null ? "" : s(apply, "OrderID"));
		view.addProperty("IsApply", apply == null ? "0" : "1");
		view.addProperty("IsCollect", action(userId, s(course, "ID"), "0") == null ? "0" : "1");
		return view;
	}

	private JsonObject apply(String userId, String courseId) {
		return store.rows("liveApplies").filter(a -> s(a, "UserID").equals(userId) && s(a, "LiveCoursesID").equals(courseId))
				.findFirst().orElse(null);
	}

	/** A page of messages: newer than MaxID, else older than MinID, else the latest; oldest first. */
	private JsonElement liveMessages(Request r) {
		String courseId = p(r, "CoursesID");
		course(courseId, "1");
		List<JsonObject> all = store.rows("liveMessages").filter(m -> s(m, "CoursesID").equals(courseId))
				.sorted(Comparator.comparingInt(m -> num(s(m, "ID")))).collect(Collectors.toList());
		List<JsonObject> list;
		if (!p(r, "MaxID").isEmpty()) {
			list = all.stream().filter(m -> num(s(m, "ID")) > num(p(r, "MaxID"))).collect(Collectors.toList());
		} else {
			List<JsonObject> older = p(r, "MinID").isEmpty() ? all
					: all.stream().filter(m -> num(s(m, "ID")) < num(p(r, "MinID"))).collect(Collectors.toList());
			list = older.subList(Math.max(0, older.size() - 20), older.size());
		}
		JsonArray datas = new JsonArray();
		for (JsonObject m : list) {
			JsonObject view = m.deepCopy();
			JsonObject sender = find("users", s(m, "SendUserID"));
			view.addProperty("SendUserName", sender == null ? "" : s(sender, "Name"));
			view.addProperty("HeadImage", sender == null ? "" : abs(s(sender, "HeadImage")));
			view.addProperty("Sex", sender == null ? "" : s(sender, "Sex"));
			view.addProperty("Images", "");
			view.addProperty("ToReviewID", "");
			datas.add(view);
		}
		JsonObject result = new JsonObject();
		result.addProperty("Count", all.size());
		result.add("Datas", datas);
		return result;
	}

	private JsonElement sendLiveMessage(Request r) {
		course(p(r, "CoursesID"), "1");
		need("users", p(r, "SendUserID"), "请先登录");
		if (p(r, "Content").isEmpty()) {
			throw new Fail("消息内容不能为空");
		}
		return add("liveMessages", "CoursesID", p(r, "CoursesID"), "SendUserID", p(r, "SendUserID"), "Content", p(r, "Content"));
	}

	/** Signs up: a free course at once ("0"), a paid one through a new unpaid order ("5"). */
	private JsonElement applyLiveCourse(Request r) {
		JsonObject course = course(p(r, "LiveCoursesID"), "1");
		JsonObject user = need("users", p(r, "UserID"), "请先登录");
		if (apply(s(user, "ID"), s(course, "ID")) != null) {
			throw new Fail("您已报名");
		}
		if (s(course, "Status").compareTo("2") >= 0) {
			throw new Fail("报名已结束");
		}
		long applied = store.rows("liveApplies").filter(a -> s(a, "LiveCoursesID").equals(s(course, "ID"))).count();
		if (applied >= num(s(course, "MaxUserNum"))) {
			throw new Fail("报名人数已满");
		}
		String orderId = "";
		if (!s(course, "IsPremium").equals("0")) {
			orderId = s(newOrder(user, "0", "0", null, "1", List.of(line(s(course, "ID"), "1"))), "ID");
		}
		return add("liveApplies", "LiveCoursesID", s(course, "ID"), "UserID", s(user, "ID"),
				"Status", orderId.isEmpty() ? "0" : "5", "OrderID", orderId);
	}

	// ---- recommendations ----

	private JsonElement recommends() {
		JsonArray datas = new JsonArray();
		store.rows("recommends").forEach(rec -> datas.add(recommendView(rec)));
		JsonObject result = new JsonObject();
		result.addProperty("Count", datas.size());
		result.add("Datas", datas);
		return result;
	}

	private JsonObject recommendView(JsonObject rec) {
		JsonObject view = rec.deepCopy();
		view.remove("CourseIDs");
		view.addProperty("Image", abs(s(rec, "Image")));
		view.addProperty("SmallImage", abs(s(rec, "SmallImage")));
		return view;
	}

	private JsonElement recommend(Request r) {
		JsonObject rec = need("recommends", p(r, "id"), "推荐不存在");
		JsonObject view = recommendView(rec);
		view.add("VideoCourses", jsonArray(recommended(rec, "0").map(this::summary)));
		view.add("LiveCourses", jsonArray(recommended(rec, "1").map(this::summary)));
		return view;
	}

	private Stream<JsonObject> recommended(JsonObject rec, String type) {
		return rec.getAsJsonArray("CourseIDs").asList().stream().map(id -> find("courses", id.getAsString()))
				.filter(c -> c != null && s(c, "CoursesType").equals(type));
	}

	/** The courses of one recommendation (RecommendID) or of all, of one type. */
	private JsonElement recommendCourses(Request r) {
		Stream<JsonObject> recs = p(r, "RecommendID").isEmpty() ? store.rows("recommends")
				: Stream.of(need("recommends", p(r, "RecommendID"), "推荐不存在"));
		return page(r, jsonArray(recs.flatMap(rec -> recommended(rec, p(r, "CoursesType"))).distinct().map(this::summary)));
	}

	// ---- favourites, likes, shares and play records ----

	/** The user's latest action of one kind (0 favourite, 1 like, 2 share, 3 play) on a course. */
	private JsonObject action(String userId, String courseId, String kind) {
		return store.rows("actions").filter(a -> s(a, "CreateUserID").equals(userId) && s(a, "CoursesID").equals(courseId)
				&& s(a, "OperatorType").equals(kind)).reduce((a, b) -> b).orElse(null);
	}

	private JsonElement addAction(Request r) {
		JsonObject course = need("courses", p(r, "CoursesID"), "课程不存在");
		String userId = s(need("users", p(r, "CreateUserID"), "请先登录"), "ID");
		String kind = p(r, "OperatorType");
		if (kind.equals("0") && action(userId, s(course, "ID"), "0") != null) {
			throw new Fail("您已收藏过该课程");
		}
		if (kind.equals("3")) {
			store.table("actions").remove(action(userId, s(course, "ID"), "3"));
		}
		message = kind.equals("0") ? "收藏成功" : kind.equals("1") ? "点赞成功"
				: kind.equals("2") ? "分享成功" : "操作成功";
		return add("actions", "CoursesID", s(course, "ID"), "CoursesType", s(course, "CoursesType"), "OperatorType", kind,
				"ShareType", p(r, "ShareType"), "VideoID", p(r, "VideoID"), "Percent", p(r, "Percent"), "CreateUserID", userId);
	}

	private JsonElement deleteActions(Request r) {
		Predicate<JsonObject> match = a -> s(a, "CoursesID").equals(p(r, "CoursesID"))
				&& s(a, "CreateUserID").equals(p(r, "CreateUserID")) && s(a, "OperatorType").equals(p(r, "OperatorType"));
		if (!store.table("actions").asList().removeIf(e -> match.test(e.getAsJsonObject()))) {
			throw new Fail("记录不存在");
		}
		message = "删除成功";
		return new JsonObject();
	}

	/** Play records (ViewUserId), favourites (CollectUserId) or a name search, of one course type. */
	private JsonElement actionCourses(Request r) {
		String type = p(r, "CoursesType");
		Stream<JsonObject> courses;
		if (r.params.containsKey("ViewUserId") || r.params.containsKey("CollectUserId")) {
			boolean plays = r.params.containsKey("ViewUserId");
			String userId = p(r, plays ? "ViewUserId" : "CollectUserId");
			List<JsonObject> acts = store.rows("actions").filter(a -> s(a, "CreateUserID").equals(userId)
					&& s(a, "OperatorType").equals(plays ? "3" : "0")).collect(Collectors.toList());
			Collections.reverse(acts);
			courses = acts.stream().map(a -> find("courses", s(a, "CoursesID")));
		} else {
			courses = store.rows("courses").filter(c -> s(c, "Name").contains(p(r, "CoursesName")));
		}
		return page(r, jsonArray(courses.filter(c -> c != null && s(c, "CoursesType").equals(type)).distinct().map(this::summary)));
	}

	// ---- cart and orders ----

	private JsonElement cart(String userId) {
		JsonObject user = need("users", userId, "请先登录");
		JsonArray lines = new JsonArray();
		store.rows("carts").filter(l -> s(l, "CreateUserID").equals(userId)).forEach(l -> {
			JsonObject view = summary(find("courses", s(l, "CoursesID")));
			for (String key : new String[] {"ID", "ItemID", "CreateUserID", "CreateDate", "UserNum", "OrderType"}) {
				view.addProperty(key, s(l, key));
			}
			view.addProperty("CreateUserName", s(user, "Name"));
			view.addProperty("ItemStatus", bought(userId, s(l, "CoursesID")) ? "1" : "0");
			lines.add(view);
		});
		return lines;
	}

	/** Whether the user has a paid order holding this course. */
	private boolean bought(String userId, String courseId) {
		return store.rows("orders").anyMatch(o -> s(o, "UserID").equals(userId) && s(o, "PayStatus").equals("2")
				&& o.getAsJsonArray("Courses").asList().stream().anyMatch(l -> s(l.getAsJsonObject(), "CoursesID").equals(courseId)));
	}

	/** Adds lines (no ItemID) or changes the number and order type of the user's lines. */
	private JsonElement saveCartItems(Request r) {
		JsonArray items = array(r, "CartItemDatas");
		if (items.isEmpty()) {
			throw new Fail("最少选择一项");
		}
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			String userId = s(need("users", s(item, "CreateUserID"), "请先登录"), "ID");
			JsonObject course = need("courses", s(item, "CoursesID"), "课程不存在");
			if (s(course, "IsPremium").equals("0")) {
				throw new Fail("免费课程无需购买");
			}
			JsonObject line = s(item, "ItemID").isEmpty() ? null
					: store.rows("carts").filter(l -> s(l, "ItemID").equals(s(item, "ItemID")) && s(l, "CreateUserID").equals(userId))
							.findFirst().orElseThrow(() -> new Fail("购物车项目不存在"));
			if (line == null) {
				if (store.rows("carts").anyMatch(l -> s(l, "CreateUserID").equals(userId) && s(l, "CoursesID").equals(s(course, "ID"))
						&& s(l, "OrderType").equals(s(item, "OrderType")))) {
					throw new Fail("该课程已在购物车中");
				}
				line = add("carts", "CreateUserID", userId, "CoursesID", s(course, "ID"));
				line.addProperty("ItemID", s(line, "ID"));
			}
			if (num(s(item, "UserNum")) < 1) {
				throw new Fail("数量不正确");
			}
			line.addProperty("UserNum", s(item, "UserNum"));
			line.addProperty("OrderType", s(item, "OrderType").isEmpty() ? "0" : s(item, "OrderType"));
		}
		message = "添加成功";
		return new JsonObject();
	}

	private JsonElement deleteCartItems(Request r) {
		List<String> ids = List.of(p(r, "ItemIds").split(","));
		List<JsonObject> lines = store.rows("carts").filter(l -> ids.contains(s(l, "ItemID"))).collect(Collectors.toList());
		if (lines.size() != ids.size()) {
			throw new Fail("购物车项目不存在");
		}
		store.table("carts").asList().removeAll(lines);
		message = "删除成功";
		return new JsonObject();
	}

	/** Orders the given cart lines (one order per order type), or a buy type for UserNum users. */
	private JsonElement saveOrder(Request r) {
		JsonObject user = need("users", p(r, "UserID"), "请先登录");
		String userId = s(user, "ID");
		JsonArray orders = new JsonArray();
		message = "下单成功";
		if (!p(r, "BuyTypeID").isEmpty()) {
			JsonObject buyType = need("buyTypes", p(r, "BuyTypeID"), "套餐不存在");
			if (num(p(r, "UserNum")) < 1) {
				throw new Fail("数量不正确");
			}
			orders.add(orderView(newOrder(user, p(r, "OrderType").isEmpty() ? "0" : p(r, "OrderType"), "1", buyType,
					p(r, "UserNum"), List.of())));
			return orders;
		}
		List<String> ids = p(r, "CartItemIds").isEmpty() ? List.of() : List.of(p(r, "CartItemIds").split(","));
		List<JsonObject> lines = store.rows("carts").filter(l -> s(l, "CreateUserID").equals(userId) && ids.contains(s(l, "ItemID"))
				&& !bought(userId, s(l, "CoursesID"))).collect(Collectors.toList());
		if (ids.isEmpty() || lines.size() != ids.size()) {
			throw new Fail(1, "购物车已变化，请重新选择", cart(userId));
		}
		for (String type : new String[] {"0", "1"}) {
			List<JsonObject> ofType = lines.stream().filter(l -> s(l, "OrderType").equals(type)).collect(Collectors.toList());
			if (!ofType.isEmpty()) {
				orders.add(orderView(newOrder(user, type, "0", null, p(r, "UserNum"),
						ofType.stream().map(l -> line(s(l, "CoursesID"), s(l, "UserNum"))).collect(Collectors.toList()))));
			}
		}
		store.table("carts").asList().removeAll(lines);
		return orders;
	}

	private JsonObject line(String courseId, String userNum) {
		JsonObject line = new JsonObject();
		line.addProperty("CoursesID", courseId);
		line.addProperty("UserNum", userNum);
		line.addProperty("Price", s(find("courses", courseId), "Price"));
		return line;
	}

	private JsonObject newOrder(JsonObject user, String orderType, String dateType, JsonObject buyType, String userNum,
			List<JsonObject> lines) {
		BigDecimal amount = buyType != null ? new BigDecimal(s(buyType, "PayAmount")).multiply(new BigDecimal(userNum))
				: lines.stream().map(l -> new BigDecimal(s(l, "Price")).multiply(new BigDecimal(s(l, "UserNum"))))
						.reduce(BigDecimal.ZERO, BigDecimal::add);
		String total = amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
		JsonObject order = add("orders", "UserID", s(user, "ID"), "CompanyID", orderType.equals("1") ? s(user, "CompanyID") : "",
				"OrderType", orderType, "DateType", dateType, "BuyTypeID", buyType == null ? "" : s(buyType, "ID"), "UserNum", userNum,
				"PayStatus", "0", "CoursesAmount", total, "MoneyPaid", "0.00", "Discount", "0.00", "PayDate", "", "ValidDate", "");
		order.addProperty("OrderCode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", num(s(order, "ID"))));
		JsonArray courses = new JsonArray();
		lines.forEach(courses::add);
		order.add("Courses", courses);
		return order;
	}

	private JsonObject orderView(JsonObject order) {
		JsonObject view = order.deepCopy();
		String pay = s(order, "PayStatus");
		view.addProperty("PayStatusName", pay.equals("0") ? "待支付" : pay.equals("2") ? "已支付" : "已取消");
		view.addProperty("OrderTypeName", s(order, "OrderType").equals("1") ? "企业订单" : "个人订单");
		view.addProperty("DateTypeName", s(order, "DateType").equals("1") ? "按套餐" : "按课程");
		JsonObject company = find("companies", s(order, "CompanyID"));
		view.addProperty("CompanyName", company == null ? "" : s(company, "CompanyName"));
		view.addProperty("CompanyIdentity", company == null ? "" : s(company, "CompanyIdentity"));
		JsonObject buyType = find("buyTypes", s(order, "BuyTypeID"));
		view.addProperty("BuyTypeName", buyType == null ? "" : s(buyType, "BuyTypeName"));
		view.addProperty("BuyTypeMoney", buyType == null ? "" : s(buyType, "PayAmount"));
		view.addProperty("PayTypeID", "");
		view.addProperty("PayTypeName", "");
		JsonArray courses = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("Courses")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject course = summary(find("courses", s(line, "CoursesID")));
			course.addProperty("UserNum", s(line, "UserNum"));
			course.addProperty("Price", s(line, "Price"));
			courses.add(course);
		}
		view.add("Courses", courses);
		return view;
	}

	private JsonElement orders(Request r) {
		String userId = s(need("users", p(r, "UserID"), "请先登录"), "ID");
		List<JsonObject> list = store.rows("orders").filter(o -> s(o, "UserID").equals(userId)
				&& (p(r, "PayStatus").isEmpty() || s(o, "PayStatus").equals(p(r, "PayStatus")))).collect(Collectors.toList());
		Collections.reverse(list);
		return page(r, jsonArray(list.stream().map(o -> orderView(o))));
	}

	private JsonElement cancelOrder(Request r) {
		JsonObject order = need("orders", p(r, "id"), "订单不存在");
		if (!s(order, "PayStatus").equals("0")) {
			throw new Fail("只能取消待支付的订单");
		}
		order.addProperty("PayStatus", "10");
		message = "订单已取消";
		return new JsonObject();
	}

	// ---- course labels (schedules) ----

	/** System labels (IsSystem=1), shared ones (IsShare=1), or the user's own (CreateUserID). */
	private JsonElement labels(Request r) {
		Predicate<JsonObject> which = p(r, "IsSystem").equals("1") ? l -> s(l, "IsSystem").equals("1")
				: p(r, "IsShare").equals("1") ? l -> s(l, "IsShare").equals("1") && !s(l, "IsSystem").equals("1")
				: l -> s(l, "CreateUserID").equals(p(r, "CreateUserID")) && !s(l, "IsSystem").equals("1");
		List<JsonObject> list = store.rows("labels").filter(which).collect(Collectors.toList());
		Collections.reverse(list);
		return page(r, jsonArray(list.stream().map(this::labelView)));
	}

	private JsonObject labelView(JsonObject label) {
		JsonObject view = label.deepCopy();
		view.remove("CategoryIDs");
		JsonObject creator = find("users", s(label, "CreateUserID"));
		view.addProperty("CreateUserName", creator == null ? "" : s(creator, "Name"));
		view.addProperty("AllCoursessCount", String.valueOf(labelCourses(s(label, "ID")).count()));
		view.add("Categorys", categorys(label));
		return view;
	}

	private Stream<JsonObject> labelCourses(String labelId) {
		return store.rows("labelCourses").filter(c -> s(c, "LabelID").equals(labelId));
	}

	private JsonObject labelCourseView(JsonObject entry, JsonObject label) {
		JsonObject view = entry.deepCopy();
		String sharer = s(entry, "ShareUserID").isEmpty() && s(label, "IsShare").equals("1")
				? s(label, "CreateUserID") : s(entry, "ShareUserID");
		JsonObject user = find("users", sharer);
		view.addProperty("ShareUserID", sharer);
		view.addProperty("ShareUserName", user == null ? "" : s(user, "Name"));
		view.add("VideoCourses", summary(find("courses", s(entry, "VideoCoursesID"))));
		return view;
	}

	private JsonElement label(Request r) {
		JsonObject label = need("labels", p(r, "ID"), "课表不存在");
		JsonObject view = labelView(label);
		view.add("Coursess", page(r, jsonArray(labelCourses(s(label, "ID")).map(c -> labelCourseView(c, label)))));
		return view;
	}

	private JsonElement saveLabel(Request r) {
		String userId = s(need("users", p(r, "CreateUserID"), "请先登录"), "ID");
		if (p(r, "LabelName").trim().isEmpty()) {
			throw new Fail("课表名称不能为空");
		}
		JsonArray categoryIds = new JsonArray();
		for (JsonElement e : array(r, "CategoryDatas")) {
			categoryIds.add(s(need("categories", s(e.getAsJsonObject(), "ID"), "分类不存在"), "ID"));
		}
		if (categoryIds.isEmpty()) {
			throw new Fail("请选课表类型");
		}
		JsonObject label;
		if (p(r, "ID").isEmpty()) {
			label = add("labels", "IsSystem", "0", "CreateUserID", userId);
		} else {
			label = need("labels", p(r, "ID"), "课表不存在");
			if (!s(label, "CreateUserID").equals(userId)) {
				throw new Fail("只能编辑自己的课表");
			}
		}
		label.addProperty("LabelName", p(r, "LabelName"));
		label.addProperty("Description", p(r, "Description"));
		label.addProperty("IsShare", p(r, "IsShare").equals("1") ? "1" : "0");
		label.add("CategoryIDs", categoryIds);
		return new JsonPrimitive(s(label, "ID"));
	}

	private JsonElement deleteLabel(Request r) {
		JsonObject label = need("labels", p(r, "id"), "课表不存在");
		if (s(label, "IsSystem").equals("1")) {
			throw new Fail("系统课表不能删除");
		}
		store.table("labels").remove(label);
		store.table("labelCourses").asList().removeIf(c -> s(c.getAsJsonObject(), "LabelID").equals(s(label, "ID")));
		message = "删除成功";
		return new JsonObject();
	}

	private JsonElement shareLabel(Request r) {
		JsonObject label = need("labels", p(r, "ID"), "课表不存在");
		label.addProperty("IsShare", "1");
		message = "分享成功";
		return new JsonPrimitive(s(label, "ID"));
	}

	private JsonElement addLabelCourse(Request r) {
		JsonObject label = need("labels", p(r, "LabelID"), "课表不存在");
		course(p(r, "VideoCoursesID"), "0");
		if (labelCourses(s(label, "ID")).anyMatch(c -> s(c, "VideoCoursesID").equals(p(r, "VideoCoursesID")))) {
			throw new Fail("该课程已在课表中");
		}
		message = "成功添加到课表";
		return add("labelCourses", "LabelID", s(label, "ID"), "VideoCoursesID", p(r, "VideoCoursesID"),
				"Kind", p(r, "kind").isEmpty() ? "0" : p(r, "kind"), "ShareUserID", p(r, "ShareUserID"));
	}

	private JsonElement deleteLabelCourse(Request r) {
		if (!store.table("labelCourses").asList().removeIf(c -> s(c.getAsJsonObject(), "LabelID").equals(p(r, "LabelID"))
				&& s(c.getAsJsonObject(), "VideoCoursesID").equals(p(r, "VideoCoursesID")))) {
			throw new Fail("课表中没有该课程");
		}
		message = "删除成功";
		return new JsonObject();
	}

	/** The courses of system and shared labels; Kind tells which ("2" system, "1" shared). */
	private JsonElement sharedLabelCourses(Request r) {
		JsonArray datas = new JsonArray();
		store.rows("labels").filter(l -> s(l, "IsSystem").equals("1") || s(l, "IsShare").equals("1")).forEach(l ->
				labelCourses(s(l, "ID")).forEach(c -> {
					JsonObject view = labelCourseView(c, l);
					view.addProperty("Kind", s(l, "IsSystem").equals("1") ? "2" : "1");
					datas.add(view);
				}));
		return page(r, datas);
	}

	// ---- tests ----

	private JsonElement testTypes(Request r) {
		JsonObject user = sessionUser(r);
		return page(r, jsonArray(store.rows("testTypes").map(t -> {
			JsonObject view = new JsonObject();
			view.addProperty("ID", s(t, "ID"));
			view.addProperty("Name", s(t, "Name"));
			view.addProperty("Note", s(t, "Note"));
			JsonObject result = user == null ? null : examResult(s(user, "ID"), s(t, "ID"));
			view.addProperty("UserExamID", result == null ? "" : s(result, "ID"));
			return view;
		})));
	}

	private JsonObject examResult(String userId, String testTypeId) {
		return store.rows("examResults").filter(e -> s(e, "UserID").equals(userId) && s(e, "TestTypeID").equals(testTypeId))
				.reduce((a, b) -> b).orElse(null);
	}

	/** The session user's level in a test type and the courses recommended for it. */
	private JsonElement examLevel(Request r) {
		JsonObject type = need("testTypes", p(r, "TestTypeID"), "题库不存在");
		JsonObject user = sessionUser(r);
		JsonObject result = user == null ? null : examResult(s(user, "ID"), s(type, "ID"));
		if (result == null) {
			throw new Fail("您还没有参加该测评");
		}
		JsonObject level = level(type, num(s(result, "Score")));
		JsonObject view = new JsonObject();
		view.addProperty("LevelID", level == null ? "" : s(level, "ID"));
		view.addProperty("Score", s(result, "Score"));
		view.addProperty("Description", level == null ? "您的测评结果不在等级结果内" : s(level, "Description"));
		view.add("VideoCoursesList", page(r, jsonArray(level == null ? Stream.empty()
				: level.getAsJsonArray("CourseIDs").asList().stream().map(id -> find("courses", id.getAsString())).map(this::summary))));
		return view;
	}

	private JsonObject level(JsonObject type, int score) {
		return type.getAsJsonArray("Levels").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(l -> l.get("MinScore").getAsInt() <= score && score <= l.get("MaxScore").getAsInt()).findFirst().orElse(null);
	}

	private JsonElement testQuestions(Request r) {
		JsonArray all = new JsonArray();
		(p(r, "TestTypeID").isEmpty() ? store.rows("testTypes") : Stream.of(need("testTypes", p(r, "TestTypeID"), "题库不存在")))
				.forEach(t -> all.addAll(t.getAsJsonArray("Questions")));
		return questions(all, "");
	}

	/** Scores each answer by the item it names, then files the result with its level. */
	private JsonElement addExamResult(Request r) {
		JsonObject user = need("users", p(r, "UserID"), "请先登录");
		JsonObject type = p(r, "TestTypeID").isEmpty() ? null : need("testTypes", p(r, "TestTypeID"), "题库不存在");
		JsonArray answers = array(r, "UserExamResultDatas");
		if (answers.isEmpty()) {
			throw new Fail("请先答题");
		}
		List<JsonObject> questions = Stream.concat(store.rows("testTypes"), store.rows("courses").filter(c -> c.has("Questions")))
				.filter(o -> type == null || o == type).flatMap(o -> o.getAsJsonArray("Questions").asList().stream())
				.map(JsonElement::getAsJsonObject).collect(Collectors.toList());
		int score = 0;
		for (JsonElement e : answers) {
			JsonObject answer = e.getAsJsonObject();
			score += questions.stream().filter(q -> s(q, "QuestionName").equals(s(answer, "QuestionName")))
					.flatMap(q -> q.getAsJsonArray("Items").asList().stream()).map(JsonElement::getAsJsonObject)
					.filter(i -> s(i, "ItemName").equals(s(answer, "Answer"))).mapToInt(i -> num(s(i, "Score"))).findFirst().orElse(0);
		}
		JsonObject level = type == null ? null : level(type, score);
		JsonObject result = add("examResults", "UserID", s(user, "ID"), "TestTypeID", type == null ? "" : s(type, "ID"),
				"Score", String.valueOf(score), "LevelID", level == null ? "" : s(level, "ID"),
				"StartDate", p(r, "StartDate"), "EndDate", p(r, "EndDate"));
		result.add("Answers", answers);
		if (level != null) {
			user.addProperty("ExamLevelID", s(level, "ID"));
		}
		return result;
	}

	// ---- share page ----

	private BackendServer.Response sharePage(Request r) {
		JsonObject course = find("courses", p(r, "id"));
		if (course == null) {
			return new BackendServer.Response(404, "text/html; charset=utf-8",
					"<html><body><p>课程不存在</p></body></html>".getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(s(course, "Name")))
				.append("</title></head><body><h1>").append(esc(s(course, "Name"))).append("</h1><p>主讲：")
				.append(esc(s(course, "LecturerName"))).append("</p><p>").append(esc(s(course, "Synopsis"))).append("</p><ol>");
		if (course.has("VideoDetails")) {
			course.getAsJsonArray("VideoDetails").forEach(v -> html.append("<li>").append(esc(s(v.getAsJsonObject(), "VideoName")))
					.append(s(v.getAsJsonObject(), "Resource").equals(p(r, "r")) ? " ▶" : "").append("</li>"));
		}
		html.append("</ol></body></html>");
		return new BackendServer.Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- shared helpers ----

	/** The success answer's Code and Message, set by a handler; reset for each request. */
	private int okCode;
	private String message;
	/** The Set-Cookie of a login's answer; reset for each request. */
	private String cookie;
	/** The Host the request came to, for the image URLs; reset for each request. */
	private String host;

	private BackendServer.Response ok(JsonElement result) {
		JsonObject answer = envelope(okCode, message == null ? "操作成功" : message);
		answer.add("Result", result);
		BackendServer.Response response = BackendServer.Response.json(answer);
		if (cookie != null) {
			response.headers.put("Set-Cookie", cookie);
		}
		return response;
	}

	private static JsonObject envelope(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("Code", code);
		answer.addProperty("Message", message);
		return answer;
	}

	/** A request parameter, trimmed, "" when absent. */
	private static String p(Request r, String name) {
		String value = r.param(name);
		return value == null ? "" : value.trim();
	}

	/** The items of a stream as a JSON array, in order. */
	private static JsonArray jsonArray(Stream<JsonObject> items) {
		return items.collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
	}

	/** A parameter holding a JSON array as text; empty when absent. */
	private static JsonArray array(Request r, String name) {
		return p(r, name).isEmpty() ? new JsonArray() : JsonParser.parseString(p(r, name)).getAsJsonArray();
	}

	private JsonObject find(String table, String id) {
		return store.find(table, "ID", id);
	}

	private JsonObject need(String table, String id, String message) {
		return need(table, "ID", id, message);
	}

	private JsonObject need(String table, String key, String value, String message) {
		JsonObject found = store.find(table, key, value);
		if (found == null) {
			throw new Fail(message);
		}
		return found;
	}

	/** Adds a record with the next numeric ID, a CreateDate and the given key/value pairs. */
	private JsonObject add(String table, String... pairs) {
		int id = store.nextId(table, "ID");
		JsonObject record = new JsonObject();
		record.addProperty("ID", String.valueOf(id));
		for (int i = 0; i < pairs.length; i += 2) {
			record.addProperty(pairs[i], pairs[i + 1]);
		}
		record.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		store.table(table).add(record);
		return record;
	}

	/** {"Count": all, "Datas": page PageIndex (from 1) of PageSize items; all when no PageSize}. */
	private static JsonObject page(Request r, JsonArray all) {
		int size = num(p(r, "PageSize"));
		int from = size <= 0 ? 0 : Math.max(0, num(p(r, "PageIndex")) - 1) * size;
		JsonArray datas = new JsonArray();
		for (int i = from; i < all.size() && (size <= 0 || i < from + size); i++) {
			datas.add(all.get(i));
		}
		JsonObject result = new JsonObject();
		result.addProperty("Count", all.size());
		result.add("Datas", datas);
		return result;
	}

	/** An image path of this server as the URL the app loads, on the host the request came to. */
	private String abs(String path) {
		return path.startsWith("/") && host != null ? "http://" + host + path : path;
	}
}
