package com.brirelin.html.servlet.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The script calls the client script (brirelin.js) receives from list rows, tree nodes and tabs. */
public class LinkHelperTest {

	@Test
	public void listRowLinks() {
		// AbstractListView replaces the quoted parameters of the add link to append the chosen type
		assertEquals("javascript:var d='';sendActionRequestHRef(this,'div_L','L_1','addListNodeAfter','&amp;middleNodeXpath=R','&amp;action=Tree');",
				LinkHelper.buildLink("var d='';", "div_L", "L_1", "addListNodeAfter", "middleNodeXpath=R", "&amp;action=Tree"));
		assertEquals("javascript:sendActionRequestHRef(this,'div_L','R','deleteListNode','&amp;domId=7',null);",
				LinkHelper.buildLink("div_L", "R", "deleteListNode", "&amp;domId=7", null));
		assertEquals("javascript:sendActionRequestHRef(this,null,null,'closeErrors',null,null);",
				LinkHelper.buildLink(null, null, "closeErrors", null, null));
		assertEquals("javascript:sendActionRequestHRef(this,'div_L','it\\'s','visualize','&amp;selection=S&amp;innerFrame=true');",
				new LinkHelper("javascript:sendActionRequestHRef(this,").set("div_L").append("it's").append("visualize").add(",'")
						.appendURLParam("selection", "S").appendURLParam("innerFrame", "true").toLinkString("');"));
	}

	@Test
	public void treeNodeAndDialogCalls() {
		// the document id comes as "domId=<id>" (tree) or as the id (tabs, loadForm)
		assertEquals("sendActionRequestHRefTarget(this,null,'div_editor_7','N','visualize','&amp;domId=7',null,null);",
				LinkHelper.sendBrireLinHRefAction("this", "domId=7", null, "div_editor_7", "N", "action", "visualize", null, null));
		assertEquals("sendActionRequestHRefTarget(this,'?','D',null,'loadForm','&amp;domId=7&uuid=u','&action=uiAction',null);",
				LinkHelper.sendBrireLinHRefAction("this", "7", "?", "D", null, "action", "loadForm", "&uuid=u", "&action=uiAction"));
		assertEquals("performDialogAction(null,'L','','10,20,400,300','true','R',null);",
				LinkHelper.buildDialogActionLink("L", "R", 10, 20, 300, 400, null));
	}
}
