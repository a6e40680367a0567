/*
 * Copies the resultStatus, result and memo entries of a raw payment answer map into read-only
 * fields.
 */
package com.ev123.util;

import java.util.Map;

public class PayResult
{
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult)
    {
        // A key missing from the map leaves its field null, and toString then prints null inside
        // the braces.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus()
    {
        return resultStatus;
    }

    public String getResult()
    {
        return result;
    }

    public String getMemo()
    {
        return memo;
    }

    @Override
    public String toString()
    {
        // Example: status 9000, an empty memo and result "x" print
        // resultStatus={9000};memo={};result={x}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
