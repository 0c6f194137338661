// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

/** Tells that the errors of a document have changed. */
public class ValidationChangeEvent {
}
