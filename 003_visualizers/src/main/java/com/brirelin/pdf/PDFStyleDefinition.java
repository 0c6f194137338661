package com.brirelin.pdf;

import com.brirelin.core.xui.FormLayoutInfo;
import java.util.*;

public class PDFStyleDefinition {
    public FormLayoutInfo getTableLayoutInfo() { return null; }
}
