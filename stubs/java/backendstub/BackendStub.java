// Stand-in for the app's backend (the real one can't be had). Used in-process by the tests and run
// on its own by the README's start command. Every answer is computed from stubs/data/*.json and the
// request; nothing is canned.
package backendstub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStub {

    /** The app reads dates with Gson setDateFormat of this pattern, in the JVM default time zone. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern FS_ROUTE =
            Pattern.compile("/from/([^/?]+)/to/([^/?]+)/departing/(\\d{4})/(\\d{1,2})/(\\d{1,2})");

    private final JsonArray countries = load("countries.json").getAsJsonArray();
    private final JsonArray airlines = load("airlines.json").getAsJsonArray();
    private final JsonArray airports = load("airports.json").getAsJsonArray();
    private final JsonArray timetable = load("timetable.json").getAsJsonObject().getAsJsonArray("flights");
    private final JsonObject tablets = load("tablets.json").getAsJsonObject();
    private final JsonArray platinum = load("platinum.json").getAsJsonArray();

    private final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    private final List<JsonObject> ratings = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the stub on 127.0.0.1; port 0 picks a free port. */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stub on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Bodies posted to /api/v2/register, oldest first (live, thread-safe list). */
    public List<JsonObject> registrations() { return registrations; }

    /** Bodies posted to /webresources/rate, oldest first (live, thread-safe list). */
    public List<JsonObject> ratings() { return ratings; }

    /** One "METHOD path?query" line per request received, oldest first (live, thread-safe list). */
    public List<String> requests() { return requests; }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.url());
        // The server's own threads keep the JVM alive until it is killed.
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        int code = 200;
        JsonObject answer;
        try {
            answer = route(method, path, query, body);
            if (answer == null) {
                code = 404;
                answer = reply(false, "Not found: " + method + " " + path, null);
            }
        } catch (RuntimeException e) {
            answer = reply(false, "Bad request: " + e, null);
        }
        byte[] out = GSON.toJson(answer).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Answers a request, or returns null when nothing matches. Paths match on their ending only. */
    private JsonObject route(String method, String path, String query, String body) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        Matcher m;
        if (get && path.matches(".*/staticBundle/countries/?")) return reply(true, "OK", countries);
        if (get && path.matches(".*/staticBundle/airlines/?")) return reply(true, "OK", airlines);
        if (get && path.matches(".*/staticBundle/airports/[^/]+/?")) return reply(true, "OK", airports);
        if (get && (m = match(".*/sostraveller/v3/departure/([^/]+)/?", path)) != null) {
            return reply(true, "OK", flights(decode(m.group(1)), null, List.of(LocalDate.now()), null));
        }
        if (get && (m = match(".*/sostraveller/v3/connection/([^/]+)/(-?\\d+)/?", path)) != null) {
            Instant after = Instant.ofEpochMilli(Long.parseLong(m.group(2)));
            LocalDate day = LocalDate.ofInstant(after, ZoneId.systemDefault());
            return reply(true, "OK", flights(decode(m.group(1)), null, List.of(day, day.plusDays(1)), after));
        }
        if (get && path.matches(".*/fs/schedules/?")) {
            int at = query == null ? -1 : query.indexOf("fsUrl=");
            Matcher r = FS_ROUTE.matcher(at < 0 ? "" : decode(query.substring(at + 6)));
            if (!r.find()) return reply(false, "fsUrl has no /from/A/to/B/departing/yyyy/MM/dd route", null);
            LocalDate day = LocalDate.of(Integer.parseInt(r.group(3)), Integer.parseInt(r.group(4)), Integer.parseInt(r.group(5)));
            return reply(true, "OK", flights(r.group(1), r.group(2), List.of(day), null));
        }
        if (post && path.matches(".*/sostraveller/configuration/?")) {
            String imei = str(json(body), "imei");
            JsonElement tablet = imei == null ? null : tablets.get(imei);
            return tablet == null ? reply(false, "Device not configured", null) : reply(true, "OK", tablet.deepCopy());
        }
        if (post && path.matches(".*/api/v2/register/?")) {
            JsonObject registration = json(body);
            registrations.add(registration);
            String machine = str(registration, "commercialNameMachine");
            for (String imei : tablets.keySet()) {
                JsonObject tablet = tablets.getAsJsonObject(imei);
                if (machine != null && machine.equals(str(tablet, "commercialNameMachine"))) {
                    return reply(true, "OK", tablet.deepCopy());
                }
            }
            return reply(false, "Unknown commercialNameMachine: " + machine, null);
        }
        if (post && path.matches(".*/webresources/rate/?")) {
            ratings.add(json(body));
            return reply(true, "OK", null);
        }
        if (get && (m = match(".*/platinum/check/([^/]+)/?", path)) != null) {
            String code = decode(m.group(1));
            for (JsonElement accepted : platinum) {
                if (accepted.getAsString().equals(code)) return reply(true, "OK", accepted);
            }
            return reply(false, "Invalid platinum code", null);
        }
        return null;
    }

    /** Instances of the timetable flights leaving {@code from} (and going to {@code to}, if given) on the given days. */
    private JsonArray flights(String from, String to, List<LocalDate> days, Instant after) {
        List<JsonObject> found = new ArrayList<>();
        for (LocalDate day : days) {
            for (int i = 0; i < timetable.size(); i++) {
                JsonObject f = timetable.get(i).getAsJsonObject();
                if (!str(f, "departure").equalsIgnoreCase(from)) continue;
                if (to != null && !str(f, "arrival").equalsIgnoreCase(to)) continue;
                LocalDateTime dep = day.atTime(LocalTime.parse(str(f, "departureTime")));
                if (after != null && !dep.atZone(ZoneId.systemDefault()).toInstant().isAfter(after)) continue;
                found.add(flight(f, i, dep));
            }
        }
        // The date strings sort in time order.
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "departureDate")).thenComparing(o -> str(o, "numberFlight")));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** One timetable flight on one day, shaped as the app's FlightModel. */
    private JsonObject flight(JsonObject f, int index, LocalDateTime dep) {
        String departure = DATE.format(dep);
        String arrival = DATE.format(dep.plusMinutes(f.get("duration").getAsInt()));
        JsonObject o = new JsonObject();
        o.addProperty("idFlight", (int) (dep.toLocalDate().toEpochDay() * 100 + index + 1));
        o.addProperty("flightId", f.get("flightId").getAsLong());
        o.addProperty("departure", str(f, "departure"));
        o.addProperty("arrival", str(f, "arrival"));
        o.addProperty("carrier", str(f, "carrier"));
        o.addProperty("numberFlight", str(f, "numberFlight"));
        o.addProperty("departureDate", departure);
        o.addProperty("arrivalDate", arrival);
        // departureDate is the scheduled time, departingDate the expected one after the delay.
        o.add("departingDate", dateModel(DATE.format(dep.plusMinutes(f.get("departingDelay").getAsInt()))));
        o.add("arrivingDate", dateModel(arrival));
        o.addProperty("status", str(f, "status"));
        o.addProperty("departingDelay", f.get("departingDelay").getAsInt());
        o.addProperty("departingGate", str(f, "departingGate"));
        o.addProperty("departingTerminal", str(f, "departingTerminal"));
        o.addProperty("charterFlight", 0);
        JsonObject airline = find(airlines, str(f, "carrier"));
        if (airline != null) {
            o.add("carrierModel", airline.deepCopy());
            o.addProperty("logoAirline", str(airline, "airlineLogoUrl"));
        }
        JsonObject from = find(airports, str(f, "departure")), to = find(airports, str(f, "arrival"));
        if (from != null) o.add("departureModel", from.deepCopy());
        if (to != null) o.add("arrivalModel", to.deepCopy());
        return o;
    }

    private static JsonObject dateModel(String local) {
        JsonObject d = new JsonObject();
        d.addProperty("dateLocal", local);
        return d;
    }

    private static JsonObject find(JsonArray list, String fs) {
        for (JsonElement e : list) {
            if (fs.equals(str(e.getAsJsonObject(), "fs"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject reply(boolean success, String message, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("response", response);
        return o;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    /** Reads /stubdata/<name> from the class path, else stubs/data/<name> under the working directory. */
    private static JsonElement load(String name) {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stubdata/" + name)) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, UTF_8));
            return JsonParser.parseString(Files.readString(Path.of("stubs", "data", name)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read stub data " + name, e);
        }
    }
}
