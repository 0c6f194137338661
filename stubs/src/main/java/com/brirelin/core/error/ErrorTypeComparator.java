// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.error;

import com.brirelin.core.type.ErrorController;
import java.util.*;

/** Orders errors by severity (most severe first), then by the position of their holder in the document. */
public class ErrorTypeComparator implements Comparator<Error> {
    public ErrorTypeComparator() {}

    public int compare(Error a, Error b) {
        int c = ErrorController.getClassificationSeverity(a.getClassification()) - ErrorController.getClassificationSeverity(b.getClassification());
        if (c == 0) {
            String pa = a.getErrorHolder() != null ? a.getErrorHolder().getXPathLocation() : "";
            String pb = b.getErrorHolder() != null ? b.getErrorHolder().getXPathLocation() : "";
            c = pa.compareTo(pb);
        }
        return c;
    }
}
