package com.brirelin.objectivehtml.htmlwidget.exception;

import java.util.*;

public class NotEqualsHtmlFormException extends HtmlWidgetRuntimeException {
}
