package com.brirelin.html.servlet;

import java.util.*;

public class ActionException extends Exception {
    public ActionException() {}
}
