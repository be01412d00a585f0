/*
 * Pushes foreign recruitment organizations under a chosen root to a partner tenant as a background
 * job. pushAsyncTask first marks the tenant as syncing ("2") and then submits syncDepartments. The
 * job selects organizations under the root's long number that are waiting for sync and not already
 * synced to this tenant. It stamps each with the tenant id and the success status, writes one sync
 * record per organization, and finally marks the tenant as synced ("1"). The job's JSON message
 * goes back to the plugin's departmentSyncCallBack.
 */
package kd.tsc.tsrbs.business.domain.foreignadminorg.datasync.department;

import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobRunner;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbs.business.domain.foreignadminorg.ForeignAdminOrgHelper;
import kd.tsc.tsrbs.business.domain.synrecord.SynRecordService;
import kd.tsc.tsrbs.common.enums.foreignadminorg.ForeignOrgSynStatusEnum;

/**
 * 对外招聘组织（部门）同步至生态伙伴租户
 */
public class DepartmentSyncService {

    private static final HRBaseServiceHelper TENANT_HELPER = new HRBaseServiceHelper("tsrsc_partnertenant");

    private static final HRBaseServiceHelper SYN_RECORD_HELPER = new HRBaseServiceHelper("tsrbs_adminsynrecord");

    /**
     * 租户置为同步中，异步同步根节点下的待同步组织，结束后回调插件的departmentSyncCallBack
     */
    public static void pushAsyncTask(AbstractFormPlugin plugin, Long partnerTenantId, long rootAdminOrgId) {
        // The status is set before the task is submitted, so checks on getBingDataSynStatus see a
        // running sync as soon as it is queued.
        setDataSynStatus(partnerTenantId, "2");
        // The string the lambda returns is what the CloseCallBack hands to departmentSyncCallBack
        // on the given plugin.
        JobRunner.submit(() -> syncDepartments(partnerTenantId, rootAdminOrgId), new CloseCallBack(plugin, "departmentSyncCallBack"));
    }

    private static String syncDepartments(Long partnerTenantId, long rootAdminOrgId) {
        HRBaseServiceHelper adminOrgHelper = ForeignAdminOrgHelper.getAdminOrgHelper();
        DynamicObject rootAdminOrg = adminOrgHelper.queryOne("longnumber", rootAdminOrgId);
        // Example: root long number HQ gives longnumber like HQ% with status codes 1 to 5. If
        // 200002 is already synced to tenant 1001, id not in [200002] is added, which leaves three
        // organizations in the sample data.
        QFilter filter = SynRecordService.getWaitSynFilter(rootAdminOrg.getString("longnumber"));
        QFilter notSynIdsFilter = SynRecordService.getNotSynIdsFilter(partnerTenantId);
        // Null means nothing has been synced to this tenant yet, so only the wait-sync filter
        // applies.
        if (notSynIdsFilter != null) {
            filter.and(notSynIdsFilter);
        }
        DynamicObject tenant = SynRecordService.getTenantById(partnerTenantId);
        DynamicObject[] adminOrgs = adminOrgHelper.query(new QFilter[]{filter});
        // One timestamp is taken for the whole run, so every sync record written by one run
        // carries the same time.
        Date syncTime = new Date();
        for (DynamicObject adminOrg : adminOrgs) {
            // The tenant id is stored as a string to match the String.valueOf comparisons in
            // SynRecordService.countSyndAdminOrg and getNotSynIdsFilter.
            adminOrg.set("tenantid", String.valueOf(partnerTenantId));
            adminOrg.set("lastestsyncstatus", ForeignOrgSynStatusEnum.SYN_SUCCESS.code);
            adminOrgHelper.saveOne(adminOrg);
            DynamicObject synRecord = SYN_RECORD_HELPER.generateEmptyDynamicObject();
            synRecord.set("tenant", tenant);
            synRecord.set("adminorg", adminOrg);
            synRecord.set("syncstatus", ForeignOrgSynStatusEnum.SYN_SUCCESS.code);
            synRecord.set("synctime", syncTime);
            SYN_RECORD_HELPER.saveOne(synRecord);
        }
        // This is reached only after every selected organization and its record have been saved.
        setDataSynStatus(partnerTenantId, "1");
        // The count is the number of organizations selected, for example 3 in the sample sync. The
        // other two values are the tenant's partner system and name.
        String message = String.format(ResManager.loadKDString("已将%s个对外招聘组织同步至%s系统%s租户下。",
            "DepartmentSyncService_0", "tsc-tsrbs-business", new Object[0]), adminOrgs.length,
                tenant.getString("partnersystem"), tenant.getString("name"));
        // The message is wrapped as a JSON object with a single data key.
        return SerializationUtils.toJsonString(Collections.singletonMap("data", message));
    }

    private static void setDataSynStatus(Long partnerTenantId, String dataSynStatus) {
        DynamicObject tenant = SynRecordService.getTenantById(partnerTenantId);
        tenant.set("datasynstatus", dataSynStatus);
        TENANT_HELPER.saveOne(tenant);
    }
}
