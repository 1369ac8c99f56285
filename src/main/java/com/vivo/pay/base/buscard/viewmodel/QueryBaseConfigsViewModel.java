package com.vivo.pay.base.buscard.viewmodel;

// SKELETON
public class QueryBaseConfigsViewModel {
}
