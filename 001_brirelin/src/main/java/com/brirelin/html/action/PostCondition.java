package com.brirelin.html.action;

import com.brirelin.html.servlet.DOMHandler;
import java.util.*;

public interface PostCondition {
    boolean isTrue(DOMHandler p0, ActionDefinitionUnit p1);
}
