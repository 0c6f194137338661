package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class InvalidParentWidgetException extends HtmlWidgetRuntimeException {
    public InvalidParentWidgetException(String p0) {}
}
