// Stands in for the form platform: a view that shows a tree list.
package kd.bos.list;

public interface ITreeListView {
    TreeModel getTreeModel();
}
