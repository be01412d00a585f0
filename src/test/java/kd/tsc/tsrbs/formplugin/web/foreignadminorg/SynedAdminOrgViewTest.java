/*
 * Checks the synced-organization page of a partner tenant on the sample data, where tenant 1001 is
 * enabled with 200002 already synced and tenant 1002 is disabled. The page embeds the header in
 * flexpanelap4 and the synced tree list in flexpanelap5, filtered by the bound root's long number
 * and the tenant id. The wait-sync popup lists the root's organizations that are not yet synced to
 * the tenant. Syncs run through JobRunner, so tests call JobRunner.awaitAll before reading
 * results, and confirmations are answered with FormView.answer. Refusals are expected as DISABLED
 * when the tenant's enable is 0 and as SYNCING when its datasynstatus is 2.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import static kd.tsc.tsrbs.formplugin.web.foreignadminorg.ForeignAdminOrgListTest.label;
import static kd.tsc.tsrbs.formplugin.web.foreignadminorg.ForeignAdminOrgListTest.open;
import static kd.tsc.tsrbs.formplugin.web.foreignadminorg.ForeignAdminOrgListTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DataStore;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.schedule.api.JobRunner;

/**
 * The synced-organizations page of a partner tenant, its tree list, the wait-sync
 * popup and the sync, opened from their forms on the sample data.
 */
public class SynedAdminOrgViewTest {

    /**
     * This is the message for an action on a tenant whose enable value is 0.
     */
    private static final String DISABLED = "error: 生态伙伴租户已禁用，不允许操作。";
    /**
     * This is the message for an action while datasynstatus is 2, the value pushAsyncTask sets
     * before the job runs.
     */
    private static final String SYNCING = "error: 该租户当前正在进行行政组织同步，请勿重复操作。";

    @Before
    public void load() throws Exception {
        DataStore.load(new File("stubs/sample-data.json"));
        FormView.reset();
    }

    private static FormView page(long partnerTenantId) {
        FormView page = open("tsrbs_synedadminorgview", "partnerTenantId", partnerTenantId, "partner", "伙伴招聘系统", "hrorgfield", "环球集团");
        // Discarding the opening messages, such as the wait-sync tip, lets each test assert only
        // its own.
        FormView.seen();
        return page;
    }

    private static void tenant(String field, String value) {
        // Edits tenant 1001 in place. The reload in load restores it before the next test.
        record("tsrsc_partnertenant", 1001L).set(field, value);
    }

    @Test
    public void pageShowsHeaderAndSyncedListAndLocksTheRootOnceSynced() {
        FormView page = open("tsrbs_synedadminorgview", "partnerTenantId", 1001L, "partner", "伙伴招聘系统", "hrorgfield", "环球集团");
        // The tip appears because the bound root still has organizations with status codes 1 to 5,
        // as getWaitSynDateByTenantId reports.
        assertTrue(FormView.seen().contains("tip: 注意：对外招聘组织数据已更新，请及时触发同步。"));
        assertEquals("华东租户", label(page.getContainer("flexpanelap4"), "name"));
        // The page's root field holds root 100000, the root bound to the tenant.
        assertEquals(100000L, page.getModel().getDataEntity().getLong("rootadminorg.id"));
        // The embedded list uses the same condition as countSyndAdminOrg: long numbers under HQ
        // and a tenantid equal to the string 1001.
        assertEquals("[longnumber like HQ% and (tenantid = 1001)]",
            ((ListShowParameter) page.getContainer("flexpanelap5").getFormShowParameter()).getListFilterParameter().getQFilters().toString());
        // The root is locked because 200002 under it is already synced to this tenant.
        assertTrue(page.getDisabled().contains("rootadminorg"));
        assertFalse(page.getHidden().contains("labelap4"));
        page.updateView();
        // Refreshing through updateView is expected not to repeat the tip.
        assertFalse(FormView.seen().stream().anyMatch(line -> line.startsWith("tip")));

        // Nothing synced and no sync running: the root may change; a running sync locks it.
        record("tsrbs_foreignadminorg", 200002L).set("tenantid", null);
        // With no organization synced and status not 2, the root field unlocks and both labels are
        // hidden.
        page.updateView();
        assertFalse(page.getDisabled().contains("rootadminorg"));
        assertTrue(page.getHidden().containsAll(Arrays.asList("labelap3", "labelap4")));
        tenant("datasynstatus", "2");
        page.updateView();
        // Status 2 locks the root again and shows labelap3.
        assertTrue(page.getDisabled().contains("rootadminorg"));
        assertFalse(page.getHidden().contains("labelap3"));
    }

    @Test
    public void treeListShowsTheRootsFirstChildOpenedAndFocused() {
        FormView list = page(1001L).getContainer("flexpanelap5");
        // Only 200002 is synced to tenant 1001, so the root has a single child. That child is
        // expected to be opened, focused and current.
        TreeNode shown = list.getTreeModel().getRoot().getChildren().get(0);
        assertEquals("200002", shown.getId());
        assertEquals(1, list.getTreeModel().getRoot().getChildren().size());
        assertTrue(shown.isOpened());
        assertSame(shown, ((TreeView) list.getControl("treeview")).getFocusedNode());
        assertEquals("200002", list.getTreeModel().getCurrentNodeId());
        // The tree filter button and toolbar are hidden, and the show-disabled box is checked.
        assertTrue(list.getHidden().containsAll(Arrays.asList("btntreefilter", "toolbarap")));
        assertEquals(Boolean.TRUE, list.getModel().getValue("chkshowdisable"));
        assertTrue(list.getCells().isEmpty());
        // Shown with the disabled, the root's first child replaces the selected one.
        record("tsrbs_foreignadminorg", 200001L).set("tenantid", "1001");
        record("tsrbs_foreignadminorg", 200001L).set("enable", "0");
        list.updateView();
        assertEquals("200001", list.getTreeModel().getCurrentNodeId());
        // The root alone: the tree is emptied.
        assertNull(open("tsrbs_synadminorg", "id", 100000L, "partnerTenantId", 1002L).getTreeModel().getRoot().getChildren());
    }

    @Test
    public void refreshLabelRedrawsThePage() {
        // Clicking labelap4 reopens the tree list in flexpanelap5 with the root id, the tenant and
        // the same filter.
        page(1001L).click("labelap4");
        assertTrue(FormView.seen().contains("form shown: tsrbs_synadminorg InContainer in flexpanelap5 {id=100000, partnerTenantId=1001}"
            + " filters=[longnumber like HQ% and (tenantid = 1001)]"));
    }

    @Test
    public void syncConfirmsThenSyncsTheWaitingOrganizationsToTheTenant() throws Exception {
        FormView page = page(1001L);
        page.click("btnsyndata");
        // The confirmation names the bound root, the partner system and the tenant before anything
        // runs.
        assertEquals(Arrays.asList("confirm: 将触发环球集团下的所有对外招聘组织同步至伙伴招聘系统系统华东租户租户下，确认同步吗？"), FormView.seen());
        FormView.answer(true);
        // Waits for the background job so that its saves and the callback message are in place.
        JobRunner.awaitAll();
        assertTrue(FormView.seen().contains("message: 已将3个对外招聘组织同步至伙伴招聘系统系统华东租户租户下。"));
        // Apart from the already synced 200002, three organizations wait under HQ: 100000, 200001
        // and 200003. Each is now owned by tenant 1001 with status 6.
        for (long id : new long[]{100000L, 200001L, 200003L}) {
            assertEquals("1001", record("tsrbs_foreignadminorg", id).getString("tenantid"));
            assertEquals("6", record("tsrbs_foreignadminorg", id).getString("lastestsyncstatus"));
        }
        // The one record already in the data plus one per synced organization gives 4.
        assertEquals(4, DataStore.records("tsrbs_adminsynrecord").size());
        // The job ends by setting the tenant's status back to 1.
        assertEquals("1", record("tsrsc_partnertenant", 1001L).getString("datasynstatus"));
        // After the sync, the embedded list is expected to show the root row.
        assertEquals(Arrays.asList(Arrays.asList("HQ", "环球集团")), page.getContainer("flexpanelap5").getCells());

        // With status 2 the button is refused before any confirmation is asked.
        tenant("datasynstatus", "2");
        page.click("btnsyndata");
        assertEquals(Arrays.asList(SYNCING), FormView.seen());
    }

    @Test
    public void waitSyncPopupOffersTheSubtreeAndSyncsThroughThePage() throws Exception {
        page(1001L).invokeOperation("waitsyn");
        FormView popup = FormView.top();
        assertEquals("tsrbs_waitsynorgtreelisf7", popup.getFormId());
        // The filter combines getWaitSynFilter for HQ (codes 1 to 5) with getNotSynIdsFilter,
        // which excludes 200002, the organization already synced to tenant 1001.
        assertEquals("[longnumber like HQ%, lastestsyncstatus in [1, 2, 3, 4, 5] and (id not in [200002])]",
            ((ListShowParameter) popup.getFormShowParameter()).getListFilterParameter().getQFilters().toString());
        List<TreeNode> top = popup.getTreeModel().getRoot().getChildren();
        // The popup tree starts from root 100000, alone at the top level.
        assertEquals("100000", top.get(0).getId());
        assertEquals(1, top.size());
        FormView.seen();
        // Opening a row in the popup is expected to show no form and no message.
        popup.openRow(200001L);
        assertTrue(FormView.seen().isEmpty());

        tenant("datasynstatus", "2");
        // Syncing from the popup checks the tenant's status before asking for confirmation.
        popup.invokeOperation("syndata");
        assertEquals(Arrays.asList(SYNCING), FormView.seen());
        tenant("datasynstatus", "1");
        // Once confirmed, the popup closes first and the page then reports the count from the
        // job's message.
        popup.invokeOperation("syndata");
        FormView.answer(true);
        JobRunner.awaitAll();
        List<String> seen = FormView.seen();
        assertEquals("form closed: tsrbs_waitsynorgtreelisf7", seen.get(1));
        assertTrue(seen.get(2).startsWith("message: 已将3个"));
    }

    @Test
    public void rootSelectorOffersTheHrOrganizationsOthersUnlessTheGateFails() {
        FormView page = page(1001L);
        // The F7 on the root field lists two foreign organizations.
        page.f7("rootadminorg");
        assertEquals("bos_listf7", FormView.top().getFormId());
        assertEquals(Arrays.asList(Arrays.asList("F-RD", "研发招聘部"), Arrays.asList("F-SALES", "销售招聘部")), FormView.top().getCells());
        FormView.top().close();
        FormView.seen();
        // A disabled tenant blocks the selector: no form opens, and the refusal is reported three
        // times.
        tenant("enable", "0");
        page.f7("rootadminorg");
        assertSame(page, FormView.top());
        assertEquals(Arrays.asList(DISABLED, DISABLED, DISABLED), FormView.seen());
    }

    @Test
    public void changeRootOpensTheBindingPopupUnlessSyncing() {
        FormView page = page(1001L);
        // Changing the root opens the binding popup as a modal with the tenant id.
        page.invokeOperation("changeroot");
        assertEquals(Arrays.asList("form shown: tsrsc_chgorgbindpop Modal {tenantid=1001}"), FormView.seen());
        // A running sync refuses the change.
        tenant("datasynstatus", "2");
        page.invokeOperation("changeroot");
        assertEquals(Arrays.asList(SYNCING), FormView.seen());
    }

    @Test
    public void updateViewSetsTheTenantsBoundRoot() {
        FormView page = page(1001L);
        // A local change to the field does not last, because updateview restores the tenant's
        // bound root 100000 and shows the header form first.
        page.getModel().setValue("rootadminorg", 200001L);
        page.invokeOperation("updateview");
        assertEquals(100000L, page.getModel().getDataEntity().getLong("rootadminorg.id"));
        assertTrue(FormView.seen().get(0).startsWith("form shown: tsrbs_adminorgheadinfo"));
    }

    @Test
    public void disabledTenantLocksThePageAndRefusesEveryAction() {
        // For disabled tenant 1002, the root is locked and the wait, sync and refresh buttons are
        // hidden.
        FormView page = page(1002L);
        assertTrue(page.getDisabled().contains("rootadminorg"));
        assertTrue(page.getHidden().containsAll(Arrays.asList("btnwaitsyn", "btnsyndata", "tblrefresh")));
        page.click("labelap4");
        assertEquals(Arrays.asList(DISABLED), FormView.seen());
        // The sync operation itself fails as well as being hidden.
        assertFalse(page.invokeOperation("syndata").isSuccess());

        FormView enabled = page(1001L);
        // A confirmation is left pending and the popup is opened while the tenant is still
        // enabled. Disabling the tenant before answering checks that the refusal still applies
        // after confirmation.
        enabled.click("btnsyndata");
        enabled.invokeOperation("waitsyn");
        FormView popup = FormView.top();
        tenant("enable", "0");
        FormView.seen();
        FormView.answer(true);
        assertFalse(popup.invokeOperation("syndata").isSuccess());
        assertEquals(Arrays.asList(DISABLED, DISABLED), FormView.seen());
        DynamicObject synced = record("tsrbs_foreignadminorg", 200001L);
        // 200001 keeps status 2 (changed, not synced), showing that nothing was synced.
        assertEquals("2", synced.getString("lastestsyncstatus"));
    }
}
