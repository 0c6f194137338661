package com.brirelin.objectivehtml.utils;

import java.util.*;

public enum HTMLKeyCodes {
    VK_ENTER, VK_ESCAPE;
    public int getCode() { return 0; }
}
