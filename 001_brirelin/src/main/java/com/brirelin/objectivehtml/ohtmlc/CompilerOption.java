/*
 * Parses one named option out of a command-line array and checks how many arguments follow it
 * according to its type. The constructor finds the first argument equal to '-' plus the option
 * name, then validates and collects the non-switch arguments after it. It throws
 * InvalidCompilerOptionException when the count does not fit the type. The final nMandatoryArgs
 * entries of the array are reserved and are never taken as option arguments. exists and the
 * getters report the result afterwards, and parseNumbers separately turns collected argument
 * strings into a set of integers.
 */
package com.brirelin.objectivehtml.ohtmlc;

import com.brirelin.objectivehtml.ohtmlc.exception.InvalidCompilerOptionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CompilerOption
{
  public static final String OPT_OUTPUT = "output";
  public static final String OPT_FORM = "form";
  public static final String OPT_ABSTRACT = "abstract";
  public static final String OPT_PACKAGE = "package";
  public static final String OPT_EXCEPTIONS = "exceptions";
  public static final String OPT_SIGNALS = "signals";
  public static final String OPT_EXTENDS = "extends";
  public static final String OPT_ACCESSLEVEL = "accesslevel";
  public static final String OPT_IMPORTS = "imports";
  public static final String OPT_ENTITIES = "entities";
  public static final String OPT_UNICODES = "unicodes";
  public static final String OPT_CHARSET = "charset";
  public static final String OPT_NOCOMPRESS = "nocompress";
  /**
   * Argument-count kinds: exactly none, exactly one, none or one, and one or more.
   */
  public static final int OPTYPE_ZERO = 0;
  public static final int OPTYPE_ONE = 1;
  public static final int OPTYPE_ZERO_ONE = 2;
  public static final int OPTYPE_ONE_MANY = 3;
  public static final int MANDATORY_ARGS = 2;
  private ArrayList m_alOptionArgs = new ArrayList();
  private int m_nOptionType;
  private String m_sOptionName;
  private boolean m_bExists = false;
  
  /**
   * Example with mandatory 2 and args [-output, dir, a, b]: nLastOptIdx is 1, so for OPTYPE_ONE
   * only dir is eligible and collected, while a and b stay reserved. An absent option sets exists
   * to false without checking the type, so an unknown type only throws when the option is present.
   */
  public CompilerOption(String sOptionName, int nOptionType, int nMandatoryArgs, String[] asCommandLineArgs)
    throws InvalidCompilerOptionException
  {
    m_sOptionName = sOptionName;
    m_nOptionType = nOptionType;
    int nOptIdx = indexOfOption(sOptionName, asCommandLineArgs);
    int nLastOptIdx = asCommandLineArgs.length - 1 - nMandatoryArgs;
    int nLastIdx = asCommandLineArgs.length - 1;
    m_bExists = true;
    
    if ((nOptIdx == -1) || (nOptIdx > nLastIdx))
    {
      m_bExists = false;
    }
    else
    {
      if (nOptionType == OPTYPE_ZERO)
      {
        // A non-switch directly after a no-argument option is an error only inside the option
        // region; reserved trailing arguments may follow it freely.
        if ((nOptIdx + 1 <= nLastOptIdx) && (!isSwitch(asCommandLineArgs[(nOptIdx + 1)])))
        {
          throw new InvalidCompilerOptionException("Unexpected argument found: " + asCommandLineArgs[(nOptIdx + 1)]);
        }
      }
      else if (nOptionType == OPTYPE_ONE)
      {
        if (nOptIdx + 1 > nLastOptIdx)
        {
          throw new InvalidCompilerOptionException("Expected an argument after: " + asCommandLineArgs[nOptIdx]);
        }
        
        if (isSwitch(asCommandLineArgs[(nOptIdx + 1)]))
        {
          throw new InvalidCompilerOptionException("Unexpected argument found: " + asCommandLineArgs[(nOptIdx + 1)]);
        }
        
        // A second non-switch word means more than one argument was given.
        if ((nOptIdx + 2 <= nLastOptIdx) && (!isSwitch(asCommandLineArgs[(nOptIdx + 2)])))
        {
          throw new InvalidCompilerOptionException("Unexpected argument found: " + asCommandLineArgs[(nOptIdx + 2)]);
        }
        
        m_alOptionArgs.add(asCommandLineArgs[(nOptIdx + 1)]);
      }
      else if (nOptionType == OPTYPE_ZERO_ONE)
      {
        // The argument is optional, but if present it must be the only one.
        if ((nOptIdx + 1 <= nLastOptIdx) && (!isSwitch(asCommandLineArgs[(nOptIdx + 1)])))
        {
          if ((nOptIdx + 2 <= nLastOptIdx) && (!isSwitch(asCommandLineArgs[(nOptIdx + 2)])))
          {
            throw new InvalidCompilerOptionException("Unexpected argument found: " + asCommandLineArgs[(nOptIdx + 2)]);
          }
          m_alOptionArgs.add(asCommandLineArgs[(nOptIdx + 1)]);
        }
      }
      else if (nOptionType == OPTYPE_ONE_MANY)
      {
        if (nOptIdx + 1 > nLastOptIdx)
        {
          throw new InvalidCompilerOptionException("Expected an argument after: " + asCommandLineArgs[nOptIdx]);
        }
        
        if (isSwitch(asCommandLineArgs[(nOptIdx + 1)]))
        {
          throw new InvalidCompilerOptionException("Unexpected argument found: " + asCommandLineArgs[(nOptIdx + 1)]);
        }
        
        // Collects consecutive non-switch words up to the next switch or the end of the option
        // region.
        for (int i = nOptIdx + 1; (i <= nLastOptIdx) && (!isSwitch(asCommandLineArgs[i])); i++)
        {
          m_alOptionArgs.add(asCommandLineArgs[i]);
        }
      }
      else
      {
        throw new InvalidCompilerOptionException("The option type specified is not recognised");
      }
    }
  }
  
  public boolean exists()
  {
    return m_bExists;
  }
  
  public String getOptionName() {
    return m_sOptionName;
  }
  
  public int getOptionType() {
    return m_nOptionType;
  }
  
  public String getOptionArg()
  {
    if (m_alOptionArgs.size() > 0)
    {
      return (String)m_alOptionArgs.get(0);
    }
    
    return null;
  }
  
  public Collection getOptionArgs()
  {
    // Returns a shallow copy, so callers can change the collection without affecting this option.
    return (Collection)m_alOptionArgs.clone();
  }
  
  /**
   * Only the first exact match counts; later repeats of the same switch are ignored.
   */
  private int indexOfOption(String sOptionName, String[] asCommandLineArgs)
  {
    for (int i = 0; i < asCommandLineArgs.length; i++)
    {
      if ((isSwitch(asCommandLineArgs[i])) && (asCommandLineArgs[i].equals("-" + sOptionName)))
      {
        return i;
      }
    }
    
    return -1;
  }
  
  private boolean isSwitch(String sArgument)
  {
    // Any word starting with '-' is treated as a switch, so a negative number is never taken as an
    // option argument.
    return sArgument.startsWith("-");
  }
  
  /**
   * Parses numbers and dash-separated ranges (e.g. "10", "x1F", "5-x10"); a leading "x" means hexadecimal.
   */
  public static final Set parseNumbers(Collection clNumbers)
    throws NumberFormatException
  {
    HashSet objSet = new HashSet();
    Iterator it = clNumbers.iterator();
    while (it.hasNext())
    {
      String sNumber = (String)it.next();
      
      // A dash marks a range, split at its first dash. Each side takes its own optional x prefix
      // for hexadecimal, and the range is inclusive: x0A-12 adds 10 through 12. A start above the
      // end adds nothing. A leading minus leaves an empty start, so parseInt throws
      // NumberFormatException.
      if (sNumber.indexOf(45) >= 0)
      {
        int nDashIdx = sNumber.indexOf(45);
        String sNumStart = sNumber.substring(0, nDashIdx);
        String sNumEnd = sNumber.substring(nDashIdx + 1);
        
        int nRadix = 10;
        if (sNumStart.startsWith("x"))
        {
          nRadix = 16;
          sNumStart = sNumStart.substring(1);
        }
        
        int nNumStart = Integer.parseInt(sNumStart, nRadix);
        
        nRadix = 10;
        if (sNumEnd.startsWith("x"))
        {
          nRadix = 16;
          sNumEnd = sNumEnd.substring(1);
        }
        
        int nNumEnd = Integer.parseInt(sNumEnd, nRadix);
        
        for (int i = nNumStart; i <= nNumEnd; i++)
        {
          objSet.add(new Integer(i));
        }
      }
      else {
        int nRadix = 10;
        if (sNumber.startsWith("x"))
        {
          nRadix = 16;
          sNumber = sNumber.substring(1);
        }
        
        // A plain value such as xff becomes 255; the set drops repeats across entries and ranges.
        int nNumber = Integer.parseInt(sNumber, nRadix);
        objSet.add(new Integer(nNumber));
      }
    }
    
    return objSet;
  }
}
