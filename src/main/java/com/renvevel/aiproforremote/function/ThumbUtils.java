package com.renvevel.aiproforremote.function;

/**
 * 缩略图工具。调用处只创建实例，没有调用任何方法。
 */
public class ThumbUtils {
}
