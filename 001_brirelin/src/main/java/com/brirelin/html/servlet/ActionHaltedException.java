package com.brirelin.html.servlet;

/**
 * Kommandoobjekt zum break.
 */
public class ActionHaltedException
    extends ActionException
{
}
