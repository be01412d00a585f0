/*
 * Limits a tree list of organizations to one partner tenant's organizations plus the root
 * organization, and reshapes the tree before it is drawn. initialize appends that tenant filter to
 * the tree model's filters. beforeBindData hides the root organization's own level: it shows only
 * the root organization's first child, or empties the tree when the root organization has no
 * children. On the first load after the page cache flag "isinitialize" is "1", it also opens and
 * focuses that child, then sets the flag to "0". The show-disabled checkbox is set to true before
 * every node refresh, and before binding it is set from the "chkshowdisable" custom parameter when
 * one is given.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.list.ITreeListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.application.external.org.BizOrgUnitService;

/**
 * @desc: 对外招聘组织树列表
 */
public class SynedAdminOrgTreeListPlugin extends ForeignAdminOrgTreeList {

    private static Log LOG = LogFactory.getLog(SynedAdminOrgTreeListPlugin.class);

    @Override
    public void initialize() {
        // The parent is initialized first, and the filter is added only when a tree list view
        // exists.
        super.initialize();
        ITreeListView treeListView = this.getTreeListView();
        if (treeListView != null) {
            setTreeListFilter();
        }
    }

    /**
     * 刷新节点前，默认勾选显示禁用数据
     */
    @Override
    public void refreshNode(RefreshNodeEvent evt) {
        getModel().setValue("chkshowdisable",Boolean.TRUE);
        super.refreshNode(evt);
    }

    private void setTreeListFilter() {
        // The new filter is added to the model's existing filter list rather than replacing it, so
        // filters already in the list stay in force.
        List<QFilter> treeFilter = this.getTreeListView().getTreeModel().getTreeFilter();
        final FormShowParameter formShowParameter = getView().getFormShowParameter();
        // A missing custom parameter gives null here, and String.valueOf turns it into "null", so
        // only the root organization can match.
        Long partnerTenantId = (Long) formShowParameter.getCustomParam("partnerTenantId");
        LOG.info("setTreeListFilter partnerTenantId: {}",partnerTenantId);
        // tenantid is compared as text; for tenant 1001 the filter reads tenantid = "1001" OR id =
        // root organization id.
        QFilter filter = new QFilter("tenantid", "=", String.valueOf(partnerTenantId));
        filter.or(new QFilter("id","=",BizOrgUnitService.getRootOrgId()));
        treeFilter.add(filter);
    }

    /**
     * 绑定数据前调整树：根组织下有子节点时以其第一个子节点作为展示根，
     * 仅有根组织时清空树节点；并设置显示禁用勾选状态
     */
    @Override
    public void beforeBindData(EventObject evt) {
        // The flag is read before the tree is changed; hasLowerHandle uses it to decide whether
        // this is the first load.
        String isInitialize = getPageCache().get("isinitialize");
        TreeNode root = this.getTreeModel().getRoot();
        List<TreeNode> children = root.getChildren();
        if (children != null && children.size() > 0) {
            LOG.info("beforeBindData root: {}",root.toString());
            TreeNode firstNode = children.get(0);
            LOG.info("beforeBindData firstNode: {}",firstNode);
            // When the first child has children of its own, it may be the root organization with
            // sub-organizations, and hasLowerHandle decides what to show.
            if (firstNode != null && firstNode.getChildren() != null && firstNode.getChildren().size() > 0) {
                hasLowerHandle(isInitialize, root, firstNode);
            } else if (firstNode != null && HRStringUtils.equals(String.valueOf(BizOrgUnitService.getRootOrgId()), firstNode.getId())) {
                LOG.info("firstNode: {}",firstNode);
                root.setChildren(null);
            }
        }
        // A value passed in by the opening form overrides the default of showing disabled rows.
        Boolean chkShowDisable = (Boolean) getView().getFormShowParameter().getCustomParam("chkshowdisable");
        if (chkShowDisable != null){
            getModel().setValue("chkshowdisable",chkShowDisable);
        } else {
            getModel().setValue("chkshowdisable",Boolean.TRUE);
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // 同步组织时，树列表隐藏筛选按钮
        getView().setVisible(Boolean.FALSE, "btntreefilter","toolbarap");
    }

    /**
     * Only when the first child is the root organization, the display root's children are replaced
     * by that organization's first child alone. Any other top-level nodes are then dropped.
     */
    private void hasLowerHandle(String isInitialize, TreeNode root, TreeNode firstNode) {
        if (HRStringUtils.equals(String.valueOf(BizOrgUnitService.getRootOrgId()),firstNode.getId())) {
            TreeNode treeNode = firstNode.getChildren().get(0);
            LOG.info("beforeBindData treeNode: {}",firstNode);
            root.setChildren(Collections.singletonList(treeNode));
            // The focus and selection step runs once per page, and clearing the flag to "0" stops
            // it from running again on later binds.
            if(HRStringUtils.isNotEmpty(isInitialize) && HRStringUtils.equals("1", isInitialize)) {
                TreeView treeView = this.getControl("treeview");
                treeNode.setIsOpened(true);
                treeView.focusNode(treeNode);
                getTreeModel().setCurrentNodeId(treeNode.getId());
                getPageCache().put("isinitialize", "0");
            }
        }

        // The current node is read after the possible reshaping, so the id set just above is the
        // one checked.
        String currentNodeId = (String) getTreeModel().getCurrentNodeId();
        // When the current node is not the root organization, it is found in the reshaped tree and
        // expanded.
        if (!HRStringUtils.equals(String.valueOf(BizOrgUnitService.getRootOrgId()), currentNodeId)) {
            TreeNode currentNode = root.getTreeNode(currentNodeId);
            // When the current node is unset, not in the reshaped tree, or the one with this fixed
            // id, the selection moves to the display root's first child, which is opened and
            // focused instead.
            if(currentNode == null || HRStringUtils.equals("8609760E-EF83-4775-A9FF-CCDEC7C0B689", currentNode.getId())){
                TreeNode node = root.getChildren().get(0);
                node.setIsOpened(true);
                getTreeModel().setCurrentNodeId(node.getId());
                TreeView treeView = this.getControl("treeview");
                treeView.focusNode(node);
            } else {
                currentNode.setIsOpened(true);
            }
        }
    }

}
