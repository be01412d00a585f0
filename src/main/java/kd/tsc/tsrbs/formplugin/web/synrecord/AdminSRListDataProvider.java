package kd.tsc.tsrbs.formplugin.web.synrecord;

import kd.bos.mvc.list.ListDataProvider;

/**
 * 同步记录列表数据
 */
public class AdminSRListDataProvider extends ListDataProvider {
}
