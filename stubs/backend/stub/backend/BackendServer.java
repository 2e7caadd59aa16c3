/*
 * 基金公司后台服务的替身（stand-in），仅供测试与试用，不是真正的后台。
 * 真正的服务器在此无法获得：本类用JDK自带的com.sun.net.httpserver实现一个小服务，
 * 按应用的报文格式（GBK表单，每个值经Des3加密；应答UTF-8 JSON，item中的值经Des3加密）
 * 应答应用发出的各个service/method，数据取自stubs/backend/data.json（相对于工作目录），
 * 改动（联系方式修改、取现、用户反馈）只保存在内存中，每个实例各自从数据文件开始。
 * 另外以GET提供升级包和报告/资讯的文档，也接受代理方式的请求（请求行中带完整地址，
 * 如JVM的http.proxyHost/http.proxyPort指向本服务时对http://www.portal.example的请求），按路径应答。
 */
package stub.backend;

import com.brinolio.web.util.encrypt.Des3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	private static final String DATA_FILE = "stubs/backend/data.json";
	private static final int PAGE = 15;	// 每页15条
	private static final List<Row> NO_ITEM = new ArrayList<Row>();	// 只返回fhdm的应答

	private final HttpServer server;
	private final ExecutorService pool;
	private final Row data;
	private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();	// 用户反馈
	private String version;
	private int appno;

	/** 在127.0.0.1的port端口启动（0为任一空闲端口） */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	private BackendServer(int port) throws IOException {
		try {
			data = (Row) plain(new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(DATA_FILE + ": " + e.getMessage());
		}
		version = data.row("version").s("version");
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/api/android.do";
	}

	/** 当前版本号：getAndroidVersion的应答和升级包的文件名随之改变；null时getAndroidVersion应答出错（fhdm 9999） */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** 收到的用户反馈，各含khid、name、phone、email、content */
	public synchronized List<Map<String, String>> messages() {
		return new ArrayList<Map<String, String>>(messages);
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("backend stand-in: " + s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] file;
			if ("/api/android.do".equals(path)) {
				if (!"POST".equals(ex.getRequestMethod())) {
					send(ex, 405, "text/plain", new byte[0]);
				} else {
					String answer = answer(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
					send(ex, 200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
				}
			} else if ("GET".equals(ex.getRequestMethod()) && (file = file(path)) != null) {
				send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/pdf", file);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	/** 升级包和报告/资讯文档，内容临时生成；没有的路径返回null */
	private synchronized byte[] file(String path) {
		if (path.equals("/files/client" + version + ".apk")) {
			StringBuilder sb = new StringBuilder();
			while (sb.length() < 32 * 1024) sb.append("stand-in update package client" + version + ".apk\n");
			return sb.toString().getBytes(StandardCharsets.UTF_8);
		}
		for (Row doc : data.rows("reports", "articles")) {
			if (!path.isEmpty() && path.equals(doc.s("wj"))) {
				return ("%PDF-1.4\n% stand-in document\n% " + doc.s("wzmc") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** 解出GBK表单，每个值经Des3解密后按service/method应答；非空的item值经Des3加密 */
	private synchronized String answer(String body) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		try {
			Map<String, String> p = new HashMap<String, String>();
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq <= 0) continue;
				p.put(URLDecoder.decode(pair.substring(0, eq), "GBK"), Des3.decode(URLDecoder.decode(pair.substring(eq + 1), "GBK")));
			}
			List<Row> item = dispatch(p.get("service") + "/" + p.get("method"), p);
			answer.put("fhdm", item == null ? "9999" : "0000");
			if (item != null && item != NO_ITEM) {
				JSONArray encoded = new JSONArray();
				for (Row it : item) {
					Map<String, String> e = new LinkedHashMap<String, String>();
					for (String k : it.keySet()) e.put(k, it.s(k).isEmpty() ? "" : Des3.encode(it.s(k)));
					encoded.put(new JSONObject(e));
				}
				answer.put("item", encoded);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer.clear();
			answer.put("fhdm", "9999");
		}
		return new JSONObject(answer).toString();
	}

	/** item的各项（明文）；null为拒绝，NO_ITEM为只返回fhdm */
	private List<Row> dispatch(String call, Map<String, String> p) {
		switch (call) {
		case "web.Version/getAndroidVersion":
			return version == null ? null : list(row("url", "http://127.0.0.1:" + port() + "/files/client" + version + ".apk", "version", version,
					"content", data.row("version").s("content")));
		case "crm.FundNav/getKfsFundNav":
		case "crm.FundNav/getFbsFundNav":
		case "fund.FundQuery/getKfsFundNav": {
			// 开放式（非06）或封闭式（06），按jjlx、jjdm过滤，取qsrq～jzrq之间最新的一天
			boolean closed = call.endsWith("getFbsFundNav");
			List<Row> items = new ArrayList<Row>();
			for (Row f : data.rows("funds")) {
				if (closed != f.s("jjlx").equals("06")) continue;
				if (!p(p, "jjlx").isEmpty() && !p(p, "jjlx").equals(f.s("jjlx"))) continue;
				if (!p(p, "jjdm").isEmpty() && !p(p, "jjdm").equals(f.s("fundcode"))) continue;
				Row it = latest(f, p(p, "qsrq"), p(p, "jzrq"), false);
				if (it != null) items.add(it);
			}
			// 按涨跌幅（货币基金按七日年化，排在其他基金之后）从高到低，同FundDao的排序
			items.sort((a, b) -> a.s("zdf").isEmpty() != b.s("zdf").isEmpty() ? (a.s("zdf").isEmpty() ? 1 : -1)
					: Double.compare(sortKey(b), sortKey(a)));
			return items;
		}
		case "crm.FundNav/getFundNav": {
			// jjdms形如"c1,c2,"，按所列顺序，各带jjlx
			List<Row> items = new ArrayList<Row>();
			for (String code : p(p, "jjdms").split(",")) {
				Row f = data.find("funds", "fundcode", code.trim());
				Row it = f == null ? null : latest(f, "", "", true);
				if (it != null) items.add(it);
			}
			return items;
		}
		case "crm.FundNav/getKfsFundHisNav":
		case "crm.FundNav/getFbsFundHisNav":
			return history(p, call.endsWith("getFbsFundHisNav"));
		case "web.FundInf/getFundinf": {
			Row f = data.find("funds", "fundcode", p(p, "fundcode"));
			if (f == null) return null;
			switch (p(p, "lx")) {
			case "1": return list(row("content", f.s("profile")));
			case "2": return list(row("content", f.s("manager")));
			case "5": return list(row("content", f.s("saleorg")));
			case "4": {
				List<Row> reports = new ArrayList<Row>();
				for (Row r : data.rows("reports")) {
					if (r.s("fundcode").equals(f.s("fundcode"))) reports.add(r.pick("wzbh", "wzmc", "fbsj", "wj", "wzlx"));
				}
				reports.sort((a, b) -> b.s("fbsj").compareTo(a.s("fbsj")));
				return page(reports, p);
			}
			default: return null;
			}
		}
		case "web.Article/getArticleByLmbh": {
			List<Row> articles = new ArrayList<Row>();
			for (Row a : data.rows("articles")) {
				if (a.s("lmbh").equals(p(p, "lmbh"))) articles.add(a.pick("wzbh", "wzmc", "fbsj", "px", "wzlx", "wj"));
			}
			// 同NewsInfoDao：px升序，再按发布时间从新到旧
			articles.sort((a, b) -> a.s("px").equals(b.s("px")) ? b.s("fbsj").compareTo(a.s("fbsj"))
					: Integer.parseInt(a.s("px")) - Integer.parseInt(b.s("px")));
			return page(articles, p);
		}
		case "web.Article/getArticleByWzbh": {
			// 资讯，或报告（wzlx为2的报告也由此显示）
			Row a = data.find("articles", "wzbh", p(p, "wzbh"));
			if (a == null) a = data.find("reports", "wzbh", p(p, "wzbh"));
			if (a == null) return null;
			return list(row("content", a.containsKey("content") ? a.s("content")
					: "<h3>" + a.s("wzmc") + "</h3><p><a href=\"http://www.portal.example" + a.s("wj") + "\">下载全文</a></p>"));
		}
		case "web.Message/insertMessage": {
			if (p(p, "content").trim().isEmpty()) return null;
			Map<String, String> m = new HashMap<String, String>();
			for (String k : new String[] { "khid", "name", "phone", "email", "content" }) m.put(k, p(p, k));
			messages.add(m);
			return NO_ITEM;
		}
		case "crm.Account/login":
			return login(p);
		case "crm.Account/jbxxQuery": {
			Row c = data.find("customers", "khid", p(p, "khid"));
			return c == null ? null : list(customer(c, "查询成功", "0"));
		}
		case "crm.Account/jbxxMod": {
			// 改动保留，之后的jbxxQuery和登录返回新值
			Row c = data.find("customers", "khid", p(p, "khid"));
			if (c == null) return null;
			for (String k : new String[] { "txdz", "yzbm", "khsjhm", "khemail", "khzzdhhm", "khdwdhhm", "khczhm" }) c.put(k, p(p, k));
			return NO_ITEM;
		}
		case "crm.Account/jjfeQuery":
		case "crm.Account/jjlsQuery":
		case "crm.Account/fhlsQuery":
		case "crm.Account/ykzkQuery":
		case "crm.Account/tillQuery":
			return account(call.substring(call.indexOf('/') + 1), p);
		case "etrade.Trade/rtselltill":
			return redeem(p);
		default:
			return null;
		}
	}

	/** 登录：证件类型+号码；密码为查询密码时khmm为"0"，为交易密码时khmm为"1" */
	private List<Row> login(Map<String, String> p) {
		for (Row c : data.rows("customers")) {
			for (List<String> logon : c.table("logon")) {
				if (logon.get(0).equals(p(p, "logontype")) && logon.get(1).equals(p(p, "logonnum"))) {
					if (c.s("pwd").equals(p(p, "logonpwd"))) return list(customer(c, "登录成功", "0"));
					if (c.s("tradepwd").equals(p(p, "logonpwd"))) return list(customer(c, "登录成功", "1"));
					return list(row("fhdm", "1002", "fhxx", "密码错误"));
				}
			}
		}
		return list(row("fhdm", "1001", "fhxx", "账号不存在"));
	}

	private Row customer(Row c, String fhxx, String khmm) {
		Row o = row("fhdm", "0000", "fhxx", fhxx, "khmm", khmm);
		o.putAll(c.pick("khlx", "khid", "invcode", "name", "txdz", "yzbm", "khsjhm", "khemail", "khzzdhhm", "khdwdhhm", "khczhm"));
		return o;
	}

	/** 份额、交易、分红、盈亏（按khid）和现金宝（按invcode）的一页 */
	private List<Row> account(String method, Map<String, String> p) {
		Row c = method.equals("tillQuery") ? data.find("customers", "invcode", p(p, "invcode")) : data.find("customers", "khid", p(p, "khid"));
		if (c == null) return null;
		List<Row> out = new ArrayList<Row>();
		switch (method) {
		case "jjfeQuery":
			for (Row h : c.rows("holdings")) {
				Row f = data.find("funds", "fundcode", h.s("jjdm")), last = latest(f, "", "", false);
				Row o = h.pick("jjzh");
				o.put("jjmc", f.s("fundname"));
				o.putAll(h.pick("jjdm", "jyzh"));
				o.putAll(row("nav", last.s("nav"), "alternationdate", last.s("rq"), "jjye", h.s("jjye"), "cksz", money(marketValue(h))));
				o.putAll(h.pick("wjzsy", "xsjgmc", "fhfs"));
				out.add(o);
			}
			break;
		case "jjlsQuery":
			for (Row t : c.rows("transactions")) {
				Row o = t.pick("jjzh", "ywmc", "sqrq", "rq", "xsjgmc");
				Row df = data.find("funds", "fundcode", t.s("dfjjdm"));
				o.put("jjmc", data.find("funds", "fundcode", t.s("jjdm")).s("fundname"));
				o.put("dfjjmc", df == null ? "" : df.s("fundname"));
				o.putAll(t.pick("nav", "sqje", "sqfe", "qrje", "qrfe", "jjfsye", "sxf", "lx"));
				out.add(o);
			}
			out.sort((a, b) -> b.s("sqrq").compareTo(a.s("sqrq")));
			break;
		case "fhlsQuery":
			for (Row b : c.rows("bonuses")) {
				Row o = b.pick("fhrq", "jjzh", "xsjgmc", "jyzh", "jjdm");
				o.put("jjmc", data.find("funds", "fundcode", b.s("jjdm")).s("fundname"));
				o.putAll(b.pick("fhfs", "fhfe", "fhje"));
				out.add(o);
			}
			out.sort((a, b) -> b.s("fhrq").compareTo(a.s("fhrq")));
			break;
		case "ykzkQuery":
			// 市值按最新净值计算，盈亏=市值-成本
			for (Row h : c.rows("holdings")) {
				double sz = marketValue(h);
				out.add(row("jjmc", data.find("funds", "fundcode", h.s("jjdm")).s("fundname"), "cb", h.s("cb"),
						"yk", money(sz - Double.parseDouble(h.s("cb"))), "sxf", h.s("sxf"), "sz", money(sz)));
			}
			break;
		default:
			for (Row t : c.rows("tills")) out.add(t.pick("bankname", "balance", "available", "fundacct", "bankno", "fundid", "chargtp"));
		}
		return page(out, p);
	}

	/** 现金宝实时取现：核对交易密码，不超过可用份额，成功后减少余额与可用份额 */
	private List<Row> redeem(Map<String, String> p) {
		for (Row c : data.rows("customers")) {
			for (Row t : c.rows("tills")) {
				if (!t.s("fundacct").equals(p(p, "fundacct")) || !t.s("bankno").equals(p(p, "bankno"))) continue;
				if (!c.s("tradepwd").equals(p(p, "passwd"))) return list(row("fhdm", "2002", "fhxx", "交易密码不正确"));
				double q, available = Double.parseDouble(t.s("available"));
				try {
					q = Double.parseDouble(p(p, "subquty"));
				} catch (NumberFormatException e) {
					q = -1;
				}
				if (!(q > 0)) return list(row("fhdm", "2003", "fhxx", "取现份额不正确"));
				if (q > available) return list(row("fhdm", "2004", "fhxx", "取现份额超过可用份额"));
				t.put("available", money(available - q));
				t.put("balance", money(Double.parseDouble(t.s("balance")) - q));
				String no = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format(Locale.US, "%06d", ++appno);
				return list(row("fhdm", "0000", "fhxx", "取现申请已受理", "appno", no));
			}
		}
		return list(row("fhdm", "2001", "fhxx", "资金账号不存在"));
	}

	/** 历史净值：qsrq～jzrq之间，从最新往前每interval个取一个，最多length个，逗号连接，旧的在前 */
	private List<Row> history(Map<String, String> p, boolean closed) {
		Row f = data.find("funds", "fundcode", p(p, "jjdm"));
		if (f == null || closed != f.s("jjlx").equals("06")) return null;
		boolean currency = f.s("jjlx").equals("05");
		List<List<String>> in = new ArrayList<List<String>>();
		for (List<String> v : f.table(currency ? "income" : "nav")) {
			if (between(v.get(0), p(p, "qsrq"), p(p, "jzrq"))) in.add(v);
		}
		int interval = Math.max(1, number(p(p, "interval"), 1)), length = number(p(p, "length"), 0);
		List<List<String>> chosen = new ArrayList<List<String>>();
		for (int i = in.size() - 1; i >= 0 && (length <= 0 || chosen.size() < length); i -= interval) chosen.add(0, in.get(i));
		if (chosen.isEmpty()) return new ArrayList<Row>();
		List<String> rq = new ArrayList<String>(), nav = new ArrayList<String>(), sum = new ArrayList<String>(), week = new ArrayList<String>();
		for (List<String> v : chosen) {
			rq.add(v.get(0));
			nav.add(currency ? "1.0000" : v.get(1));
			sum.add(currency ? "1.0000" : v.get(2));
			week.add(v.get(2));
		}
		Row o = row("nav", String.join(",", nav), "sumofnav", String.join(",", sum), "rq", String.join(",", rq));
		if (currency) o.put("weekincomerate", String.join(",", week));
		return list(o);
	}

	/** 基金在from～to之间最新的一天：净值、累计净值、较前一天的涨跌幅（%）；货币基金为万份收益与七日年化（%） */
	private Row latest(Row f, String from, String to, boolean withType) {
		boolean currency = f.s("jjlx").equals("05");
		List<List<String>> values = f.table(currency ? "income" : "nav");
		int last = -1;
		for (int i = 0; i < values.size(); i++) {
			if (between(values.get(i).get(0), from, to)) last = i;
		}
		if (last < 0) return null;
		List<String> v = values.get(last);
		Row o = f.pick("fundcode", "fundname");
		if (currency) {
			o.putAll(row("nav", "1.0000", "sumofnav", "1.0000", "zdf", "", "incomerate", v.get(1), "weekincomerate", v.get(2)));
		} else {
			String zdf = "";
			if (last > 0) {
				double prev = Double.parseDouble(values.get(last - 1).get(1));
				zdf = String.format(Locale.US, "%.2f", (Double.parseDouble(v.get(1)) / prev - 1) * 100);
			}
			o.putAll(row("nav", v.get(1), "sumofnav", v.get(2), "zdf", zdf, "incomerate", "", "weekincomerate", ""));
		}
		o.put("rq", v.get(0));
		o.put("qsrq", f.s("qsrq"));
		if (withType) o.put("jjlx", f.s("jjlx"));
		return o;
	}

	private static double sortKey(Row it) {
		String s = it.s("zdf").isEmpty() ? it.s("weekincomerate") : it.s("zdf");
		return s.isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(s);
	}

	private double marketValue(Row holding) {
		Row f = data.find("funds", "fundcode", holding.s("jjdm"));
		return Double.parseDouble(holding.s("jjye")) * Double.parseDouble(latest(f, "", "", false).s("nav"));
	}

	/** 从offset起的15条 */
	private static List<Row> page(List<Row> all, Map<String, String> p) {
		int from = Math.min(Math.max(0, number(p(p, "offset"), 0)), all.size());
		return new ArrayList<Row>(all.subList(from, Math.min(from + PAGE, all.size())));
	}

	private static boolean between(String rq, String from, String to) {
		return (from.isEmpty() || rq.compareTo(from) >= 0) && (to.isEmpty() || rq.compareTo(to) <= 0);
	}

	private static String p(Map<String, String> p, String name) {
		return p.containsKey(name) ? p.get(name) : "";
	}

	private static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static Row row(String... kv) {
		Row o = new Row();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return o;
	}

	private static List<Row> list(Row o) {
		List<Row> l = new ArrayList<Row>();
		l.add(o);
		return l;
	}

	/** data.json读成Row（对象）、List（数组）和String */
	private static Object plain(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			Row r = new Row();
			for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext();) {
				String k = it.next();
				r.put(k, plain(((JSONObject) v).get(k)));
			}
			return r;
		}
		if (v instanceof JSONArray) {
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) v).length(); i++) l.add(plain(((JSONArray) v).get(i)));
			return l;
		}
		return String.valueOf(v);
	}

	/** 数据文件中的一个对象，也用作应答的一项 */
	@SuppressWarnings("unchecked")
	static class Row extends LinkedHashMap<String, Object> {
		String s(String key) {
			return (String) get(key);
		}

		Row row(String key) {
			return (Row) get(key);
		}

		List<Row> rows(String... keys) {
			List<Row> out = new ArrayList<Row>();
			for (String k : keys) out.addAll((List<Row>) get(k));
			return out;
		}

		List<List<String>> table(String key) {
			return (List<List<String>>) get(key);
		}

		Row find(String table, String key, String value) {
			for (Row o : rows(table)) {
				if (o.s(key).equals(value)) return o;
			}
			return null;
		}

		Row pick(String... keys) {
			Row o = new Row();
			for (String k : keys) o.put(k, get(k));
			return o;
		}
	}
}
