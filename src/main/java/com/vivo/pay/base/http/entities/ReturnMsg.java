package com.vivo.pay.base.http.entities;

import java.io.Serializable;

/**
 * The wallet server's reply envelope: code ("0" is success), message and the payload.
 */
public class ReturnMsg<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "ReturnMsg{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
