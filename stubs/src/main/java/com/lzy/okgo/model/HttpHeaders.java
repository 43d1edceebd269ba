// Stand-in for OkGo 2.x's HttpHeaders: header names and values, kept in insertion order.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
