/*
 * Holds one call arriving from the page: a method name, a Gson array of raw argument values, and a
 * parallel list of JS type names. The constructor wraps a single string argument typed "string",
 * and the setters can replace the arguments and types afterward. getParams pairs each type with
 * the argument at the same index into JsParams. The getSign overloads turn the method and types
 * into a lookup key through SignUtil.jsMethodSign.
 */
package com.obrito.lib.core.jsbridge.model;

import com.obrito.lib.core.jsbridge.JsBridgeException;
import com.obrito.lib.core.jsbridge.util.SignUtil;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class ReceivedModel {


    private  String method;
    private JsonArray args;
    private List<String> types;
    private List<JsParams> params;
    public ReceivedModel(String method, String data) {
        this.method = method;
        args=new JsonArray();
        args.add(data);
        types=new ArrayList<>();
        types.add("string");
    }

    /**
     * Rejects the pair when either list is null or when their sizes differ, so getParams can index
     * both lists with the same i.
     */
    private void checkParams() {
        if (args == null && types == null) {
            throw new JsBridgeException("types and ags size Unequal,please check it");
        }
        if (args == null || types == null) {
            throw new JsBridgeException("types and ags size Unequal,please check it");
        }
        if ((args != null && types != null) && args.size() != types.size()) {
            throw new JsBridgeException("types and ags size Unequal,please check it");
        }
    }

    public JsonArray getArgs(){
        return this.args;
    }

    public  String getMethod(){
        return this.method;
    }

    /***
     *  根据原始数据解析出 paramsList
     * @return
     */
    public List<JsParams> getParams() {
        checkParams();
        // The list is built once and cached, so a later setArgs or setTypes call does not rebuild
        // it.
        if (params == null) {
            params = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                params.add(new JsParams(types.get(i), args.get(i)));
            }
        }
        return params;
    }

    public String getSign() {
        return SignUtil.jsMethodSign(method, getTypes());
    }
    /**
     * For example, method "pay" with types ["string"] and id 3 gives "pay_String_3".
     */
    public String getSign(int id) {
        return SignUtil.jsMethodSign(method, getTypes(),id);
    }
    /**
     * With a callback, SIGN_OBJECT is appended: "pay" with ["string"] gives "pay_String_Object". A
     * null callback gives the plain sign.
     */
    public String getSign(ResultCallback callback){
        if(callback ==null){
            return getSign();
        }
        return (SignUtil.jsMethodSign(method, getTypes()))+ SignUtil.SIGN_OBJECT;
    }


    public List<String> getTypes() {
        return types;
    }


    public void setArgs(JsonArray args) {
        this.args = args;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
