package com.vivo.pay.base.common.event;

/**
 * Posted when the user cancels the "wipe data" dialog.
 */
public class WipeDialogCancelEvent {
}
