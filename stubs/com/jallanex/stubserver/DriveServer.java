/*
 * Stand-in for the Google Drive v3 REST server, which can't be had here: the few file calls the app's
 * Drive client makes on its hidden app folder (create with a multipart upload, list, download, read
 * metadata, delete), kept as files in a folder on this machine (system property "stubserver.drive",
 * default <tmp>/drive-stand-in). BackendServer serves it under /drive-api/, the root URL that
 * AppConfig.DRIVE_ROOT_URL gives the client (uploads go to /upload/drive/v3/files on the same host).
 */
package com.jallanex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

final class DriveServer {

    static final String PREFIX = "/drive-api";
    private static final String FILES = PREFIX + "/drive/v3/files";
    /** The client sends uploads to this absolute path on the root URL's host. */
    private static final String UPLOAD = "/upload/drive/v3/files";

    private DriveServer() {
    }

    /** The folder that holds the stored files (one data file and one ".json" metadata file per id). */
    static File folder() {
        File dir = new File(System.getProperty("stubserver.drive",
                new File(System.getProperty("java.io.tmpdir"), "drive-stand-in").getPath()));
        dir.mkdirs();
        return dir;
    }

    static boolean serves(String path) {
        return path.startsWith(PREFIX + "/") || path.equals(UPLOAD);
    }

    static BackendServer.Res handle(BackendServer.Req req) throws IOException {
        String path = req.path;
        if ("POST".equals(req.method) && path.equals(UPLOAD)) {
            return create(req);
        }
        if ("GET".equals(req.method) && path.equals(FILES)) {
            return list(req);
        }
        if (path.startsWith(FILES + "/")) {
            String id = path.substring(FILES.length() + 1);
            File data = new File(folder(), id);
            File meta = new File(folder(), id + ".json");
            if (!meta.exists() || id.contains("/") || id.startsWith(".")) {
                return error(404, "File not found: " + id);
            }
            if ("DELETE".equals(req.method)) {
                data.delete();
                meta.delete();
                return new BackendServer.Res(204, "text/plain", new byte[0]);
            }
            if ("GET".equals(req.method)) {
                // Metadata reads return every stored field and ignore the fields parameter,
                // whereas Drive returns only a default subset unless fields names more.
                return "media".equals(req.q("alt"))
                        ? new BackendServer.Res(200, "application/octet-stream", Files.readAllBytes(data.toPath()))
                        : json(readMeta(meta));
            }
        }
        // Any other method or path, such as a PATCH update of a file, gets a 404 here, though
        // Drive supports updates.
        return error(404, "Not found: " + path);
    }

    /** A multipart/related body: the JSON metadata part, then the content part. */
    private static BackendServer.Res create(BackendServer.Req req) throws IOException {
        // Only multipart uploads are accepted here; the real Drive v3 API also accepts media and
        // resumable uploads.
        if (!"multipart".equals(req.q("uploadType"))) {
            return error(400, "Only uploadType=multipart is served");
        }
        String type = req.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return error(400, "No multipart boundary");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(body(req), StandardCharsets.ISO_8859_1);
        List<String> parts = new ArrayList<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String content = part.substring(headersEnd + 4);
                parts.add(content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            }
        }
        if (parts.size() < 2) {
            return error(400, "Expected a metadata part and a content part");
        }
        JsonObject meta = JsonParser.parseString(new String(parts.get(0).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        meta.addProperty("id", id);
        meta.addProperty("kind", "drive#file");
        meta.addProperty("createdTime", now());
        byte[] content = parts.get(1).getBytes(StandardCharsets.ISO_8859_1);
        meta.addProperty("size", String.valueOf(content.length));
        if (!meta.has("parents")) {
            JsonArray root = new JsonArray();
            root.add("root");
            meta.add("parents", root);
        }
        Files.write(new File(folder(), id).toPath(), content);
        Files.write(new File(folder(), id + ".json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        return json(meta);
    }

    /** Files of the asked space ("drive" when none is named), newest first for "createdTime desc". */
    private static BackendServer.Res list(BackendServer.Req req) throws IOException {
        // The q filter, pageSize, pageToken and fields parameters are ignored, so every match
        // comes back in one page with no nextPageToken, unlike Drive.
        String space = req.q("spaces").isEmpty() ? "drive" : req.q("spaces");
        List<JsonObject> found = new ArrayList<>();
        File[] metas = folder().listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : metas == null ? new File[0] : metas) {
            JsonObject meta = readMeta(file);
            boolean inAppFolder = meta.has("parents") && meta.getAsJsonArray("parents").toString().contains("\"appDataFolder\"");
            if (inAppFolder == space.contains("appDataFolder")) {
                found.add(meta);
            }
        }
        Comparator<JsonObject> byCreated = Comparator.comparing(m -> m.get("createdTime").getAsString());
        // Any orderBy other than "createdTime desc" sorts by createdTime ascending here, whereas
        // Drive honours the other keys it allows.
        found.sort(req.q("orderBy").startsWith("createdTime desc") ? byCreated.reversed() : byCreated);
        JsonArray files = new JsonArray();
        found.forEach(files::add);
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", files);
        return json(result);
    }

    private static byte[] body(BackendServer.Req req) throws IOException {
        if (!"gzip".equalsIgnoreCase(req.headers.get("content-encoding"))) {
            return req.body;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(req.body))) {
            return in.readAllBytes();
        }
    }

    private static JsonObject readMeta(File meta) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static BackendServer.Res json(JsonObject object) {
        return BackendServer.Res.text(200, "application/json; charset=UTF-8", object.toString());
    }

    private static BackendServer.Res error(int status, String message) {
        JsonObject error = new JsonObject();
        JsonObject inner = new JsonObject();
        inner.addProperty("code", status);
        inner.addProperty("message", message);
        error.add("error", inner);
        return BackendServer.Res.text(status, "application/json; charset=UTF-8", error.toString());
    }
}
