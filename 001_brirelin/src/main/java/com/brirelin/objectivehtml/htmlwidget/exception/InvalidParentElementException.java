package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class InvalidParentElementException extends HtmlWidgetRuntimeException {
    public InvalidParentElementException(String p0) {}
}
