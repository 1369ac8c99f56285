package com.vivo.pay.bank.widget;

public class BlurView {
}
