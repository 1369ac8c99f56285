/*
 * Wraps one value and passes hashing, equality and text form straight to it. It also declares an
 * unchecked exception type for reporting reflection failures.
 */
package com.vivo.wallet.bookkeep.utils;

/***
 * 反射工具
 */
public final class ReflectUtils {

    /**
     * 真实的值
     */
    private Object value;

    /**
     * 得到真实的值
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // Unchecked cast: asking for the wrong T only fails with ClassCastException where the
        // caller uses the result.
        return (T) value;
    }

    @Override
    public int hashCode() {
        // A null value throws NullPointerException here, and in equals and toString too.
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal exactly when their wrapped values are equal, which keeps this
        // consistent with hashCode.
        return obj instanceof ReflectUtils && value.equals(((ReflectUtils) obj).getValue());
    }

    @Override
    public String toString() {
        return value.toString();
    }


    /**
     * Unchecked, so reflection failures can propagate without throws clauses.
     */
    public static class ReflectException extends RuntimeException {

        /**
         * Serial version UID.
         */
        private static final long serialVersionUID = 858774075258496016L;

        /**
         * 构造函数
         *
         * @param message 异常信息
         */
        public ReflectException(String message) {
            super(message);
        }

        /**
         * 构造函数
         *
         * @param message 异常信息
         * @param cause   导致异常的原始异常
         */
        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * 构造函数
         *
         * @param cause 导致异常的原始异常
         */
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
