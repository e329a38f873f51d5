/*
 * Looks up integer codes and strings in both directions over one static map set by the
 * constructor. Every static method reads that map, so an instance must be created first. A later
 * instance replaces the map for all callers.
 */
package com.norralix.xxjr.utils;

import java.util.Iterator;
import java.util.Map;

public class ResponseCode {
    private static Map<Integer, String> map;
    public ResponseCode(Map<Integer, String> map) {
        ResponseCode.map = map;
    }
    public static String toString(int x) {
        return map.get(x);
    }
    public static int toInt(String str) {
        int x = -1;
        // The scan follows the map's iteration order, so when two codes share a string the first
        // one met is returned. No match gives -1.
        for (Integer key : map.keySet()) {
            if (str.equals(map.get(key))) {
                x = key;
                break;
            }
        }
        return x;
    }
    public static int toInt1(String str) {
        int x = -1;
        Iterator<Map.Entry<Integer, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, String> entry = entries.next();
            if (str.equals(entry.getValue())) {
                x = entry.getKey();
                break;
            }
        }
        return x;
    }
    /**
     * This gives the same result as toString through a linear scan, and null when the code is
     * absent.
     */
    public static String toString1(int x) {
        String str = null;
        Iterator<Map.Entry<Integer, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, String> entry = entries.next();
            if (x == entry.getKey()) {
                str = entry.getValue();
                break;
            }
        }
        return str;
    }
}
