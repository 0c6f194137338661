package com.brirelin.pdf;

import java.util.*;

public class PDFDefinition {
    public PDFGlobalDefinition getGlobalDefinition() { return null; }
}
