package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class InvalidAttributeException extends HtmlWidgetRuntimeException {
    public InvalidAttributeException(String p0) {}
}
