// Stands in for the form platform: a tree list's tree control and its focused node.
package kd.bos.form.control;

import kd.bos.entity.tree.TreeNode;

public class TreeView extends Control {
    private TreeNode focusedNode;

    public TreeView(String key) {
        super(key);
    }

    public TreeNode getFocusedNode() {
        return focusedNode;
    }

    public void focusNode(TreeNode node) {
        this.focusedNode = node;
    }
}
