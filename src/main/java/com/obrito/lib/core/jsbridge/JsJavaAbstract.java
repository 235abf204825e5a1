/*
 * Holds the javascript: URL that installs a bridge object under the given global name, while the
 * subclass's call handles each message. Any property on that object except call becomes a function
 * that sends its arguments as JSON through prompt and returns the reply, parsed as JSON when
 * possible.
 */
package com.obrito.lib.core.jsbridge;

import android.webkit.WebView;

/**
 * JS 调 Java 的入口：注入的对象把每次调用以 prompt(JSON{method,types,args}) 交给 call
 */
public abstract class JsJavaAbstract {

    private final String mPreloadInterfaceJS;

    /**
     * Example: bridge.foo(1,'a',undefined) prompts
     * {"method":"foo","types":["number","string"],"args":[1,"a"]}. Loading the script again does
     * nothing while the name is already defined.
     */
    public JsJavaAbstract(String isolateName) {
        // window.<isolateName>.anyMethod(a, b) -> prompt('{"method":"anyMethod","types":[..],"args":[..]}')
        mPreloadInterfaceJS = "javascript:(function(){if(window." + isolateName + "){return;}"
                + "var call=function(method,args){var types=[];"
                // a trailing undefined argument counts as left out
                + "while(args.length&&args[args.length-1]===undefined){args.pop();}"
                + "for(var i=0;i<args.length;i++){var t=typeof args[i];"
                + "if(t==='function'){throw new Error('" + isolateName + " does not take function arguments');}"
                + "types.push(t);}"
                + "var r=prompt(JSON.stringify({method:method,types:types,args:args}));"
                + "try{return JSON.parse(r);}catch(e){return r;}};"
                + "window." + isolateName + "=new Proxy({call:function(m){return call(m,Array.prototype.slice.call(arguments,1));}},"
                + "{get:function(target,name){if(name in target){return target[name];}"
                + "return function(){return call(name,Array.prototype.slice.call(arguments));};}});"
                + "})()";
    }

    public abstract String call(WebView webView, String data);

    public String getPreloadInterfaceJS() {
        return mPreloadInterfaceJS;
    }
}
