/*
 * Queries bos_adminorg through HRBaseServiceHelper for the one record whose parent is 0 and
 * returns its id. ForeignAdminOrgHelper reuses this id for the foreign root, and 0 means there is
 * no administrative root.
 */
package kd.tsc.tsrbd.business.application.external.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 行政组织服务
 */
public class BizOrgUnitService {

    /**
     * 行政组织根节点id：上级为0的行政组织，没有时为0
     */
    public static long getRootOrgId() {
        QFilter rootFilter = new QFilter("parent", QCP.equals, 0L);
        DynamicObject root = new HRBaseServiceHelper("bos_adminorg").queryOne("id", new QFilter[]{rootFilter});
        return root == null ? 0L : root.getLong("id");
    }
}
