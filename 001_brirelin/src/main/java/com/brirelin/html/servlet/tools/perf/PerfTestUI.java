/*
 * Builds three Swing windows for a PerfTest: a table with one row per user task plus control
 * widgets, an HTML pane, and a detail table. build links both ways by setting the model's _ui and
 * table model, so it must run before PerfTest.init. Clicking a row fills the HTML pane and the
 * detail table from that user task. The buttons call pause, doLogout and writeStatistics, and the
 * speed field writes waitTime and wakes waiters on the user-task vector.
 */
package com.brirelin.html.servlet.tools.perf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class PerfTestUI {
	JTextField _speedField;
	JTextField _infoField;
	JButton _pauseButton;
	JButton _logoutButton;
	JButton _writeStatisticsButton;
	/**
	 * Model driven by this UI; set in build and used by every listener.
	 */
	PerfTest _perTestModel;
	
	
	JFrame f=null;
	JFrame  htmlFrame=null;
	JEditorPane htmlEditor=null;
	JFrame dFrame=null;
	JTable dtable= null;
	JScrollPane dscrollPane=null;;
	
	public void build(PerfTest perTestModel){
		
		perTestModel._ui=this;
		this._perTestModel = perTestModel;
		f = new JFrame();

		Vector colNames = new Vector<>();
		colNames.add("Num");
		colNames.add("taskNum");
		colNames.add("state");
		colNames.add("_sessionId");
		colNames.add("_domId");
		colNames.add("_user");
		colNames.add("lastUsedURL");
		colNames.add("lastResult");
		colNames.add("errors");
		// Wraps the same vector PerfTest fills, so users added in init show up once init fires its
		// row inserts.
		DefaultTableModelableTable tm = new DefaultTableModelableTable(perTestModel.getConcurrentUserTasks(), colNames);
		perTestModel.setTabelModel(tm);
		
		JTable table = new JTable(tm);
 
		// The clicked row index selects the user task. The detail table casts that task to
		// TableModel, so UserTasks must implement it or the click throws ClassCastException.
		table.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent event) {
		        Point point=event.getPoint();
		        int row = ((JTable)event.getSource()).rowAtPoint(point);
		        ((JTable)event.getSource()).columnAtPoint(point);
		        htmlEditor.setText(_perTestModel.getConcurrentUserTasks().get(row).getTaskTableModelDataInfo());
		        dtable.setModel((TableModel)_perTestModel.getConcurrentUserTasks().get(row));
		        
		    }
		});
		
		f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel controlPanel=new JPanel();
		controlPanel.add(getSpeedField());
		controlPanel.add(getPauseButton());
		controlPanel.add(getLogoutButton());
		controlPanel.add(getWriteStatisticsButton());
		f.getContentPane().add(controlPanel, BorderLayout.SOUTH);
		

		f.setSize(800, 600);
		f.setVisible(true);
		
		f.setTitle("pertTool");
		
		//htmlview
		
		htmlFrame = new JFrame();
		// Shows the HTML from getTaskTableModelDataInfo for the last clicked row.
		htmlEditor=new JEditorPane ();
		htmlEditor.setContentType("text/html");
		htmlEditor.setText("<html><body>Hello, tasks</body></html>");

		JScrollPane scrollPane = new JScrollPane(htmlEditor);
		htmlFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		htmlFrame.setSize(800, 600);
		htmlFrame.setVisible(true);
		
		htmlFrame.setTitle("htmlPrefTool");
		

		
		//d-Table
		
		dFrame = new JFrame();
		{
			 dtable= new JTable();
			dscrollPane = new JScrollPane(dtable);
			dFrame.getContentPane().add(dscrollPane, BorderLayout.CENTER);
		
		}

		dFrame.setSize(800, 600);
		dFrame.setVisible(true);
		dFrame.setTitle("det");
	}
	

	
	
	/**
	 * Called from PerfTest.incrementOverallRequestTime to show the running request totals.
	 */
	public void setTitle(String title){
		this.f.setTitle(title); 
	}

	
	
	
	/**
	 * Created on the first call only, so later calls return the same button.
	 */
	private Component getPauseButton() {
		if (_pauseButton == null) {
			_pauseButton = new JButton(new AbstractAction("Pause") {
				public void actionPerformed(ActionEvent e) {
					_perTestModel.pause();
				}
			});
		}
		return _pauseButton;
	}
	
	private Component getLogoutButton() {
		if (_logoutButton == null) {
			_logoutButton = new JButton(new AbstractAction("Logout") {
				public void actionPerformed(ActionEvent e) {
					_perTestModel.doLogout();
				}
			});
		}
		return _logoutButton;
	}

	private Component getWriteStatisticsButton() {
		if (_writeStatisticsButton == null) {
			_writeStatisticsButton = new JButton(new AbstractAction("WriteStatistics") {
				public void actionPerformed(ActionEvent e) {
					_perTestModel.writeStatistics();
				}
			});
		}
		return _writeStatisticsButton;
	}

	
	
	
	/**
	 * All three listener methods do the same thing: parse the text into waitTime, then call
	 * notifyAll on the user-task vector to wake threads waiting on it. They hold its monitor, as
	 * notifyAll requires. Typing 1500 fires four inserts, applying 1, 15, 150, then 1500. Empty or
	 * non-numeric text leaves waitTime unchanged, since the parse error is caught.
	 */
	private Component getSpeedField() {
		 if (_speedField==null) {
			_speedField=new JTextField();
			_speedField.setText(_perTestModel.waitTime+"");
			_speedField.setPreferredSize(new Dimension(100,30));
			_speedField.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					if ((_speedField.getText()!=null)&&(_speedField.getText().length()>0)) {
						try {
							_perTestModel.waitTime=Integer.parseInt(_speedField.getText());
								synchronized (_perTestModel.concurrentUserTasks) {
									_perTestModel.concurrentUserTasks.notifyAll();
								}
						} catch (Exception ex) {
							ex.toString();
						}
					}
					
				}
				
				public void insertUpdate(DocumentEvent e) {
					if ((_speedField.getText()!=null)&&(_speedField.getText().length()>0)) {
						try {
							_perTestModel.waitTime=Integer.parseInt(_speedField.getText());
							synchronized (_perTestModel.concurrentUserTasks) {
								_perTestModel.concurrentUserTasks.notifyAll();
							}
						} catch (Exception ex) {
							ex.toString();
						}
					}
					
				}
				
				public void changedUpdate(DocumentEvent e) {
					if ((_speedField.getText()!=null)&&(_speedField.getText().length()>0)) {
						try {
							_perTestModel.waitTime=Integer.parseInt(_speedField.getText());
							synchronized (_perTestModel.concurrentUserTasks) {
								_perTestModel.concurrentUserTasks.notifyAll();
							}
						} catch (Exception ex) {
							ex.toString();
						}
					}
					
				}
			});
		}
		return _speedField;
	}

	/**
	 * Built once, like the speed field, but without a listener.
	 */
	private Component getInfoField() {
		 if (_infoField==null) {
			 _infoField=new JTextField();
			 _infoField.setPreferredSize(new Dimension(100,30));
		}
		return _infoField;
	}
	
	
}
