package com.vivo.pay.base.bank.model;

// SKELETON
public class BankSeedModel {
}
