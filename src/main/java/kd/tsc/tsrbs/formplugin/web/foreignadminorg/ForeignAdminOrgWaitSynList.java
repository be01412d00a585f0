/*
 * Tree list shown in a popup that lists organizations waiting to be synchronized to a partner
 * tenant. On first bind it trims the tree to the chosen root node. For the "syndata" operation it
 * checks that the tenant is enabled and not already syncing, then asks for confirmation. When the
 * user confirms, it returns "syndata" to the opening form and closes; SynedAdminOrgBtnPlugin's
 * close callback then performs the actual sync.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import java.util.Collections;
import java.util.EventObject;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.events.ListRowClickEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbs.business.domain.foreignadminorg.ForeignAdminOrgHelper;
import kd.tsc.tsrbs.business.domain.synrecord.SynRecordService;

/**
 * 待同步组织树列表
 */
public class ForeignAdminOrgWaitSynList extends ForeignAdminOrgTreeList {

    /**
     * 双击弹出效果重写
     */
    @Override
    public void listRowDoubleClick(ListRowClickEvent listRowClickEvent) {
        // Cancelling the double-click stops a row from opening its detail form in this selection
        // popup.
        listRowClickEvent.setCancel(true);
    }

    @Override
    public void beforeBindData(EventObject e) {
        // The root id is passed as a string and parsed here, so a null or non-numeric value
        // throws; "0" skips the trimming entirely.
        long rootAdminOrgId = Long.parseLong((String) this.getView().getFormShowParameter().getCustomParam("rootadminorg"));
        if (rootAdminOrgId == 0) {
            return;
        }
        String isInitialize = this.getPageCache().get("isinitialize");
        // The trimming runs only while the page cache holds "1" under "isinitialize". Resetting it
        // to "0" afterwards means later rebinds keep whatever tree state the user has reached.
        if (HRStringUtils.isNotEmpty(isInitialize) && HRStringUtils.equals("1", isInitialize)){
            TreeView treeView = this.getControl("treeview");
            TreeNode root = this.getTreeModel().getRoot();
            TreeNode treeNode = root.getTreeNode(String.valueOf(rootAdminOrgId));
            if (treeNode != null) {
                // Replacing the root's children with the single node shows only that subtree. If
                // the node is not found, the tree is left as is, but the flag is still reset.
                root.setChildren(Collections.singletonList(treeNode));
                treeNode.setIsOpened(true);
                treeView.focusNode(treeNode);
            }
            this.getPageCache().put("isinitialize","0");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if (HRStringUtils.equals("syndata",operateKey)){
            Long partnerTenantId = (Long)this.getView().getFormShowParameter().getCustomParam("partnerTenantId");
            //判断生态伙伴租户是否启用
            String enable  = SynRecordService.getTenantStatusById(partnerTenantId);
            // Status "0" means the partner tenant is disabled, so the sync is refused with an
            // error and cancelled.
            if (enable.equals("0")){
                this.getView().showErrorNotification(
                        ResManager.loadKDString("生态伙伴租户已禁用，不允许操作。",
                                "SynedAdminOrgViewPlugin_7",
                                "tsc-tsrbs-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            // Bound-data sync status "2" is treated as a sync already in progress, so the
            // operation is cancelled to avoid starting a second one.
            if(SynRecordService.getBingDataSynStatus(partnerTenantId).equals("2")){
                this.getView().showErrorNotification(
                        ResManager.loadKDString("该租户当前正在进行行政组织同步，请勿重复操作。",
                                "ForeignAdminOrgWaitSynList_0",
                                "tsc-tsrbs-formplugin", new Object[0]));
                args.setCancel(true);
            } else {
                long rootAdminOrgId = Long.parseLong((String) this.getView().getFormShowParameter().getCustomParam("rootadminorg"));
                DynamicObject adminOrg = ForeignAdminOrgHelper.getAdminOrgHelper().queryOne("name", rootAdminOrgId);
                String systemName = SynRecordService.getSystemNameByTenantId(partnerTenantId);
                String tenantName = SynRecordService.getTenantNameById(partnerTenantId);
                // The message is filled with the root organization's name, the partner system name
                // and the tenant name. The "backIdSyn" callback id ties the answer to
                // confirmCallBack.
                this.getView().showConfirm(
                        String.format(Locale.ROOT, ResManager.loadKDString(
                                        "将触发%s下的所有对外招聘组织同步至%s系统%s租户下，确认同步吗？",
                                "ForeignAdminOrgWaitSynList_1",
                                "tsc-tsrbs-formplugin", new Object[0]),
                                adminOrg.getString("name"), systemName ,tenantName),
                        MessageBoxOptions.OKCancel,
                        new ConfirmCallBackListener("backIdSyn"));
            }
        }
    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent){
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (callBackId.equals("backIdSyn")){
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            // Only Yes triggers the sync. The opening form receives the string "syndata" and runs
            // the operation itself once this popup closes.
            if(result.equals(MessageBoxResult.Yes)){
                this.getView().returnDataToParent("syndata");
                this.getView().close();
            }
        }
    }
}
