package com.vivo.pay.base.mifare.viewmodel;

// SKELETON
public class MifareCardListViewModel {
}
