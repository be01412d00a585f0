/*
 * Button plugin for the synced-organizations page. Its "waitsyn" operation opens a modal list of
 * pending organizations under the selected root, filtered to this partner tenant. When that popup
 * returns "syndata", the plugin runs the "syndata" operation on this page. Every action first
 * checks that the partner tenant is still enabled. The plugin also registers itself as the F7
 * listener on "rootadminorg": a "selectorg" operation must succeed before the selector opens, and
 * the selector is restricted to organizations created by the tenant's HR organization.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.PageMode;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsrbs.business.domain.synrecord.SynRecordService;
import kd.tsc.tsrbs.common.enums.foreignadminorg.ForeignOrgSynStatusEnum;

/**
 * @Description: 已同步组织页面按钮插件，弹出待同步节点进行同步
 *
 */
public class SynedAdminOrgBtnPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {

    /**
     * Action id shared by the popup's close callback and closedCallBack, so only returns from the
     * "waitsyn" popup are handled.
     */
    private static final String SYNED_ADMIN_ORG = "synedAdminOrg";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Long partnerTenantId = (Long) this.getView().getFormShowParameter().getCustomParam("partnerTenantId");
        // A disabled tenant's error has already been shown by then; the operation is cancelled.
        if (checkTenantDisabled()){
            args.setCancel(true);
            return;
        }
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if (HRStringUtils.equals("waitsyn", operateKey)) {
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            listShowParameter.setFormId("tsrbs_waitsynorgtreelisf7");
            listShowParameter.setBillFormId("tsrbs_waitsynadminorg");
            listShowParameter.setMultiSelect(false);
            listShowParameter.setShowTitle(false);
            listShowParameter.setPageMode(PageMode.Simplest.getPageMode());
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("960px");
            styleCss.setHeight("620px");
            listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
            // The popup list is limited to the current root's subtree and to organizations still
            // pending sync.
            ListFilterParameter listFilterParameter = buildFilter(partnerTenantId);
            listShowParameter.setListFilterParameter(listFilterParameter);
            // The root id is passed as a string because ForeignAdminOrgWaitSynList parses it with
            // Long.parseLong.
            listShowParameter.setCustomParam("rootadminorg", this.getModel().getDataEntity().getString("rootadminorg.id"));
            listShowParameter.setCustomParam("partnerTenantId", partnerTenantId);
            listShowParameter.setCloseCallBack(new CloseCallBack(this, SYNED_ADMIN_ORG));
            this.getView().showForm(listShowParameter);
        }
    }

    /**
     * "rootadminorg" must be set, because its longnumber is read without a null check. The prefix
     * match on longnumber selects the root and every descendant.
     */
    private ListFilterParameter buildFilter(Long partnerTenantId) {
        DynamicObject rootAdminOrg = (DynamicObject) this.getModel().getValue("rootadminorg");
        ListFilterParameter parameter = new ListFilterParameter();
        String longNumber = rootAdminOrg.getString("longnumber");
        QFilter longNumberFilter = new QFilter("longnumber", QCP.like, longNumber + "%");
        // These five status codes are the not-yet-synced and failed states taken from
        // ForeignOrgSynStatusEnum.
        QFilter statusFilter = new QFilter("lastestsyncstatus", QCP.in, Arrays.asList(ForeignOrgSynStatusEnum.NEW_ADD_NO_SYN.code, ForeignOrgSynStatusEnum.CHANGE_NO_SYN.code, ForeignOrgSynStatusEnum.START_NO_SYN.code,
            ForeignOrgSynStatusEnum.FORBIDDEN_NO_SYN.code, ForeignOrgSynStatusEnum.SYN_FAILED.code));
        //未同步至该伙伴租户的id
        QFilter idFilter = SynRecordService.getNotSynIdsFilter(partnerTenantId);
        // The id restriction is ANDed into the status filter only when the service returns one. A
        // null result leaves only the subtree and status conditions.
        if (idFilter != null) {
            statusFilter.and(idFilter);
        }
        parameter.setQFilters(Arrays.asList(longNumberFilter, statusFilter));
        return parameter;
    }

    /**
     * 行政节点组织赋值控制
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if (HRStringUtils.equals("rootadminorg", name)) {
            // The "selectorg" operation acts as a gate: its validation must pass before the
            // selector may open.
            OperationResult operationResult = this.getView().invokeOperation("selectorg");
            if (operationResult.isSuccess()) {
                // The current field value is cast and read directly, so a root organization must
                // already be selected when the selector is opened.
                Long id = ((DynamicObject) beforeF7SelectEvent.getOriginalValue()).getLong("id");
                Long partnerTenantId = (Long) this.getView().getFormShowParameter().getCustomParam("partnerTenantId");
                DynamicObject tenant = SynRecordService.getTenantById(partnerTenantId);
                beforeF7SelectEvent.getFormShowParameter().setFormId("bos_listf7");
                // Only organizations whose creating organization is the tenant's HR organization
                // are offered, and the currently selected one is excluded.
                beforeF7SelectEvent.addCustomQFilter(new QFilter("createorg", QCP.equals, tenant.getDynamicObject("hrorgfield").getLong("id")));
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id", QCP.not_equals, id));
            } else {
                // On failure the selector is cancelled, and only the first error or validation
                // message is shown.
                beforeF7SelectEvent.setCancel(true);
                List<IOperateInfo> infoList = operationResult.getAllErrorOrValidateInfo();
                if (infoList != null && infoList.size() > 0) {
                    this.getView().showErrorNotification(infoList.get(0).getMessage());
                }
            }
        }
    }

    /**
     * 注册监听事件
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit rootAdminOrg = (BasedataEdit)this.getView().getControl("rootadminorg");
        // Without this registration beforeF7Select would never be called for the "rootadminorg"
        // field.
        rootAdminOrg.addBeforeF7SelectListener(this);
    }

    /**
     * 弹窗关闭事件
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (HRStringUtils.equals(SYNED_ADMIN_ORG, actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            // The popup returns "syndata" only after the user confirms there. A close without
            // return data does nothing.
            if (returnData != null && HRStringUtils.equals("syndata", returnData.toString())) {
                // The tenant status is checked again at close time, not just when the popup was
                // opened.
                if (checkTenantDisabled()){
                    return;
                }
                this.getView().invokeOperation("syndata");
            }
        }
    }

    /**
     * 判断生态伙伴租户是否已禁用，已禁用时提示并返回true
     */
    private boolean checkTenantDisabled(){
        Long partnerTenantId =(Long)this.getView().getFormShowParameter().getCustomParam("partnerTenantId");
        // A missing or zero tenant id skips the check and counts as enabled.
        if (partnerTenantId == null || 0==partnerTenantId){
            return false;
        }
        //判断生态伙伴租户是否启用
        String enable  = SynRecordService.getTenantStatusById(partnerTenantId);
        if (enable.equals("0")){
            this.getView().showErrorNotification(
                    ResManager.loadKDString("生态伙伴租户已禁用，不允许操作。",
                            "SynedAdminOrgViewPlugin_7",
                            "tsc-tsrbs-formplugin", new Object[0]));
            return true;
        }
        return false;
    }
}
