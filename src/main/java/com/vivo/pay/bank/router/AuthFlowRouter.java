package com.vivo.pay.bank.router;

public class AuthFlowRouter {
}
