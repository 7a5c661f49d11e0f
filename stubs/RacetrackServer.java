// Stand-in for the Racetrack results server, for local runs and tests: not the real server.
// It serves the pages that GLogger's Racetrack client posts to, gives ids in sequence, keeps
// the data in memory and the uploaded files in a temporary folder, and shows one set at
// GET result.php?id=N. JDK only: java stubs/RacetrackServer.java PORT (0 picks a free port).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request goes through handle: a GET of result.php renders one set through show, a page not
 * in REQUIRED gets 404, and any other request has its body parsed into fields by parse and applied
 * by post, which first checks that the page's required fields are present and non-empty. Sets and
 * cases live in two static maps keyed by ids made from the map's size plus one, and a case is tied
 * to its set through that set's caseIds. An IllegalArgumentException from a missing field or an
 * unknown id becomes a 400 whose body is the exception's message.
 */
public class RacetrackServer {
    static class Entry {
        final Map<String, String> data = new LinkedHashMap<>();
        final Map<String, String> custom = new LinkedHashMap<>();
        final List<String> lines = new ArrayList<>();
        final List<String> caseIds = new ArrayList<>();
    }

    static final Map<String, String[]> REQUIRED = Map.ofEntries(
            Map.entry("TestSetBegin.php", new String[] {"Product", "BuildID"}),
            Map.entry("TestSetData.php", new String[] {"ID", "Name", "Value"}),
            Map.entry("TestSetUpdate.php", new String[] {"ID"}),
            Map.entry("TestSetEnd.php", new String[] {"ID", "EndTime"}),
            Map.entry("TestCaseBegin.php", new String[] {"ResultSetID", "Name"}),
            Map.entry("TestCaseUpdate.php", new String[] {"ID"}),
            Map.entry("TestCaseEnd.php", new String[] {"ID", "Result", "EndTime"}),
            Map.entry("TestCaseComment.php", new String[] {"ResultID", "Description"}),
            Map.entry("TestCaseWarning.php", new String[] {"ResultID", "Description"}),
            Map.entry("TestCaseVerification.php",
                    new String[] {"ResultID", "Description", "Actual", "Expected", "Result"}),
            Map.entry("TestCaseScreenshot.php", new String[] {"ResultID", "Description", "Screenshot"}),
            Map.entry("TestCaseLog.php", new String[] {"ResultID", "Description", "Log"}));

    static final Map<String, Entry> sets = new LinkedHashMap<>();
    static final Map<String, Entry> cases = new LinkedHashMap<>();
    static Path uploads;

    public static void main(String[] args) throws IOException {
        uploads = Files.createTempDirectory("racetrack-uploads");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", RacetrackServer::handle);
        server.start();
        System.out.println("Racetrack stand-in listening on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ (uploads in " + uploads + ")");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String body;
        try {
            if (exchange.getRequestMethod().equals("GET") && page.equals("result.php")) {
                body = show(parse(exchange.getRequestURI().getRawQuery(), null, null).get("id"));
            } else if (!REQUIRED.containsKey(page)) {
                status = 404;
                body = "no page " + page;
            } else {
                byte[] raw = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                body = post(page, parse(new String(raw, StandardCharsets.ISO_8859_1), type, page));
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = e.getMessage();
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + body
                .lines().findFirst().orElse(""));
        byte[] answer = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Form fields of a url-encoded or multipart body, read as ISO-8859-1 so that each char is one
     * byte. A file part is saved under uploads and its field holds the saved path.
     */
    static Map<String, String> parse(String body, String type, String page) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body == null) {
            return fields;
        }
        if (type == null || !type.startsWith("multipart/form-data")) {
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (!nameValue[0].isEmpty()) {
                    fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                            nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
                }
            }
            return fields;
        }
        String delimiter = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String[] parts = body.split("\r\n" + java.util.regex.Pattern.quote(delimiter));
        parts[0] = parts[0].substring(parts[0].indexOf(delimiter) + delimiter.length());
        for (String part : parts) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                Path saved = Files.createTempFile(uploads, page.replace(".php", "-"), "-" + Path.of(fileName).getFileName());
                Files.write(saved, content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name, saved.toString());
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static Entry find(Map<String, Entry> entries, String id) {
        Entry entry = entries.get(id);
        if (entry == null) {
            throw new IllegalArgumentException("unknown id " + id);
        }
        return entry;
    }

    static String post(String page, Map<String, String> fields) {
        for (String name : REQUIRED.get(page)) {
            if (fields.get(name) == null || fields.get(name).isEmpty()) {
                throw new IllegalArgumentException("missing field " + name);
            }
        }
        String description = fields.get("Description");
        switch (page) {
            case "TestSetBegin.php": {
                String id = String.valueOf(sets.size() + 1);
                sets.put(id, new Entry());
                sets.get(id).data.putAll(fields);
                return id;
            }
            case "TestSetData.php":
                find(sets, fields.get("ID")).custom.put(fields.get("Name"), fields.get("Value"));
                return "OK";
            case "TestSetUpdate.php":
            case "TestSetEnd.php":
                find(sets, fields.remove("ID")).data.putAll(fields);
                return "OK";
            case "TestCaseBegin.php": {
                Entry set = find(sets, fields.get("ResultSetID"));
                String id = String.valueOf(cases.size() + 1);
                cases.put(id, new Entry());
                cases.get(id).data.putAll(fields);
                set.caseIds.add(id);
                return id;
            }
            case "TestCaseUpdate.php":
            case "TestCaseEnd.php":
                find(cases, fields.remove("ID")).data.putAll(fields);
                return "OK";
            case "TestCaseComment.php":
                find(cases, fields.get("ResultID")).lines.add("Comment: " + description);
                return "OK";
            case "TestCaseWarning.php":
                find(cases, fields.get("ResultID")).lines.add("Warning: " + description);
                return "OK";
            case "TestCaseVerification.php":
                find(cases, fields.get("ResultID")).lines.add(String.format(
                        "Verification: %s | Actual=%s | Expected=%s | Result=%s%s", description, fields.get("Actual"),
                        fields.get("Expected"), fields.get("Result"),
                        fields.containsKey("Screenshot") ? " | Screenshot=" + fields.get("Screenshot") : ""));
                return "OK";
            default: // TestCaseScreenshot.php and TestCaseLog.php
                String part = page.equals("TestCaseLog.php") ? "Log" : "Screenshot";
                find(cases, fields.get("ResultID")).lines.add(part + ": " + description + " = " + fields.get(part));
                return "OK";
        }
    }

    static String show(String id) {
        Entry set = find(sets, id);
        StringBuilder page = new StringBuilder("TestSet " + id + "\n");
        set.data.forEach((name, value) -> page.append("  ").append(name).append(" = ").append(value).append("\n"));
        set.custom.forEach((name, value) -> page.append("  Custom ").append(name).append(" = ").append(value)
                .append("\n"));
        for (String caseId : set.caseIds) {
            Entry testCase = cases.get(caseId);
            page.append("TestCase ").append(caseId).append("\n");
            testCase.data.forEach((name, value) -> page.append("  ").append(name).append(" = ").append(value)
                    .append("\n"));
            testCase.lines.forEach(line -> page.append("  ").append(line).append("\n"));
        }
        return page.toString();
    }
}
