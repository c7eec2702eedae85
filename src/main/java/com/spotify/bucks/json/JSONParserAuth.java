package com.spotify.bucks.json;

import java.util.HashMap;

import org.json.JSONObject;

// JSONParser's request with the header Authorization: Bearer <token>.
public class JSONParserAuth extends JSONParser {

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params, String token) {
        return request(url, method, params, token);
    }
}
