package com.bratania.base;

// 1. 分离 ID 管理类
class AngleFormatIds {
    /**
     * The counter lives outside the enum because enum constructors cannot touch the enum's own
     * static fields.
     */
    static int nextId;
}
