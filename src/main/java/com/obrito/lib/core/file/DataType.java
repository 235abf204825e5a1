package com.obrito.lib.core.file;

/**
 * 文件存放位置：Private 应用私有目录，Temp 缓存目录
 */
public enum DataType {
    Private,
    Temp
}
