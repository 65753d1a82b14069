/*
 * Reads Alipay's result map once in the constructor into plain fields, which the getters then
 * return. A null map leaves every field null. An empty or absent "result" still keeps status and
 * memo, but resultCode stays null.
 */
package cn.calsaza.business.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay authorisation: "resultStatus", "memo" and "result" from the map, and
 * from "result" (pairs such as "result_code=200&auth_code=x") the result code. With
 * removeBrackets, quotes or braces around a pair's value are dropped.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Example: "result_code=200&auth_code=x" splits into "result_code=200" and "auth_code=x",
        // and resultCode becomes "200".
        for (String pair : result.split("&")) {
            // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c". A pair with
            // no '=' is skipped.
            int equals = pair.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = pair.substring(0, equals);
            String value = pair.substring(equals + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            // If "result_code" appears more than once, the last pair wins.
            if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        // Without the length check, a lone quote would count as both start and end, and
        // substring(1, 0) would throw. Only one layer is removed, so "{x}" gives x, while
        // mismatched "{x\"" stays as it is.
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
                || value.startsWith("{") && value.endsWith("}"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
