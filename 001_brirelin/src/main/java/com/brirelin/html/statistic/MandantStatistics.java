package com.brirelin.html.statistic;

import java.util.*;

public class MandantStatistics {
    public MandantStatistics() {}
    public MandantStatistics(String p0, String p1) {}
    public void incrementAdminUsers() { }
    public void incrementAnonymouseUsers() { }
    public void incrementGroupAdminUsers() { }
    public void incrementPhantomUsers() { }
    public void incrementPublicUsers() { }
    public void incrementRegularUsers() { }
    public void incrementSystemDevUsers() { }
    public void incrementSystemInternalUsers() { }
    public void incrementSystemUsers() { }
    public void setServiceCalls(long p0) { }
}
