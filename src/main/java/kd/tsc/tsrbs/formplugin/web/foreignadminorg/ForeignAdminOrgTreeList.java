/*
 * Extends the platform tree list plugin so that the page cache gets an isinitialize value of 1 on
 * initialize, leaving any value already cached untouched.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import kd.bos.list.plugin.AbstractTreeListPlugin;

/**
 * 对外招聘组织树列表基类
 */
public class ForeignAdminOrgTreeList extends AbstractTreeListPlugin {

    /**
     * 首次加载时标记isinitialize为1，子类在绑定数据前据此定位树节点
     */
    @Override
    public void initialize() {
        super.initialize();
        if (getPageCache().get("isinitialize") == null) {
            getPageCache().put("isinitialize", "1");
        }
    }
}
