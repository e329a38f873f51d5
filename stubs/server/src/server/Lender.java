// Part of the stand-in for the lending platform's server: its data (from data.json) and the gateway services.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The platform's data (a JSON map loaded from data.json) and its services. */
@SuppressWarnings("unchecked")
public class Lender {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.registerTypeAdapter(Double.class, (JsonSerializer<Double>) (v, t, c) ->
					v == Math.rint(v) && Math.abs(v) < 1e15 ? new JsonPrimitive(v.longValue()) : new JsonPrimitive(v))
			.create();
	private final Random random = new Random();
	private final Map<String, Object> db;
	/** mobile -> last code sent by m_verify / v_verify */
	public final Map<String, String> codes = new ConcurrentHashMap<>();

	public Lender(File data) throws IOException {
		db = (Map<String, Object>) dates(gson.fromJson(Files.readString(data.toPath(), StandardCharsets.UTF_8), Map.class));
	}

	/** "@-5" in data.json is the time 5 days before the server started. */
	private Object dates(Object o) {
		if (o instanceof Map)
			((Map<String, Object>) o).replaceAll((k, v) -> dates(v));
		else if (o instanceof List)
			((List<Object>) o).replaceAll(this::dates);
		else if (o instanceof String && ((String) o).matches("@-?\\d+"))
			return LocalDateTime.now().plusDays(Long.parseLong(((String) o).substring(1))).format(TIME);
		return o;
	}

	public String json(Object o) {
		return gson.toJson(o);
	}

	// ---------------------------------------------------------------- store helpers

	private List<Map<String, Object>> tableRows(String table) {
		return (List<Map<String, Object>>) db.get(table);
	}

	/** A table's rows, for tests that check what a job stored. */
	public synchronized List<Map<String, Object>> rows(String table) {
		return new ArrayList<>(tableRows(table));
	}

	/** Empties a table, for tests of a job that finds no rows. */
	public synchronized void clear(String table) {
		tableRows(table).clear();
	}

	/** The live version record newest_app answers with, for tests that offer an update. */
	public Map<String, Object> app() {
		return (Map<String, Object>) db.get("app");
	}

	private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
		return tableRows(table).stream().filter(p).collect(Collectors.toList());
	}

	private Map<String, Object> find(String table, String key, Object value) {
		return tableRows(table).stream().filter(is(key, value)).findFirst().orElse(null);
	}

	private Map<String, Object> byId(String table, Object id) {
		return find(table, "id", id);
	}

	/** A customer by user name or mobile. */
	private Map<String, Object> byLogin(String name) {
		Map<String, Object> u = find("customers", "username", name);
		return u != null ? u : find("customers", "mobile", name);
	}

	private Map<String, Object> insert(String table, Map<String, Object> m) {
		long id = 0;
		for (Map<String, Object> r : tableRows(table))
			id = Math.max(id, (long) num(r.get("id")));
		Map<String, Object> r = map("id", id + 1);
		r.putAll(m);
		tableRows(table).add(r);
		return r;
	}

	private static String str(Object o) {
		if (o == null)
			return "";
		if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue()))
			return String.valueOf(((Number) o).longValue());
		return o.toString();
	}

	private static double num(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try {
			return Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double roundCents(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static void add(Map<String, Object> m, String key, double delta) {
		m.put(key, roundCents(num(m.get(key)) + delta));
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** sc 0 and msg, then the given key/value pairs. */
	private static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> m = map("sc", 0, "msg", msg);
		m.putAll(map(kv));
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		return map("sc", 1, "msg", msg);
	}

	/** 1-based page_index (absent: everything) and page_total. */
	private Map<String, Object> page(String key, List<?> rows, Map<String, String> p) {
		int size = p.containsKey("page_index") ? (int) num(db.get("pageSize")) : Math.max(1, rows.size());
		int index = Math.max(1, (int) num(p.getOrDefault("page_index", "1")));
		return ok("成功", key, rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size)),
				"page_index", index, "page_total", (rows.size() + size - 1) / size);
	}

	private static Comparator<Map<String, Object>> newestFirst() {
		return Comparator.comparingDouble((Map<String, Object> m) -> -num(m.get("id")));
	}

	// ---------------------------------------------------------------- views (what the app reads)

	private Map<String, Object> customerView(Map<String, Object> c) {
		Map<String, Object> v = new LinkedHashMap<>(c);
		v.remove("password");
		v.remove("transPasswd");
		return v;
	}

	private Map<String, Object> loanView(Map<String, Object> l) {
		Map<String, Object> d = new LinkedHashMap<>(byId("debits", l.get("debitId")));
		List<Integer> types = new ArrayList<>();
		for (String s : str(d.get("types")).split(","))
			types.add(Integer.parseInt(s.trim()));
		d.put("typeList", types);
		d.put("debtor", byId("debtors", d.get("debtorId")));
		Map<String, Object> v = new LinkedHashMap<>(l);
		v.put("product", byId("products", l.get("productId")));
		v.put("debit", d);
		return v;
	}

	private Map<String, Object> bidView(Map<String, Object> b) {
		Map<String, Object> v = new LinkedHashMap<>(b);
		v.put("loan", loanView(byId("loans", b.get("loanId"))));
		v.put("customer", map("username", byId("customers", b.get("customerId")).get("username")));
		return v;
	}

	private List<Map<String, Object>> loans(Predicate<Map<String, Object>> p) {
		return where("loans", p).stream()
				.sorted(Comparator.comparing((Map<String, Object> l) -> num(l.get("status")) == 10 ? 0 : 1)
						.thenComparingDouble(l -> num(l.get("id"))))
				.map(this::loanView).collect(Collectors.toList());
	}

	private List<Map<String, Object>> bids(Predicate<Map<String, Object>> p) {
		return where("bids", p).stream().sorted(newestFirst()).map(this::bidView).collect(Collectors.toList());
	}

	/** The request's account's bills that pass the rule, newest first, paged. */
	private Map<String, Object> bills(Map<String, String> p, Predicate<Map<String, Object>> rule) {
		List<Map<String, Object>> rows = where("bills", is("accountId", p.get("account_id")).and(rule));
		rows.sort(newestFirst());
		return page("bill_list", rows, p);
	}

	private List<Map<String, Object>> customers(String key, Object value) {
		return where("customers", is(key, value)).stream().map(this::customerView).collect(Collectors.toList());
	}

	private static Predicate<Map<String, Object>> is(String key, Object value) {
		String v = str(value);
		return m -> !v.isEmpty() && v.equals(str(m.get(key)));
	}

	/** The rule when the request has the key, else every row. */
	private static Predicate<Map<String, Object>> given(Map<String, String> p, String param, String key) {
		return m -> !p.containsKey(param) || is(key, p.get(param)).test(m);
	}

	private static String abs(String base, Object url) {
		return str(url).startsWith("/") ? base + url : str(url);
	}

	// ---------------------------------------------------------------- customers and accounts

	private Map<String, Object> newCustomer(String username, String password, String mobile) {
		Map<String, Object> a = insert("accounts", map("amount", 0, "freeze", 0, "fa", 0, "earnings", 0, "coupon", 0,
				"gift", 0, "mark", 0, "type", 0, "type1", 0));
		return insert("customers", map("accountId", a.get("id"), "username", username, "password", password,
				"transPasswd", "", "hasTp", 0, "mobile", str(mobile), "name", "", "idCard", "", "idAuthen", 0,
				"mAuthen", str(mobile).isEmpty() ? 0 : 1, "eAuthen", 0, "bank", "", "bankAccount", "", "referee", "",
				"employee", "", "inviteId", 0, "type", 0, "type1", 0, "type3", 0, "type4", 0, "type6", 0,
				"nonAccount", 0, "createTime", now()));
	}

	private Map<String, Object> customerOf(Map<String, Object> account) {
		return find("customers", "accountId", account.get("id"));
	}

	private void bill(Map<String, Object> a, int type, int in, double amount, String balance, String comment, Object loanId) {
		insert("bills", map("accountId", a.get("id"), "type", type, "inoutype", in, "amount", roundCents(amount),
				"available", num(a.get(balance)), "billTime", now(), "comment", comment, "loanId", loanId));
	}

	/** The card is added once; the customer's first card is the one on the customer. */
	private void bindCard(Map<String, Object> c, String bank, String account) {
		if (find("cards", "bankAccount", account) == null)
			insert("cards", map("customerId", c.get("id"), "bank", (long) num(bank), "bankAccount", account));
		if (str(c.get("bankAccount")).isEmpty()) {
			c.put("bank", str(num(bank)));
			c.put("bankAccount", account);
		}
	}

	/** POST /app/signFuiou?cmd=app_reg: opens the pay account (and signs up a new mobile). */
	public synchronized Map<String, Object> appReg(Map<String, String> f) {
		String mobile = f.get("mobile");
		Map<String, Object> c = find("customers", "mobile", mobile);
		if (c == null) {
			if (str(f.get("password")).isEmpty() || find("customers", "username", mobile) != null)
				return map("resp_code", "1003");
			c = newCustomer(mobile, f.get("password"), mobile);
		}
		c.put("name", f.get("cust_nm"));
		c.put("idCard", f.get("certif_id"));
		c.put("idAuthen", 1);
		c.put("type1", 1);
		bindCard(c, f.get("parent_bank_id"), f.get("capAcntNo"));
		return map("resp_code", "0000");
	}

	public Map<String, Object> dict(String category, String name) {
		String key = category.toLowerCase() + "_" + name;
		return map(key, ((Map<String, Object>) db.get("dicts")).get(key));
	}

	public Map<String, Object> cities(String province) {
		return map("city_list", dict("city", province).get("city_" + province));
	}

	public Map<String, Object> banks() {
		return map("bank_list", tableRows("banks"));
	}

	// ---------------------------------------------------------------- the gateway services

	public synchronized Map<String, Object> call(String service, Map<String, String> p, String base) {
		Map<String, Object> c = byId("customers", p.get("customer_id"));
		Map<String, Object> a = byId("accounts", p.get("account_id"));
		switch (service) {
		case "customer_login": {
			Map<String, Object> u = byLogin(p.get("login_name"));
			if (u == null || !str(u.get("password")).equals(p.get("password")))
				return fail("用户名或密码错误");
			return ok("登录成功", "customer", customerView(u));
		}
		case "get_customer":
			return ok("成功", "customer", customerView(c));
		case "regist":
			if (find("customers", "username", p.get("username")) != null)
				return fail("用户名已存在");
			if (find("customers", "mobile", p.get("mobile")) != null)
				return fail("手机号码已被注册");
			newCustomer(p.get("username"), p.get("password"), p.get("mobile"));
			return ok("注册成功");
		case "chk_username":
			return find("customers", "username", p.get("username")) == null ? ok("用户名可用") : fail("用户名已存在");
		case "chk_mobile":
			return find("customers", "mobile", p.get("mobile")) == null ? ok("手机号码可用") : fail("手机号码已被注册");
		case "m_verify":
		case "v_verify": {
			String mobile = p.get("mobile");
			if (!mobile.matches("\\d{11}"))
				return fail("手机号码不正确");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			return ok("验证码已发送", "verify_code", code);
		}
		case "find_customer": {
			Map<String, Object> u = byLogin(p.get("login_name"));
			return u == null ? fail("用户不存在") : ok("成功", "customer", customerView(u));
		}
		case "reset_pass":
			c.put("password", p.get("password"));
			return ok("重置密码成功");
		case "modify_pass":
			if (!str(c.get("password")).equals(p.get("old_pass")))
				return fail("原密码错误");
			c.put("password", p.get("new_pass"));
			return ok("修改成功");
		case "modify_tpass":
			c.put("transPasswd", p.get("trans_passwd"));
			c.put("hasTp", 1);
			return ok("修改成功");
		case "tpass_auth":
			return str(c.get("transPasswd")).equals(p.get("trans_passwd")) ? ok("验证成功") : fail("交易密码错误");
		case "id_auth": {
			Map<String, Object> other = find("customers", "idCard", p.get("id_card"));
			if (other != null && other != c && num(other.get("idAuthen")) == 1)
				return fail("该身份证已被认证");
			c.put("name", p.get("realname"));
			c.put("idCard", p.get("id_card"));
			c.put("idAuthen", 1);
			return ok("认证成功");
		}
		case "bind_mobile": {
			Map<String, Object> other = find("customers", "mobile", p.get("mobile"));
			if (other != null && other != c)
				return fail("手机号码已被绑定过");
			c.put("mobile", p.get("mobile"));
			c.put("mAuthen", 1);
			return ok("绑定成功");
		}
		case "get_account":
			return ok("成功", "account", a);
		case "query_dc":
			return page("dc_list", where("cards", is("customerId", p.get("customer_id"))), p);
		case "add_dc_action": {
			String account = p.get("bank_account").trim();
			if (find("cards", "bankAccount", account) != null)
				return fail("该银行卡已绑定");
			bindCard(c, p.get("bank"), account);
			return ok("绑定成功");
		}
		case "delete_dc": {
			Map<String, Object> card = byId("cards", p.get("dc_ids"));
			tableRows("cards").remove(card);
			Map<String, Object> u = byId("customers", card.get("customerId"));
			if (str(u.get("bankAccount")).equals(str(card.get("bankAccount")))) {
				Map<String, Object> next = find("cards", "customerId", u.get("id"));
				u.put("bank", next == null ? "" : str(next.get("bank")));
				u.put("bankAccount", next == null ? "" : next.get("bankAccount"));
			}
			return ok("删除成功");
		}
		case "recommend": {
			List<Map<String, Object>> open = loans(l -> num(l.get("status")) == 10 && num(l.get("origId")) == 0
					&& num(l.get("categoryId")) != 3);
			return open.isEmpty() ? ok("成功") : ok("成功", "loan", open.get(0));
		}
		case "query_banner_list": {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> b : tableRows("banners"))
				list.add(map("url", abs(base, b.get("url")), "loadUrl", abs(base, b.get("loadUrl"))));
			return ok("成功", "banner_list", list);
		}
		case "summary": // only cached by the app, nothing in it is read
			return ok("成功");
		case "newest_app": {
			Map<String, Object> app = new LinkedHashMap<>(app());
			app.put("downloadUrl", abs(base, app.get("downloadUrl")));
			return ok("成功", "app", app);
		}
		case "get_category_list":
			return ok("成功", "category_list", tableRows("categories"));
		case "get_product_list":
			return ok("成功", "product_list", where("products", given(p, "category_id", "categoryId")));
		case "query_loan_list":
			return page("loan_list", loans(given(p, "category_id", "categoryId").and(given(p, "product_id", "productId"))
					.and(l -> "1".equals(p.get("type")) == (num(l.get("origId")) > 0))), p);
		case "novice_list":
			return page("loan_list", loans(l -> num(l.get("categoryId")) == 3 && num(l.get("origId")) == 0), p);
		case "get_loan": {
			Map<String, Object> v = loanView(byId("loans", p.get("loan_id")));
			return ok("成功", "loan", v, "debit", v.get("debit"));
		}
		case "query_bid_list":
			return page("bid_list", bids(is("loanId", p.get("loan_id"))), p);
		case "repay_type": {
			Map<String, Object> r = ok("成功");
			r.putAll(dict(p.get("dict_category"), p.get("dict_name")));
			return r;
		}
		case "bid":
			return bid(p, c, a);
		case "query_bid":
		case "customer_bid": // ClientInvestActivity sends no status
			return page("bid_list", bids(is("accountId", p.get("account_id")).and(given(p, "status", "status"))), p);
		case "query_bill": {
			String from = str(p.get("start_time")), to = str(p.get("end_time"));
			String type = "PW11".equals(p.get("busi_tp")) ? "22" : "PWTX".equals(p.get("busi_tp")) ? "21" : null;
			Predicate<Map<String, Object>> ofType = type == null ? b -> true : is("type", type);
			return bills(p, ofType.and(b -> {
				String day = str(b.get("billTime")).substring(0, 10);
				return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
			}));
		}
		case "query_coupon_bill":
			return bills(p, b -> num(b.get("type")) >= 30 || num(b.get("type")) == 11 || num(b.get("type")) == 20);
		case "query_redeem":
			return page("bid_list", bids(is("accountId", p.get("account_id"))
					.and(b -> num(b.get("status")) == 1 && num(b.get("isNovice")) == 0)), p);
		case "transfer2":
			return transfer(p, a);
		case "query_transfer":
			return page("loan_list", loans(is("transferorId", customerOf(a).get("id")).and(given(p, "status", "status"))
					.and(l -> num(l.get("origId")) > 0)), p);
		case "chk_referee": {
			Map<String, Object> e = find("employees", "number", str(p.get("number")).trim());
			return e == null ? fail("员工号码不存在") : ok("成功", "employee", e);
		}
		case "referee":
			if (find("employees", "number", p.get("referee").trim()) == null)
				return fail("员工号码不存在");
			c.put("referee", p.get("referee").trim());
			return ok("添加成功");
		case "bind_number": {
			if (find("employees", "number", p.get("number")) == null)
				return fail("员工号码不存在");
			Map<String, Object> other = find("customers", "employee", p.get("number"));
			if (other != null && other != c)
				return fail("该员工号码已被绑定");
			c.put("employee", p.get("number"));
			return ok("绑定成功");
		}
		case "employee":
			return page("invite_list", customers("referee", p.get("number")), p);
		case "invite":
			return page("invite_list", customers("inviteId", p.get("invite_id")), p);
		case "is_research":
			return find("researches", "customerId", p.get("customer_id")) != null ? ok("已完成风险评估") : fail("未完成风险评估");
		case "add_research":
			tableRows("researches").removeIf(is("customerId", c.get("id")));
			insert("researches", map("customerId", c.get("id"), "answer", p.get("answer")));
			return ok("填写成功");
		case "query_project_list":
			return page("project_list", where("projects", is("type", p.get("type"))), p);
		case "add_reserve":
			return reserve(p, c);
		case "reserve_list": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> r : where("reserves", is("customerId", p.get("customer_id")))) {
				Map<String, Object> v = new LinkedHashMap<>(r);
				v.put("project", byId("projects", r.get("projectId")));
				rows.add(0, v);
			}
			return page("reserve_list", rows, p);
		}
		case "purchase":
			return purchase(p, c, a);
		case "purchase_list": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> x : where("purchases", is("accountId", p.get("account_id")).and(given(p, "status", "status")))) {
				Map<String, Object> v = new LinkedHashMap<>(x);
				v.put("fund", map("title", byId("projects", x.get("projectId")).get("name")));
				rows.add(0, v);
			}
			return page("purchase_list", rows, p);
		}
		case "contract_list":
			return page("contractList", where("contracts", is("customerId", p.get("customer_id"))), p);
		default:
			return fail("未知服务 " + service);
		}
	}

	/** 投标: pays from the balance (or 体验金 / 红包), records the bid and the bills, raises the loan. */
	private Map<String, Object> bid(Map<String, String> p, Map<String, Object> c, Map<String, Object> a) {
		Map<String, Object> l = byId("loans", p.get("loan_id"));
		if (num(l.get("status")) != 10)
			return fail("该标当前不可投资");
		if (is("transferorId", c.get("id")).test(l))
			return fail("不能投资自己转让的标");
		Map<String, Object> pr = byId("products", l.get("productId"));
		boolean transfer = num(l.get("origId")) > 0, novice = "1".equals(p.get("is_novice"));
		boolean guest = "1".equals(p.get("is_guest"));
		double principal = num(p.get("bid_principal")), amount = num(p.get("bid_amount"));
		double coupon = num(p.get("coupon_amount")), unit = num(pr.get("bidUnit"));
		double rest = transfer ? num(l.get("principal")) - num(l.get("bidPrincipal"))
				: num(l.get("amount")) - num(l.get("bidAmount"));
		if (principal % unit != 0)
			return fail("投资金额必须是" + str(unit) + "的整数倍");
		if (principal > rest)
			return fail("投资金额不可大于剩余金额" + str(rest));
		if (principal < num(pr.get("minBid")) && principal < rest)
			return fail("投资金额不能小于起投金额" + str(pr.get("minBid")));
		if (guest) {
			if (principal > num(pr.get("maxBid")))
				return fail("投资金额不可大于" + str(pr.get("maxBid")));
			if (num(pr.get("termUnit")) == 2 && num(a.get("type")) == 1)
				return fail("您已经投过体验标,不能再次投资");
			if (num(pr.get("id")) != 2 && num(a.get("type1")) == 1)
				return fail("您已经投过七天标,不能再次投资");
		}
		if (novice) {
			if (amount > num(a.get("gift")))
				return fail("体验金余额不足");
			add(a, "gift", -amount);
			bill(a, 41, 0, amount, "gift", "体验金投资" + l.get("title"), l.get("id"));
		} else {
			if (coupon > num(a.get("coupon")))
				return fail("红包余额不足");
			if (amount - coupon > num(a.get("amount")))
				return fail("可用余额不足");
			add(a, "amount", -(amount - coupon));
			add(a, "coupon", -coupon);
			add(a, transfer ? "fa" : "freeze", principal);
			bill(a, 3, 0, amount - coupon, "amount", "投资" + l.get("title"), l.get("id"));
			if (coupon > 0)
				bill(a, 31, 0, coupon, "coupon", "使用红包", l.get("id"));
		}
		if (guest) {
			if (num(pr.get("termUnit")) == 2)
				a.put("type", 1);
			if (num(pr.get("id")) != 2)
				a.put("type1", 1);
		}
		double rate = num(pr.get("rate")) / 100;
		Map<String, Object> b = map("loanId", l.get("id"), "accountId", a.get("id"), "customerId", c.get("id"),
				"type", transfer ? 1 : 0, "amount", roundCents(amount), "principal", principal, "coupon", coupon,
				"interest", 0, "status", transfer ? 1 : 0, "bidTime", now(), "beginTime", "", "endTime", "",
				"isNovice", novice ? 1 : 0);
		add(l, "bidAmount", principal);
		if (transfer) {
			Map<String, Object> orig = byId("bids", l.get("origBidId"));
			b.put("interest", roundCents(principal * rate * num(l.get("remains")) / 365));
			b.put("beginTime", now());
			b.put("endTime", orig.get("endTime"));
			insert("bids", b);
			add(l, "bidPrincipal", principal);
			if (num(l.get("bidPrincipal")) >= num(l.get("principal")))
				soldOut(l, orig);
		} else {
			b.put("interest", roundCents(principal * rate * (num(pr.get("termUnit")) == 2 ? num(pr.get("terms")) / 12
					: num(pr.get("terms")) / 365)));
			insert("bids", b);
			if (num(l.get("bidAmount")) >= num(l.get("amount")))
				full(l, pr);
		}
		return ok("投资成功");
	}

	/** 满标: the loan starts repaying, its bids start earning, frozen money becomes invested. */
	private void full(Map<String, Object> l, Map<String, Object> pr) {
		LocalDateTime begin = LocalDateTime.now();
		LocalDateTime end = num(pr.get("termUnit")) == 2 ? begin.plusMonths((long) num(pr.get("terms")))
				: begin.plusDays((long) num(pr.get("terms")));
		l.put("status", 12);
		for (Map<String, Object> b : where("bids", is("loanId", l.get("id")))) {
			if (num(b.get("status")) != 0)
				continue;
			b.put("status", 1);
			b.put("beginTime", begin.format(TIME));
			b.put("endTime", end.format(TIME));
			if (num(b.get("isNovice")) == 0) {
				Map<String, Object> acc = byId("accounts", b.get("accountId"));
				add(acc, "freeze", -num(b.get("principal")));
				add(acc, "fa", num(b.get("principal")));
			}
		}
	}

	/** A transfer loan is sold out: the seller gets what the buyers paid, the original bid is 完成赎回. */
	private void soldOut(Map<String, Object> l, Map<String, Object> orig) {
		l.put("status", 13);
		double paid = where("bids", is("loanId", l.get("id"))).stream().mapToDouble(b -> num(b.get("amount"))).sum();
		Map<String, Object> seller = byId("accounts", byId("customers", l.get("transferorId")).get("accountId"));
		add(seller, "amount", paid);
		orig.put("status", 5);
		add(seller, "fa", -num(orig.get("principal")));
		bill(seller, 10, 1, paid, "amount", "债权转让" + l.get("title"), l.get("id"));
	}

	/** 赎回: the holding is put up for sale as a transfer loan. */
	private Map<String, Object> transfer(Map<String, String> p, Map<String, Object> a) {
		Map<String, Object> b = byId("bids", p.get("bid_id"));
		if (num(b.get("status")) != 1 || num(b.get("isNovice")) == 1)
			return fail("该投资不可赎回");
		Map<String, Object> orig = byId("loans", b.get("loanId"));
		long remains = Math.max(1, Duration.between(LocalDateTime.now(),
				LocalDateTime.parse(str(b.get("endTime")), TIME)).toDays());
		b.put("status", 3);
		insert("loans", map("title", str(orig.get("title")).replace("(转让)", "") + "(转让)", "categoryId", 0,
				"categoryName", "转让标", "productId", orig.get("productId"), "debitId", orig.get("debitId"),
				"status", 10, "amount", b.get("principal"), "bidAmount", 0, "principal", b.get("principal"),
				"bidPrincipal", 0, "remains", remains,
				"transRate", str(byId("products", orig.get("productId")).get("rate")),
				"origId", num(orig.get("origId")) > 0 ? orig.get("origId") : orig.get("id"), "origBidId", b.get("id"),
				"transferorId", customerOf(a).get("id"), "issueTime", now(),
				"issueEndTime", LocalDateTime.now().plusDays(7).format(TIME)));
		return ok("赎回申请已提交");
	}

	private Map<String, Object> reserve(Map<String, String> p, Map<String, Object> c) {
		Map<String, Object> pj = byId("projects", p.get("project_id"));
		String err = checkProject(pj, num(p.get("amount")));
		if (err != null)
			return fail(err);
		add(pj, "reserveAmount", num(p.get("amount")));
		insert("reserves", map("projectId", pj.get("id"), "customerId", c.get("id"), "amount", num(p.get("amount")),
				"createDate", now(), "status", 0));
		return ok("预约成功");
	}

	private Map<String, Object> purchase(Map<String, String> p, Map<String, Object> c, Map<String, Object> a) {
		Map<String, Object> pj = byId("projects", p.get("fund_id"));
		double amount = num(p.get("purchase_amount"));
		String err = checkProject(pj, amount);
		if (err != null)
			return fail(err);
		if (amount > num(a.get("amount")))
			return fail("可用余额不足");
		add(a, "amount", -amount);
		add(pj, "reserveAmount", amount);
		bill(a, 3, 0, amount, "amount", "申购" + pj.get("name"), 0);
		// the holding runs from now for the fund's terms ("12个月")
		LocalDateTime begin = LocalDateTime.now();
		insert("purchases", map("accountId", a.get("id"), "customerId", c.get("id"), "projectId", pj.get("id"),
				"amount", amount, "shares", num(p.get("shares")), "purchaseTime", now(), "beginTime", begin.format(TIME),
				"endTime", begin.plusMonths(Long.parseLong(str(pj.get("terms")).replaceAll("\\D", ""))).format(TIME),
				"status", 0));
		return ok("申购成功");
	}

	private static String checkProject(Map<String, Object> pj, double amount) {
		double min = num(pj.get("minBid")), unit = num(pj.get("bidUnit"));
		if (num(pj.get("status")) != 10)
			return "该项目当前不可预约";
		if (amount < min)
			return "金额不能小于" + str(min);
		if (amount > num(pj.get("amount")) - num(pj.get("reserveAmount")))
			return "金额不能大于剩余额度";
		if ((amount - min) % unit != 0)
			return "金额须按" + str(unit) + "递增";
		return null;
	}
}
