/*
 * Declares an empty final class, which no other class can extend.
 */
package com.vivo.wallet.message.utils;

public final class MessageUtils {
}
