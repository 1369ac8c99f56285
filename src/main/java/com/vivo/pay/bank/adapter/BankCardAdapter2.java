package com.vivo.pay.bank.adapter;

public class BankCardAdapter2 {
}
