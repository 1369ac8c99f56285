package com.vivo.pay.base.secard.view;

// SKELETON
public class SecureViewHelper {
}
