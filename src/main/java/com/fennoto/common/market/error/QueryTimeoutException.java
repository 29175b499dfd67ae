/*
 * A checked exception for a query that timed out. It can carry the BaseInfo reply it relates to.
 */
package com.fennoto.common.market.error;

import com.fennoto.common.market.model.BaseInfo;

/**
 * <p>Description: 查询超时异常</p>
 */
@SuppressWarnings("unused")
public class QueryTimeoutException extends Exception {
    private String message = "查询数据超时！";
    private BaseInfo result;

    public QueryTimeoutException() {
        super();
    }

    public QueryTimeoutException(BaseInfo result) {
        this.result = result;
    }

    public BaseInfo getResult() {
        return result;
    }

    @Override
    public String getMessage() {
        // Always returns the fixed default text, because no constructor replaces it.
        return message;
    }

    @Override
    public String toString() {
        // Prints the result's own toString, or "null" when the exception was built without a
        // result.
        return result + ":" + message;
    }
}
