/*
 * Query bean that adds a start date and an end date, both held as plain strings, to the base query
 * fields.
 */
package com.vivo.datashare.sport.query;

import com.vivo.datashare.sport.query.stepImpl.BaseQueryBean;

public class QueryDaysStepsBean extends BaseQueryBean {
    public String startDate;
    public String endDate;
}
