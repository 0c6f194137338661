package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class InvalidButtonTypeException extends HtmlWidgetRuntimeException {
    public InvalidButtonTypeException(String p0) {}
}
