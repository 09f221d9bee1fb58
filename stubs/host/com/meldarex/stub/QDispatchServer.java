/*
 * STAND-IN for the dispatch server (not the real one). A small TCP server on loopback for runs and
 * tests that speaks the app's protocol as QAppMgr spells it out: app->server 8-byte header
 * (14736668, cmd) and server->app (68724456, cmd), little-endian, strings in EUC-KR. It answers
 * each command from the run's data file (format at the top of stubs/data/run.txt) and keeps the
 * state the commands change (orders -> pickups -> done), and pushes the server-started messages
 * when a test or the data file asks. Plain Java 17, no Android.
 */
package com.meldarex.stub;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public class QDispatchServer {
	static final int APP_CID = 14736668, SRV_CID = 68724456;
	// QAppMgr.VERSION; a "version" line of the data file replaces it
	static final int APP_VERSION = 157;
	static final Charset KR = Charset.forName("EUC-KR");
	static final String SEP = "\u0004";
	// order states as the app shows them (QOrderDetail, QPickUpList)
	public static final int OPEN = 2, TAKEN = 4, PICKED = 5, DONE = 6;

	/** One command the app sent. */
	public static class Cmd {
		public final int cmd;
		public final byte[] body;
		boolean m_bTaken;
		Cmd(int cmd, byte[] body) { this.cmd = cmd; this.body = body; }
		public int intAt(int off) { return le(body, off, 4); }
		public String toString() { return cmd + "(" + body.length + " bytes)"; }
	}

	/** An order of the data file; it moves between the lists. */
	public static class Order {
		public int id, state = OPEN, ocoid, priority;
		public double lon, lat;
		public String start, startNote, dest, destTime, destNote, car, memo, carMoney, fare;
		public String[] detail = {};
		public byte[] sign;
		Order(String[] f) {
			id = Integer.parseInt(f[1]);
			start = f[3]; lon = Double.parseDouble(f[4]); lat = Double.parseDouble(f[5]);
			startNote = f[6]; dest = f[7]; destTime = f[8]; destNote = f[9]; car = f[10];
			memo = f[11]; carMoney = f[12]; fare = f[13];
			ocoid = Integer.parseInt(f[14]); priority = Integer.parseInt(f[15]);
		}
		// fare text "1.5/0.3" is in units of 10,000 won: part 0 the fare, part 1 the fee
		public int money(int part) {
			try { return (int)Math.round(Double.parseDouble(fare.split("/")[part]) * 10000); }
			catch (Exception e) { return 0; }
		}
		String d(int i) { return i < detail.length ? detail[i] : ""; }
		public String toString() { return id + ":" + start + "->" + dest + "[" + state + "]"; }
	}

	// ---- data of the file ----
	int m_Version = APP_VERSION;
	final List<String[]> m_Riders = new ArrayList<>();
	final Map<String, String[]> m_Refuse = new HashMap<>();
	final Map<String, String[]> m_Customers = new HashMap<>();
	final Map<String, String[]> m_Owners = new HashMap<>();
	final Map<Integer, String[]> m_Notices = new LinkedHashMap<>();
	final Map<Integer, Integer> m_Late = new LinkedHashMap<>();
	final Map<Integer, byte[]> m_ConSign = new HashMap<>();
	final List<String[]> m_ReportRows = new ArrayList<>();
	final List<String[]> m_HotRows = new ArrayList<>();
	final List<String[]> m_Pushes = new ArrayList<>();
	int[] m_Report = new int[11];
	int m_TotalMoney, m_PossibleMoney;

	// ---- state ----
	final List<Order> m_Orders = new CopyOnWriteArrayList<>();
	final List<Order> m_PickUps = new CopyOnWriteArrayList<>();
	final List<Order> m_Done = new CopyOnWriteArrayList<>();
	final List<Order> m_Held = new CopyOnWriteArrayList<>();
	final List<Cmd> m_Log = new CopyOnWriteArrayList<>();
	final Set<Integer> m_Sent = new HashSet<>();	// open orders this connection already got
	String[] m_Rider = null;						// rider logged in on this connection
	Boolean m_bAttend = null;
	String m_LastCustomer = null;
	public int m_RiderX, m_RiderY;

	ServerSocket m_Server;
	volatile Socket m_Sock;
	OutputStream m_Out;
	ScheduledExecutorService m_Timer;
	boolean m_bPushesStarted = false;

	public QDispatchServer(File dataFile) {
		this(reader(dataFile));
	}

	static Reader reader(File f) {
		try { return new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8); }
		catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public QDispatchServer(Reader data) {
		try (BufferedReader r = new BufferedReader(data)) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; ++i) f[i] = f[i].trim().replace("\\n", "\n");
				load(f);
			}
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	void load(String[] f) {
		switch (f[0]) {
		case "version": m_Version = Integer.parseInt(f[1]); break;
		case "rider": m_Riders.add(f); break;
		case "refuse": m_Refuse.put(f[1], f); break;
		case "order": addOrder(f); break;
		case "detail": Objects.requireNonNull(findAny(Integer.parseInt(f[1])), "data file: detail before its order " + f[1]).detail = Arrays.copyOfRange(f, 2, f.length); break;
		case "customer": m_Customers.put(f[1] + "/" + f[2], Arrays.copyOfRange(f, 3, f.length)); break;
		case "owner": m_Owners.put(f[1], Arrays.copyOfRange(f, 2, f.length)); break;
		case "notice": m_Notices.put(Integer.parseInt(f[1]), f); break;
		case "late": m_Late.put(Integer.parseInt(f[1]), Integer.parseInt(f[2])); break;
		case "report": for (int i = 0; i < 11; ++i) m_Report[i] = Integer.parseInt(f[i + 1]); break;
		case "reportrow": m_ReportRows.add(dated(f, 2)); break;
		case "hotrow": m_HotRows.add(dated(f, 1)); break;
		case "hotmoney": m_TotalMoney = Integer.parseInt(f[1]); m_PossibleMoney = Integer.parseInt(f[2]); break;
		case "push": m_Pushes.add(f); break;
		default: throw new IllegalArgumentException("data file: unknown record " + f[0]);
		}
	}

	// The day field (yyyyMMdd, or days from today like 0 or -3) becomes yyyyMMdd; "{date}" in the columns shows it.
	static String[] dated(String[] f, int dayAt) {
		LocalDate day = f[dayAt].length() == 8 ? LocalDate.parse(f[dayAt], DateTimeFormatter.BASIC_ISO_DATE)
				: LocalDate.now().plusDays(Integer.parseInt(f[dayAt]));
		String[] r = f.clone();
		r[dayAt] = day.format(DateTimeFormatter.BASIC_ISO_DATE);
		for (int i = dayAt + 1; i < r.length; ++i) r[i] = r[i].replace("{date}", day.toString());
		return r;
	}

	synchronized void addOrder(String[] f) {
		Order o = new Order(f);
		switch (f[2]) {
		case "open": m_Orders.add(o); break;
		case "new": m_Held.add(o); break;
		case "pickup": o.state = TAKEN; m_PickUps.add(o); break;
		case "picked": o.state = PICKED; m_PickUps.add(o); break;
		case "done": o.state = DONE; m_Done.add(o); break;
		default: throw new IllegalArgumentException("data file: order list " + f[2]);
		}
	}

	public List<Order> orders() { return m_Orders; }
	public List<Order> pickups() { return m_PickUps; }
	public List<Order> done() { return m_Done; }
	public List<Cmd> received() { return m_Log; }

	static Order find(List<Order> list, int id) {
		for (Order o : list) if (o.id == id) return o;
		return null;
	}

	Order findAny(int id) {
		for (List<Order> l : List.of(m_Orders, m_PickUps, m_Done, m_Held)) {
			Order o = find(l, id);
			if (o != null) return o;
		}
		return null;
	}

	// ---- server ----

	/** Listens on 127.0.0.1:port (0 picks a free one) and returns the port. */
	public int start(int port) {
		try {
			m_Server = new ServerSocket();
			m_Server.setReuseAddress(true);
			m_Server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} catch (IOException e) { throw new UncheckedIOException(e); }
		m_Timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "QDispatchServer-push"); t.setDaemon(true); return t; });
		Thread t = new Thread(this::acceptLoop, "QDispatchServer");
		t.setDaemon(true);
		t.start();
		return m_Server.getLocalPort();
	}

	public void stop() {
		try { m_Server.close(); } catch (IOException e) { }
		drop();
		m_Timer.shutdownNow();
	}

	/** Closes the current connection (the app then reconnects). */
	public void drop() {
		Socket s = m_Sock;
		if (s != null) try { s.close(); } catch (IOException e) { }
	}

	/** Resets the current connection: the app's next read fails instead of reaching the end. */
	public void reset() {
		Socket s = m_Sock;
		if (s != null) try { s.setSoLinger(true, 0); s.close(); } catch (IOException e) { }
	}

	void acceptLoop() {
		while (!m_Server.isClosed()) {
			try {
				Socket s = m_Server.accept();
				drop();
				synchronized (this) {
					m_Sock = s;
					m_Out = s.getOutputStream();
					m_Sent.clear();
					m_Rider = null;
				}
				Thread t = new Thread(() -> serve(s), "QDispatchServer-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) { }
		}
	}

	void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				int cid = readInt(in);
				while (cid != APP_CID) cid = (cid >>> 8) | (in.readUnsignedByte() << 24);	// resync on the next header
				int cmd = readInt(in);
				Cmd c = new Cmd(cmd, readBody(cmd, in));
				if (s != m_Sock) return;	// replaced by a newer connection
				m_Log.add(c);
				synchronized (m_Log) { m_Log.notifyAll(); }
				try { handle(c); }
				catch (RuntimeException e) { System.err.println("QDispatchServer: " + c + ": " + e); }	// a bad data line
			}
		} catch (IOException e) {
		} finally {
			try { s.close(); } catch (IOException e) { }
		}
	}

	static int readInt(DataInputStream in) throws IOException {
		byte[] b = new byte[4];
		in.readFully(b);
		return le(b, 0, 4);
	}

	// Body sizes of what the app sends (QAppMgr.send*/sendCmd). There is no length in the header.
	static byte[] readBody(int cmd, DataInputStream in) throws IOException {
		int n;
		switch (cmd) {
		case 5000: case 5002: case 5003: case 5004: case 3000: case 1004: case 3200: case 3006:
		case 3104: case 3105: case 4105: case 11012: n = 0; break;
		case 3411: case 11010: case 5005: n = 4; break;
		case 2: case 10: case 5001: case 5: case 6: case 9: case 4: case 3500: case 13: case 11011: n = 8; break;
		case 4103: n = 12; break;
		case 3501: n = 16; break;
		case 14: case 15: n = 32; break;
		case 16: n = 171; break;
		case 4102: n = 500; break;
		case 3413: {
			byte[] h = new byte[8];
			in.readFully(h);
			byte[] b = Arrays.copyOf(h, 8 + le(h, 6, 2));
			in.readFully(b, 8, b.length - 8);
			return b;
		}
		default:	// unknown: whatever has come with it
			try { Thread.sleep(50); } catch (InterruptedException e) { }
			n = in.available();
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	/** Waits for a command not yet returned by waitFor; null after timeoutMs. */
	public Cmd waitFor(int cmd, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (m_Log) {
			while (true) {
				for (Cmd c : m_Log) {
					if (c.cmd == cmd && !c.m_bTaken) { c.m_bTaken = true; return c; }
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) return null;
				m_Log.wait(left);
			}
		}
	}

	public void clearLog() { m_Log.clear(); }

	/** Sends one message (header and body in one write) to the connected app. */
	public void push(int cmd, byte[] body) {
		Socket s = m_Sock;
		OutputStream out = m_Out;
		if (s == null || out == null) return;
		byte[] msg = new Buf().i(SRV_CID).i(cmd).raw(body).toByteArray();
		synchronized (out) {
			try { out.write(msg); out.flush(); } catch (IOException e) { drop(); }
		}
	}

	void push(int cmd, Buf body) { push(cmd, body.toByteArray()); }

	// ---- the app's commands ----

	synchronized void handle(Cmd c) {
		byte[] b = c.body;
		if (c.cmd == 14 || c.cmd == 15) { login(str(b, 0, 32)); return; }
		if (m_Rider == null) return;	// nothing but login before login
		int id = b.length >= 4 ? c.intAt(0) : 0;
		switch (c.cmd) {
		case 3000: push(3000, new byte[0]); break;
		case 5000:
		case 5002:
		case 5003: sendList(c.cmd); break;
		case 5004: sendAuto(); break;
		case 2:
		case 10: take(id); break;
		case 5001:
		case 5: sendDetail(c.cmd, id); break;
		case 13: sendCustomer(id, c.intAt(4)); break;
		case 3501: savePos(id, c.intAt(4), c.intAt(8)); break;
		case 5005: sendOwner(id); break;
		case 3413: sign(id, le(b, 4, 2), Arrays.copyOfRange(b, 8, b.length)); break;
		case 3411: pickedUp(id); break;
		case 4: finish(id); break;
		case 9: cancelReq(id); break;
		case 4102: conSign(id, b); break;
		case 1004: sendNotices(); break;
		case 6: sendNotice(id); break;
		case 3200: push(3200, new Buf().str4(m_Rider[8])); break;
		case 3006: { Buf r = new Buf(); for (int v : m_Report) r.i(v); push(3006, r); } break;
		case 4103: sendRows(4104, m_ReportRows, 7, id, c.intAt(4), Integer.toString(c.intAt(8))); break;
		case 11011: sendRows(11011, m_HotRows, 3, id, c.intAt(4), null); break;
		case 11012: push(11012, new Buf().i(m_TotalMoney).i(m_PossibleMoney)); break;
		case 11010: withdraw(id); break;
		case 3104: m_bAttend = true; pushAttend("출근 처리되었습니다."); break;
		case 3105: m_bAttend = false; push(3105, new Buf().b(0).b(1).str2("퇴근 처리되었습니다.")); break;
		case 4105: lateCheck(); break;
		case 3500: m_RiderX = id; m_RiderY = c.intAt(4); break;
		case 16: certify(b); break;
		default: break;	// recorded only
		}
	}

	void login(String phone) {
		if (phone.isEmpty()) { drop(); return; }	// no number, no rider: the link is closed
		String[] refuse = m_Refuse.get(phone);
		if (refuse != null) { pushLoginRefusal(refuse[2], refuse[3]); return; }
		String[] r = null;
		for (String[] x : m_Riders) if (x[1].equals(phone)) r = x;
		if (r == null) r = m_Riders.isEmpty() ? new String[] {"rider", phone, "1", "0", "1", "1", "1", "1", ""} : m_Riders.get(0);
		m_Rider = r;
		if (m_bAttend == null) m_bAttend = flag(r, 4);
		int group = Integer.parseInt(r[2]);
		push(4011, new Buf().i(group).s(Integer.parseInt(r[3])).s(m_Version)
				.b(m_bAttend ? 1 : 0).b(1).b(flag(r, 5) ? 1 : 0).b(0).b(1).b(0)
				.s(0).i(group).s(Integer.parseInt(r[6])).s(Integer.parseInt(r[7])).i(0));
		if (!m_bPushesStarted) {
			m_bPushesStarted = true;
			for (String[] p : m_Pushes) m_Timer.schedule(() -> doPush(p), (long)(Double.parseDouble(p[1]) * 1000), TimeUnit.MILLISECONDS);
		}
	}

	static boolean flag(String[] r, int i) { return !"0".equals(r[i]); }

	static int num(String s) { return s.isEmpty() ? 0 : Integer.parseInt(s); }

	// 5000: 0x04-separated lines (RecvFreightOrder); 5002/5003: 36-byte headers and strings (RecvOrder)
	void sendList(int cmd) {
		List<Order> l = cmd == 5000 ? m_Orders : cmd == 5002 ? m_PickUps : m_Done;
		List<byte[]> rows = new ArrayList<>();
		for (Order o : l) {
			rows.add(cmd == 5000 ? freight(o) : orderRow(o));
			if (cmd == 5000) m_Sent.add(o.id);
		}
		push(cmd, listBody(rows, cmd != 5000));
	}

	static Buf listBody(List<byte[]> rows, boolean bare) {
		int total = 0;
		for (byte[] r : rows) total += r.length + (bare ? 0 : 4);
		Buf b = new Buf().s(0).s(rows.size()).i(total);
		for (byte[] r : rows) { if (!bare) b.i(r.length); b.raw(r); }
		return b;
	}

	static byte[] freight(Order o) {
		String line = String.join(SEP, Integer.toString(o.id), o.start, Double.toString(o.lon), Double.toString(o.lat),
				o.startNote, o.dest, o.destTime, o.destNote, o.car, o.memo, o.carMoney, o.fare,
				Integer.toString(o.ocoid), Integer.toString(o.priority));
		return line.getBytes(KR);
	}

	byte[] orderRow(Order o) {
		String st = o.state == TAKEN ? "배차" : o.state == PICKED ? "픽업" : o.state == DONE ? "완료" : "[직]";
		byte[][] s = {kr(st, 127), kr(o.start, 127), kr(o.dest, 127), kr(String.format("%,d원", o.money(0)), 127), kr(o.car, 127), kr(o.memo, 127)};
		int group = Integer.parseInt(m_Rider[2]);
		Buf b = new Buf().b(o.state);
		for (byte[] x : s) b.b(x.length);
		b.b(0).i(o.id).i(group).i(o.ocoid).i(0).i(0).i(group).i(o.money(0));	// no KATEC position: 0 leaves it unset
		for (byte[] x : s) b.raw(x);
		return b.toByteArray();
	}

	// 5004 hands out the open orders this connection has not had yet
	void sendAuto() {
		List<byte[]> rows = new ArrayList<>();
		for (Order o : m_Orders) {
			if (m_Sent.add(o.id)) rows.add(freight(o));
		}
		push(5004, listBody(rows, false));
	}

	void take(int id) {
		Order o = find(m_Orders, id);
		if (o == null) { pushFail(id, "이미 배차되었거나 없는 오더입니다."); return; }
		if (!m_bAttend) { pushFail(id, "출근 처리후 배차 가능합니다."); return; }
		m_Orders.remove(o);
		o.state = TAKEN;
		o.priority = 0;
		m_PickUps.add(o);
		byte[][] s = {kr("배차", 127), kr(o.start, 127), kr(o.dest, 127), kr(o.fare, 127), kr(o.car, 127), kr(o.memo, 127)};
		Buf b = new Buf().b(0).b(0);
		for (byte[] x : s) b.b(x.length);
		b.i(o.id).i(Integer.parseInt(m_Rider[2])).i(0);
		for (byte[] x : s) b.raw(x);
		push(2007, b);
		push(4002, new Buf().i(id).i(TAKEN));	// the order leaves every list of orders
	}

	void sendDetail(int cmd, int id) {
		Order o = findAny(id);
		if (o == null) { pushFail(id, "오더를 찾을 수 없습니다."); return; }
		String[] s = {o.d(0), o.d(1), o.start, o.d(2), o.d(3), o.dest, o.d(4), o.d(5), o.d(6), o.d(7),
				o.car, o.d(8), o.d(9), o.d(10), o.d(11), ""};
		Buf b = new Buf().b(o.state).b(0).s(1).i(o.id).i(num(o.d(14))).i(num(o.d(12)));
		if (cmd == 5001) b.i(o.money(1));
		b.i(o.money(0)).i(num(o.d(13))).i(0);
		if (cmd == 5001) b.s(0).s(0);
		byte[][] bs = new byte[16][];
		for (int i = 0; i < 16; ++i) { bs[i] = kr(s[i], 32767); b.s(bs[i].length); }
		for (byte[] x : bs) b.raw(x);
		push(cmd, b);
	}

	// customer|id|type|name|dong|charge|tel1|tel2|position|x|y ; type 0 customer, 1 start, 2 destination
	// (QOrderDetail.m_detailType); without one, the order's own customer and places
	void sendCustomer(int id, int type) {
		Order o = findAny(id);
		String[] c = m_Customers.get(id + "/" + type);
		if (c == null && o == null) { pushFail(id, "오더를 찾을 수 없습니다."); return; }
		if (c == null) {
			c = type == 0 ? new String[] {o.d(0), o.d(10), o.d(1), "", "", o.start, "0", "0"}
					: type == 1 ? new String[] {o.d(2), o.start, o.d(3), "", "", o.start, "0", "0"}
					: new String[] {o.d(4), o.dest, o.d(5), "", "", o.dest, "0", "0"};
			m_Customers.put(id + "/" + type, c);
		}
		m_LastCustomer = id + "/" + type;
		Buf b = new Buf().s(1).s(6).i(Integer.parseInt(c[6])).i(Integer.parseInt(c[7]));
		byte[][] bs = new byte[6][];
		for (int i = 0; i < 6; ++i) { bs[i] = kr(c[i], 32767); b.s(bs[i].length); }
		for (byte[] x : bs) b.raw(x);
		push(13, b);
	}

	void savePos(int id, int x, int y) {
		String[] c = m_LastCustomer == null ? null : m_Customers.get(m_LastCustomer);
		if (c == null || !m_LastCustomer.startsWith(id + "/")) { pushFail(id, "고객 정보가 없습니다."); return; }
		c[6] = Integer.toString(x);
		c[7] = Integer.toString(y);
		push(3501, new Buf().i(id).str4("고객 위치가 저장되었습니다."));
	}

	// owner|id|10 fields, "owner|*|..." for any order
	void sendOwner(int id) {
		String[] f = m_Owners.getOrDefault(Integer.toString(id), m_Owners.get("*"));
		String[] v = new String[10];
		for (int i = 0; i < 10; ++i) v[i] = f == null || i >= f.length || f[i].isEmpty() ? "-" : f[i];	// split drops empty tails
		push(5005, new Buf().str4(String.join(SEP, v)));
	}

	void sign(int id, int type, byte[] png) {
		Order o = find(m_PickUps, id);
		if (o == null) { pushFail(id, "픽업 목록에 없는 오더입니다."); return; }
		o.sign = png;
		push(3410, new Buf().i(type == 0 ? 0 : 1));
	}

	void pickedUp(int id) {
		Order o = find(m_PickUps, id);
		if (o == null) return;
		o.state = PICKED;
		push(1002, new byte[0]);	// pickup list changed: the app asks 5002 again
	}

	void finish(int id) {
		Order o = find(m_PickUps, id);
		if (o == null) { pushFail(id, "픽업 목록에 없는 오더입니다."); return; }
		m_PickUps.remove(o);
		o.state = DONE;
		m_Done.add(o);
		m_Late.remove(id);
		push(4, new Buf().i(id).i(Integer.parseInt(m_Rider[2])));
	}

	void cancelReq(int id) {
		if (find(m_PickUps, id) == null) { pushFail(id, "취소할 수 없는 오더입니다."); return; }
		pushCancel(id, "배차 취소 요청이 처리되었습니다.");
	}

	// 4102: 1 changed, 2 registered, 0 failed (QConSing)
	void conSign(int id, byte[] b) {
		int ret = findAny(id) == null ? 0 : m_ConSign.containsKey(id) ? 1 : 2;
		if (ret != 0) m_ConSign.put(id, b);
		push(4102, new Buf().i(id).i(ret));
	}

	void sendNotices() {
		Buf rows = new Buf();
		for (String[] n : m_Notices.values()) rows.i(Integer.parseInt(n[1])).str4(n[2]);
		push(1004, new Buf().s(0).s(m_Notices.size()).i(rows.size()).raw(rows.toByteArray()));
	}

	void sendNotice(int id) {
		String[] n = m_Notices.get(id);
		if (n == null) n = new String[] {"notice", Integer.toString(id), "공지", "삭제된 공지입니다."};
		byte[] t = kr(n[2], 127), body = kr(n[3], 32767);
		push(6, new Buf().b(0).b(t.length).s(body.length).i(id).raw(t).raw(body));
	}

	// rows: [kind, (type,) day yyyyMMdd, columns...]; kept when the day is within [from, to]
	void sendRows(int cmd, List<String[]> rows, int cols, int from, int to, String type) {
		int dayAt = type == null ? 1 : 2;
		List<String[]> hit = new ArrayList<>();
		for (String[] r : rows) {
			int day = Integer.parseInt(r[dayAt]);
			if ((type == null || type.equals(r[1])) && day >= from && day <= to) hit.add(r);
		}
		Buf body = new Buf();
		for (String[] r : hit) {
			byte[][] bs = new byte[cols][];
			for (int i = 0; i < cols; ++i) { bs[i] = kr(r[dayAt + 1 + i], 1 << 16); body.i(bs[i].length); }
			for (byte[] x : bs) body.raw(x);
		}
		push(cmd, new Buf().s(0).s(hit.size()).i(body.size()).raw(body.toByteArray()));
	}

	void withdraw(int amount) {
		if (amount <= 0 || amount > m_PossibleMoney) return;
		m_PossibleMoney -= amount;
		m_TotalMoney -= amount;
		LocalDate d = LocalDate.now();
		m_HotRows.add(new String[] {"hotrow", d.format(DateTimeFormatter.BASIC_ISO_DATE), d.toString(), String.format("%,d원", amount), "즉시출금"});
	}

	void lateCheck() {
		for (Map.Entry<Integer, Integer> e : m_Late.entrySet()) {
			if (find(m_PickUps, e.getKey()) != null) { pushLate(e.getKey(), e.getValue()); return; }	// one late screen at a time
		}
	}

	// 16: int, int, name 20, birth 20, phone 20, device phone 20, id 25, account name 20, account 30
	void certify(byte[] b) {
		String name = str(b, 8, 20), phone = str(b, 48, 20).replaceAll("\\D", ""), device = str(b, 68, 20).replaceAll("\\D", "");
		push(16, new Buf().i(!name.isEmpty() && !phone.isEmpty() && phone.equals(device) ? 1 : 0));
	}

	// ---- pushes ----

	public void pushMessage(int id, String text) { push(2003, new Buf().i(id).str4(text)); }

	public void pushAttend(String text) { push(3104, new Buf().b(1).b(1).str2(text)); }

	public synchronized void pushDelete(int orderId) {
		m_Orders.removeIf(o -> o.id == orderId);
		push(4002, new Buf().i(orderId).i(0));
	}

	public void pushFail(int orderId, String text) { push(4003, new Buf().i(orderId).str4(text)); }

	public synchronized void pushCancel(int orderId, String text) {
		for (List<Order> l : List.of(m_Orders, m_PickUps, m_Done)) l.removeIf(o -> o.id == orderId);
		m_Late.remove(orderId);
		push(4004, new Buf().i(orderId).i(0).str4(text));
	}

	/** 4005: state 0 re-order, 1 re-order with charge (both put a done order back in the orders), 2 refused. */
	public synchronized void pushReOrder(int orderId, int state) {
		Order o = find(m_Done, orderId);
		if (o != null && state < 2) { m_Done.remove(o); o.state = OPEN; o.sign = null; m_Orders.add(o); }
		push(4005, new Buf().i(orderId).i(state));
	}

	public synchronized void pushLate(int orderId, int minutes) {
		Order o = findAny(orderId);
		m_Late.put(orderId, minutes);
		push(4105, new Buf().i(orderId).s(minutes).str2(o == null ? "" : o.start + "/" + o.dest));
	}

	/** 4106; a non-null fare ("1.5/0.3") replaces the order's fare first. */
	public synchronized void pushFareChange(int orderId, int type, String fare) {
		Order o = findAny(orderId);
		if (o != null && fare != null) o.fare = fare;
		push(4106, new Buf().i(orderId).i(type));
	}

	public void pushTimings(int autoOrderSec, int positionSec) { push(3107, new Buf().s(autoOrderSec).s(positionSec)); }

	public void pushLoginRefusal(String title, String body) { push(2005, titled(title, body)); }

	public void pushIdentityCheck(String cpId, String urlCode) { push(2012, titled(cpId, urlCode)); }

	static Buf titled(String title, String body) {
		byte[] t = kr(title, 127), b = kr(body, 32767);
		return new Buf().b(0).b(t.length).s(b.length).i(0).raw(t).raw(b);
	}

	/**
	 * Marks an order as a priority order, announces it as 2002 (RecvOrder's layout, state 3: the
	 * alarm and the notification) and sends it at once as a 5004 (field 13 non-zero: the list keeps
	 * only priority orders).
	 */
	public synchronized void pushPriority(int orderId) {
		Order o = find(m_Orders, orderId);
		if (o == null) { o = find(m_Held, orderId); if (o == null) return; m_Held.remove(o); m_Orders.add(o); }
		o.priority = 3;
		byte[] row = orderRow(o);
		row[0] = 3;
		push(2002, row);
		m_Sent.add(orderId);
		push(5004, listBody(List.of(freight(o)), false));
	}

	/** Opens an order held back by the data file (list "new"); the app gets it at its next 5004. */
	public synchronized void release(int orderId) {
		Order o = find(m_Held, orderId);
		if (o != null) { m_Held.remove(o); m_Orders.add(o); }
	}

	// push|seconds|kind|args (see run.txt)
	void doPush(String[] p) {
		int a = p.length > 3 && p[3].matches("-?\\d+") ? Integer.parseInt(p[3]) : 0;
		String t = p.length > 4 ? p[4] : "";
		switch (p[2]) {
		case "2003": pushMessage(a, t); break;
		case "4002": pushDelete(a); break;
		case "4003": pushFail(a, t); break;
		case "4004": pushCancel(a, t); break;
		case "4005": pushReOrder(a, Integer.parseInt(t)); break;
		case "4105": pushLate(a, Integer.parseInt(t)); break;
		case "4106": pushFareChange(a, Integer.parseInt(t), p.length > 5 ? p[5] : null); break;
		case "3107": pushTimings(a, Integer.parseInt(t)); break;
		case "2005": pushLoginRefusal(p[3], t); break;
		case "2012": pushIdentityCheck(p[3], t); break;
		case "5004": pushPriority(a); break;
		case "new": release(a); break;
		default: System.err.println("QDispatchServer: unknown push " + p[2]);
		}
	}

	// ---- bytes ----

	static int le(byte[] b, int off, int n) {
		int v = 0;
		for (int i = n - 1; i >= 0; --i) v = (v << 8) | (b[off + i] & 0xff);
		return v;
	}

	static byte[] kr(String s, int max) {
		byte[] b = s.getBytes(KR);
		if (b.length <= max) return b;
		int n = max;
		while (n > 0 && new String(b, 0, n, KR).endsWith("\uFFFD")) --n;	// whole characters only
		return Arrays.copyOf(b, n);
	}

	static String str(byte[] b, int off, int len) {
		String s = new String(b, off, Math.min(len, b.length - off), KR);
		int z = s.indexOf('\0');
		return (z >= 0 ? s.substring(0, z) : s).trim();
	}

	static class Buf extends ByteArrayOutputStream {
		Buf b(int v) { write(v); return this; }
		Buf s(int v) { write(v); write(v >> 8); return this; }
		Buf i(int v) { s(v); return s(v >> 16); }
		Buf raw(byte[] x) { write(x, 0, x.length); return this; }
		Buf str4(String t) { byte[] x = t.getBytes(KR); return i(x.length).raw(x); }
		Buf str2(String t) { byte[] x = kr(t, 32767); return s(x.length).raw(x); }
	}
}
