package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class InvalidChildWidgetException extends HtmlWidgetRuntimeException {
    public InvalidChildWidgetException(String p0) {}
}
