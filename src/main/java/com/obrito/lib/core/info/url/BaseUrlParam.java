/*
 * Collects URL query parameters in a mutable string map that callers fill and prune through put
 * and remove; withUrlParamMap returns that same live map, and the user-agent part is always empty.
 */
package com.obrito.lib.core.info.url;

import java.util.HashMap;
import java.util.Map;

public class BaseUrlParam implements IURLParam {
    Map<String, String> map;

    public BaseUrlParam() {
        map = new HashMap<>();
    }

    public BaseUrlParam(String key, String value) {
        map = new HashMap<>();
        map.put(key, value);
    }

    public void put(String key, String value){
        map.put(key,value);
    }

    public void remove(String key) {
        map.remove(key);
    }

    @Override
    public Map<String, String> withUrlParamMap() {
        return map;
    }

    @Override
    public String withUseAgent() {
        return "";
    }
}
