package com.brirelin.html.plugins;

import com.brirelin.core.type.Type;
import java.util.*;

public abstract class AbstractPopUpAction {
    public AbstractPopUpAction() {}
    public void performCancel() { }
    public void performOK(Type p0, String p1) { }
}
