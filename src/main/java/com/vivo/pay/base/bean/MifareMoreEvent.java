/*
 * Marker event with no fields, posted to signal a Mifare "more" action.
 */
package com.vivo.pay.base.bean;

public class MifareMoreEvent {
}
