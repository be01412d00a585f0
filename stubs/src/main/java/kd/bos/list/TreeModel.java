// Stands in for the form platform: a tree list's tree, its filters and current node.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;

public class TreeModel {
    public static final String ROOT_ID = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";
    private final List<QFilter> treeFilter = new ArrayList<>();
    private TreeNode root = new TreeNode(ROOT_ID, "");
    private Object currentNodeId = ROOT_ID;

    public List<QFilter> getTreeFilter() {
        return treeFilter;
    }

    public TreeNode getRoot() {
        return root;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
    }

    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }
}
