package com.brirelin.objectivehtml.ohtmlc;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlControlWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlElement;
import com.brirelin.objectivehtml.htmlwidget.HtmlForm;
import com.brirelin.objectivehtml.htmlwidget.HtmlInput;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlOptionItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlPushButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCaption;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.ohtmlc.exception.InvalidCompilerOptionException;
import com.brirelin.objectivehtml.ohtmlc.exception.OHtmlCParseException;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class ObjectiveHtmlCompiler
{
	/**
	 * Used only when the charset option is absent.
	 */
	public static final String DEFAULT_CHARSET = "ISO-8859-1";
	
	/**
	 * Indentation depths in the generated source; several parts share the same depth.
	 */
	public static final int TAB_CLASS_DECL = 0;
	public static final int TAB_MEMBER_DECL = 1;
	public static final int TAB_CONSTRUCTOR_DECL = 1;
	public static final int TAB_CONSTRUCTOR_PROPERTIES = 2;
	public static final int TAB_HTMLWIDGET_INST = 2;
	public static final int TAB_HTMLWIDGET_PROPERTIES = 2;

	private CompilerOption m_optOutput;
	private CompilerOption m_optForm;
	private CompilerOption m_optAbstract;
	private CompilerOption m_optPackage;
	private CompilerOption m_optExceptions;
	private CompilerOption m_optExtends;
	private CompilerOption m_optAccessLevel;
	private CompilerOption m_optImports;
	private CompilerOption m_optEntities;
	private CompilerOption m_optUnicodes;
	private CompilerOption m_optCharSet;
	private CompilerOption m_optNoCompress;
	
	private String m_sHtmlFile;
	private String m_sClassName;
	private int m_nObjectId = 0;
	private Set m_stUnicodes;

	public static void main(String[] asOptions) {
		// Wrong number of command-line arguments, so print usage information
		if (asOptions.length < 2) {
			printUsageInfo();
			return;
		}

		HtmlParser objParser = new HtmlParser();
		ObjectiveHtmlCompiler objCompiler = new ObjectiveHtmlCompiler();
		try {
			// Parse the command-line arguments
			objCompiler.processCompilerOptions(asOptions);

			// Configure the parser
			String sForm = null;
			if (objCompiler.m_optForm.exists()) sForm = objCompiler.m_optForm.getOptionArg();
			// Text compression is on unless nocompress is given.
			if (objCompiler.m_optNoCompress.exists()) {
				objParser.setTextCompressed(false);
			} else {
				objParser.setTextCompressed(true);
			}
			try {
				// Entity numbers have to be set before parseHtml reads the document. A non-numeric
				// entry ends the run without output.
				objParser.setEntities(CompilerOption.parseNumbers(
						objCompiler.m_optEntities.getOptionArgs()));
			} catch (NumberFormatException nfe) {
				System.out.println(
						"Invalid entity number given: " + nfe.getMessage());
				return;
			}

			// Parse the specified HTML document
			HtmlForm objHtmlForm =
				objParser.parseHtml(objCompiler.m_sHtmlFile, sForm);
				
			// Must run before generateSourceCode, because escapeChars reads the unicode set for
			// every character it writes. A non-numeric entry stops the compiler before any output
			// is written.
			try {
				objCompiler.setUnicodes(CompilerOption.parseNumbers(
						objCompiler.m_optUnicodes.getOptionArgs()));
			} catch (NumberFormatException nfe) {
				System.out.println(
						"Invalid unicode number given: " + nfe.getMessage());
				return;
			}

			// Generate Java source code which creates a clone of the parsed HTML
			String sSourceCode = objCompiler.generateSourceCode(objHtmlForm);
			
			// Output the generated Java source code to the appropriate output
			String sOutFileName = objCompiler.m_sClassName + ".java";
			String sCharSet = DEFAULT_CHARSET;
			if (objCompiler.m_optCharSet.exists()) {
				sCharSet = objCompiler.m_optCharSet.getOptionArg();
			}
			
			boolean bToStdOut = false;
			// With an argument, the output option names the target file. If the option is given
			// without an argument, the code goes to standard out. Without the option, the file is
			// the class name plus ".java" in the working directory.
			if (objCompiler.m_optOutput.exists()) {
				if (objCompiler.m_optOutput.getOptionArg() != null) {
					sOutFileName = objCompiler.m_optOutput.getOptionArg();
				} else {
					bToStdOut = true;
				}
			}
		
			if (bToStdOut) {
				// println adds one trailing newline after the generated code.
				System.out.println(sSourceCode);
			} else {
				// The charset is looked up first, so an unknown one leaves an existing file intact.
				Charset objCharSet = Charset.forName(sCharSet);
				// Opened in overwrite mode, so an existing file of that name is replaced.
				FileOutputStream objFileOut =
					new FileOutputStream(sOutFileName, false);
				try {
					OutputStreamWriter objWriter =
						new OutputStreamWriter(objFileOut, objCharSet);
					objWriter.write(sSourceCode, 0, sSourceCode.length());
					objWriter.flush();
					objWriter.close();
				} finally {
					objFileOut.close();
				}
			}
		} catch (OHtmlCParseException ohpe) {
			System.out.println(
					"A parse exception has occured: " + ohpe.getMessage());
		} catch (InvalidControlNameException icne) {
			System.out.println(
					"Invalid form element name: " + icne.getMessage());
		} catch (Exception e) {
			// Any other failure, such as an I/O error or an unsupported charset name, is logged as
			// a stack trace.
			LogRegistry.getInstance().printStackTrace(e);
		}
	}
	
	/**
	 * Prints the usage information to the console.
	 */
	public static final void printUsageInfo() {
		System.out.println("Objective Html Compiler (ohtmlc) Usage: ");
		System.out.println("> ohtmlc [options]+ htmlfile classname");
		System.out.println("See the documentation for all the options.");
	}

	/**
	 * Process the various compiler options.
	 *  
	 * @param asOptions The array of arguments passed on the command line.
	 */
	private void processCompilerOptions(String[] asOptions)
			throws InvalidCompilerOptionException {

		// The next-to-last argument is the HTML file to read
		m_sHtmlFile = asOptions[asOptions.length - 2];

		// The last argument is the Java class name to generate
		m_sClassName = asOptions[asOptions.length - 1];

		// Compiler option to write the output to a Java file or to stdout instead of to a Java file
		m_optOutput = new CompilerOption("output", CompilerOption.OPTYPE_ZERO_ONE, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify the HTML form to start processing
		m_optForm = new CompilerOption("form", CompilerOption.OPTYPE_ONE, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify we want to generate an abstract class
		m_optAbstract = new CompilerOption("abstract", CompilerOption.OPTYPE_ZERO, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify a Package for the generated Java class
		m_optPackage = new CompilerOption("package", CompilerOption.OPTYPE_ONE, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify the Exceptions thrown by the generated Java class
		m_optExceptions = new CompilerOption("exceptions", CompilerOption.OPTYPE_ONE_MANY, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify what class the generated class should extend
		m_optExtends = new CompilerOption("extends", CompilerOption.OPTYPE_ONE, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify the access level of the generated member fields
		m_optAccessLevel = new CompilerOption("accesslevel", CompilerOption.OPTYPE_ONE, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify additional Java package import statements
		m_optImports = new CompilerOption("imports", CompilerOption.OPTYPE_ONE_MANY, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify the entity numbers for the parser
		m_optEntities = new CompilerOption("entities", CompilerOption.OPTYPE_ONE_MANY, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify the characters to write as unicode escapes
		m_optUnicodes = new CompilerOption("unicodes", CompilerOption.OPTYPE_ONE_MANY, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify a character set to use for the output stream
		m_optCharSet = new CompilerOption("charset", CompilerOption.OPTYPE_ONE, CompilerOption.MANDATORY_ARGS, asOptions);
		// Compiler option to specify us not wanting to strip (unnecessary) white space from the HTML
		m_optNoCompress = new CompilerOption("nocompress", CompilerOption.OPTYPE_ZERO, CompilerOption.MANDATORY_ARGS, asOptions);
	}

	/**
	 * Creates the actual Java source code which creates the cloned HTML document.
	 *  
	 * @param objHtmlForm The parsed HTML document which needs to be 'compiled'.
	 * @return The generated Java source code.
	 */
	private String generateSourceCode(HtmlForm objHtmlForm)
	{
		StringBuffer sSourceCode = new StringBuffer();
		sSourceCode.append("/**");
		sSourceCode.append("\n * This file was auto-generated by ohtmlc.");
		sSourceCode.append("\n */");
		// The package line has to come before the imports, as Java requires.
		if (m_optPackage.exists()) {
			sSourceCode.append("\npackage " + m_optPackage.getOptionArg() + ";");
		}
		generateImportList(sSourceCode);

		//
		// Generate the class declaration
		//
		sSourceCode.append("\n");
		generateClassDeclaration(sSourceCode);
		sSourceCode.append("\n{");

		//
		// Generate the member declarations
		//
		generateMemberDeclarations(objHtmlForm, sSourceCode);

		//
		// Generate the constructor declaration
		//
		sSourceCode.append("\n");
		generateConstructorDeclaration(sSourceCode);
		// Member declarations precede the constructor, whose body assigns them.
		sSourceCode.append("\n\t{");

		//
		// Generate the code to process the HTML document properties (along with the descendants)
		//
		generateHtmlElementAttributes(
				objHtmlForm, "this", generateTabs(TAB_CONSTRUCTOR_PROPERTIES), null, sSourceCode);
		// The form's own attributes are set on "this" before any child is created, and the direct
		// children then use "this" as their parent.
		generateChildWidgetsCode(objHtmlForm, "this", sSourceCode);
		sSourceCode.append("\n\t}");
		
		sSourceCode.append("\n}");

		return(sSourceCode.toString());
	}

	/**
	 * Generates the import statements of the generated class.
	 * 
	 * @param sSourceCode Where to put the generated Java code.
	 */
	private void generateImportList(StringBuffer sSourceCode) {
		sSourceCode.append("\nimport com.brirelin.objectivehtml.htmlwidget.*;");
		sSourceCode.append("\nimport com.brirelin.objectivehtml.htmlwidget.exception.*;");
		Collection clImports = m_optImports.getOptionArgs();
		// Each extra import is appended verbatim after the two fixed ones.
		Iterator it = clImports.iterator();
		while (it.hasNext()) {
			sSourceCode.append("\nimport ");
			sSourceCode.append((String)it.next());
			sSourceCode.append(";");
		}
	}

	/**
	 * Generates the declaration of the actual class, rather than the content of the class.
	 * 
	 * @param sSourceCode Where to put the generated Java code.
	 */
	private void generateClassDeclaration(StringBuffer sSourceCode) {
		String sTabSpace = generateTabs(TAB_CLASS_DECL);
		sSourceCode.append(sTabSpace + "\n/**");
		sSourceCode.append(sTabSpace + "\n * This class was auto-generated by ohtmlc.");
		sSourceCode.append(sTabSpace + "\n */");
		sSourceCode.append(sTabSpace + "\npublic");
		if (m_optAbstract.exists()) {
			sSourceCode.append(" abstract");
		}
		sSourceCode.append(" class " + m_sClassName);
		sSourceCode.append(" extends ");
		if (m_optExtends.exists()) {
			sSourceCode.append(m_optExtends.getOptionArg());
		} else {
			sSourceCode.append("HtmlForm");
		}
	}

	/**
	 * Generates the member field declarations of the widgets having an id or a name.
	 * 
	 * @param objContainerWidget The container for which to retrieve the children (form, table or cell).
	 * @param sSourceCode Where to put the generated Java code.
	 */
	private void generateMemberDeclarations(HtmlContainerWidget objContainerWidget,
			StringBuffer sSourceCode) {

		// For each child-widget, declare a global attribute (member field)
		String sTabSpace = generateTabs(TAB_MEMBER_DECL);
		Iterator it = objContainerWidget.getChildrenWidgets().iterator();
		while (it.hasNext()) {
			HtmlWidget objHtmlWidget = (HtmlWidget)it.next();

			// Generate a member declaration
			String sID = objHtmlWidget.getAttribute("id");
			// This naming rule (id first, then name only for controls) must match the one in
			// generateHtmlWidgetInstantiation, which assigns to these fields without declaring
			// them.
			if (sID == null && objHtmlWidget instanceof HtmlControlWidget) {
				sID = objHtmlWidget.getAttribute("name");
			}
			if (sID != null) {
				sSourceCode.append("\n");
				sSourceCode.append(sTabSpace);
				if (m_optAccessLevel.exists()) {
					sSourceCode.append(m_optAccessLevel.getOptionArg());
				} else {
					sSourceCode.append("public");
				}
				sSourceCode.append(" ");
				sSourceCode.append(getClassName(objHtmlWidget));
				sSourceCode.append(" ");
				sSourceCode.append(sID);
				sSourceCode.append(";");
			}

			// If the current HtmlWidget is a container type, call recursively
			if (objHtmlWidget instanceof HtmlContainerWidget) {
				// The recursion declares a field for every named widget in the whole tree as a
				// flat member of the generated class, not only for direct children of the form.
				generateMemberDeclarations(
					(HtmlContainerWidget)objHtmlWidget, sSourceCode);
			}
		}
	}

	/**
	 * Generates the declaration of the constructor of the generated class.
	 * 
	 * @param sSourceCode Where to put the generated Java code.
	 */
	private void generateConstructorDeclaration(StringBuffer sSourceCode) {
		String sTabSpace = generateTabs(TAB_CONSTRUCTOR_DECL);
		sSourceCode.append("\n" + sTabSpace + "public ");
		sSourceCode.append(m_sClassName);
		sSourceCode.append("()");
		if (m_optExceptions.exists()) {
			sSourceCode.append("\n" + sTabSpace + "\tthrows ");
			Collection clExceptions = m_optExceptions.getOptionArgs();
			boolean bFirst = true;
			// Exceptions are joined with ", " in the order given.
			Iterator it = clExceptions.iterator();
			while (it.hasNext()) {
				if (bFirst) {
					bFirst = false;
				} else {
					sSourceCode.append(", ");
				}
				sSourceCode.append(((String)it.next()));
			}
		}		
	}

	/**
	 * Generates all the child-widget declarations and instantiations, along with all their
	 *  properties and descendants (recursively).
	 * 
	 * @param objContainerWidget The container for which to retrieve the children.
	 * @param sParentRef The reference to the parent object.
	 * @param sSourceCode Where to put the generated Java code.
	 */
	private void generateChildWidgetsCode(HtmlContainerWidget objContainerWidget,
			String sParentRef, StringBuffer sSourceCode) {

		int nChildIdx = 0;
		Iterator it = objContainerWidget.getChildrenWidgets().iterator();
		while (it.hasNext()) {
			HtmlWidget objHtmlWidget = (HtmlWidget)it.next();

			String sObjectRef;
			// Rows and cells are never constructed here; they are fetched from the parent by
			// position. For example, the third child of a table yields getTableRow(2).
			if (objHtmlWidget instanceof HtmlTableRow) {
				String sGlobalRef = objHtmlWidget.getAttribute("id");
				sObjectRef = sParentRef + ".getTableRow(" + nChildIdx + ")";
				// With an id, the row is assigned to the member field declared for it. Later
				// statements then refer to that field instead of the lookup expression.
				if (sGlobalRef != null) {
					sSourceCode.append("\n");
					sSourceCode.append(generateTabs(TAB_HTMLWIDGET_INST));
					sSourceCode.append(sGlobalRef);
					sSourceCode.append(" = ");
					sSourceCode.append(sObjectRef);
					sSourceCode.append(";");
					sObjectRef = sGlobalRef;
				}
			} else if (objHtmlWidget instanceof HtmlTableCell) {
				String sGlobalRef = objHtmlWidget.getAttribute("id");
				sObjectRef = sParentRef + ".getTableCell(" + nChildIdx + ")";
				if (sGlobalRef != null) {
					sSourceCode.append("\n");
					sSourceCode.append(generateTabs(TAB_HTMLWIDGET_INST));
					sSourceCode.append(sGlobalRef);
					sSourceCode.append(" = ");
					sSourceCode.append(sObjectRef);
					sSourceCode.append(";");
					sObjectRef = sGlobalRef;
				}
			} else {
				// Generate object declaration and instantiation for a widget
				sObjectRef = generateHtmlWidgetInstantiation(objHtmlWidget, sParentRef, sSourceCode);
			}
			
			// Generate properties
			generateHtmlWidgetProperties(objHtmlWidget, sObjectRef, sSourceCode);
			
			// If the current HtmlWidget is a container type, call recursively
			if (objHtmlWidget instanceof HtmlContainerWidget) {
				// Children are generated after the parent's own properties and receive sObjectRef
				// as their parent argument. A child's constructor therefore always names a
				// variable that is already assigned.
				generateChildWidgetsCode(
					(HtmlContainerWidget)objHtmlWidget, sObjectRef, sSourceCode);
			}
			// Incremented for every child, not only rows and cells, so the index stays equal to
			// the position in getChildrenWidgets().
			nChildIdx++;
		}
	}

	/**
	 * Generates an HtmlWidget declaration & instantation.
	 * 
	 * @param objHtmlWidget The HtmlWidget instance to 'compile' into code.
	 * @param sParentRef The reference to the parent object.
	 * @param sSourceCode Where to put the generated Java code.
	 * @return The (variable/object) reference representing the current HtmlWidget instance.
	 */
	private String generateHtmlWidgetInstantiation(HtmlWidget objHtmlWidget,
			String sParentRef, StringBuffer sSourceCode)
	{
		String sTabSpace = generateTabs(TAB_HTMLWIDGET_INST);
		String sObjectRef = objHtmlWidget.getAttribute("id");
		
		// Without an id or a control name, a local variable is declared instead
		boolean bLocalRef = false;
		if (sObjectRef == null && objHtmlWidget instanceof HtmlControlWidget) {
			sObjectRef = objHtmlWidget.getAttribute("name");
		}
		// Unnamed widgets get a fresh local such as obj1 or obj2. The counter is never reset, so
		// these names stay unique across the generated constructor.
		if (sObjectRef == null) {
			bLocalRef = true;
			sObjectRef = getObjectRef();
		}
		
		// Generate the object declaration & instantiation
		sSourceCode.append("\n\n");
		sSourceCode.append(sTabSpace);
		// Only locals carry a type here; id and name references are member fields declared
		// earlier.
		if (bLocalRef) {
			sSourceCode.append(getClassName(objHtmlWidget) + " ");
		}
		sSourceCode.append(sObjectRef);
		sSourceCode.append(" = new ");
		sSourceCode.append(getClassName(objHtmlWidget));
		sSourceCode.append("(");
		sSourceCode.append(sParentRef);

		//
		// Append additional information based on the subclass of the HtmlWidget type
		//
		
		if (objHtmlWidget instanceof HtmlControlWidget) {
			sSourceCode.append(", \"");
			sSourceCode.append(objHtmlWidget.getAttribute("name"));
			sSourceCode.append("\"");
		} else if (objHtmlWidget instanceof HtmlTag) {
			sSourceCode.append(", \"");
			sSourceCode.append(((HtmlTag)objHtmlWidget).getTagName());
			sSourceCode.append("\"");
		} else if (objHtmlWidget instanceof HtmlTable) {
			sSourceCode.append(", ");
			// For example, a table with 3 rows and 2 columns yields new HtmlTable(parent, 3, 2).
			sSourceCode.append(((HtmlTable)objHtmlWidget).getRows());
			sSourceCode.append(", ");
			sSourceCode.append(((HtmlTable)objHtmlWidget).getColumns());
		}
		sSourceCode.append(");");
		
		return(sObjectRef);
	}

	/**
	 * Generates all of the (HtmlWidget) properties for the current HtmlWidget instance.
	 * 
	 * @param objHtmlWidget The HtmlWidget instance for which to generate the properties (method invocations).
	 * @param sObjectRef The reference to the current HtmlWidget instance.
	 * @param sSourceCode Where to put the generated Java code.
	 */
	private void generateHtmlWidgetProperties(HtmlWidget objHtmlWidget,
			String sObjectRef, StringBuffer sSourceCode)
	{
		String sTabSpace = generateTabs(TAB_HTMLWIDGET_PROPERTIES);
		
		// Don't bother generating the name, because it is part of the constructor.
		// The input type, the colspan and the rowspan are not generated as plain
		// attributes either.
		ArrayList alExcludedAttributes = new ArrayList();
		// The name is excluded because it is already part of the constructor. The input type is
		// expressed by the widget class and the setPassword/setButtonType calls below. Spans are
		// written as setColSpan/setRowSpan.
		if (objHtmlWidget instanceof HtmlControlWidget) {
			alExcludedAttributes.add("name");
		}
		if (objHtmlWidget instanceof HtmlInput) {
			alExcludedAttributes.add("type");
		}
		if (objHtmlWidget instanceof HtmlTableCell) {
			alExcludedAttributes.add("colspan");
			alExcludedAttributes.add("rowspan");
		}

		// Process all the normal (all) attributes
		generateHtmlElementAttributes(
			objHtmlWidget, sObjectRef, sTabSpace, alExcludedAttributes, sSourceCode);
		
		// Process some special attributes based on HtmlWidget sub-class
		if (objHtmlWidget instanceof HtmlContainerWidget) {
			HtmlContainerWidget objContainerWidget = (HtmlContainerWidget)objHtmlWidget;
			// Only set the text if nothing else is in the container
			if (objContainerWidget.getChildrenCount() == 0 && objContainerWidget.getText() != null) {
				sSourceCode.append("\n");
				sSourceCode.append(sTabSpace);
				sSourceCode.append(sObjectRef);
				sSourceCode.append(".setText(\"");
				sSourceCode.append(escapeChars(objContainerWidget.getText()));
				sSourceCode.append("\");");
				// setAutoEscape and setAutoUpdate calls appear only for false, so a widget whose
				// flag is true gets no call at all.
				if (objContainerWidget.isAutoEscape() == false) {
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setAutoEscape(false);");
				}
			}

			// Check if instance is of type HtmlTable, which has additional properties
			if (objContainerWidget instanceof HtmlTable) {
				HtmlTable objHtmlTable = (HtmlTable)objContainerWidget;
				if (objHtmlTable.getCaptionText() != null) {
					HtmlTableCaption objCaption = objHtmlTable.getHtmlTableCaption();
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setCaptionText(\"");
					sSourceCode.append(escapeChars(objHtmlTable.getCaptionText()));
					sSourceCode.append("\");");

					// Caption attributes are applied after setCaptionText, through the table's
					// caption accessor, because the caption has no variable of its own.
					String sCaptionRef = sObjectRef + ".getHtmlTableCaption()";
					generateHtmlElementAttributes(
						objCaption, sCaptionRef, sTabSpace, null, sSourceCode);
				}
			} else if (objContainerWidget instanceof HtmlTableCell) {
				HtmlTableCell objTableCell = (HtmlTableCell)objContainerWidget;
				// A span of 1 or less produces no call. Since colspan and rowspan were excluded
				// above, such a span does not appear in the output at all.
				if (objTableCell.getColSpan() > 1) {
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setColSpan(");
					sSourceCode.append(objTableCell.getColSpan());
					sSourceCode.append(");");
				}
				if (objTableCell.getRowSpan() > 1) {
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setRowSpan(");
					sSourceCode.append(objTableCell.getRowSpan());
					sSourceCode.append(");");
				}
				// A th cell is regenerated as a header cell, since new cells are td cells.
				if (objTableCell.isTableHeader()) {
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setTableHeader(true);");
				}
			}
		} else if (objHtmlWidget instanceof HtmlText) {

			// Output the escaped text of a HtmlText instance
			HtmlText objHtmlText = (HtmlText)objHtmlWidget;
			sSourceCode.append("\n");
			sSourceCode.append(sTabSpace);
			sSourceCode.append(sObjectRef);
			sSourceCode.append(".setText(\"");
			sSourceCode.append(escapeChars(objHtmlText.getText()));
			sSourceCode.append("\");");
			if (objHtmlText.isAutoEscape() == false) {
				sSourceCode.append("\n");
				sSourceCode.append(sTabSpace);
				sSourceCode.append(sObjectRef);
				sSourceCode.append(".setAutoEscape(false);");
			}
		} else if (objHtmlWidget instanceof HtmlControlWidget) {
			HtmlControlWidget objControlWidget = (HtmlControlWidget)objHtmlWidget;
			if (objControlWidget.isAutoEscape() == false) {
				sSourceCode.append("\n");
				sSourceCode.append(sTabSpace);
				sSourceCode.append(sObjectRef);
				sSourceCode.append(".setAutoEscape(false);");
			}
			if (objControlWidget.isAutoUpdate() == false) {
				sSourceCode.append("\n");
				sSourceCode.append(sTabSpace);
				sSourceCode.append(sObjectRef);
				sSourceCode.append(".setAutoUpdate(false);");
			}
			
			// Process specific attributes based on the control type
			if (objControlWidget instanceof HtmlTextArea) {
				// Special Case: we need to put the content of the Text Area in the body of the component:
				sSourceCode.append("\n");
				sSourceCode.append(sTabSpace);
				sSourceCode.append(sObjectRef);
				sSourceCode.append(".setText(\"");
				sSourceCode.append(escapeChars(
						((HtmlTextArea)objControlWidget).getText()));
				sSourceCode.append("\");");
			} else if (objControlWidget instanceof HtmlListBox) {
				HtmlListBox objListBox = (HtmlListBox)objControlWidget;
				
				// Add all options defined in the HtmlListBox
				for (int i = 0; i < objListBox.getNumberOfOptions(); i++) {
					HtmlOptionItem objOptionItem = objListBox.getOptionItem(i);
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".addOption(\"");
					sSourceCode.append(escapeChars(objOptionItem.getValue()));
					sSourceCode.append("\", \"");
					sSourceCode.append(escapeChars(objOptionItem.getOptionText()));
					sSourceCode.append("\");");
					
					// Process the option attributes
					String sOptionRef = sObjectRef + ".getOptionItem(" + i + ")";
					// Reusing the list is fine because the widget's own attributes were already
					// written. "value" is excluded because addOption already carries it.
					alExcludedAttributes.clear();
					alExcludedAttributes.add("value");
					generateHtmlElementAttributes(
						objOptionItem, sOptionRef, sTabSpace, alExcludedAttributes, sSourceCode);
				}
			} else if (objControlWidget instanceof HtmlTextBox) {
				HtmlTextBox objTextBox = (HtmlTextBox)objControlWidget;
				if (objTextBox.isPassword()) {
					// Special Case: set the password to set the password type
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setPassword(true);");
				}
			} else if (objControlWidget instanceof HtmlPushButton) {
				HtmlPushButton objButton = (HtmlPushButton)objControlWidget;
				// Special Case: set the button type
				sSourceCode.append("\n");
				sSourceCode.append(sTabSpace);
				sSourceCode.append(sObjectRef);
				sSourceCode.append(".setButtonType(\"");
				sSourceCode.append(objButton.getButtonType());
				sSourceCode.append("\");");
			}
		}
	}

	/**
	 * Generates (Html)Element properties from the attribute collection.
	 * 
	 * @param objHtmlElement The HtmlWidget instance for which to generate the properties (method invocations).
	 * @param sObjectRef The reference to the element in question.
	 * @param sTabSpace The string to prepend before each code line.
	 * @param clExcludedAttributes The collection of attribute for which not to generate property code (case-sensitive).
	 * @param sSourceCode Where to put the generated Java code.
	 */
	private void generateHtmlElementAttributes(
			HtmlElement objHtmlElement,
			String sObjectRef,
			String sTabSpace,
			Collection clExcludedAttributes,
			StringBuffer sSourceCode) {
	
		// Process all the normal (all) attributes; row 0 holds the names, row 1 the values
		Object[][] hmAttributes = objHtmlElement.getAttributes();
		// getAttributes returns a two-row array. An empty outer array means no attributes, and row
		// 1 is read only when row 0 has entries.
		int nAttrCount = hmAttributes.length > 0 ? hmAttributes[0].length : 0;
		for (int i = 0; i < nAttrCount; i++) {
			String sAttrName = (String)hmAttributes[0][i];
			// Process the attribute only if the attribute is not on the exclude list
			if (clExcludedAttributes == null || clExcludedAttributes.contains(sAttrName) == false) {
				String sAttrValue = (String)hmAttributes[1][i];
				// A null value marks an attribute without a value, such as "checked", which is
				// emitted as setBooleanAttribute(name, true).
				if (sAttrValue == null) {
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setBooleanAttribute(\"");
					sSourceCode.append(sAttrName);
					sSourceCode.append("\", true);");
				} else {
					sSourceCode.append("\n");
					sSourceCode.append(sTabSpace);
					sSourceCode.append(sObjectRef);
					sSourceCode.append(".setAttribute(\"");
					sSourceCode.append(sAttrName);
					sSourceCode.append("\", \"");
					sSourceCode.append(escapeChars(sAttrValue));
					sSourceCode.append("\");");
				}
			}
		}
	}

	/**
	 * Provides a new unique (local) variable name of the object reference.
	 * 
	 * @return The (local) object / variable reference.
	 */	
	public String getObjectRef() {
		// Pre-increment, so the first name is obj1, never obj0.
		return("obj" + (++m_nObjectId));
	}
	
	/**
	 * Provides the (Java) class name of an HtmlWidget instance, minus the packages it
	 * resides in.
	 * 
	 * @param objHtmlWidget The HtmlWidget instance for which to retrieve the class name.
	 * @return The class name.
	 */
	public static final String getClassName(HtmlWidget objHtmlWidget) {
		String sFullClassName = objHtmlWidget.getClass().getName();
		// For example, "com.brirelin.objectivehtml.htmlwidget.HtmlTextBox" gives "HtmlTextBox". A
		// name without a dot gives -1 here, and the whole name is returned.
		int nStartLocalName = sFullClassName.lastIndexOf('.');
		return(sFullClassName.substring(nStartLocalName + 1));
	}
	
	/**
	 * Converts special characters, including quotes and unicode characters to valid
	 * Java literal string format. For example, a Tab character is converted to "\t". 
	 * 
	 * @param sText The text to escape.
	 * @return The escaped string suited to use as a Java literal string.
	 */
	private String escapeChars(String sText) {
	
		StringBuffer sEscapedText = new StringBuffer();
		// Works per UTF-16 char, so a character outside the Basic Multilingual Plane is handled as
		// its two surrogate halves.
		for (int i = 0; i < sText.length(); i++) {
			if (sText.charAt(i) == '\b') {
				sEscapedText.append("\\b");
			} else if (sText.charAt(i) == '\t') {
				sEscapedText.append("\\t");
			} else if (sText.charAt(i) == '\n') {
				sEscapedText.append("\\n");
			} else if (sText.charAt(i) == '\f') {
				sEscapedText.append("\\f");
			} else if (sText.charAt(i) == '\r') {
				sEscapedText.append("\\r");
			} else if (sText.charAt(i) == '\"') {
				sEscapedText.append("\\\"");
			} else if (sText.charAt(i) == '\'') {
				sEscapedText.append("\\'");
			} else if (sText.charAt(i) == '\\') {
				sEscapedText.append("\\\\");
			} else if (m_stUnicodes.contains(new Integer(sText.charAt(i)))) {
				sEscapedText.append("\\u");
				String sUnicode = Integer.toString(sText.charAt(i), 16);
				if (sUnicode.length() == 1) {
					sUnicode = "000" + sUnicode;
				} else if (sUnicode.length() == 2) {
					sUnicode = "00" + sUnicode;
				} else if (sUnicode.length() == 3) {
					sUnicode = "0" + sUnicode;
				}
				sEscapedText.append(sUnicode);
			} else {
				sEscapedText.append(sText.charAt(i));
			}
		}
		return(sEscapedText.toString());
	}
	
	/**
	 * Generate a series of tabs to appear before each line.
	 * 
	 * @param nTabSpace Number of tabs.
	 * @return Tabs.
	 */
	public static final String generateTabs(int nTabSpace) {
		StringBuffer sTabs = new StringBuffer();
		// 0 yields the empty string, as used for the class declaration.
		for (int i = 0; i < nTabSpace; i++) {
			sTabs.append('\t');
		}
		return(sTabs.toString());
	}

	public void setUnicodes(Set stUnicodes) {
		this.m_stUnicodes = stUnicodes;
	}

	public Set getUnicodes() {
		return this.m_stUnicodes;
	}

}
