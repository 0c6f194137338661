package com.brirelin.objectivehtml.oms;

/**
 * This base class adds some basic functionality that OMS objects can advertise.
 */
public abstract class OMSObject {

    /**
     * This boolean represents the alive state of the object.<br>
     * <br>
     * This state is useful if you want to mark your OMS object to be removed
     * during runtime.
     * 
     * @see #setAlive
     */
    private boolean m_bAlive = true;

    /**
     * Setter method for the <code>alive</code> attribute of this object.
     * 
     * @param bAlive	The alive state.
     */
    protected void setAlive(boolean bAlive) {
        // Protected, so outside code can only read the flag through isAlive; marking an object not
        // alive is left to subclasses. Objects start alive.
        m_bAlive = bAlive;
    } // setAlive
    
    /**
     * Getter method for the <code>alive</code> attribute of this object.
     * 
     * @return The alive state.
     */
    public boolean isAlive() {
        return m_bAlive;
    } // isAlive

}
