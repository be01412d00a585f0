/*
 * Checks what the organization header form, the foreign recruitment organization list and the sync
 * record list show and do on sample data reloaded before each test. Tests open forms through open,
 * read controls with label and live records with record, and compare the messages FormView.seen
 * returns. They call seen once beforehand to discard earlier messages. Several tests change a
 * record in DataStore and reopen a form to see how the plugins react, and the reload in load
 * undoes those changes.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DataStore;
import kd.bos.form.FormView;
import kd.bos.form.control.Label;

/**
 * The organization header, the foreign organization list and the sync record list, opened from
 * their forms on the sample data.
 */
public class ForeignAdminOrgListTest {

    @Before
    public void load() throws Exception {
        // The reload before every test discards the record edits made by earlier tests, and
        // FormView.reset starts each test from fresh form state.
        DataStore.load(new File("stubs/sample-data.json"));
        FormView.reset();
    }

    static FormView open(String formId, Object... params) {
        Map<String, Object> customParams = new LinkedHashMap<>();
        // Arguments come as name and value pairs, so "id", 100000L becomes {id=100000}. An odd
        // count fails with an index error on the last name.
        for (int i = 0; i < params.length; i += 2) {
            customParams.put((String) params[i], params[i + 1]);
        }
        return FormView.open(formId, customParams);
    }

    static DynamicObject record(String entity, long id) {
        // Scans the whole entity for the id and gives null when it is absent. The returned record
        // is the one forms read, so setting a field on it changes what later forms show.
        return DataStore.records(entity).stream().filter(r -> r.getLong("id") == id).findFirst().orElse(null);
    }

    static String label(FormView view, String key) {
        // Fails with a ClassCastException if the control under key is not a Label.
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    public void headerShowsTheTenantAndOnlyItsStatusLabel() {
        // With type 1 the header describes a tenant. The partner and HR organization come from the
        // parameters, and name and number come from tenant 1001.
        FormView header = open("tsrbs_adminorgheadinfo", "type", "1", "partner", "伙伴招聘系统", "hrorgfield", "环球集团", "partnerTenantId", 1001L);
        assertEquals(Arrays.asList("伙伴招聘系统", "环球集团", "华东租户", "T1001"),
            Arrays.asList(label(header, "labelap5"), label(header, "labelap7"), label(header, "name"), label(header, "number")));
        // For enabled tenant 1001 the disable label and flexpanelap7 are expected hidden while the
        // enable label stays visible.
        assertTrue(header.getHidden().containsAll(Arrays.asList("flexpanelap7", "disable")));
        assertFalse(header.getHidden().contains("enable"));

        // Tenant 1002 is disabled in the data, so the two status labels swap.
        FormView disabled = open("tsrbs_adminorgheadinfo", "type", "1", "partnerTenantId", 1002L);
        assertTrue(disabled.getHidden().contains("enable"));
        assertFalse(disabled.getHidden().contains("disable"));
        // With no enable value, neither status label is shown.
        record("tsrsc_partnertenant", 1002L).set("enable", null);
        assertTrue(open("tsrbs_adminorgheadinfo", "type", "1", "partnerTenantId", 1002L).getHidden().containsAll(Arrays.asList("enable", "disable")));
    }

    @Test
    public void headerCountsLinkedOrganizationsChildrenAndDescendants() {
        // Without type the header describes a foreign organization by id. The root expects one
        // linked real organization, two direct children and three descendants in all.
        FormView root = open("tsrbs_adminorgheadinfo", "id", 100000L);
        assertEquals("环球集团", label(root, "name"));
        assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(label(root, "realadminorg"), label(root, "children"), label(root, "allchildren")));
        // An organization header hides flexpanelap8 instead of the tenant header's flexpanelap7.
        assertTrue(root.getHidden().containsAll(Arrays.asList("flexpanelap8", "disable")));
        // A leaf keeps the form's own counts; the id may come as an Integer.
        FormView leaf = open("tsrbs_adminorgheadinfo", "id", 200003);
        assertEquals(Arrays.asList("F-SVC", "0", "0", "0"),
            Arrays.asList(label(leaf, "number"), label(leaf, "realadminorg"), label(leaf, "children"), label(leaf, "allchildren")));
        assertTrue(leaf.getHidden().contains("enable"));
    }

    @Test
    public void listJoinsTheLinkedRealOrganizations() {
        List<List<String>> cells = open("tsrbs_foreignadminorg").getCells();
        // Each row holds the number, the name and the names of all linked real organizations
        // joined with semicolons.
        assertEquals(Arrays.asList("F-RD", "研发招聘部", "研发中心;平台研发部"), cells.get(1));
        assertEquals(3, cells.size());
    }

    @Test
    public void initRootIsRefusedWhenItExistsAndFailsWithoutAnAdministrativeRoot() {
        FormView list = open("tsrbs_foreignadminorg");
        // Discards the opening messages so that the next assertion sees only this operation's
        // error.
        FormView.seen();
        // Root 100000 already exists in the data, so isExistRootAdminOrg holds and the operation
        // is refused.
        assertFalse(list.invokeOperation("initrootadminorg").isSuccess());
        assertEquals(Arrays.asList("error: 已存在根节点，不允许重复获取。"), FormView.seen());

        // Removing the foreign root lets createForeignAdminOrgRoot copy the administrative root
        // under the same id, 100000.
        DataStore.records("tsrbs_foreignadminorg").removeIf(r -> r.getLong("id") == 100000L);
        assertTrue(list.invokeOperation("initrootadminorg").isSuccess());
        DynamicObject root = record("tsrbs_foreignadminorg", 100000L);
        // The expected values trace createForeignAdminOrgRoot: parent 0, enable 1, status 1 (newly
        // added, not synced), and the administrative root as the creating org.
        assertEquals(Arrays.asList("HQ", "HQ", "0", "1", "1", "100000"), Arrays.asList(root.getString("number"), root.getString("longnumber"),
            root.getString("parent"), root.getString("enable"), root.getString("lastestsyncstatus"), root.getString("createorg.id")));
        assertEquals("环球集团", root.getDynamicObjectCollection("entryentity").get(0).getString("realadminorg.name"));
        // The recreated root is expected as the last row of the list.
        assertEquals("HQ", list.getCells().get(list.getCells().size() - 1).get(0));

        // With both tables empty, getRootOrgId returns 0 and no foreign record has id 0. The
        // administrative lookup then finds nothing, so creation fails with its own message.
        DataStore.records("tsrbs_foreignadminorg").clear();
        DataStore.records("bos_adminorg").clear();
        FormView.seen();
        assertFalse(list.invokeOperation("initrootadminorg").isSuccess());
        assertEquals(Arrays.asList("error: 未获取到行政组织根节点，初始化根节点失败。"), FormView.seen());
    }

    @Test
    public void newIsRefusedUntilTheRootExists() {
        // Without the root, adding is refused and the user is told to initialize the root first.
        DataStore.records("tsrbs_foreignadminorg").removeIf(r -> r.getLong("id") == 100000L);
        FormView list = open("tsrbs_foreignadminorg");
        FormView.seen();
        list.invokeOperation("new");
        assertEquals(Arrays.asList("error: 请先点击【初始化根节点】按钮，创建根节点。"), FormView.seen());
        // Once initrootadminorg recreates the root, new opens an empty bill in a new tab.
        list.invokeOperation("initrootadminorg");
        FormView.seen();
        list.invokeOperation("new");
        assertEquals(Arrays.asList("form shown: tsrbs_foreignadminorg MainNewTabPage {} pkId=null status=ADDNEW"), FormView.seen());
    }

    @Test
    public void buttonsHideOnlyWhenAutoCreateIsOn() {
        // With the sample configuration, auto creation is off and the add button stays visible.
        assertFalse(open("tsrbs_foreignadminorg").getHidden().contains("tblnew"));
        // Turning autocreateforeign on hides both the add and the disable buttons.
        record("tsrbd_foreignconfig", 1L).set("autocreateforeign", "1");
        assertTrue(open("tsrbs_foreignadminorg").getHidden().containsAll(Arrays.asList("tblnew", "disable")));
        // Clearing the table covers the case where no configuration record exists at all.
        DataStore.records("tsrbd_foreignconfig").clear();
        assertTrue(open("tsrbs_foreignadminorg").getHidden().isEmpty());
    }

    @Test
    public void existingRecordOpensReadOnly() {
        FormView list = open("tsrbs_foreignadminorg");
        FormView.seen();
        // Opening an existing row shows its bill in view status, not edit status.
        list.openRow(200001L);
        assertEquals(Arrays.asList("form shown: tsrbs_foreignadminorg MainNewTabPage {} pkId=200001 status=VIEW"), FormView.seen());
    }

    @Test
    public void syncRecordListShowsItsRows() {
        // The one sync record in the data shows tenant, organization number and name, status 6 for
        // success, and the sync time.
        assertEquals(Arrays.asList(Arrays.asList("华东租户", "F-SALES", "销售招聘部", "6", "2026-12-01 10:00:00")),
            open("tsrbs_adminsynrecord").getCells());
    }
}
