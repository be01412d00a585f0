/*
 * Fills the header of a foreign recruitment organization view with one of two sets of details,
 * depending on how the form was opened. If a "type" custom parameter is present, the form shows
 * the partner system name, the HR organization name and the partner tenant's name, number and
 * enable status. Without it, the form loads one organization node by its "id" parameter and shows
 * its name, number and status. It also shows how many real admin orgs are linked, how many direct
 * children it has and how many descendants it has in total. Each branch hides the panel that
 * belongs to the other.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsrbs.business.domain.synrecord.SynRecordService;

/**
 * webapi接口和节点展示时，查看节点信息
 *
 */
public class ForeignAdminOrgHeadInfoPlugin extends HRDynamicFormBasePlugin {

    /**
     * Shared, stateless helper for entity "tsrbs_foreignadminorg", used for the node lookup by
     * primary key and for both child-count queries.
     */
    private static final HRBaseServiceHelper ADMINORG_HELPER = new HRBaseServiceHelper("tsrbs_foreignadminorg");

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        //从生态伙伴系统进来时带类型参数，否则类型为空
        Object type = this.getView().getFormShowParameter().getCustomParam("type");
        //生态伙伴租户id
        Long partnerTenantId = (Long) this.getView().getFormShowParameter().getCustomParam("partnerTenantId");
        // The mere presence of "type" selects the tenant branch; its value is never read.
        if (null != type) {//webapi接口传来的数据
            // Hiding flexpanelap7 here and flexpanelap8 in the other branch leaves exactly one
            // details panel visible.
            this.getView().setVisible(false, new String[]{"flexpanelap7"});
            //标题：伙伴系统名称和HR组织名称
            Label partner = (Label) this.getView().getControl("labelap5");
            partner.setText((String) formShowParameter.getCustomParam("partner"));
            Label hrorgfield = (Label) this.getView().getControl("labelap7");
            String hrorgfieldName = (String) formShowParameter.getCustomParam("hrorgfield");
            hrorgfield.setText(hrorgfieldName);
            //查询租户相关信息
            DynamicObject adminOrgInfo = SynRecordService.getTenantById(partnerTenantId);
            Label nameLbl = (Label) this.getView().getControl("name");
            nameLbl.setText(adminOrgInfo.getString("name"));
            Label numberLbl = (Label) this.getView().getControl("number");
            numberLbl.setText(adminOrgInfo.getString("number"));
            String status = adminOrgInfo.getString("enable");
            // Status "1" hides the "disable" label and "0" hides "enable". Any other value,
            // including null, hides both, so at most one status label stays visible.
            if (HRStringUtils.equals("1", status)) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"disable"});
            } else if (HRStringUtils.equals("0", status)) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"enable"});
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[]{"enable", "disable"});
            }
        } else {//节点信息传来的数据
            this.getView().setVisible(false, new String[]{"flexpanelap8"});
            // The id can arrive as Integer or Long. Any other type, including null, leaves pkId at
            // 0.
            Object id = formShowParameter.getCustomParam("id");
            long pkId = 0L;
            if (id instanceof Integer) {
                // An Integer is widened to long through its decimal string form.
                pkId = Long.parseLong(String.valueOf(id));
            } else if (id instanceof Long) {
                pkId = (Long) id;
            }
            //查询节点相关信息
            DynamicObject adminOrgInfo = ADMINORG_HELPER.queryOne("id,name,number,entryentity,longnumber,enable", pkId);
            Label nameLbl = (Label) this.getView().getControl("name");
            nameLbl.setText(adminOrgInfo.getString("name"));
            Label numberLbl = (Label) this.getView().getControl("number");
            numberLbl.setText(adminOrgInfo.getString("number"));
            String status = adminOrgInfo.getString("enable");
            if (HRStringUtils.equals("1", status)) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"disable"});
            } else if (HRStringUtils.equals("0", status)) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"enable"});
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[]{"enable", "disable"});
            }
            //关联行政组织
            DynamicObjectCollection entryEntity = adminOrgInfo.getDynamicObjectCollection("entryentity");
            // The count label is written only when entries exist; otherwise it keeps its
            // form-defined text.
            if (entryEntity != null && entryEntity.size() > 0) {
                Label realAdminOrgLbl = (Label) this.getView().getControl("realadminorg");
                realAdminOrgLbl.setText(String.valueOf(entryEntity.size()));
            }
            //直接子节点
            QFilter parentFilter = new QFilter("parent", "=", id);
            DynamicObject[] childrenAdminOrg = ADMINORG_HELPER.query(new QFilter[]{parentFilter});
            if (childrenAdminOrg != null && childrenAdminOrg.length > 0) {
                Label childrenLbl = (Label) this.getView().getControl("children");
                childrenLbl.setText(String.valueOf(childrenAdminOrg.length));
            }
            //全部子节点
            String longNumber = adminOrgInfo.getString("longnumber");
            // The node's own longnumber, or it followed by "!" as a prefix, returns the node and its
            // descendants but no sibling whose number starts the same. For example, the node plus
            // three descendants gives 4 rows, and the label shows 3.
            QFilter longNumberFilter = new QFilter("longnumber", "like", longNumber + "!%").or(new QFilter("longnumber", "=", longNumber));
            DynamicObject[] allChildrenAdminOrg = ADMINORG_HELPER.query(new QFilter[]{longNumberFilter});
            // A result of exactly one row is only the node itself, so the label is left untouched.
            if (allChildrenAdminOrg != null && allChildrenAdminOrg.length > 1) {
                Label allChildrenLbl = (Label) this.getView().getControl("allchildren");
                allChildrenLbl.setText(String.valueOf(allChildrenAdminOrg.length - 1));
            }
        }


    }
}
