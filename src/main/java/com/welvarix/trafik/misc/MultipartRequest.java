/*
 * Volley POST that builds a multipart/form-data body in memory. Each parameter becomes a text
 * part, then the optional file at filePath is added as a JPEG part named "photo", then the closing
 * delimiter. The boundary is created once per request, so the content type and the body use the
 * same value. The reply bytes are decoded with the charset from the response headers and passed to
 * the listener as a String.
 */
package com.welvarix.trafik.misc;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

/**
 * POSTs multipart/form-data: one text part per parameter and the file at filePath as the part
 * named "photo". The reply body is delivered as a String.
 */
public class MultipartRequest extends Request<String> {

    public static String TAG = "MultipartRequest";
    private static final String LINE_END = "\r\n";

    private final Map<String, String> params;
    private final String filePath;
    private final Response.Listener<String> listener;
    /**
     * Random for each instance, so it differs on each request while getBodyContentType and getBody
     * still agree.
     */
    private final String boundary = "----" + UUID.randomUUID().toString();

    public MultipartRequest(String url, Map<String, String> params, String filePath,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * A file that cannot be read is logged and left out, so the server sees a request without a
     * photo.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // For example, the parameter comment=Ice writes "--<boundary>",
                // "Content-Disposition: form-data; name=\"comment\"", the text Content-Type, an
                // empty line, then "Ice", each ending in CRLF.
                write(body, "--" + boundary + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END);
                write(body, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                write(body, param.getValue() + LINE_END);
            }
            if (filePath != null) {
                File file = new File(filePath);
                // The whole file is read before any of its headers are written, so a read failure
                // adds no partial photo part; the catch then skips to the closing delimiter.
                byte[] fileBytes = readFile(file);
                write(body, "--" + boundary + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"photo\"; filename=\"" + file.getName() + "\"" + LINE_END);
                write(body, "Content-Type: image/jpeg" + LINE_END + LINE_END);
                // The bytes go in raw, not through write, because they are not text. The part is
                // labelled image/jpeg whatever the file holds.
                body.write(fileBytes);
                write(body, LINE_END);
            }
        } catch (IOException e) {
            Log.e(TAG, "Photo not read: " + e.toString());
        }
        // This is outside the try, so the closing delimiter is written even when the photo could
        // not be read.
        write(body, "--" + boundary + "--" + LINE_END);
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        try {
            // Every Java platform supports UTF-8, and a ByteArrayOutputStream does not fail on
            // write, so this catch is not expected to run.
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A missing file throws here, before the try. Once the stream is open, finally closes it
        // even when a read throws.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Volley's parseCharset uses ISO-8859-1 when the Content-Type header names no charset.
            // An unknown charset name falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Cache entries come from the reply's headers, so Volley's cache rules apply to this
        // request too.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
