// Stand-in for the game platform's server (accounts, Kakao, payments, notice, web pages), in memory on 127.0.0.1.
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
	static final String CERT = "TalsaRenTicketCert2015";
	// private half of the app's RSA key (PKCS#8): decrypts ticket passwords
	static final String PRIV = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgSSUfNHWLqL6P0GKkvN6lcejSpBxIPeMinL9Z7FQm639UbzmcNzFRzlSbaZL6wjzshOUWhh0H4fuJTK4Xg8+aXqQUcwq6A1k0TApelJYBdjwWFZMrotRTZLQ2VlAXP2vLkr9Tc5mjfPYCZEohaYQ9p/Z6OdFTITDffQPVcWEFnm6MSgH8ZuQkQDKCXBtPKNGRjyWc4OhEuMJSM9uymBBq4b7o+Y6Zf0opvVkkGHgQuq7XiiSzAHqcsmWWBIO8coFjv2Pu6n++igebam1BuW8ECXrTIHl/vpNhdJw4ez2AO7fHOzoFSxA5i8Ev+jI9LeBM+NEoiA+eLxweAwObKEe+u+uMS1y4RVutNebH5ZZTYNGK73gWfeMf4qdB56GjfwVLpk7sGa4AApkNmN3rakZAaUiNzz8sDQIGBs8OMGnF6dn8MYB9biOwaLZVD53hsvXFNFJOZf5PciAc3CwMoPLRxrfypB3mF2RgeRqI7LsPZFQ+X0ig2SZaZbzAQbjIpKV/jjTstLIuYUZbN7xsEntevH+QW/MgARajKpFGJJhivwA9WustVYM1BL8pdSdQTFQ9zg1BRBuFA2xTdGEw5sNBvhspD+Y7LsYZw/qh7Rr3IUsFjzOGuPCCXODK3Sj8MqwTxdqI+n2ES6UaKNugl9w9nf70GLp9LAGOGPLYBsNy4N1TTXRHOe5TJwAfdNwoGAIoHdbFZYhUoXWR6DFZjScgvSUshhbkJUmFumfHi1CAhwHFI4p9nEVT5qs9yUnAchKnp0IWUVW8twKXL5z489LIxXGizKr+QAV5RsnVn=";

	static class Acct {
		String uid, name, pwd, mob, sign = "";
		int lock;
	}

	/** an asyncRequest answer: written in the plain or the ticket form */
	static class Res {
		int code;
		String msg;
		JSONObject data;
	}

	private HttpServer http;
	private String base;
	private JSONObject settings;
	private final List<String> log = new ArrayList<>();
	private final Map<String, Acct> byUid = new HashMap<>(), byName = new HashMap<>(), byMob = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(), mailed = new HashMap<>();
	private final Set<String> orders = new HashSet<>(), tokens = new HashSet<>(), rewarded = new HashSet<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Random rnd = new Random();
	private int nextUid = 10001, webOrder;

	public static PlatformServer start(File settings) throws IOException {
		PlatformServer s = new PlatformServer();
		try {
			s.load(settings);
		} catch (Exception e) {
			throw new IOException(e);
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
		return s;
	}

	/** settings plus the preloaded accounts */
	private void load(File settings) throws Exception {
		this.settings = new JSONObject(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
		JSONArray list = this.settings.optJSONArray("accounts");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			Acct x = add(a.getString("user_id"), a.getString("user_name"), a.optString("password", null), a.optString("mob_id", null));
			x.lock = a.optInt("lockstatus");
		}
	}

	public String baseUrl() {
		return base;
	}

	public JSONObject settings() {
		return settings;
	}

	public synchronized String mailedCode(String email) {
		return mailed.get(email);
	}

	public synchronized List<String> requests() {
		return new ArrayList<>(log);
	}

	public void stop() {
		http.stop(0);
	}

	private Acct add(String uid, String name, String pwd, String mob) {
		while (uid == null && byUid.containsKey(String.valueOf(nextUid))) {
			nextUid++;
		}
		Acct a = new Acct();
		a.uid = uid != null ? uid : String.valueOf(nextUid++);
		a.name = name != null ? name : "guest" + a.uid;
		a.pwd = pwd;
		a.mob = mob;
		byUid.put(a.uid, a);
		byName.put(a.name, a);
		if (mob != null) {
			byMob.put(mob, a);
		}
		return a;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, byte[]> up = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				multipart(body, ct, p, up);
			} else {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			log.add(path + " " + p);
			boolean ticket = p.containsKey("ticket");
			if (ticket) {
				// ticket form: {"uid":..,"params":{..}}, the password RSA-encrypted
				JSONObject tp = new JSONObject(p.get("ticket")).getJSONObject("params");
				p = new LinkedHashMap<>();
				for (Iterator<String> it = tp.keys(); it.hasNext(); ) {
					String k = it.next();
					p.put(k, tp.optString(k));
				}
				if (p.containsKey("password")) {
					p.put("password", decrypt(p.get("password")));
				}
			}
			Object out = route(path, p, up);
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else if (out instanceof byte[]) {
				send(ex, URLConnection.guessContentTypeFromName(path), (byte[]) out);
			} else if (out instanceof Res) {
				send(ex, "application/json; charset=utf-8", (ticket ? ticket((Res) out) : plain((Res) out)).getBytes(StandardCharsets.UTF_8));
			} else {
				String s = out.toString();
				send(ex, (s.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, "text/plain", 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object route(String path, Map<String, String> p, Map<String, byte[]> up) throws Exception {
		String sign = p.getOrDefault("sign", "");
		switch (path) {
			case "user/fregist": {
				String mob = p.get("mob_id");
				if (mob == null || !md5(mob + p.get("game_code")).equals(sign)) {
					return res(101, "sign is wrong", null);
				}
				Acct a = byMob.get(mob);
				return login(a != null ? a : add(null, null, null, mob));
			}
			case "user/login": {
				Acct a = byName.get(p.get("username"));
				if (a == null || a.pwd == null) {
					return res(103, "user does not exist", null);
				}
				return a.pwd.equals(p.get("password")) ? login(a) : res(102, "password is wrong", null);
			}
			case "user/regist": {
				String name = p.get("username"), pwd = p.get("password");
				return byName.containsKey(name) ? res(104, "username already exists", null) : login(add(null, name, pwd, null));
			}
			case "user/bind": {
				Acct a = byMob.get(p.get("mob_id")), o = byName.get(p.get("username"));
				if (a == null) {
					return res(103, "user does not exist", null);
				}
				if (!signed(a, sign)) {
					return res(101, "sign is wrong", null);
				}
				if (o != null && o != a) {
					return res(104, "username already exists", null);
				}
				if (a.pwd != null) {
					return res(106, "account is already bound", null);
				}
				a.name = p.get("username");
				a.pwd = p.get("password");
				byName.put(a.name, a);
				return login(a);
			}
			case "user/changepwd": {
				Acct a = byName.get(p.get("username"));
				if (a == null || a.pwd == null) {
					return msg("103", "user does not exist");
				}
				if (!signed(a, sign)) {
					return msg("101", "sign is wrong");
				}
				if (!a.pwd.equals(p.get("oldpwd"))) {
					return msg("102", "password is wrong");
				}
				a.pwd = p.get("password");
				return msg("0", "password changed");
			}
			case "user/findpwd/email": {
				String email = p.get("email");
				Acct a = byName.get(email);
				if (a == null || a.pwd == null) {
					return new JSONObject().put("code", -1).put("msg", "email does not exist");
				}
				String code = String.format("%06d", rnd.nextInt(1000000));
				codes.put(a.uid, code);
				mailed.put(email, code);
				// No mail is sent: the code is only printed and kept for mailedCode.
				System.out.println("[platform] mailed code " + code + " to " + email);
				return new JSONObject().put("code", 1).put("uid", a.uid).put("msg", "code sent");
			}
			case "user/findpwd/regcode": {
				Acct a = byUid.get(p.get("uid"));
				String code = codes.get(p.get("uid"));
				if (a == null || code == null || !code.equals(p.get("code"))) {
					return new JSONObject().put("code", -2).put("msg", "code is wrong");
				}
				codes.remove(a.uid);
				a.pwd = p.get("password");
				return new JSONObject().put("code", 1).put("msg", "password changed");
			}
			case "kakao/cancel":
			case "kakao/uncancel": {
				Acct a = byName.get(p.get("username"));
				if (a == null) {
					return res(103, "user does not exist", null);
				}
				if (!signed(a, sign)) {
					return res(101, "sign is wrong", null);
				}
				a.lock = path.equals("kakao/cancel") ? 1 : 0;
				return res(0, "ok", null);
			}
			case "kakao/getuid": {
				String ids = p.getOrDefault("kakaouids", "");
				if (!md5(p.get("user_id") + ids + p.get("timestamp")).equals(sign)) {
					return res(101, "sign is wrong", null);
				}
				JSONObject data = new JSONObject();
				for (String k : ids.split(",")) {
					Acct a = byMob.get(k);
					data.put(k, new JSONObject().put("user_id", a == null ? "null" : a.uid));
				}
				return res(0, "ok", data);
			}
			case "kakao/friends": {
				if (!signed(byUid.get(p.get("user_id")), sign)) {
					return res(101, "sign is wrong", null);
				}
				JSONObject data = new JSONObject();
				for (String u : p.getOrDefault("uids", "").split(",")) {
					if (byUid.containsKey(u)) {
						data.put(u, new JSONObject().put("user_id", u));
					}
				}
				return res(0, "ok", data);
			}
			case "kakao/reward": {
				String uid = p.get("user_id"), ev = p.get("event_code");
				if (!signed(byUid.get(uid), sign)) {
					return msg("101", "sign is wrong");
				}
				if (ev == null || !ev.equals(config().optString("kakao_event_code"))) {
					return msg("401", "event code is wrong");
				}
				return rewarded.add(uid + "/" + ev) ? msg("200", "reward sent") : msg("402", "reward already claimed");
			}
			case "pay/googleplayv3":
				if (p.containsKey("token")) {
					tokens.add(p.get("token"));
				}
				return pay(byUid.get(p.get("uid")), sign, p.get("orderId"), true);
			case "pay/tstore":
				return pay(byUid.get(p.get("user_id")), p.getOrDefault("token", ""), p.get("orderId"), false);
			case "pay/googleverify":
				// a token the server saw in pay/googleplayv3
				return tokens.contains(p.get("token")) ? ok() : new JSONObject().put("code", 1).put("message", "unknown token");
			case "pay/mark":
			case "ad/eventlog":
				return ok();
			case "ad/config": {
				JSONObject o = ok();
				if ("1".equals(p.get("action_name"))) {
					JSONObject c = new JSONObject(config().toString());
					String d = c.optString("down_url");
					if (!d.isEmpty() && !d.contains(":")) {
						c.put("down_url", base + d);
					}
					o.put("data", c);
				}
				return o;
			}
			case "pay/logfile": {
				byte[] f = up.get("file");
				if (f == null) {
					return msg("1", "no file");
				}
				String name = (files.size() + 1) + "_" + p.get("file").replaceAll("[^A-Za-z0-9._-]", "_");
				files.put(name, f);
				return msg("0", "ok").put("data", new JSONObject().put("file_link", base + "files/" + name));
			}
			case "notice":
				return ok().put("data", settings.getJSONObject("notice"));
			case "useragree":
				return settings.getJSONObject("useragree");
			case "web/usercenter":
				return "/pay/mpay".equals(p.get("jumpto")) ? payPage(p) : userPage();
			case "web/home":
			case "web/forum":
			case "web/question":
			case "web/facebook":
			case "download":
				return page(path, "<p>" + esc(path) + " page of the stand-in platform</p>");
			default:
				return path.startsWith("files/") ? files.get(path.substring(6)) : null;
		}
	}

	private JSONObject config() throws Exception {
		return settings.getJSONObject("config");
	}

	private static boolean signed(Acct a, String sign) {
		return a != null && !a.sign.isEmpty() && a.sign.equals(sign);
	}

	/** a fresh token for each login */
	private Res login(Acct a) throws Exception {
		a.sign = UUID.randomUUID().toString().replace("-", "");
		return res(0, "ok", new JSONObject().put("user_id", a.uid).put("sign", a.sign)
				.put("user_name", a.name).put("lockstatus", String.valueOf(a.lock)));
	}

	/** credits an order once: 105 not logged in, 104 already credited (google codes are strings, tstore's numbers) */
	private JSONObject pay(Acct a, String sign, String order, boolean str) throws Exception {
		int code = !signed(a, sign) ? 105 : order == null || !orders.add(order) ? 104 : 0;
		String m = code == 0 ? "ok" : code == 104 ? "order already credited" : "user is not logged in";
		return new JSONObject().put("code", str ? (Object) String.valueOf(code) : code).put("message", m);
	}

	private static Res res(int code, String msg, JSONObject data) {
		Res r = new Res();
		r.code = code;
		r.msg = msg;
		r.data = data;
		return r;
	}

	private static JSONObject msg(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("code", 0).put("message", "ok");
	}

	private static String plain(Res r) throws Exception {
		JSONObject o = new JSONObject().put("code", r.code).put("message", r.msg);
		return (r.data == null ? o : o.put("data", r.data)).toString();
	}

	/** ticket form; the sign is md5(CERT + sdata text as written + code + msg) */
	private static String ticket(Res r) throws Exception {
		String sdata = "{\"data\":" + (r.data == null ? "[]" : r.data.toString()) + "}";
		return "{\"ticket\":{\"code\":" + r.code + ",\"msg\":" + JSONObject.quote(r.msg) + ",\"ticket_sdata\":" + sdata
				+ ",\"ticket_sign\":\"" + md5(CERT + sdata + r.code + r.msg) + "\"}}";
	}

	private String payPage(Map<String, String> p) throws Exception {
		String oid = "W" + (++webOrder);
		String fin = new JSONObject().put("oid", oid).put("amount", "1100").put("currency", "KRW").toString();
		return page("결제", "<p>uid " + esc(p.get("uid")) + ", item " + esc(p.get("item")) + ", server " + esc(p.get("sid")) + "</p>"
				+ button("close", "doClose()", "닫기")
				+ button("finish", "doFinish(" + JSONObject.quote(fin) + ")", "결제 완료")
				+ button("google", "doGoogle(" + JSONObject.quote(p.getOrDefault("item", "")) + "," + JSONObject.quote(p.getOrDefault("sid", ""))
						+ "," + JSONObject.quote(p.getOrDefault("pay_ext", "")) + ")", "Google Play"));
	}

	private String userPage() {
		return page("사용자 센터", "<img id=\"avatar\" alt=\"avatar\">"
				+ "<script>function setAvatar(u){document.getElementById('avatar').src=u;}</script>"
				+ button("close", "doClose()", "닫기") + button("finish", "doFinish()", "완료")
				+ button("logout", "LM_Logout()", "로그아웃") + button("upload", "doUploadImage('setAvatar','avatar')", "사진 올리기"));
	}

	private static String button(String id, String call, String label) {
		return "<button id=\"" + id + "\" onclick=\"" + esc("window._script_2_java_." + call) + "\">" + label + "</button>\n";
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>\n<h3>" + esc(title) + "</h3>\n" + body + "</body></html>";
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void form(String s, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) {
				continue;
			}
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: text parts into p, file parts' bytes into up (p gets the file name) */
	private static void multipart(byte[] b, String ct, Map<String, String> p, Map<String, byte[]> up) {
		String s = new String(b, StandardCharsets.ISO_8859_1);
		String bd = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (int i = s.indexOf(bd); i >= 0 && !s.startsWith("--", i + bd.length()); ) {
			int h = s.indexOf("\r\n\r\n", i), e = s.indexOf("\r\n" + bd, h);
			if (h < 0 || e < 0) {
				break;
			}
			String head = new String(s.substring(i, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String name = attr(head, "name"), fn = attr(head, "filename");
			byte[] v = Arrays.copyOfRange(b, h + 4, e);
			p.put(name, fn != null ? fn : new String(v, StandardCharsets.UTF_8));
			if (fn != null) {
				up.put(name, v);
			}
			i = e + 2;
		}
	}

	private static String attr(String head, String k) {
		Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		send(ex, type, 200, b);
	}

	private static void send(HttpExchange ex, String type, int status, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	static String decrypt(String s) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIV))));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
	}
}
