package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class InvalidControlNameException extends HtmlWidgetRuntimeException {
    public InvalidControlNameException(String p0) {}
}
