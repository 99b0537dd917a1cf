/*
 * Stand-in for the astrology API server (not reachable here): a small HTTP server on localhost
 * that computes the answers from each request; jsofa does the astronomy.
 */
package astrologyapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.jastronomy.jsofa.JSOFA;
import org.jastronomy.jsofa.JSOFAException;

/**
 * Serves {@code POST /v1/jaimini_details}, {@code /v1/planets} and {@code /v1/panchang_lagna_table}
 * with form-encoded bodies, computing sidereal (Lahiri) positions from the request.
 */
public class AstrologyApiServer {

    /** English sign names, index 0 (Aries) to 11 (Pisces). */
    static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra",
        "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    /** Body names of {@code /v1/planets}, in id order. */
    static final String[] BODIES = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn",
        "Rahu", "Ketu", "Ascendant"};
    /** jauPlan94 planet numbers of the bodies with ids 2..6 (Mars, Mercury, Jupiter, Venus, Saturn). */
    private static final int[] PLAN94 = {4, 1, 5, 2, 6};
    /** Body id of the lord of each sign. */
    private static final int[] LORDS = {2, 5, 3, 1, 0, 3, 5, 2, 4, 6, 6, 4};
    /** JSOFA's first Julian date part: the MJD zero point. */
    private static final double MJD0 = 2400000.5;
    /** J2000.0 as a modified Julian date. */
    private static final double J2000 = 51544.5;
    /** Assumed TT - UT in days (about 69 s). */
    private static final double DELTA_T = 69.0 / 86400.0;
    /** Speed of light in au per day, for the planets' light time. */
    private static final double C_AU_DAY = 173.1446327;
    /** JSON writer. */
    private static final Gson GSON = new Gson();

    /** The port asked for (0 = any free port). */
    private final int port;
    /** Requests received so far, any path. */
    private final AtomicInteger requests = new AtomicInteger();
    /** The running server, or null. */
    private HttpServer server;

    /** Creates a server for the given port on 127.0.0.1 (0 = any free port); call {@link #start()}. */
    public AstrologyApiServer(int port) {
        this.port = port;
    }

    /** Starts the server and returns its base URL, e.g. {@code http://127.0.0.1:8080/}. */
    public synchronized String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops the server. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Returns the number of requests received so far (any path). */
    public int requestCount() {
        return requests.get();
    }

    /** Answers one POST of the app's: routes by path, 400 for bad fields. */
    private void handle(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = parseForm(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            Object result = path.equals("/v1/planets") ? planets(f)
                    : path.equals("/v1/jaimini_details") ? jaimini(f) : lagnaTable(f);
            send(ex, 200, result);
        } catch (IllegalArgumentException e) {
            send(ex, 400, error(e.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 500, error("internal error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Writes {@code body} as JSON with the given status. */
    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns the error object {@code {"status":false,"msg":...}}. */
    private static Map<String, Object> error(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", false);
        m.put("msg", msg);
        return m;
    }

    /** Decodes an {@code application/x-www-form-urlencoded} body (the first value of a name wins). */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
            }
        }
        return f;
    }

    /** Reads a required field (an int when {@code integer}) and checks it lies in [min, max]. */
    private static double field(Map<String, String> f, String name, double min, double max, boolean integer) {
        String text = f.get(name);
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("missing field " + name);
        }
        double v;
        try {
            v = integer ? Integer.parseInt(text) : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid " + name + ": " + text);
        }
        if (!(v >= min && v <= max)) {
            throw new IllegalArgumentException(name + " out of range: " + text);
        }
        return v;
    }

    /**
     * Reads the date, time (local 00:00 unless {@code withTime}) and place fields.
     * Returns {UT as a modified Julian date, latitude, east longitude}.
     * Years are limited to 1000..3000, the span jauPlan94 is meant for.
     */
    private static double[] moment(Map<String, String> f, boolean withTime) {
        int year = (int) field(f, "year", 1000, 3000, true);
        int month = (int) field(f, "month", 1, 12, true);
        double day = field(f, "day", 1, YearMonth.of(year, month).lengthOfMonth(), true);
        double hour = withTime ? field(f, "hour", 0, 23, true) : 0;
        double min = withTime ? field(f, "min", 0, 59, true) : 0;
        double lat = field(f, "lat", -90, 90, false);
        double lon = field(f, "lon", -180, 180, false);
        double tzone = field(f, "tzone", -14, 14, false);
        double mjd;
        try {
            mjd = JSOFA.jauCal2jd(year, month, (int) day).djm1;
        } catch (JSOFAException e) {
            throw new IllegalArgumentException("invalid date");
        }
        return new double[] {mjd + (hour + min / 60.0 - tzone) / 24.0, lat, lon};
    }

    /** Builds the {@code /v1/planets} array. */
    private static List<Map<String, Object>> planets(Map<String, String> f) {
        double[] m = moment(f, true);
        double[] now = sidereal(m[0], m[1], m[2]);
        double[] before = sidereal(m[0] - 0.5, m[1], m[2]);
        double[] after = sidereal(m[0] + 0.5, m[1], m[2]);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < BODIES.length; i++) {
            double speed = i == 9 ? 0 : wrap180(after[i] - before[i]);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", i);
            p.put("name", BODIES[i]);
            p.put("full_degree", now[i]);
            p.put("norm_degree", now[i] - 30 * sign(now[i]));
            p.put("speed", speed);
            p.put("is_retro", String.valueOf(speed < 0));
            p.put("sign", SIGNS[sign(now[i])]);
            list.add(p);
        }
        return list;
    }

    /** Builds the {@code /v1/jaimini_details} object. */
    private static Map<String, String> jaimini(Map<String, String> f) {
        double[] m = moment(f, true);
        double[] lon = sidereal(m[0], m[1], m[2]);
        int lagna = sign(lon[9]);
        int atmakaraka = 0;
        for (int i = 1; i < 7; i++) {
            if (lon[i] - 30 * sign(lon[i]) > lon[atmakaraka] - 30 * sign(lon[atmakaraka])) {
                atmakaraka = i;
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("janma_lagna", SIGNS[lagna]);
        r.put("pad_lagna", SIGNS[arudha(lagna, lon)]);
        r.put("up_pad_lagna", SIGNS[arudha((lagna + 11) % 12, lon)]);
        r.put("kakamsha_lagna", SIGNS[(int) Math.floor(lon[atmakaraka] / (30.0 / 9)) % 12]);
        return r;
    }

    /**
     * Returns the arudha of a house sign: count from the house to its lord's sign (n, inclusive),
     * count n again from the lord; if that is the 1st or 7th from the house, take the 10th from it.
     */
    private static int arudha(int house, double[] lon) {
        int lord = sign(lon[LORDS[house]]);
        int n = (lord - house + 12) % 12 + 1;
        int a = (lord + n - 1) % 12;
        int fromHouse = (a - house + 12) % 12;
        return fromHouse == 0 || fromHouse == 6 ? (a + 9) % 12 : a;
    }

    /** Builds the {@code /v1/panchang_lagna_table} array for the local civil day. */
    private static List<Map<String, String>> lagnaTable(Map<String, String> f) {
        double[] m = moment(f, false);
        List<Map<String, String>> rows = new ArrayList<>();
        int cur = lagnaAt(m, 0);
        double start = 0;
        for (int minute = 1; minute <= 1440; minute++) {
            int s = lagnaAt(m, minute);
            if (s != cur) {
                double lo = minute - 1;
                double hi = minute;
                for (int k = 0; k < 20; k++) {
                    double mid = (lo + hi) / 2;
                    if (lagnaAt(m, mid) == cur) {
                        lo = mid;
                    } else {
                        hi = mid;
                    }
                }
                addRow(rows, cur, start, hi);
                cur = s;
                start = hi;
            }
        }
        addRow(rows, cur, start, 1440);
        return rows;
    }

    /** Returns the sidereal ascendant's sign at {@code minute} minutes after local midnight. */
    private static int lagnaAt(double[] m, double minute) {
        double ut = m[0] + minute / 1440.0;
        return sign(wrap360(ascendant(ut, m[1], m[2]) - ayanamsa(ut)));
    }

    /** Adds a lagna row with local times rounded to the minute, skipping rows that round to nothing. */
    private static void addRow(List<Map<String, String>> rows, int sign, double start, double end) {
        long s = Math.round(start);
        long e = Math.round(end);
        if (s < e) {
            Map<String, String> r = new LinkedHashMap<>();
            r.put("lagna", SIGNS[sign]);
            r.put("start_time", String.format("%02d:%02d", s / 60, s % 60));
            r.put("end_time", String.format("%02d:%02d", e / 60, e % 60));
            rows.add(r);
        }
    }

    /** Sidereal longitudes (deg) of the ten bodies, in id order, at UT given as a modified Julian date. */
    static double[] sidereal(double ut, double lat, double lon) {
        double tt = ut + DELTA_T;
        double[][] pvh = new double[2][3];
        JSOFA.jauEpv00(MJD0, tt, pvh, new double[2][3]);
        double[][] ecm = JSOFA.jauEcm06(MJD0, tt);
        double[] out = new double[10];
        out[0] = eclipticLongitude(ecm, JSOFA.jauSxp(-1, pvh[0]));
        out[1] = eclipticLongitude(ecm, JSOFA.jauMoon98(MJD0, tt)[0]);
        for (int i = 0; i < PLAN94.length; i++) {
            double[][] pv;
            try {
                pv = JSOFA.jauPlan94(MJD0, tt, PLAN94[i]);
            } catch (JSOFAException e) {
                throw new IllegalStateException(e);
            }
            double[] geo = JSOFA.jauPmp(pv[0], pvh[0]);
            double lightTime = JSOFA.jauPm(geo) / C_AU_DAY;
            out[i + 2] = eclipticLongitude(ecm, JSOFA.jauPmp(geo, JSOFA.jauSxp(lightTime, pv[1])));
        }
        double t = (tt - J2000) / 36525;
        out[7] = 125.0445479 - 1934.1362891 * t + 0.0020754 * t * t + t * t * t / 467441
                - t * t * t * t / 60616000;
        out[8] = out[7] + 180;
        out[9] = ascendant(ut, lat, lon);
        double ayanamsa = ayanamsa(ut);
        for (int i = 0; i < out.length; i++) {
            out[i] = wrap360(out[i] - ayanamsa);
        }
        return out;
    }

    /** Tropical ecliptic-of-date longitude (deg) of an ICRS/J2000 equatorial vector. */
    private static double eclipticLongitude(double[][] ecm, double[] v) {
        return Math.toDegrees(JSOFA.jauAnp(JSOFA.jauC2s(JSOFA.jauRxp(ecm, v)).alpha));
    }

    /** Tropical ascendant (deg) from local sidereal time, latitude and mean obliquity. */
    private static double ascendant(double ut, double lat, double lon) {
        double tt = ut + DELTA_T;
        double ramc = JSOFA.jauGmst06(MJD0, ut, MJD0, tt) + Math.toRadians(lon);
        double eps = JSOFA.jauObl06(MJD0, tt);
        double asc = Math.atan2(Math.cos(ramc),
                -(Math.sin(ramc) * Math.cos(eps) + Math.tan(Math.toRadians(lat)) * Math.sin(eps)));
        return wrap360(Math.toDegrees(asc));
    }

    /** Lahiri ayanamsa (deg): 23.853 at J2000 plus 50.29" a year. */
    private static double ayanamsa(double ut) {
        return 23.853 + 50.29 / 3600 * (ut - J2000) / 365.25;
    }

    /** Sign index 0..11 of a longitude in degrees. */
    private static int sign(double lon) {
        return (int) Math.floor(wrap360(lon) / 30) % 12;
    }

    /** Normalises degrees to [0, 360). */
    private static double wrap360(double d) {
        double r = d % 360;
        return r < 0 ? r + 360 : r;
    }

    /** Normalises degrees to [-180, 180). */
    private static double wrap180(double d) {
        return wrap360(d + 180) - 180;
    }
}
