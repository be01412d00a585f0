/*
 * Reads partner tenants and builds the queries that decide which foreign recruitment organizations
 * still have to be synced to a tenant. Every getter goes through getTenantById, so each call runs
 * a fresh query for the tenant. Wait-sync and synced sets are scoped by a long-number prefix.
 * Ownership is the string form of the tenant id stored in the organization's tenantid, which
 * DepartmentSyncService writes.
 */
package kd.tsc.tsrbs.business.domain.synrecord;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbs.business.domain.foreignadminorg.ForeignAdminOrgHelper;
import kd.tsc.tsrbs.common.enums.foreignadminorg.ForeignOrgSynStatusEnum;

/**
 * 生态伙伴租户及其同步数据
 */
public class SynRecordService {

    private static final HRBaseServiceHelper TENANT_HELPER = new HRBaseServiceHelper("tsrsc_partnertenant");

    public static DynamicObject getTenantById(Long partnerTenantId) {
        // Only these fields are loaded, so the getters below can read nothing else from the
        // tenant.
        return TENANT_HELPER.queryOne("id,name,number,enable,hrorgfield,partnersystem,adminorg,datasynstatus", partnerTenantId);
    }

    public static String getTenantStatusById(Long partnerTenantId) {
        return getTenantById(partnerTenantId).getString("enable");
    }

    public static String getTenantNameById(Long partnerTenantId) {
        return getTenantById(partnerTenantId).getString("name");
    }

    public static String getSystemNameByTenantId(Long partnerTenantId) {
        return getTenantById(partnerTenantId).getString("partnersystem");
    }

    /**
     * 租户绑定的对外招聘组织
     */
    public static DynamicObject getAdminOrgIdByTenantId(Long partnerTenantId) {
        return getTenantById(partnerTenantId).getDynamicObject("adminorg");
    }

    /**
     * 绑定数据同步状态：0未同步，1已同步，2同步中
     */
    public static String getBingDataSynStatus(Long partnerTenantId) {
        return getTenantById(partnerTenantId).getString("datasynstatus");
    }

    /**
     * 绑定的根节点下是否有待同步的对外招聘组织
     */
    public static boolean getWaitSynDateByTenantId(Long partnerTenantId) {
        // The tenant's bound root supplies the long number that scopes the check. An unbound
        // tenant never reports waiting data.
        DynamicObject adminOrg = getAdminOrgIdByTenantId(partnerTenantId);
        if (adminOrg == null) {
            return false;
        }
        return ForeignAdminOrgHelper.getAdminOrgHelper().query(new QFilter[]{getWaitSynFilter(adminOrg.getString("longnumber"))}).length > 0;
    }

    /**
     * 长编码下处于未同步或同步失败状态的对外招聘组织
     */
    public static QFilter getWaitSynFilter(String longNumber) {
        // Code 6 (success) is the only code left out, so a synced organization is waiting again as
        // soon as its status becomes any other code.
        List<String> waitSynCodes = Arrays.asList(ForeignOrgSynStatusEnum.NEW_ADD_NO_SYN.code, ForeignOrgSynStatusEnum.CHANGE_NO_SYN.code,
            ForeignOrgSynStatusEnum.START_NO_SYN.code, ForeignOrgSynStatusEnum.FORBIDDEN_NO_SYN.code, ForeignOrgSynStatusEnum.SYN_FAILED.code);
        // The prefix match covers the root itself and all its descendants. For example, HQ%
        // matches HQ and every long number that starts with HQ.
        return new QFilter("longnumber", QCP.like, longNumber + "%").and("lastestsyncstatus", QCP.in, waitSynCodes);
    }

    /**
     * 长编码下已同步至该租户的对外招聘组织数
     */
    public static int countSyndAdminOrg(String longNumber, Long partnerTenantId) {
        // Only the tenant is compared, not the status, so an organization synced earlier still
        // counts after its status changes.
        QFilter filter = new QFilter("longnumber", QCP.like, longNumber + "%").and("tenantid", QCP.equals, String.valueOf(partnerTenantId));
        return ForeignAdminOrgHelper.getAdminOrgHelper().query(new QFilter[]{filter}).length;
    }

    /**
     * 未同步至该租户的id过滤条件，没有已同步的组织时为null
     */
    public static QFilter getNotSynIdsFilter(Long partnerTenantId) {
        // An organization counts as synced only when both its tenantid and its success status
        // match.
        QFilter synedFilter = new QFilter("tenantid", QCP.equals, String.valueOf(partnerTenantId))
            .and("lastestsyncstatus", QCP.equals, ForeignOrgSynStatusEnum.SYN_SUCCESS.code);
        List<Long> synedIds = Arrays.stream(ForeignAdminOrgHelper.getAdminOrgHelper().query(new QFilter[]{synedFilter}))
            .map(adminOrg -> adminOrg.getLong("id")).collect(Collectors.toList());
        // Null rather than an empty not-in lets callers skip the condition. With only 200002
        // synced, the result is id not in [200002].
        return synedIds.isEmpty() ? null : new QFilter("id", QCP.not_in, synedIds);
    }
}
