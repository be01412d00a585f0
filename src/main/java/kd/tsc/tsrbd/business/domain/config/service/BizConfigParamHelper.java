/*
 * Reads field key from a form's record by asking queryOne for that field alone with an empty
 * filter array, and returns null when the form has no record at all.
 */
package kd.tsc.tsrbd.business.domain.config.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 业务配置参数
 */
public class BizConfigParamHelper {

    /**
     * 配置单据（唯一一条记录）上的参数值，没有配置时为null
     */
    public Object get(String formId, String key) {
        DynamicObject config = new HRBaseServiceHelper(formId).queryOne(key, new QFilter[0]);
        return config == null ? null : config.get(key);
    }
}
