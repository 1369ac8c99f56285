package com.vivo.pay.base.util;

/**
 * Gives the kind of password a card operation asks for (a code the verify page understands).
 */
public interface PasswordTypeProvider {
    long getPasswordType();
}
