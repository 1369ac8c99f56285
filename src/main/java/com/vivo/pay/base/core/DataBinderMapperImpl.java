package com.vivo.pay.base.core;

/**
 * Data binding mapper of the core module of pay base: like the common module's, it has no data-bound
 * layouts and depends only on the library's base adapters.
 */
public class DataBinderMapperImpl extends com.vivo.pay.base.common.DataBinderMapperImpl {
}
