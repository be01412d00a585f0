/*
 * List plugin for foreign recruitment organizations. It formats the linked-real-org column, gates
 * the "new" and root-initialization operations on whether a root node exists, and hides creation
 * buttons when the foreign config enables automatic creation. It also forces existing records to
 * open read-only. Creating the root must happen before "new" is allowed, and both checks go
 * through ForeignAdminOrgHelper.isExistRootAdminOrg.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsrbd.business.domain.config.service.BizConfigParamHelper;
import kd.tsc.tsrbs.business.domain.foreignadminorg.ForeignAdminOrgHelper;

/**
 *  @Description: 对外招聘组织列表
 */
public class ForeignAdminOrgList extends HRDataBaseList {

    /**
     * Called once per rendered cell. Only the "realadminorgtext" column is handled, and it runs
     * one query per row.
     */
    @Override
    public void packageData(PackageDataEvent e) {
        DynamicObject rowData = e.getRowData();
        AbstractColumnDesc source = (AbstractColumnDesc) e.getSource();
        Object columnValue = source.getFieldKey();
        if (HRStringUtils.equals("realadminorgtext", (String) columnValue)) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper("tsrbs_foreignadminorg");
            // The record is found again by its number, not its id, to read the entry rows holding
            // the linked real admin orgs.
            QFilter filter = new QFilter("number", QCP.equals, rowData.getString("number"));
            DynamicObject dys = helper.queryOne("entryentity.realadminorg", new QFilter[]{filter});
            // When no record matches the number, the cell keeps its default formatted value.
            if (dys != null) {
                DynamicObjectCollection collection = dys.getDynamicObjectCollection("entryentity");
                List<String> list = new ArrayList<>(8);
                collection.forEach(dy -> list.add(dy.getString("realadminorg.name")));
                // Names are joined in entry order with ";". For example, entries named X and Y
                // display as "X;Y", and an empty entry collection displays an empty string.
                String realAdminOrg = String.join(";", list);
                e.setFormatValue(realAdminOrg);
            }
        }
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            // Root initialization is run here in the before-operation event; createRootAdminOrg
            // cancels the operation on failure or if a root already exists.
            case "initrootadminorg":
                createRootAdminOrg(args);
                break;
            case "new":
                // New organizations can only be created below a root, so "new" is cancelled with
                // an error until the root exists.
                if (!ForeignAdminOrgHelper.isExistRootAdminOrg()) {
                    this.getView().showErrorNotification(
                        ResManager.loadKDString("请先点击【初始化根节点】按钮，创建根节点。",
                            "ForeignAdminOrgList_0",
                            "tsc-tsrbs-formplugin", new Object[0]));
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // When automatic creation is configured, users cannot add or disable organizations by hand
        // from the list.
        if (isAutoCreateForeign()) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"tblnew", "disable"});
        }
    }

    /**
     * 是否自动生成对外招聘组织
     */
    private boolean isAutoCreateForeign() {
        //生态伙伴系统基础配置
        Object autoCreateForeign = new BizConfigParamHelper().get("tsrbd_foreignconfig", "autocreateforeign");
        // A missing config value counts as off.
        if (Objects.isNull(autoCreateForeign)) {
            return false;
        }
        String autoCreateForeignStr = autoCreateForeign.toString();
        // The value is compared by its string form, so only exactly "1" turns the feature on;
        // "true" or "01" would return false.
        if (HRStringUtils.equals(autoCreateForeignStr, "1")) {
            return true;
        }
        return false;
    }

    /**
     * The existence check comes first so a second root is never created. A failed creation cancels
     * the operation with an error, and a successful one refreshes the view.
     */
    private void createRootAdminOrg(BeforeDoOperationEventArgs args) {
        //根节点已存在，不允许重复创建
        if (ForeignAdminOrgHelper.isExistRootAdminOrg()) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("已存在根节点，不允许重复获取。",
                    "ForeignAdminOrgList_1",
                    "tsc-tsrbs-formplugin", new Object[0]));
            args.setCancel(true);
        } else {// 创建根节点
            boolean orgRoot = ForeignAdminOrgHelper.createForeignAdminOrgRoot();
            if (!orgRoot) {
                this.getView().showErrorNotification(
                    ResManager.loadKDString("未获取到行政组织根节点，初始化根节点失败。",
                        "ForeignAdminOrgList_2",
                        "tsc-tsrbs-formplugin", new Object[0]));
                args.setCancel(true);
            } else {
                // Refreshing the view lets the newly created root appear in the list without a
                // manual reload.
                this.getView().updateView();
            }
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent evt) {
        super.beforeShowBill(evt);
        Object pkId = evt.getParameter().getPkId();
        // Only an existing record (non-empty pkId) is forced into view mode; opening with an empty
        // pkId keeps the default status.
        if (!HRObjectUtils.isEmpty(pkId)) {
            evt.getParameter().setStatus(OperationStatus.VIEW);
            evt.getParameter().setBillStatus(BillOperationStatus.VIEW);
        }
    }



}
