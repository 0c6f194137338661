/*
 * A Swing frame that shows an HTML string in a JLabel inside a scroll pane. getInstance creates
 * one shared instance lazily, the constructor shows a 400x400 window at once, and setHTML replaces
 * the panel's content on every call.
 */
package com.brirelin.html.visualizers;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SimpleHTMLViewer extends JFrame {
	JScrollPane sp = null;
	JPanel spContent = null;

	private static SimpleHTMLViewer instance = null;

	public SimpleHTMLViewer() {
		spContent = new JPanel(new BorderLayout());
		sp = new JScrollPane(spContent);
		getContentPane().add(sp);
		setSize(400,400);
		setVisible(true);
	}

	public static SimpleHTMLViewer getInstance() {
		if (instance==null) {
			instance = new SimpleHTMLViewer();
		}
		return instance;
	}
	
	public void setHTML(String html) {
		spContent.removeAll();
		// Swing labels render markup only when their text starts with an html tag, so text lacking
		// "<html>" is wrapped in one; the check is a case-sensitive search anywhere in the string.
		if (html.indexOf("<html>") >= 0) {
			spContent.add(new JLabel(html), BorderLayout.CENTER);
		}
		else {
			spContent.add(new JLabel("<html>"+html+"</html>"), BorderLayout.CENTER);
		}
		this.setVisible(true);
		this.repaint();
	}
}
