package com.vivo.pay.base.common.base;

public class BaseCardListActivity extends BaseActivity {
}
