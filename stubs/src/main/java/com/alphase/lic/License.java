// Stand-in for the licence library com.alphase.lic (the licence server cannot be had): it always refuses.
package com.alphase.lic;

import java.util.*;

/** A licence that names no customer: no licence file is ever accepted. */
public class License {
    public String Customer;
}
