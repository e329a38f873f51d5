/*
 * Maps six drawable resource ids to their Chinese labels. The map is built on the first getAptiMAP
 * call, and that same mutable map is returned to every later caller.
 */
package com.norralix.xxjr.utils;

import com.norralix.xxjr.R;

import java.util.HashMap;

public class VauleUtils {

    private static HashMap<Integer, String> aptiMap = null;

    private static void initAptiMap() {
        aptiMap = new HashMap<>();
        aptiMap.put(R.drawable.rongyu_01, "营业执照");
        aptiMap.put(R.drawable.rongyu_02, "组织机构");
        aptiMap.put(R.drawable.rongyu_03, "税务登记");
        aptiMap.put(R.drawable.rongyu_04, "信用代码");
        aptiMap.put(R.drawable.rongyu_05, "诚信证书");
        aptiMap.put(R.drawable.rongyu_06, "开户许可证");
    }

    public static HashMap<Integer, String> getAptiMAP() {
        if (aptiMap == null) {
            initAptiMap();
        }
        return aptiMap;
    }
}
