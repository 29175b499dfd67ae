/*
 * A checked exception for network failures that carries a message and an int error type. The
 * no-argument constructor keeps the default message and type 0.
 */
package com.fennoto.common.market.error;

/**
 * <p>Description: 网络错误异常</p>
 */
@SuppressWarnings("unused")
public class NetworkException extends Exception {
    /**
     * 错误消息
     */
    private String message = "出现网络错误或连接中断或连接超时异常！";
    /**
     * 错误类型
     */
    private int errorType = 0;

    public NetworkException() {
        super();
    }

    /**
     * 构造器
     *
     * @param message   错误自定义消息
     * @param errorType 自定义错误类型
     */
    public NetworkException(String message, int errorType) {
        this.errorType = errorType;
        this.message = message;
    }

    @Override
    public String getMessage() {
        // Returns this class's own field and not Throwable's detail message, which stays unset
        // because super() gets no message.
        return message;
    }

    @Override
    public String toString() {
        // super.toString() reads getMessage, so type 3 with message m gives "errorType=3;"
        // followed by the class name, ": " and m. A null message leaves only the class name after
        // the semicolon.
        return "errorType=" + errorType + ";" + super.toString();
    }

}
