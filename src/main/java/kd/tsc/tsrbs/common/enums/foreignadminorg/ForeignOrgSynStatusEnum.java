/*
 * These codes are stored in lastestsyncstatus. Codes 1 to 5 mark an organization that is waiting
 * for sync, and 6 marks a successful sync.
 */
package kd.tsc.tsrbs.common.enums.foreignadminorg;

/**
 * 对外招聘组织最近同步状态
 */
public enum ForeignOrgSynStatusEnum {
    NEW_ADD_NO_SYN("1"),
    CHANGE_NO_SYN("2"),
    START_NO_SYN("3"),
    FORBIDDEN_NO_SYN("4"),
    SYN_FAILED("5"),
    SYN_SUCCESS("6");

    public final String code;

    ForeignOrgSynStatusEnum(String code) {
        this.code = code;
    }
}
