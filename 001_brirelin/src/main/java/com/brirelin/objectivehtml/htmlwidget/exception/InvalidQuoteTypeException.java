package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class InvalidQuoteTypeException extends HtmlWidgetRuntimeException {
    public InvalidQuoteTypeException(String p0) {}
}
