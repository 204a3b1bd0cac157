/*
 * A STAND-IN for the drive service and its sign-in, for tests and the example only (never in the jar).
 * It plays a Graph-style REST API under "/v1.0/" and the OAuth token endpoint "/{tenant}/oauth2/v2.0/token",
 * on the JDK's HTTP server bound to 127.0.0.1. Every answer is computed from the seed data next to this
 * file: the folder trees in seed/drives/ (one per drive) and seed/directory.json (tokens, users, groups,
 * drives, permissions, file versions). Item and drive ids are derived from paths, so they are stable.
 */
package drivestub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class DriveServiceStub
{
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * A $filter may only hold eq or ne clauses joined by "and", and values are compared as text
     * ignoring case. Microsoft Graph also accepts "or", other comparison operators and functions
     * such as startswith.
     */
    private static final Pattern CLAUSE = Pattern.compile("([\\w/]+)\\s+(eq|ne)\\s+(null|'(?:[^']|'')*'|[\\w.:+-]+)", Pattern.CASE_INSENSITIVE);

    private final HttpServer server;
    private final String baseUrl;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonNode> users = new LinkedHashMap<>();
    private final Map<String, JsonNode> groups = new LinkedHashMap<>();
    private final Map<String, Drive> drives = new LinkedHashMap<>();
    private final Map<String, Item> itemsByPath = new LinkedHashMap<>();
    private final JsonNode dir;
    private final byte[] metadata;

    /** A folder or file of a drive; path is relative to the drive's folder ("" for the root). */
    private static final class Item
    {
        String id, name, path;
        Drive drive;
        Item parent;
        Path file;
        List<Item> children;
        Instant modified;
    }

    private static final class Drive
    {
        String id, folder;
        JsonNode spec;
        Item root;
        Map<String, Item> items = new LinkedHashMap<>();
    }

    /** An error answer of the service: status, code and message. */
    private static final class Failure extends RuntimeException
    {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private DriveServiceStub(int port) throws IOException {
        Path home = home();
        dir = JSON.readTree(home.resolve("seed/directory.json").toFile());
        metadata = Files.readAllBytes(home.resolve("metadata.xml"));
        dir.get("accessTokens").fields().forEachRemaining(e -> accessTokens.put(e.getKey(), e.getValue().asText()));
        dir.get("refreshTokens").fields().forEachRemaining(e -> refreshTokens.put(e.getKey(), e.getValue().asText()));
        dir.get("users").forEach(u -> users.put(u.get("id").asText(), u));
        dir.get("groups").forEach(g -> groups.put(g.get("id").asText(), g));
        for (JsonNode spec : dir.get("drives")) {
            Drive d = new Drive();
            d.folder = spec.get("folder").asText();
            d.id = hash("drive:" + d.folder).substring(0, 16);
            d.spec = spec;
            d.root = load(d, null, home.resolve("seed/drives").resolve(d.folder), "", new int[1]);
            drives.put(d.id, d);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static DriveServiceStub start(int port) {
        try {
            DriveServiceStub stub = new DriveServiceStub(port);
            stub.server.start();
            return stub;
        }
        catch (IOException e) {
            throw new IllegalStateException("The drive service stand-in could not start", e);
        }
    }

    public static void main(String[] args) {
        DriveServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Each request received so far, as "METHOD path?query" with the query decoded. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The folder holding this class's data: stubs/drivestub from the working directory or from the class output. */
    private static Path home() {
        Path p = Paths.get("stubs", "drivestub");
        if (Files.isDirectory(p)) {
            return p;
        }
        try {
            return Paths.get(DriveServiceStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("../../stubs/drivestub").normalize();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Item load(Drive d, Item parent, Path file, String path, int[] index) throws IOException {
        Item it = new Item();
        it.drive = d;
        it.parent = parent;
        it.file = file;
        it.path = path;
        it.name = parent == null ? "root" : file.getFileName().toString();
        it.id = "01" + hash(d.folder + ":" + path).substring(0, 16);
        d.items.put(it.id, it);
        itemsByPath.put(d.folder + (path.isEmpty() ? "" : "/" + path), it);
        if (Files.isDirectory(file)) {
            it.children = new ArrayList<>();
            try (Stream<Path> s = Files.list(file)) {
                for (Path c : s.sorted((a, b) -> a.getFileName().toString().compareToIgnoreCase(b.getFileName().toString())).collect(Collectors.toList())) {
                    it.children.add(load(d, it, c, (path.isEmpty() ? "" : path + "/") + c.getFileName(), index));
                }
            }
        }
        // Items were modified one hour apart after the drive was made, each folder after its contents.
        it.modified = Instant.parse(d.spec.get("created").asText()).plusSeconds(3600L * ++index[0]);
        return it;
    }

    private static String hash(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        boolean fetch = "Fetch".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-CSRF-Token"));
        if (fetch) {
            ex.getResponseHeaders().add("X-CSRF-Token", UUID.randomUUID().toString());
            ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + UUID.randomUUID() + "; Path=/; HttpOnly");
        }
        try {
            if (path.matches("/[^/]+/oauth2/v2\\.0/token") && method.equals("POST")) {
                token(ex);
            }
            else if (path.equals("/v1.0/$metadata")) {
                send(ex, 200, "application/xml", metadata);
            }
            else if (!path.startsWith("/v1.0/") && fetch) {
                send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            }
            else if (!path.startsWith("/v1.0/")) {
                throw new Failure(404, "NotFound", "No service at " + path);
            }
            else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Any token known to the stub can read every user, group and drive, so there is no
                // check of what the caller may access. Microsoft Graph answers 403 where the
                // signed-in user lacks rights to the resource.
                String me = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? accessTokens.get(auth.substring(7).trim()) : null;
                if (me == null) {
                    throw new Failure(401, "InvalidAuthenticationToken", "Access token is empty or not valid.");
                }
                if (!method.equals("GET")) {
                    throw new Failure(405, "Request_BadRequest", "Only GET is served by this stand-in.");
                }
                answer(ex, me, path.substring(6));
            }
        }
        catch (Failure f) {
            ObjectNode err = JSON.createObjectNode();
            err.putObject("error").put("code", f.code).put("message", f.getMessage());
            send(ex, f.status, "application/json", JSON.writeValueAsBytes(err));
        }
        catch (RuntimeException e) {
            ObjectNode err = JSON.createObjectNode();
            err.putObject("error").put("code", "generalException").put("message", String.valueOf(e));
            send(ex, 500, "application/json", JSON.writeValueAsBytes(err));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (!p.isEmpty()) {
                    m.put(URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    /** The sign-in: swaps a known refresh token for a new access token (and a new refresh token). */
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        ObjectNode out = JSON.createObjectNode();
        String user = refreshTokens.get(String.valueOf(form.get("refresh_token")));
        if (!"refresh_token".equals(form.get("grant_type"))) {
            out.put("error", "unsupported_grant_type").put("error_description", "Only grant_type=refresh_token is served by this stand-in.");
        }
        else if (user == null) {
            out.put("error", "invalid_grant").put("error_description", "The refresh token is not valid.");
        }
        else {
            String access = "stub-access-" + UUID.randomUUID();
            String refresh = "stub-refresh-" + UUID.randomUUID();
            accessTokens.put(access, user);
            refreshTokens.put(refresh, user);
            // The new access token is never checked for expiry here, so it works until the stub
            // stops, whatever expires_in says. The real token endpoint also serves grants other
            // than refresh_token, such as authorization_code and client_credentials.
            out.put("token_type", "Bearer").put("access_token", access).put("refresh_token", refresh).put("expires_in", 3600);
            send(ex, 200, "application/json", JSON.writeValueAsBytes(out));
            return;
        }
        send(ex, 400, "application/json", JSON.writeValueAsBytes(out));
    }

    /** Routes a Graph path (after "v1.0/") and applies $filter, $top/$skiptoken and $select to the answer. */
    private void answer(HttpExchange ex, String me, String rest) throws IOException {
        // An item by path: "root:/a/b.txt:" (the closing colon is optional at the end of the path).
        String itemPath = null;
        int c = rest.indexOf("root:");
        if (c >= 0) {
            int end = rest.indexOf(':', c + 5);
            itemPath = rest.substring(c + 5, end < 0 ? rest.length() : end).replaceAll("^/+|/+$", "");
            rest = rest.substring(0, c + 4) + (end < 0 ? "" : rest.substring(end + 1));
        }
        Deque<String> s = new ArrayDeque<>(Arrays.stream(rest.split("/")).filter(x -> !x.isEmpty()).collect(Collectors.toList()));
        Object result = route(me, s, itemPath);
        if (result instanceof byte[]) {
            // File bytes, including older versions, are sent straight back with status 200.
            // Microsoft Graph answers a GET of .../content with a 302 redirect to a short-lived
            // download URL.
            send(ex, 200, s.poll(), (byte[])result);
            return;
        }
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String[] select = q.containsKey("$select") ? q.get("$select").split("\\s*,\\s*") : null;
        JsonNode body;
        if (result instanceof List) {
            List<ObjectNode> all = new ArrayList<>();
            for (Object o : (List<?>)result) {
                if (q.get("$filter") == null || matches((ObjectNode)o, q.get("$filter"))) {
                    all.add((ObjectNode)o);
                }
            }
            // The skiptoken is a plain item offset, and nextLink carries skip + top. For example,
            // $top=2 with no skiptoken gives items 0 and 1 and a nextLink with $skiptoken=2. In
            // Microsoft Graph the skiptoken is an opaque value that is only passed back unchanged.
            int skip = number(q.get("$skiptoken"), 0);
            int top = number(q.get("$top"), Integer.MAX_VALUE);
            ObjectNode page = JSON.createObjectNode();
            ArrayNode value = page.putArray("value");
            for (int i = skip; i < all.size() && i - skip < top; i++) {
                value.add(select(all.get(i), select));
            }
            if ((long)skip + top < all.size()) {
                String raw = ex.getRequestURI().getRawQuery();
                String kept = Arrays.stream(raw.split("&")).filter(p -> !p.startsWith("$skiptoken=") && !p.startsWith("%24skiptoken=")).collect(Collectors.joining("&"));
                page.put("@odata.nextLink", baseUrl + ex.getRequestURI().getRawPath().substring(1) + "?" + kept + "&$skiptoken=" + (skip + top));
            }
            body = page;
        }
        else {
            body = select((ObjectNode)result, select);
        }
        send(ex, 200, "application/json", JSON.writeValueAsBytes(body));
    }

    private static int number(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e) {
            throw new Failure(400, "BadRequest", "Invalid number: " + v);
        }
    }

    private static ObjectNode select(ObjectNode n, String[] select) {
        if (select == null) {
            return n;
        }
        ObjectNode out = JSON.createObjectNode();
        n.fields().forEachRemaining(e -> {
            for (String f : select) {
                if (f.equalsIgnoreCase(e.getKey())) {
                    out.set(e.getKey(), e.getValue());
                }
            }
        });
        return out;
    }

    /** A $filter of clauses "prop[/sub] eq|ne null|'text'|literal" joined by "and". */
    private static boolean matches(ObjectNode n, String filter) {
        for (String clause : filter.trim().split("(?i)\\s+and\\s+")) {
            Matcher m = CLAUSE.matcher(clause.trim());
            if (!m.matches()) {
                throw new Failure(400, "invalidRequest", "Invalid request: unsupported filter clause '" + clause + "'");
            }
            JsonNode v = n.at("/" + m.group(1));
            String lit = m.group(3);
            boolean equal;
            if (lit.equalsIgnoreCase("null")) {
                equal = v.isMissingNode() || v.isNull();
            }
            else {
                String want = lit.startsWith("'") ? lit.substring(1, lit.length() - 1).replace("''", "'") : lit;
                equal = v.isValueNode() && v.asText().equalsIgnoreCase(want);
            }
            if (equal != m.group(2).equalsIgnoreCase("eq")) {
                return false;
            }
        }
        return true;
    }

    private static Failure badSegment(String seg) {
        return new Failure(400, "BadRequest", "Resource not found for the segment '" + seg + "'.");
    }

    private static void end(Deque<String> s) {
        if (!s.isEmpty()) {
            throw badSegment(s.peek());
        }
    }

    /** The answer: an ObjectNode (entity), a List of them (collection) or byte[] (its mime type pushed onto s). */
    private Object route(String me, Deque<String> s, String itemPath) {
        String head = s.isEmpty() ? "" : s.poll();
        switch (head) {
            case "me":
                return owner(me, true, s, itemPath);
            case "users":
                if (s.isEmpty()) {
                    return users.values().stream().map(u -> (ObjectNode)u.deepCopy()).collect(Collectors.toList());
                }
                return owner(s.poll(), true, s, itemPath);
            case "groups":
                if (s.isEmpty()) {
                    return groups.keySet().stream().map(this::groupJson).collect(Collectors.toList());
                }
                return owner(s.poll(), false, s, itemPath);
            case "drives":
                if (s.isEmpty()) {
                    return drives.values().stream().map(this::driveJson).collect(Collectors.toList());
                }
                Drive d = drives.get(s.poll());
                if (d == null) {
                    throw new Failure(404, "itemNotFound", "The provided drive id appears to be malformed, or does not represent a valid drive.");
                }
                return drive(me, d, s, itemPath);
            default:
                throw badSegment(head);
        }
    }

    private Object owner(String id, boolean isUser, Deque<String> s, String itemPath) {
        if ((isUser ? users : groups).get(id) == null) {
            throw new Failure(404, "Request_ResourceNotFound", "Resource '" + id + "' does not exist or one of its queried reference-property objects are not present.");
        }
        List<Drive> owned = drives.values().stream().filter(d -> id.equals(d.spec.path(isUser ? "user" : "group").asText())).collect(Collectors.toList());
        String seg = s.poll();
        if (seg == null) {
            return isUser ? users.get(id).deepCopy() : groupJson(id);
        }
        switch (seg) {
            case "drive":
                if (owned.isEmpty()) {
                    throw new Failure(404, "ResourceNotFound", "User's mysite not found.");
                }
                return drive(id, owned.get(0), s, itemPath);
            case "drives":
                end(s);
                return owned.stream().map(this::driveJson).collect(Collectors.toList());
            case "memberOf":
                end(s);
                return groups.values().stream().filter(g -> g.get("members").toString().contains('"' + id + '"'))
                        .map(g -> groupJson(g.get("id").asText()).put("@odata.type", "#microsoft.graph.group")).collect(Collectors.toList());
            case "members":
                end(s);
                if (isUser) {
                    throw badSegment(seg);
                }
                List<ObjectNode> list = new ArrayList<>();
                groups.get(id).get("members").forEach(m -> list.add(((ObjectNode)users.get(m.asText()).deepCopy()).put("@odata.type", "#microsoft.graph.user")));
                return list;
            default:
                throw badSegment(seg);
        }
    }

    private Object drive(String me, Drive d, Deque<String> s, String itemPath) {
        String seg = s.poll();
        if (seg == null) {
            return driveJson(d);
        }
        Item it;
        switch (seg) {
            case "root":
                it = d.root;
                if (itemPath != null && !itemPath.isEmpty()) {
                    it = itemsByPath.get(d.folder + "/" + itemPath);
                }
                break;
            case "items":
                String id = String.valueOf(s.poll());
                it = id.equals("root") ? d.root : d.items.get(id);
                break;
            case "sharedWithMe":
                end(s);
                return sharedWith(d.spec.path("user").asText(me));
            default:
                throw badSegment(seg);
        }
        if (it == null) {
            throw new Failure(404, "itemNotFound", "The resource could not be found.");
        }
        return item(it, s);
    }

    private Object item(Item it, Deque<String> s) {
        String seg = s.poll();
        if (seg == null) {
            return itemJson(it);
        }
        switch (seg) {
            case "children":
                end(s);
                return it.children == null ? new ArrayList<>() : it.children.stream().map(this::itemJson).collect(Collectors.toList());
            case "content":
                end(s);
                if (it.children != null) {
                    throw new Failure(400, "invalidRequest", "The item is a folder and has no content.");
                }
                s.push(mime(it));
                return read(it.file);
            case "permissions":
                end(s);
                List<ObjectNode> perms = new ArrayList<>();
                perms.add(JSON.createObjectNode().put("id", "owner." + author(it.drive)));
                perms.get(0).putArray("roles").add("owner");
                perms.get(0).set("grantedTo", identity(author(it.drive)));
                shares(it).forEach(p -> perms.add(permissionJson(p)));
                return perms;
            case "versions":
                List<ObjectNode> versions = versions(it);
                String v = s.poll();
                if (v == null) {
                    return versions;
                }
                ObjectNode version = versions.stream().filter(x -> x.get("id").asText().equals(v)).findFirst()
                        .orElseThrow(() -> new Failure(404, "itemNotFound", "The resource could not be found."));
                if (s.isEmpty()) {
                    return version;
                }
                if (!s.poll().equals("content") || !s.isEmpty()) {
                    throw badSegment(v + "/...");
                }
                int n = Integer.parseInt(v.substring(0, v.indexOf('.')));
                JsonNode older = dir.get("versions").path(key(it));
                s.push(mime(it));
                return n > older.size() ? read(it.file) : older.get(n - 1).get("content").asText().getBytes(StandardCharsets.UTF_8);
            default:
                throw badSegment(seg);
        }
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mime(Item it) {
        String t = URLConnection.guessContentTypeFromName(it.name);
        return t == null ? "application/octet-stream" : t;
    }

    private static long size(Item it) {
        return it.children == null ? read(it.file).length : it.children.stream().mapToLong(DriveServiceStub::size).sum();
    }

    private ObjectNode identity(String userId) {
        ObjectNode n = JSON.createObjectNode();
        JsonNode u = users.get(userId);
        n.putObject("user").put("id", userId).put("displayName", u.get("displayName").asText()).put("email", u.get("mail").asText());
        return n;
    }

    /** The user who made and owns the drive's items (for a group drive, its createdBy). */
    private static String author(Drive d) {
        return d.spec.path("user").asText(d.spec.path("createdBy").asText());
    }

    private ObjectNode groupJson(String id) {
        ObjectNode g = groups.get(id).deepCopy();
        g.remove("members");
        return g;
    }

    private ObjectNode driveJson(Drive d) {
        ObjectNode n = JSON.createObjectNode();
        // The description is always empty and createdDateTime is the seed's "created" value, not
        // data kept per drive as in Microsoft Graph.
        n.put("id", d.id).put("name", d.spec.get("name").asText()).put("description", "").put("driveType", d.spec.get("driveType").asText());
        n.put("createdDateTime", d.spec.get("created").asText()).put("lastModifiedDateTime", d.root.modified.toString());
        n.put("webUrl", baseUrl + "web/" + d.folder);
        if (d.spec.has("user")) {
            n.set("owner", identity(author(d)));
        }
        else {
            JsonNode g = groups.get(d.spec.get("group").asText());
            n.putObject("owner").putObject("group").put("id", g.get("id").asText()).put("displayName", g.get("displayName").asText()).put("email", g.get("mail").asText());
        }
        long total = d.spec.get("quotaTotal").asLong();
        long used = size(d.root);
        // The "deleted" bytes are always 0 and the state is always "normal". "used" is the byte
        // total of the drive's files, and "remaining" is total minus used, so it goes below zero
        // when the seed files exceed quotaTotal. Microsoft Graph reports the real deleted bytes
        // and moves the state to nearing, critical or exceeded as the drive fills.
        n.putObject("quota").put("deleted", 0).put("remaining", total - used).put("state", "normal").put("total", total).put("used", used);
        return n;
    }

    private ObjectNode itemJson(Item it) {
        Drive d = it.drive;
        ObjectNode n = JSON.createObjectNode();
        n.put("id", it.id).put("name", it.name).put("size", size(it));
        // Every item of a drive gets the drive's creation time as createdDateTime. Microsoft Graph
        // records when each item itself was made.
        n.put("createdDateTime", d.spec.get("created").asText()).put("lastModifiedDateTime", it.modified.toString());
        n.put("webUrl", baseUrl + "web/" + d.folder + "/" + it.path).put("eTag", "\"{" + it.id + "}," + (dir.get("versions").path(key(it)).size() + 1) + "\"");
        ObjectNode ref = n.putObject("parentReference").put("driveId", d.id).put("driveType", d.spec.get("driveType").asText());
        if (it.parent != null) {
            ref.put("id", it.parent.id).put("path", "/drive/root:" + (it.parent.path.isEmpty() ? "" : "/" + it.parent.path));
        }
        // createdBy and lastModifiedBy are always the drive's author, even where a version in
        // directory.json names someone else. Microsoft Graph records the real user for each item.
        n.set("createdBy", identity(author(d)));
        n.set("lastModifiedBy", identity(author(d)));
        if (it.children != null) {
            n.putObject("folder").put("childCount", it.children.size());
            if (it.parent == null) {
                n.putObject("root");
            }
        }
        else {
            n.putObject("file").put("mimeType", mime(it));
        }
        List<JsonNode> shares = shares(it);
        if (!shares.isEmpty()) {
            ObjectNode shared = n.putObject("shared");
            shared.set("owner", identity(author(d)));
            shared.put("scope", shares.get(0).path("link").path("scope").asText("users")).put("sharedDateTime", d.spec.get("created").asText());
        }
        return n;
    }

    private static String key(Item it) {
        return it.drive.folder + (it.path.isEmpty() ? "" : "/" + it.path);
    }

    /** The permissions of directory.json given on this item. */
    private List<JsonNode> shares(Item it) {
        List<JsonNode> list = new ArrayList<>();
        dir.get("permissions").forEach(p -> {
            if (p.get("path").asText().equals(key(it))) {
                list.add(p);
            }
        });
        return list;
    }

    private ObjectNode permissionJson(JsonNode p) {
        ObjectNode n = JSON.createObjectNode().put("id", p.get("id").asText());
        n.set("roles", p.get("roles"));
        if (p.has("grantedTo")) {
            n.set("grantedTo", identity(p.get("grantedTo").asText()));
        }
        if (p.has("link")) {
            n.set("link", p.get("link").deepCopy());
            ((ObjectNode)n.get("link")).put("webUrl", baseUrl + "s/" + p.get("id").asText());
        }
        return n;
    }

    /** Newest first: the current version (the file itself), then the older ones of directory.json. */
    private List<ObjectNode> versions(Item it) {
        List<ObjectNode> list = new ArrayList<>();
        if (it.children != null) {
            return list;
        }
        JsonNode older = dir.get("versions").path(key(it));
        ObjectNode current = JSON.createObjectNode().put("id", (older.size() + 1) + ".0").put("lastModifiedDateTime", it.modified.toString()).put("size", size(it));
        current.set("lastModifiedBy", identity(author(it.drive)));
        list.add(current);
        for (int i = older.size() - 1; i >= 0; i--) {
            JsonNode o = older.get(i);
            ObjectNode v = JSON.createObjectNode().put("id", (i + 1) + ".0").put("lastModifiedDateTime", o.get("lastModifiedDateTime").asText());
            v.put("size", o.get("content").asText().getBytes(StandardCharsets.UTF_8).length);
            v.set("lastModifiedBy", identity(o.get("by").asText()));
            list.add(v);
        }
        return list;
    }

    /** Items of other users' drives that a permission grants to this user, each with its remoteItem. */
    private List<ObjectNode> sharedWith(String userId) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode p : dir.get("permissions")) {
            Item it = itemsByPath.get(p.get("path").asText());
            if (userId.equals(p.path("grantedTo").asText()) && !userId.equals(author(it.drive))) {
                ObjectNode n = itemJson(it);
                ObjectNode remote = n.deepCopy();
                remote.remove("eTag");
                n.set("remoteItem", remote);
                list.add(n);
            }
        }
        return list;
    }
}
