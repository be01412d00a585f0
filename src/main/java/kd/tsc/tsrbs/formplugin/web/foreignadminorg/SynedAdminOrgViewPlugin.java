/*
 * Drives an edit form that binds a partner tenant to a root administrative organization and starts
 * syncing organizations to that tenant. Before binding, it shows a header form for the root
 * organization and embeds a list of synced organizations whose long number starts with the root's.
 * It then locks or unlocks controls based on tenant status and sync progress. A sync runs in this
 * order: the sync button opens a confirm dialog "backIdSyn", Yes invokes the "syndata" operation,
 * and a successful "syndata" pushes an async department-sync task. When the callback
 * "departmentSyncCallBack" closes, it shows the task's message and refreshes the view. Every entry
 * point reads the "partnerTenantId" custom parameter and refuses to act when the tenant status is
 * "0". A sync status of "2" means a sync is already running.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import java.util.EventObject;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.PageMode;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsrbd.business.application.external.org.BizOrgUnitService;
import kd.tsc.tsrbs.business.domain.foreignadminorg.ForeignAdminOrgHelper;
import kd.tsc.tsrbs.business.domain.foreignadminorg.datasync.department.DepartmentSyncService;
import kd.tsc.tsrbs.business.domain.synrecord.SynRecordService;

public class SynedAdminOrgViewPlugin extends HRDataBaseEdit {
    /**
     * Key of the closed-callback return map entry that holds a TaskInfo serialized as JSON.
     */
    private static final String TASK_INFO = "taskinfo";

    @Override
    public void registerListener(EventObject e) {
        // All four controls report to click; only labelap4 and btnsyndata have branches there.
        this.addClickListeners("labelap3", "labelap4");
        this.addClickListeners("btnsyndata","btnwaitsyn");
    }

    @Override
    public void beforeBindData(EventObject event) {
        // The labels start hidden and are shown again only for an enabled tenant that already has
        // synced data or a running sync.
        getView().setVisible(false,"labelap3", "labelap4");

        // 展示标题行信息
        FormShowParameter parameter = getView().getFormShowParameter();
        Long partnerTenantId = (Long) getView().getFormShowParameter().getCustomParam("partnerTenantId");
        long rootAdminOrgId = BizOrgUnitService.getRootOrgId();
        // The header form receives the root organization id plus type "1", partner, hrorgfield and
        // the tenant id, all passed on from this form's own parameters.
        FormShowParameter headInfoParam = ForeignAdminOrgHelper.getAdminOrgHeadInfoParam(rootAdminOrgId);
        headInfoParam.setCustomParam("type", "1");
        headInfoParam.setCustomParam("partner", parameter.getCustomParam("partner"));
        headInfoParam.setCustomParam("hrorgfield", parameter.getCustomParam("hrorgfield"));
        headInfoParam.setCustomParam("partnerTenantId", partnerTenantId);
        getView().showForm(headInfoParam);
        // This must come before buildFilter, which reads rootadminorg's long number to filter the
        // embedded list.
        getModel().setValue("rootadminorg", rootAdminOrgId);

        // 在容器中展示已同步组织列表
        ListShowParameter listShowParameter = new ListShowParameter();
        ListFilterParameter listFilterParameter = buildFilter();
        listShowParameter.setListFilterParameter(listFilterParameter);
        listShowParameter.setBillFormId("tsrbs_synadminorg");
        listShowParameter.setCustomParam("id", rootAdminOrgId);
        listShowParameter.setCustomParam("partnerTenantId", partnerTenantId);
        // The list opens in the simplest page mode inside container flexpanelap5 rather than as a
        // separate page.
        listShowParameter.setPageMode(PageMode.Simplest.getPageMode());
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        listShowParameter.getOpenStyle().setTargetKey("flexpanelap5");
        getView().showForm(listShowParameter);
        // 判断该租户状态，如果为禁用则禁止修改
        String enable = SynRecordService.getTenantStatusById(partnerTenantId);
        // Tenant status "0" means disabled: the root can't be changed, and the sync, wait-sync and
        // refresh controls are hidden.
        if(enable.equals("0")){
            getView().setEnable(false,"rootadminorg");
            getView().setVisible(false,"btnwaitsyn","btnsyndata","tblrefresh");
        }else {
            // Counts this tenant's synced organizations under the long number of the
            // administrative organization the tenant is currently bound to.
            int count = SynRecordService.countSyndAdminOrg(SynRecordService.getAdminOrgIdByTenantId(partnerTenantId).getString("longnumber"), partnerTenantId);
            // With no synced organizations and no sync running (status not "2"), the root
            // organization may still be changed. Otherwise it is locked and the labels are shown.
            if(count==0 && !SynRecordService.getBingDataSynStatus(partnerTenantId).equals("2")){
                // 数据未同步，取消置灰根节点
                getView().setEnable(true,"rootadminorg");
            }else{
                getView().setVisible(true,"labelap3", "labelap4");
                getView().setEnable(false,"rootadminorg");
            }
        }

        // The pending-update tip appears at most once per page, because the "dataTip" cache entry
        // is set right after it is shown.
        if( SynRecordService.getWaitSynDateByTenantId(partnerTenantId) && getPageCache().get("dataTip")==null){
            getView().showTipNotification(ResManager.loadKDString("注意：对外招聘组织数据已更新，请及时触发同步。", "SynedAdminOrgViewPlugin_9",
                "tsc-tsrbs-formplugin", new Object[0]));
            getPageCache().put("dataTip","1");
        }


    }

    /**
     * Precondition: rootadminorg is already set and "partnerTenantId" is present. Example: long
     * number "0001" and tenant 1001 give longnumber like "0001%" AND tenantid = "1001", which
     * covers the root and everything below it.
     */
    private ListFilterParameter buildFilter() {
        DynamicObject rootAdminOrg = getView().getModel().getDataEntity(true).getDynamicObject("rootadminorg");
        ListFilterParameter parameter = new ListFilterParameter();
        String longNumber = rootAdminOrg.getString("longnumber");
        QFilter longNumberFilter = new QFilter("longnumber", "like", longNumber + "%");
        Long partnerTenantId = (Long) getView().getFormShowParameter().getCustomParam("partnerTenantId");
        longNumberFilter.and("tenantid", "=", partnerTenantId.toString());
        parameter.setFilter(longNumberFilter);
        return parameter;
    }

    @Override
    public void click(EventObject evt) {

        Object source = evt.getSource();
        // Every source is a Control, because only controls registered in registerListener send
        // clicks here.
        String key = ((Control)source).getKey();

        Long partnerTenantId = (Long) getView().getFormShowParameter().getCustomParam("partnerTenantId");
        String enable = SynRecordService.getTenantStatusById(partnerTenantId);
        // A disabled tenant blocks every click, including the refresh label.
        if(enable.equals("0")){
            getView().showErrorNotification(ResManager.loadKDString("生态伙伴租户已禁用，不允许操作。", "SynedAdminOrgViewPlugin_7",
                "tsc-tsrbs-formplugin", new Object[0]));
            return;
        }

        // 刷新界面
        if(key.equals("labelap4")){
            getView().updateView();
        }
        // 数据同步
        if(key.equals("btnsyndata")){
            // While a sync is running (status "2"), a second sync request is refused.
            if(SynRecordService.getBingDataSynStatus(partnerTenantId).equals("2")){
                getView().showErrorNotification(ResManager.loadKDString("该租户当前正在进行行政组织同步，请勿重复操作。","SynedAdminOrgViewPlugin_4",
                    "tsc-tsrbs-formplugin", new Object[0]));
            }else{
                // The confirmation names the root organization, the target system and the tenant;
                // callback id "backIdSyn" routes the answer to confirmCallBack.
                DynamicObject adminOrg = getView().getModel().getDataEntity(true).getDynamicObject("rootadminorg");
                String adminOrgName = adminOrg.getString("name");
                String systemName = SynRecordService.getSystemNameByTenantId(partnerTenantId);
                String tenantName = SynRecordService.getTenantNameById(partnerTenantId);
                getView().showConfirm(String.format(ResManager.loadKDString("将触发%s下的所有对外招聘组织同步至%s系统%s租户下，确认同步吗？", "SynedAdminOrgViewPlugin_5",
                    "tsc-tsrbs-formplugin", new Object[0]),adminOrgName,systemName,tenantName), MessageBoxOptions.OKCancel, new ConfirmCallBackListener("backIdSyn"));

            }
        }


    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Tenant status is checked again because it may have changed while the dialog was open.
        String callBackId = messageBoxClosedEvent.getCallBackId();
        Long partnerTenantId = (Long) getView().getFormShowParameter().getCustomParam("partnerTenantId");
        String enable = SynRecordService.getTenantStatusById(partnerTenantId);
        if(enable.equals("0")){
            getView().showErrorNotification(ResManager.loadKDString("生态伙伴租户已禁用，不允许操作。", "SynedAdminOrgViewPlugin_7",
                "tsc-tsrbs-formplugin", new Object[0]));
            return;
        }
        if(callBackId.equals("backIdSyn")){
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            // Only Yes starts the sync, and the operation then passes through beforeDoOperation's
            // tenant check before it runs.
            if(result.equals(MessageBoxResult.Yes)){
                getView().invokeOperation("syndata");
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        // The async task is pushed only when "syndata" returned a result that succeeded; a null
        // result is skipped.
        if(args.getOperationResult() != null && args.getOperationResult().isSuccess() && operateKey.equals("syndata")) {
            Long partnerTenantId = (Long) getView().getFormShowParameter().getCustomParam("partnerTenantId");
            // The organization id is read from the model's rootadminorg reference, which is the
            // value the form currently shows.
            long rootAdminOrgId = this.getModel().getDataEntity().getLong("rootadminorg.id");
            // 推送异步同步任务
            DepartmentSyncService.pushAsyncTask(this, partnerTenantId, rootAdminOrgId);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        String actionId = event.getActionId();
        // Only this action id is handled; the view is refreshed even when no map came back.
        if ("departmentSyncCallBack".equals(actionId)) {
            if (event.getReturnData() != null && event.getReturnData() instanceof Map) {
                showMessageTip(event);
            }
            getView().updateView();
        }
    }

    private void showMessageTip(ClosedCallBackEvent event) {
        // The TaskInfo JSON is decoded, and its data field is itself JSON whose "data" entry is
        // the message shown.
        Object taskInfoStr = ((Map) event.getReturnData()).get(TASK_INFO);
        if (StringUtils.isNotBlank(taskInfoStr)) {
            TaskInfo taskInfo = (TaskInfo) SerializationUtils.fromJsonString(taskInfoStr.toString(), TaskInfo.class);
            // When the task has no data, no message is shown.
            Optional.ofNullable(taskInfo.getData()).ifPresent(
                data -> {
                    Map<String, String> dataMap = (Map<String, String>) SerializationUtils.fromJsonString(taskInfo.getData(), Map.class);
                    getView().showMessage(dataMap.get("data"));
                }
            );
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate source = (FormOperate) args.getSource();

        // A disabled tenant cancels any operation on this form before its own handling runs.
        Long partnerTenantId = (Long) getView().getFormShowParameter().getCustomParam("partnerTenantId");
        // 判断该租户状态，如果为禁用则禁止修改
        String enable = SynRecordService.getTenantStatusById(partnerTenantId);
        if(enable.equals("0")){
            getView().showErrorNotification(ResManager.loadKDString("生态伙伴租户已禁用，不允许操作。", "SynedAdminOrgViewPlugin_7",
                "tsc-tsrbs-formplugin", new Object[0]));
            args.setCancel(true);
        }else if(HRStringUtils.equals("changeroot",source.getOperateKey())){ // 更换租户下的根节点
            if(SynRecordService.getBingDataSynStatus(partnerTenantId).equals("2")){
                getView().showErrorNotification(ResManager.loadKDString("该租户当前正在进行行政组织同步，请勿重复操作。","SynedAdminOrgViewPlugin_4",
                    "tsc-tsrbs-formplugin", new Object[0]));
                return;
            }
            // Changing the root opens the modal form tsrsc_chgorgbindpop with the tenant id as
            // "tenantid".
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("tsrsc_chgorgbindpop");
            formShowParameter.setCustomParam("tenantid", partnerTenantId);
            OpenStyle openStyle = formShowParameter.getOpenStyle();
            openStyle.setShowType(ShowType.Modal);
            getView().showForm(formShowParameter);
        }else if(HRStringUtils.equals("updateview",source.getOperateKey())){ // 更新界面视图
            // Writes the tenant's currently bound administrative organization straight into the
            // entity's stored value for rootadminorg, not through getModel().setValue, then
            // redraws the view.
            DataEntityPropertyCollection properties = getModel().getDataEntity().getDataEntityType().getProperties();
            getModel().getDataEntity().getDataStorage().setLocalValue((IDataEntityProperty) properties.get("rootadminorg"), SynRecordService.getAdminOrgIdByTenantId(partnerTenantId));
            getView().updateView();
        }


    }
}
