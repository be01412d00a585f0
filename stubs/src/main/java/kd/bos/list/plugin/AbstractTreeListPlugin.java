// Stands in for the form platform: the base of tree list plugins.
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ITreeListView;
import kd.bos.list.TreeModel;

public abstract class AbstractTreeListPlugin extends AbstractFormPlugin {
    public ITreeListView getTreeListView() {
        return getView().getTreeModel() == null ? null : getView();
    }

    public TreeModel getTreeModel() {
        return getView().getTreeModel();
    }
}
