// Stands in for the form platform: an open form, firing the platform's events in its order.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.TreeModel;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements ITreeListView {
    /** The open forms that are not in a container, top-most last. */
    private static final List<FormView> OPEN = new ArrayList<>();
    /** What the user has seen since it was last read: notifications, messages, forms shown and closed. */
    private static final List<String> SEEN = Collections.synchronizedList(new ArrayList<>());
    private static FormView confirmOwner;
    private static String confirmCallBackId;

    private final FormShowParameter parameter;
    private final String formId;
    private final Properties meta;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> basedata = new LinkedHashMap<>();
    private final DataModel model;
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, List<AbstractFormPlugin>> clickListeners = new HashMap<>();
    private final Set<String> hidden = new TreeSet<>();
    private final Set<String> disabled = new TreeSet<>();
    private final Map<String, FormView> containers = new LinkedHashMap<>();
    private TreeModel treeModel;
    private String listEntity;
    private List<DynamicObject> rows = new ArrayList<>();
    private final List<List<String>> cells = new ArrayList<>();
    private Object returnData;

    private FormView(FormShowParameter parameter, String formId, Properties meta) {
        this.parameter = parameter;
        this.formId = formId;
        this.meta = meta;
        for (String name : new TreeSet<>(meta.stringPropertyNames())) {
            if (name.startsWith("basedata.")) {
                basedata.put(name.substring(9), meta.getProperty(name));
            } else if (name.startsWith("label.")) {
                controls.put(name.substring(6), new Label(name.substring(6), meta.getProperty(name)));
            }
        }
        basedata.keySet().forEach(field -> controls.put(field, new BasedataEdit(field)));
        model = new DataModel(formId, basedata);
    }

    /** Opens a form by id as the top form; a form whose metadata says list=true opens as a list. */
    public static FormView open(String formId, Map<String, Object> customParams) {
        Properties meta = metadata(formId);
        FormShowParameter parameter = meta != null && "true".equals(meta.getProperty("list"))
            ? new ListShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getCustomParams().putAll(customParams);
        return show(parameter, null);
    }

    public static void reset() {
        OPEN.clear();
        SEEN.clear();
        confirmOwner = null;
    }

    public static FormView top() {
        return OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1);
    }

    public static List<FormView> openForms() {
        return new ArrayList<>(OPEN);
    }

    /** What the user has seen since the last call. */
    public static List<String> seen() {
        synchronized (SEEN) {
            List<String> lines = new ArrayList<>(SEEN);
            SEEN.clear();
            return lines;
        }
    }

    /** The answer to the waiting confirmation reaches every plugin of the form that asked. */
    public static void answer(boolean yes) {
        FormView owner = confirmOwner;
        confirmOwner = null;
        if (owner == null) {
            SEEN.add("no confirmation waits");
            return;
        }
        // The options given to showConfirm are ignored, so a no answer always arrives as Cancel.
        // On the platform, the buttons chosen by those options decide the result, such as No under
        // YesNo.
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(owner, confirmCallBackId,
            yes ? MessageBoxResult.Yes : MessageBoxResult.Cancel);
        owner.fire(p -> p.confirmCallBack(event));
    }

    private static Properties metadata(String formId) {
        InputStream in = FormView.class.getResourceAsStream("/form/" + formId + ".properties");
        if (in == null) {
            return null;
        }
        Properties meta = new Properties();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            meta.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return meta;
    }

    private static FormView show(FormShowParameter parameter, FormView parent) {
        boolean list = parameter instanceof ListShowParameter;
        String formId = parameter.getFormId() == null && list
            ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        Properties meta = parameter instanceof BillShowParameter ? null : metadata(formId);
        OpenStyle style = parameter.getOpenStyle();
        StringBuilder line = new StringBuilder("form shown: " + formId + " " + style.getShowType());
        line.append(style.getTargetKey() == null ? "" : " in " + style.getTargetKey()).append(' ').append(parameter.getCustomParams());
        if (parameter instanceof BillShowParameter) {
            line.append(" pkId=").append(((BillShowParameter) parameter).getPkId()).append(" status=").append(((BillShowParameter) parameter).getStatus());
        } else if (list) {
            line.append(" filters=").append(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        }
        SEEN.add(line.toString());
        FormView view = new FormView(parameter, formId, meta == null ? new Properties() : meta);
        if (style.getShowType() == ShowType.InContainer && parent != null) {
            parent.containers.put(style.getTargetKey(), view);
        } else {
            OPEN.add(view);
        }
        if (meta != null || list) {
            view.start();
        }
        return view;
    }

    private void start() {
        try {
            for (String name : names("plugins", "")) {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (isList()) {
            Properties billMeta = metadata(billFormId());
            listEntity = billMeta == null ? billFormId() : billMeta.getProperty("entity", billFormId());
        }
        if ("true".equals(meta.getProperty("tree"))) {
            treeModel = new TreeModel();
            controls.put("treeview", new TreeView("treeview"));
        }
        fire(p -> p.registerListener(new EventObject(this)));
        fire(AbstractFormPlugin::initialize);
        if (!isList()) {
            fire(p -> p.afterCreateNewData(new EventObject(this)));
        }
        bind();
    }

    private List<String> names(String key, String otherwise) {
        String value = meta.getProperty(key, otherwise).trim();
        return value.isEmpty() ? Collections.emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    private void fire(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    public boolean isList() {
        return parameter instanceof ListShowParameter;
    }

    private String billFormId() {
        String billFormId = ((ListShowParameter) parameter).getBillFormId();
        return billFormId == null ? formId : billFormId;
    }

    private void bind() {
        if (isList()) {
            load();
        }
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    /** The list's rows through its data provider, each cell through packageData, then the tree. */
    private void load() {
        SetFilterEvent setFilter = new SetFilterEvent();
        fire(p -> p.setFilter(setFilter));
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs();
        fire(p -> p.beforeCreateListDataProvider(providerArgs));
        ListDataProvider provider = providerArgs.getListDataProvider() == null ? new ListDataProvider() : providerArgs.getListDataProvider();
        List<QFilter> filters = new ArrayList<>(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        filters.addAll(setFilter.getCustomQFilters());
        QFilter enabledOnly = Boolean.TRUE.equals(model.getValue("chkshowdisable")) ? null : new QFilter("enable", "!=", "0");
        filters.add(enabledOnly);
        rows = provider.getData(listEntity, filters);
        cells.clear();
        List<String> columns = names("columns", "number,name");
        for (DynamicObject row : rows) {
            List<String> rowCells = new ArrayList<>();
            for (String column : columns) {
                Object value = row.get(column);
                PackageDataEvent event = new PackageDataEvent(new AbstractColumnDesc(column), row, value == null ? "" : value);
                fire(p -> p.packageData(event));
                rowCells.add(String.valueOf(event.getFormatValue()));
            }
            cells.add(rowCells);
        }
        if (treeModel != null) {
            List<QFilter> treeFilters = new ArrayList<>(treeModel.getTreeFilter());
            treeFilters.add(enabledOnly);
            buildTree(new HRBaseServiceHelper(listEntity).query(treeFilters.toArray(new QFilter[0])));
        }
    }

    /** Records hang under their parent; one whose parent is not loaded hangs under the display root. */
    private void buildTree(DynamicObject[] records) {
        Map<String, TreeNode> nodes = new LinkedHashMap<>();
        for (DynamicObject record : records) {
            nodes.put(record.getString("id"), new TreeNode(record.getString("id"), record.getString("name")));
        }
        TreeNode root = new TreeNode(TreeModel.ROOT_ID, "");
        for (DynamicObject record : records) {
            TreeNode parent = nodes.getOrDefault(String.valueOf(record.getLong("parent")), root);
            parent.getChildren().add(nodes.get(record.getString("id")));
        }
        treeModel.setRoot(root);
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public String getFormId() {
        return formId;
    }

    public DataModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @Override
    public TreeModel getTreeModel() {
        return treeModel;
    }

    public List<List<String>> getCells() {
        return cells;
    }

    public Set<String> getHidden() {
        return hidden;
    }

    public Set<String> getDisabled() {
        return disabled;
    }

    public FormView getContainer(String key) {
        return containers.get(key);
    }

    public Control getControl(String key) {
        return controls.computeIfAbsent(key, Control::new);
    }

    public void addClickListeners(AbstractFormPlugin plugin, String... keys) {
        for (String key : keys) {
            clickListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(plugin);
        }
    }

    public void setVisible(Boolean visible, String... keys) {
        mark(hidden, !visible, keys);
    }

    public void setEnable(Boolean enable, String... keys) {
        mark(disabled, !enable, keys);
    }

    private static void mark(Set<String> marked, boolean on, String... keys) {
        if (on) {
            marked.addAll(Arrays.asList(keys));
        } else {
            marked.removeAll(Arrays.asList(keys));
        }
    }

    public void showForm(FormShowParameter child) {
        show(child, this);
    }

    public void showErrorNotification(String message) {
        SEEN.add("error: " + message);
    }

    public void showTipNotification(String message) {
        SEEN.add("tip: " + message);
    }

    public void showMessage(String message) {
        SEEN.add("message: " + message);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirmOwner = this;
        confirmCallBackId = listener.getCallBackId();
        SEEN.add("confirm: " + message);
    }

    public void updateView() {
        bind();
    }

    /** Unless a plugin cancels it, the platform's own part runs and afterDoOperation follows. */
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        int seenBefore = SEEN.size();
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            List<IOperateInfo> errors = new ArrayList<>();
            for (String line : SEEN.subList(Math.min(seenBefore, SEEN.size()), SEEN.size())) {
                if (line.startsWith("error: ")) {
                    errors.add(() -> line.substring(7));
                }
            }
            return new OperationResult(false, errors);
        }
        if ("new".equals(operateKey) && isList()) {
            showBill(null, OperationStatus.ADDNEW);
        }
        // Apart from new on a list, no operation does any work here, and every operation that is
        // not cancelled succeeds with no errors. The platform instead runs the operation's own
        // services, which can fail.
        OperationResult result = new OperationResult(true, new ArrayList<>());
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, result)));
        return result;
    }

    private void showBill(Object pkId, OperationStatus status) {
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(billFormId());
        bill.setPkId(pkId);
        bill.setStatus(status);
        fire(p -> p.beforeShowBill(new BeforeShowBillFormEvent(bill)));
        showForm(bill);
    }

    public void click(String key) {
        Control control = getControl(key);
        clickListeners.getOrDefault(key, Collections.emptyList()).forEach(p -> p.click(new EventObject(control)));
    }

    /** F7 on a basedata field: unless a listener cancels, the referenced entity's selector opens. */
    public void f7(String field) {
        ListShowParameter selector = new ListShowParameter();
        selector.setFormId("bos_listf7");
        selector.setBillFormId(basedata.get(field));
        selector.getOpenStyle().setShowType(ShowType.Modal);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(() -> field, model.getValue(field), selector);
        ((BasedataEdit) getControl(field)).getBeforeF7SelectListeners().forEach(l -> l.beforeF7Select(event));
        if (!event.isCancel()) {
            selector.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
            showForm(selector);
        }
    }

    public void openRow(Object pkId) {
        ListRowClickEvent event = new ListRowClickEvent(pkId);
        fire(p -> p.listRowDoubleClick(event));
        if (!event.isCancel()) {
            showBill(pkId, OperationStatus.EDIT);
        }
    }

    public void expand(String nodeId) {
        fire(p -> p.refreshNode(new RefreshNodeEvent()));
        TreeNode node = treeModel.getRoot().getTreeNode(nodeId);
        if (node != null) {
            node.setIsOpened(true);
        }
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public void close() {
        OPEN.remove(this);
        SEEN.add("form closed: " + formId);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    /** This form, or the first form in its containers, that matches. */
    public FormView find(Predicate<FormView> test) {
        if (test.test(this)) {
            return this;
        }
        for (FormView child : containers.values()) {
            FormView found = child.find(test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean hasTree() {
        return treeModel != null;
    }

    /** What a user sees of this form and the forms in its containers. */
    public void describe(String indent, List<String> out) {
        out.add(indent + "[" + formId + "] " + parameter.getCustomParams());
        controls.values().stream().filter(c -> c instanceof Label)
            .forEach(c -> out.add(indent + "  label " + c.getKey() + ": " + ((Label) c).getText()));
        out.add(indent + "  hidden: " + hidden + "  disabled: " + disabled);
        model.getDataEntity().getValues().forEach((field, value) -> out.add(indent + "  " + field + " = " + value));
        if (isList()) {
            out.add(indent + "  rows (" + names("columns", "number,name") + "):");
            cells.forEach(row -> out.add(indent + "    " + String.join(" | ", row)));
        }
        if (treeModel != null) {
            out.add(indent + "  tree (current " + treeModel.getCurrentNodeId() + ", focused "
                + ((TreeView) getControl("treeview")).getFocusedNode() + "):");
            describeNode(treeModel.getRoot(), indent + "    ", out);
        }
        containers.forEach((key, child) -> {
            out.add(indent + "  in " + key + ":");
            child.describe(indent + "    ", out);
        });
    }

    private void describeNode(TreeNode node, String indent, List<String> out) {
        out.add(indent + node + (node.isOpened() ? " (opened)" : ""));
        if (node.getChildren() != null) {
            node.getChildren().forEach(child -> describeNode(child, indent + "  ", out));
        }
    }
}
