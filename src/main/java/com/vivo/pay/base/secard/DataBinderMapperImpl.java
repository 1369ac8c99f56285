package com.vivo.pay.base.secard;

/**
 * Data binding mapper of the secard module of pay base: like the common module's, it has no data-bound
 * layouts and depends only on the library's base adapters.
 */
public class DataBinderMapperImpl extends com.vivo.pay.base.common.DataBinderMapperImpl {
}
