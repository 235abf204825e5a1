/*
 * Holds one named request parameter that carries either a text value or a file; each public
 * constructor leaves the other field null.
 */
package com.obrito.lib.core.http;

import java.io.File;

/**
 * 请求参数：文本或文件
 */
public class Parameter {
    final String name;
    final String value;
    final File file;

    public Parameter(String name, String value) {
        this(name, value, null);
    }

    public Parameter(String name, File file) {
        this(name, null, file);
    }

    private Parameter(String name, String value, File file) {
        this.name = name;
        this.value = value;
        this.file = file;
    }
}
