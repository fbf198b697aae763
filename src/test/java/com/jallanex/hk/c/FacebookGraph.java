package com.jallanex.hk.c;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/** For tests: answers Facebook graph "me" requests from this JVM with the profile a test names. */
final class FacebookGraph {

    private static final String KEY = "test.facebook.me";

    private FacebookGraph() {
    }

    /** From now on, https://graph.facebook.com/.../me answers this JSON; other https addresses fail as offline. */
    static synchronized void answer(String meJson) {
        System.setProperty(KEY, meJson);
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws java.io.IOException {
                    if ("graph.facebook.com".equals(url.getHost()) && url.getPath().endsWith("/me")) {
                        return new Me(url);
                    }
                    throw new java.io.IOException("no network in tests: " + url.getHost());
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM; it reads the answer from the property
        }
    }

    private static final class Me extends HttpURLConnection {
        Me(URL url) {
            super(url);
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public int getResponseCode() {
            return 200;
        }

        @Override
        public String getContentType() {
            return "application/json";
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(System.getProperty(KEY, "{}").getBytes(StandardCharsets.UTF_8));
        }
    }
}
