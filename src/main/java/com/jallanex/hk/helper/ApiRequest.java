/*
 * Volley calls getHeaders, getBodyContentType and getBody to send the request, then
 * parseNetworkResponse and deliverResponse with the decoded text. The one boundary per request
 * must match in the content type and the body; text fields precede files, and each file is read
 * fully into memory.
 */
package com.jallanex.hk.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Volley POST that sends files and text fields as multipart/form-data (the receipt upload) and
 * hands the reply body to the listener as a String.
 */
public class ApiRequest extends Request<String> {
    private static final String LINE_END = "\r\n";
    /**
     * A random UUID without dashes makes it unlikely the boundary appears inside a field or file.
     */
    private final String boundary = "----PocketLedger" + UUID.randomUUID().toString().replace("-", "");
    private final Response.Listener<String> listener;
    private final Map<String, File> files;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public ApiRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                      Map<String, File> files, Map<String, String> params, Map<String, String> headers) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        // Null maps become empty ones, so the body loops and getHeaders need no null checks.
        this.files = files != null ? files : new HashMap<>();
        this.params = params != null ? params : new HashMap<>();
        this.headers = headers != null ? headers : new HashMap<>();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Each text part is boundary line, Content-Disposition, blank line, value and CRLF; a
            // null value is sent as an empty field.
            for (Map.Entry<String, String> e : params.entrySet()) {
                write(out, "--" + boundary + LINE_END);
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END + LINE_END);
                write(out, (e.getValue() == null ? "" : e.getValue()) + LINE_END);
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // Null or nonexistent files are skipped, so the server receives no part under that
                // name.
                if (file == null || !file.exists()) {
                    continue;
                }
                write(out, "--" + boundary + LINE_END);
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                out.write(Files.readAllBytes(file.toPath()));
                write(out, LINE_END);
            }
            // The closing boundary ends in two dashes; it marks the end of the multipart body.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so IO errors are wrapped in it.
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // UTF-8 keeps non-ASCII names and values intact.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // Charset from the Content-Type header; Volley's parser falls back to ISO-8859-1 when
            // none is named.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to UTF-8.
            body = new String(response.data, StandardCharsets.UTF_8);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the reply is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
