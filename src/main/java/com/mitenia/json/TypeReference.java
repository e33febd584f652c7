package com.mitenia.json;

import app.net.json.TypeToken2;

/**
 * 带泛型的类型对象, 与 app.net 的 TypeToken2 同为一物
 */
public abstract class TypeReference<T> extends TypeToken2<T> {
}
