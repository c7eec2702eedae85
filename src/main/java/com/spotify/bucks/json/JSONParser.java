/*
 * Sends a form-style HTTP request and parses the whole reply body as one JSON object. The public
 * entry sends no token. The package-level request method does all the work and, when given a
 * token, adds a bearer Authorization header. Parameters become one encoded string that goes in the
 * URL for non-POST methods and in the body for POST.
 */
package com.spotify.bucks.json;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        return request(url, method, params, null);
    }

    // POST sends params form-urlencoded, GET puts them in the query; null on any failure.
    JSONObject request(String url, String method, HashMap<String, String> params, String token) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent as an empty one, so {a=null} becomes "a=". URLEncoder turns
                // a space into '+', so "x y" becomes "x+y".
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            // Case-sensitive: only the exact string "POST" sends a body; any other method carries
            // the parameters in the URL.
            boolean post = method.equals("POST");
            if (!post && query.length() > 0) {
                // Joins with '&' when the URL already has a query, so ".../p?x=1" plus "a=b" gives
                // ".../p?x=1&a=b".
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 60000 ms, so a stalled connect or read fails after a minute and the
            // method returns null.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod(method);
            if (token != null) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            }
            // Codes of 400 and above are read from the error stream, so a JSON error body still
            // parses and is returned like a success.
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            conn.disconnect();
            // A body that is not a single JSON object throws here, and the method ends by
            // returning null.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
