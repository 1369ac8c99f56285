/*
 * Step query bean that adds nothing to the base query fields and serves only as its own type.
 */
package com.vivo.datashare.sport.query;

import com.vivo.datashare.sport.query.stepImpl.BaseQueryBean;

public class QueryStepBean extends BaseQueryBean {
}
