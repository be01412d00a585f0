/*
 * Seeds and locates the root of the foreign recruitment organization tree, using the
 * administrative root id from BizOrgUnitService so that both roots share one id. Creation copies
 * name, number and long number from the administrative root and links that root as the creating
 * org and in one entryentity row. It marks the new root as newly added and not synced, so the sync
 * filters in SynRecordService pick it up. The shared ADMINORG_HELPER is handed out to the sync
 * services so they query the same entity, and a separate method builds the parameter that shows a
 * node's header form inside a container.
 */
package kd.tsc.tsrbs.business.domain.foreignadminorg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.application.external.org.BizOrgUnitService;
import kd.tsc.tsrbs.common.enums.foreignadminorg.ForeignOrgSynStatusEnum;

/**
 * 对外招聘组织
 */
public class ForeignAdminOrgHelper {

    private static final HRBaseServiceHelper ADMINORG_HELPER = new HRBaseServiceHelper("tsrbs_foreignadminorg");

    public static HRBaseServiceHelper getAdminOrgHelper() {
        return ADMINORG_HELPER;
    }

    /**
     * 对外招聘组织根节点与行政组织根节点同id
     */
    public static boolean isExistRootAdminOrg() {
        // The lookup is by id alone, so it finds the root only if the root was saved under the
        // administrative id, as createForeignAdminOrgRoot does.
        return ADMINORG_HELPER.queryOne("id", BizOrgUnitService.getRootOrgId()) != null;
    }

    /**
     * 按行政组织根节点创建对外招聘组织根节点，没有行政组织根节点时返回false
     */
    public static boolean createForeignAdminOrgRoot() {
        long rootOrgId = BizOrgUnitService.getRootOrgId();
        DynamicObject adminOrgRoot = new HRBaseServiceHelper("bos_adminorg").queryOne("id,name,number,longnumber", rootOrgId);
        if (adminOrgRoot == null) {
            return false;
        }
        DynamicObject root = ADMINORG_HELPER.generateEmptyDynamicObject();
        // Reusing the administrative id is what lets isExistRootAdminOrg find this record later.
        // Example: administrative root 100000 gives foreign root 100000.
        root.set("id", rootOrgId);
        root.set("name", adminOrgRoot.getString("name"));
        root.set("number", adminOrgRoot.getString("number"));
        root.set("longnumber", adminOrgRoot.getString("longnumber"));
        root.set("parent", 0L);
        root.set("enable", "1");
        root.set("createorg", adminOrgRoot);
        root.getDynamicObjectCollection("entryentity").addNew().set("realadminorg", adminOrgRoot);
        // Code 1 is one of the codes 1 to 5 that getWaitSynFilter selects, so the new root is
        // offered in the next sync.
        root.set("lastestsyncstatus", ForeignOrgSynStatusEnum.NEW_ADD_NO_SYN.code);
        ADMINORG_HELPER.saveOne(root);
        return true;
    }

    /**
     * 标题行：在容器flexpanelap4中展示节点信息
     */
    public static FormShowParameter getAdminOrgHeadInfoParam(long id) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tsrbs_adminorgheadinfo");
        parameter.setCustomParam("id", id);
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey("flexpanelap4");
        return parameter;
    }
}
