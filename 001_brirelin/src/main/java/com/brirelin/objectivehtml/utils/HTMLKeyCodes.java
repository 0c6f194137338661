package com.brirelin.objectivehtml.utils;

/**
 * Key codes as the browser reports them in a key event (keyCode), e.g. for dialog hotkeys.
 */
public enum HTMLKeyCodes {
    VK_ENTER(13), VK_ESCAPE(27);

    private final int m_nCode;

    private HTMLKeyCodes(int nCode) {
        m_nCode = nCode;
    }

    /**
     * @return the DOM keyCode of the key
     */
    public int getCode() {
        return m_nCode;
    }
}
