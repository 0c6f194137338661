// Stand-in for the licence library com.alphase.lic (the licence server cannot be had): it always refuses.
package com.alphase.lic;

import java.util.*;

public class License {
    public String Customer;
}
