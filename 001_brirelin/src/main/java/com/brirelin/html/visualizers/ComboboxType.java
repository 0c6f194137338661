package com.brirelin.html.visualizers;

/** The Combobox editor types */
enum ComboboxType {
    /**
     * The kinds of editor a combobox can be shown as.
     */
    DEFAULT, HIERARCHY, MULTIGROUP
}
