package com.brirelin.objectivehtml.htmlwidget.exception;

import com.brirelin.objectivehtml.exception.ObjectiveHtmlRuntimeException;
import java.util.*;

public class HtmlWidgetRuntimeException extends ObjectiveHtmlRuntimeException {
}
