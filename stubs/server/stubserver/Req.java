/*
 * Stand-in for the app's backend (test code): one request as the server reads it.
 * The app sends either the form field "data" = Base64(AES/CBC/PKCS5Padding(JSON map of strings)) with key and iv
 * "YOUR_AES_KEY_16B" (network/AesUtil), or plain form fields (the theatre calls), or multipart/form-data
 * (uploads, account settings) with such a "data" part beside the file parts. GET carries "data" in the query.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class Req {
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final String AES_IV = "YOUR_AES_KEY_16B";

    public final String method;
    public final String path;
    /** the plain fields and the decrypted "data" map together */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** multipart file parts: name -> bytes */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** false when a "data" field came but could not be read */
    public boolean dataOk = true;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            multipart(body, type);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
        String data = params.remove("data");
        if (data != null) {
            try {
                params.putAll(decrypt(data));
            } catch (Exception e) {
                dataOk = false;
                System.out.println("[stub-server] unreadable data on " + path + ": " + e);
            }
        }
    }

    public String get(String name) {
        String v = params.get(name);
        return v == null ? null : v.trim();
    }

    public boolean has(String name) {
        String v = get(name);
        return v != null && v.length() > 0 && !"null".equals(v);
    }

    public int getInt(String name, int def) {
        if (!has(name)) {
            return def;
        }
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void form(String s) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void multipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        String boundary = type.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int contentStart = headEnd + 4;
            int contentEnd = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParam(head, "name");
            if (name != null) {
                if (headerParam(head, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String lower = head.toLowerCase();
        int i = lower.indexOf("; " + key + "=\"");
        if (i < 0) {
            i = lower.indexOf(";" + key + "=\"");
            if (i < 0) {
                return null;
            }
            i += 1;
        } else {
            i += 2;
        }
        int s = i + key.length() + 2;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Base64 (leniently: line breaks, and '+' turned into ' ' by form decoding) of AES/CBC/PKCS5 over a JSON map */
    static Map<String, String> decrypt(String data) throws Exception {
        byte[] raw = Base64.getMimeDecoder().decode(data.trim().replace(' ', '+'));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        String json = new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        Map<String, String> map = new LinkedHashMap<String, String>();
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        for (Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
