/*
 * Holds per-role counters that callers raise one at a time, plus a service-call total that is set
 * rather than counted, and turns all of them into a single line through toString.
 */
package com.brirelin.html.statistic;

/**
 * Counts the logged in users of one mandant by role, or of all mandants when built without a
 * mandant (see BrireLinSessionListener.getUserStatistics).
 */
public class MandantStatistics {
    /**
     * Null only in the totals object; toString checks this to choose its label.
     */
    private String _mandantID;
    private String _mandantName;
    private long _serviceCalls;
    private int _systemUsers;
    private int _systemInternalUsers;
    private int _systemDevUsers;
    private int _adminUsers;
    private int _groupAdminUsers;
    private int _regularUsers;
    private int _publicUsers;
    private int _anonymouseUsers;
    private int _phantomUsers;

    /** The totals over all mandants. */
    public MandantStatistics() {}

    /**
     * A null mandantID still makes toString print the totals label, ignoring the name.
     */
    public MandantStatistics(String mandantID, String mandantName) {
        _mandantID = mandantID;
        _mandantName = mandantName;
    }

    /**
     * Each counter starts at 0 and only ever rises by one; nothing lowers or resets it.
     */
    public void incrementAdminUsers() { _adminUsers++; }
    public void incrementAnonymouseUsers() { _anonymouseUsers++; }
    public void incrementGroupAdminUsers() { _groupAdminUsers++; }
    public void incrementPhantomUsers() { _phantomUsers++; }
    public void incrementPublicUsers() { _publicUsers++; }
    public void incrementRegularUsers() { _regularUsers++; }
    public void incrementSystemDevUsers() { _systemDevUsers++; }
    public void incrementSystemInternalUsers() { _systemInternalUsers++; }
    public void incrementSystemUsers() { _systemUsers++; }
    /**
     * Replaces the earlier value rather than adding to it.
     */
    public void setServiceCalls(long calls) { _serviceCalls = calls; }

    public String toString() {
        // For example, a mandant "Shop" with id "7" and two admins prints "Shop (7):
        // serviceCalls=0, system=0, ..., admin=2, ...".
        return (_mandantID == null ? "all mandants" : _mandantName + " (" + _mandantID + ")")
            + ": serviceCalls=" + _serviceCalls + ", system=" + _systemUsers + ", systemInternal=" + _systemInternalUsers
            + ", systemDev=" + _systemDevUsers + ", admin=" + _adminUsers + ", groupAdmin=" + _groupAdminUsers
            + ", regular=" + _regularUsers + ", public=" + _publicUsers + ", anonymous=" + _anonymouseUsers
            + ", phantom=" + _phantomUsers;
    }
}
