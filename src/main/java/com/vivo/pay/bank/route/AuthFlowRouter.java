package com.vivo.pay.bank.route;

public class AuthFlowRouter {
}
