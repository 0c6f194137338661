/*
 * BrireLin client script.
 *
 * Sends the requests that the generated form markup calls (saveData, showPage, performUserAction, ...)
 * to the servlet with app=brirelin and applies the answers: an optional HTML fragment for the caller's
 * target plus action blocks <!--BrireLinActions>...<BrireLinActions--> (or a bare action string),
 * each action being "&action=uiAction&xpath=<element id>&function=<name>&param=<p1>_;_<p2>_;_...".
 */

var NULL_SET = "NULL_SET";

var BrireLin = {
	/** requests still running (the page is idle when this is 0) */
	pending : 0,
	/** requests are sent one after the other, in the order the page calls them */
	queue : Promise.resolve(),
	intervals : {}
};

// ------------------------------------------------------------------ sending

/** The element that holds the form (Main.html), for el or else the first one of the page. */
function brMain(el) {
	var main = el && el.closest ? el.closest("[data-domid]") : null;
	return main || document.querySelector("[data-domid]");
}

function brDomId(el) {
	var main = brMain(el);
	return main ? main.getAttribute("data-domid") : null;
}

function brServletURL(el) {
	var main = brMain(el);
	var url = main ? main.getAttribute("data-servlet") : null;
	return url ? url : window.location.pathname;
}

/**
 * Turns "&a=1&b=x y" (as written in the markup, '&amp;' already decoded by the browser), or a list
 * of [name, value] pairs, into a form-urlencoded body; the server gets each value as written.
 */
function brEncodeParams(params) {
	var body = [];
	if (Array.isArray(params)) {
		params.forEach(function(p) { body.push(encodeURIComponent(p[0]) + "=" + encodeURIComponent(p[1] == null ? "" : p[1])); });
	} else if (params) {
		String(params).split("&").forEach(function(pair) {
			if (pair.length == 0)
				return;
			var i = pair.indexOf("=");
			var name = i < 0 ? pair : pair.substring(0, i);
			var value = i < 0 ? "" : pair.substring(i + 1);
			body.push(encodeURIComponent(name) + "=" + encodeURIComponent(value));
		});
	}
	return body.join("&");
}

/**
 * Posts params to the servlet (or url). The HTML part of the answer goes into the element with id
 * target (if given), then the actions are applied, then postActions (an action string) and callback.
 */
function brSend(el, params, target, postActions, callback, url) {
	url = url || brServletURL(el);
	var body = "app=brirelin";
	var encoded = brEncodeParams(params);
	if (encoded.length > 0)
		body += "&" + encoded;
	BrireLin.pending++;
	BrireLin.queue = BrireLin.queue.then(function() {
		return fetch(url, {
			method : "POST",
			credentials : "same-origin",
			headers : { "Content-Type" : "application/x-www-form-urlencoded; charset=UTF-8" },
			body : body
		}).then(function(resp) {
			var disposition = resp.headers.get("Content-Disposition");
			if (disposition && disposition.indexOf("attachment") >= 0)
				return resp.blob().then(function(blob) { brDownload(blob, disposition); });
			return resp.text().then(function(text) {
				if (resp.status == 404 && text.indexOf("BrireLinActions") < 0) {
					// the server lost the form (session ended): show its page
					document.open();
					document.write(text);
					document.close();
					return;
				}
				brApply(text, target);
				if (postActions)
					brRunActions(postActions);
				if (callback)
					callback(text, resp, el);
			});
		}).catch(function(e) {
			brStatus("error", "Request failed: " + e);
		}).finally(function() {
			BrireLin.pending--;
		});
	});
	return false;
}

function brDownload(blob, disposition) {
	var m = /filename=([^;]+)/.exec(disposition);
	var a = document.createElement("a");
	a.href = URL.createObjectURL(blob);
	a.download = m ? m[1].replace(/"/g, "").trim() : "download";
	document.body.appendChild(a);
	a.click();
	a.remove();
}

// ------------------------------------------------------------------ answers

/** Splits an answer into its HTML and its actions, puts the HTML into target, runs the actions. */
function brApply(text, target) {
	var actions = [];
	var html = text.replace(/<!--BrireLinActions>([\s\S]*?)<BrireLinActions-->/g, function(all, a) {
		actions.push(a);
		return "";
	});
	var trimmed = html.replace(/^\s+/, "");
	if (/^&*action=/.test(trimmed)) {
		actions.unshift(trimmed);
		html = "";
	}
	if (target && html.replace(/\s+/g, "").length > 0)
		brSetInnerHTML(document.getElementById(target), html);
	actions.forEach(brRunActions);
}

/** Parses an action string into [{action, xpath, func, params}] */
function brParseActions(str) {
	var result = [];
	String(str).split(/&+(?=action=)/).forEach(function(chunk) {
		if (chunk.indexOf("action=") != 0)
			return;
		var p = chunk.indexOf("&param=");
		var head = p < 0 ? chunk : chunk.substring(0, p);
		var param = p < 0 ? "" : chunk.substring(p + "&param=".length);
		var act = {};
		head.split("&").forEach(function(pair) {
			var i = pair.indexOf("=");
			if (i > 0)
				act[pair.substring(0, i)] = pair.substring(i + 1);
		});
		var params = param.length > 0 ? param.split("_;_") : [];
		if (params.length > 1 && params[params.length - 1] == "")
			params.pop();
		// the server sends "_;_" inside a value as "&_Semi_" and "&action=" as "&_Action_="
		params = params.map(function(v) { return v.split("&_Semi_").join("_;_").split("&_Action_=").join("&action="); });
		result.push({ action : act.action, xpath : act.xpath, func : act["function"], params : params });
	});
	return result;
}

function brRunActions(str) {
	brParseActions(str).forEach(function(a) {
		var handler = BrireLinActions[a.func];
		if (!handler)
			return;
		try {
			handler(a.xpath, a.params, a);
		} catch (e) {
			if (window.console)
				console.log("BrireLin action " + a.func + " failed: " + e);
		}
	});
}

/**
 * Puts html into el and runs the scripts it contains (innerHTML alone does not run them). HTML
 * that holds el itself (an element with el's id, e.g. Main.html for MAINVIEW_<id>) replaces el.
 */
function brSetInnerHTML(el, html, replace) {
	if (!el)
		return;
	var holder = document.createElement("div");
	holder.innerHTML = html;
	for (var i = 0; el.id && i < holder.children.length; i++)
		if (holder.children[i].id == el.id)
			replace = true;
	var scripts = [];
	holder.querySelectorAll("script").forEach(function(s) {
		if (!s.src)
			scripts.push(s.text);
		s.remove();
	});
	if (replace) {
		var parent = el.parentNode;
		while (holder.firstChild)
			parent.insertBefore(holder.firstChild, el);
		parent.removeChild(el);
	} else {
		el.innerHTML = "";
		while (holder.firstChild)
			el.appendChild(holder.firstChild);
	}
	scripts.forEach(brEval);
}

function brEval(js) {
	try {
		(0, eval)(js);
	} catch (e) {
		if (window.console)
			console.log("BrireLin script failed: " + e + " in " + js);
	}
}

function brById(id) {
	return id ? document.getElementById(id) : null;
}

/**
 * The field id, in the dialog on top if that holds one: a row's fields are drawn both in the table
 * and in the row's dialog (editMode="dialog").
 */
function brField(id) {
	var dialogs = document.querySelectorAll(".jax-dialog-overlay");
	var el = id && dialogs.length ? dialogs[dialogs.length - 1].querySelector("#" + CSS.escape(id)) : null;
	return el || brById(id);
}

function brIsTrue(v) {
	return v === true || v == "true";
}

/** The element that shows messages: statusBar_<domId> of Main.html */
function brStatusArea(id) {
	return brById(id) || document.querySelector(".jax-statusbar");
}

function brStatus(cls, message, icon, title, autoHide, id) {
	var area = brStatusArea(id);
	if (!area) {
		if (message)
			alert(message.replace(/<[^>]*>/g, ""));
		return;
	}
	var box = document.createElement("div");
	box.className = "jax-message jax-message-" + (cls || "info");
	var img = icon ? "<img src=\"" + (icon.indexOf("/") < 0 ? brImageBase() + icon : icon) + "\" alt=\"\"/> " : "";
	box.innerHTML = "<a href=\"javascript:void(0);\" class=\"jax-message-close\" onclick=\"this.parentNode.remove();\">&times;</a>"
		+ img + (title ? "<b>" + title + "</b><br/>" : "") + (message || "");
	area.appendChild(box);
	if (brIsTrue(autoHide))
		setTimeout(function() { box.remove(); }, 8000);
}

function brImageBase() {
	var main = brMain(null);
	var base = main ? main.getAttribute("data-imagebase") : null;
	return base ? base : "_images/";
}

/**
 * The list of the form's errors (GeneralDOMErrorSection.html / Main.html). A note the server put
 * into its box instead (validatePage of a valid page) gives way to a new list.
 */
function brErrorArea() {
	var box = document.querySelector(".jax-errors");
	if (box && !box.querySelector(".jax-error-list"))
		box.innerHTML = "<div class=\"jax-error-list\"></div>";
	return document.querySelector(".jax-error-list");
}

function brShowErrors(params, replace) {
	if (replace)
		brFlushErrors();
	var list = brErrorArea();
	for (var i = 0; i + 1 < params.length; i += 3) {
		var id = params[i], cls = params[i + 1], message = params[i + 2] || "";
		if (!id && !message)
			continue;
		var field = brField(id);
		if (field) {
			field.classList.add("jax-field-error");
			field.setAttribute("title", message.replace(/<[^>]*>/g, ""));
		}
		// the message also under the field (error_text_<id> of the field's markup)
		var area = brField("error_text_" + id);
		if (area)
			area.innerHTML = message;
		if (list) {
			var old = list.querySelector("[data-error-for=\"" + CSS.escape(id) + "\"]");
			if (old)
				old.remove();
			var entry = document.createElement("div");
			entry.className = "jax-error jax-error-" + cls;
			entry.setAttribute("data-error-for", id);
			entry.innerHTML = "<a href=\"javascript:void(0);\" onclick=\"showAndSelectErrorForXPath('" + id + "');\">" + message + "</a>";
			list.appendChild(entry);
		}
	}
}

function brRemoveError(id) {
	var field = brField(id);
	if (field) {
		field.classList.remove("jax-field-error");
		field.removeAttribute("title");
	}
	var area = brField("error_text_" + id);
	if (area)
		area.innerHTML = "";
	var list = brErrorArea();
	if (list)
		list.querySelectorAll("[data-error-for=\"" + CSS.escape(id) + "\"]").forEach(function(e) { e.remove(); });
}

function brFlushErrors() {
	document.querySelectorAll(".jax-field-error").forEach(function(f) {
		f.classList.remove("jax-field-error");
		f.removeAttribute("title");
	});
	document.querySelectorAll("[id^=error_text_]").forEach(function(a) { a.innerHTML = ""; });
	var list = brErrorArea();
	if (list)
		list.innerHTML = "";
}

/** Client side of each server action, by function name. */
var BrireLinActions = {
	setInnerHTML : function(id, p) {
		// a part of the form that is a tree node is sent for treenode_<id>: it is drawn in div_<id>
		var el = brById(id);
		if (id && id.indexOf("treenode_") == 0 && brById("div_" + id.substring(9)))
			el = brById("div_" + id.substring(9));
		brSetInnerHTML(el, p[0] || "", brIsTrue(p[1]));
	},
	setChoosenNode : function(id) {
		var node = brById(id);
		if (!node)
			return;
		document.querySelectorAll(".jax-tree .jax-tree-item-selected").forEach(function(s) { s.classList.remove("jax-tree-item-selected"); });
		node.parentNode.classList.add("jax-tree-item-selected");
	},
	updateVisualizer : function(id, p) {
		brSetInnerHTML(brById(id), p[0] || "", true);
	},
	setValue : function(id, p) {
		var el = brById(id);
		if (!el)
			return;
		var v = p.length > 0 ? p[0] : "";
		if (v == "null")
			v = "";
		if (el.type == "checkbox" || el.type == "radio")
			el.checked = brIsTrue(v);
		else if ("value" in el && el.tagName != "LI" && el.tagName != "BUTTON")
			el.value = v;
		else
			el.innerHTML = v;
	},
	setValues : function(id, p) {
		for (var i = 0; i + 1 < p.length; i += 2)
			BrireLinActions.setValue(p[i], [p[i + 1]]);
	},
	setEnabled : function(id, p) {
		var el = brById(id);
		if (el)
			setEnabledForElement(el, p[0]);
	},
	setVisible : function(id, p) {
		var el = brById(id);
		if (el)
			el.style.display = brIsTrue(p[0]) ? "" : "none";
	},
	setVisibleAndSerializable : function(id, p) {
		BrireLinActions.setVisible(id, p);
	},
	setLabelText : function(id, p) {
		var el = brById(id) || brById("label_" + id);
		if (el)
			el.innerHTML = p[0] || "";
	},
	updateLineInfo : function(id, p) {
		// rowCount=<n> followed by the row's cell values
		var row = brById(id);
		if (!row)
			return;
		var cells = row.querySelectorAll("td");
		var values = p.filter(function(v) { return v.indexOf("rowCount=") != 0; });
		for (var i = 0; i < values.length && i < cells.length; i++)
			cells[i].innerHTML = values[i];
	},
	setErrors : function(id, p) {
		brShowErrors(p, true);
	},
	addErrors : function(id, p) {
		brShowErrors(p, false);
	},
	removeError : function(id, p) {
		for (var i = 0; i < p.length; i += 3)
			brRemoveError(p[i]);
	},
	flushErrors : function() {
		brFlushErrors();
	},
	refreshErrors : function() {
	},
	refreshTree : function(id, p) {
		if (p.length > 0 && p[0].length > 0)
			brSetInnerHTML(brById(id), p[0]);
		else
			refreshTree();
	},
	setStatusBarMessage : function(id, p) {
		if (p.length <= 2)
			brStatus("info", p[1], p[0], null, true, id);
		else
			BrireLinActions.setNotifyMessage(id, p);
	},
	setNotifyMessage : function(id, p) {
		// icon, class, message, time, title, autoHide, needsReadConfirmation[, uuid][, width][, height]
		brStatus(p[1], p[2], p[0], p[4], p[5], id);
	},
	notifyUser : function(id, p) {
		brStatus("info", p[0], null, null, true, id);
	},
	showMessage : function(id, p) {
		brStatus("info", p[0], null, null, true, id);
	},
	callJavaScriptFunction : function(id, p) {
		brEval(p.join("_;_"));
	},
	showDialog : function(id, p) {
		// title, content, width, height, isMessage, targetDiv, isModal, showClose, escapeAction, class, id, buttons
		// (a script array of {id, text, click}); the close mark runs the escape action
		var buttons = p[11] && p[11] != "null" ? (0, eval)("(" + p[11] + ")") : [];
		var dialog = brOpenDialog({ title : p[0], message : p[1], width : p[2], height : p[3], closable : p[7] != "false",
			cssClass : p[9] != "null" ? p[9] : "", id : p[10], buttons : buttons.map(function(b) {
				return { id : b.id, label : b.text, action : function(d) { b.click.call(d); } };
			}) });
		var close = dialog.getModal().querySelector(".jax-dialog-close");
		if (close && p[8] && p[8] != "null")
			close.onclick = function() { brEval(p[8]); dialog.close(); };
	},
	showDialogBootstrap : function(id, p) {
		brOpenDialog(JSON.parse(p.join("_;_")));
	},
	showConfirmMessage : function(id, p) {
		brOpenDialog({ title : p[0], message : p[1] });
	},
	showCodeSetHelp : function(id, p) {
		var help = brById(id + "_help");
		if (help)
			help.innerHTML = "<a href=\"" + p[0] + "\" target=\"_blank\">?</a>";
	},
	setEnumeration : function(id, p) {
		var el = brById(id);
		if (!el || el.tagName != "SELECT")
			return;
		var current = el.value;
		el.innerHTML = "";
		for (var i = 0; i + 1 < p.length; i += 2)
			el.add(new Option(p[i + 1], p[i]));
		el.value = current;
	},
	setApplicationRequired : function(id, p) {
		brSetRequired(id, brIsTrue(p[0]));
	},
	registerIntervalFunction : function(id, p) {
		// function, id, interval
		deRegisterIntervalFunctionById(p[1]);
		BrireLin.intervals[p[1]] = setInterval(function() { brEval(p[0]); }, parseInt(p[2], 10));
	},
	deRegisterIntervalFunctionById : function(id, p) {
		deRegisterIntervalFunctionById(p[0]);
	},
	addDebugEntry : function(id, p) {
		if (window.console)
			console.log(p.join(" "));
	},
	popUpTypeAheadList : function(id, p) {
	}
};

/** Marks the field id as required or optional (the state area info_<id> of the field). */
function brSetRequired(id, required) {
	var el = brById("info_" + id) || brById(id);
	if (el) {
		el.classList.toggle("jax-requiredfield", required);
		el.classList.toggle("jax-optionalfield", !required);
	}
}

/** {"arFields":[{"ID":..,"isRequired":..}]} */
function setApplicationRequiredFields(json) {
	var fields = (typeof json == "string" ? JSON.parse(json) : json).arFields || [];
	fields.forEach(function(f) { brSetRequired(f.ID, brIsTrue(f.isRequired)); });
}

function deRegisterIntervalFunctionById(id) {
	if (BrireLin.intervals[id]) {
		clearInterval(BrireLin.intervals[id]);
		delete BrireLin.intervals[id];
	}
}

// ------------------------------------------------------------------ dialogs

/**
 * A plain modal for the dialogs the server sends (showDialog, showDialogBootstrap). Button actions
 * come as JavaScript "function(dialogItself){...}" sources and get an object with close().
 */
function brOpenDialog(opt) {
	var id = opt.id || "brDialog";
	var old = brById(id);
	if (old)
		old.remove();
	var overlay = document.createElement("div");
	overlay.className = "jax-dialog-overlay";
	overlay.id = id;
	var box = document.createElement("div");
	box.className = "jax-dialog " + (opt.cssClass || "");
	if (opt.width && parseInt(opt.width, 10) > 0)
		box.style.width = parseInt(opt.width, 10) + "px";
	var dialog = { close : function() { overlay.remove(); }, getModal : function() { return overlay; } };
	var head = document.createElement("div");
	head.className = "jax-dialog-title";
	head.innerHTML = (opt.closable !== false ? "<a href=\"javascript:void(0);\" class=\"jax-dialog-close\">&times;</a>" : "")
		+ (opt.title || "");
	box.appendChild(head);
	var body = document.createElement("div");
	body.className = "jax-dialog-body";
	box.appendChild(body);
	overlay.appendChild(box);
	document.body.appendChild(overlay);
	brSetInnerHTML(body, opt.message || "");
	var close = head.querySelector(".jax-dialog-close");
	if (close)
		close.onclick = dialog.close;
	if (opt.buttons && opt.buttons.length) {
		var bar = document.createElement("div");
		bar.className = "jax-dialog-buttons";
		opt.buttons.forEach(function(b) {
			var button = document.createElement("button");
			button.type = "button";
			button.className = "btn " + (b.cssClass || "btn-default");
			if (b.id)
				button.id = b.id;
			button.innerHTML = b.label || "OK";
			button.onclick = function() {
				var action = b.action;
				if (typeof action == "string")
					action = (0, eval)("(" + action + ")");
				if (typeof action == "function")
					action(dialog);
				else
					dialog.close();
			};
			bar.appendChild(button);
		});
		box.appendChild(bar);
	}
	window.dialogItself = dialog;
	window.modalMessage = dialog;
	return dialog;
}

/** Closes the dialog that holds el (or the last one opened). */
function brCloseDialog(el) {
	var overlay = el && el.closest ? el.closest(".jax-dialog-overlay") : null;
	if (!overlay) {
		var all = document.querySelectorAll(".jax-dialog-overlay");
		overlay = all.length ? all[all.length - 1] : null;
	}
	if (overlay)
		overlay.remove();
}

function closeDialog(el) {
	brCloseDialog(el);
}

/**
 * Opens the pop-up of a field (DefaultPopUpAction, SimplePopUpPlugin): the dialog HTML of
 * DialogControl.html is shown in a modal.
 */
function performDialogAction(el, xpath, actionClass, positioning, modal, node, params) {
	var p = "&action=performDialogAction&source=" + xpath + "&actionclass=" + (actionClass || "")
		+ "&modal=" + (modal || "") + (node ? "&node=" + node : "") + "&" + (params || "");
	p = brWithDomId(p, el);
	return brSend(el, p, null, null, function(text) {
		var html = text.replace(/<!--BrireLinActions>[\s\S]*?<BrireLinActions-->/g, "");
		if (html.replace(/\s+/g, "").length > 0 && !/^\s*&*action=/.test(html))
			brOpenDialog({ title : "", message : html, id : "dialog_" + xpath });
	});
}

/** The list of DefaultPopUpAction: the value chosen is the one OK sends. */
function setOpenerResult(xpath, value) {
	var box = brById("dialog_" + xpath);
	if (box)
		box.setAttribute("data-value", value);
}

function okDialog(domId, xpath, close, validate, el) {
	var box = brById("dialog_" + xpath) || document;
	var input = box.querySelector("[name=value]") || box.querySelector(".jax-dialog-body input:not([type=button]),.jax-dialog-body textarea,.jax-dialog-body select");
	if (box.hasAttribute && box.hasAttribute("data-value"))
		input = { value : box.getAttribute("data-value") };
	var p = [ [ "action", "performDialogOKAction" ], [ "domId", domId ], [ "source", xpath ] ];
	var holder = box.querySelector ? box.querySelector("[data-actionclass]") : null;
	if (holder)
		p.push([ "actionclass", holder.getAttribute("data-actionclass") ]);
	// a list without a selected option sends no value: OK without a choice changes nothing
	if (input && input.selectedIndex !== -1)
		p.push([ "value", input.type == "checkbox" ? String(input.checked) : input.value ]);
	return brSend(el, p, null, null, function() {
		if (close !== false)
			brCloseDialog(brById("dialog_" + xpath));
	});
}

function cancelDialog(domId, xpath, close, el) {
	var box = brById("dialog_" + xpath);
	var holder = box ? box.querySelector("[data-actionclass]") : null;
	var p = "&action=performDialogCancelAction&domId=" + domId + "&source=" + xpath;
	if (holder)
		p += "&actionclass=" + holder.getAttribute("data-actionclass");
	brSend(el, p, null, null, function() {
		if (close !== false)
			brCloseDialog(brById("dialog_" + xpath));
	});
	return false;
}

function closeDialogIfValid(close, xpath) {
	if (close)
		brCloseDialog(brById("dialog_" + xpath));
}

function resetForm(el, domId, xpath) {
	return brSend(el, "&action=performResetForm&domId=" + domId + "&source=" + xpath + "&xpath=" + xpath, null, null, null);
}

/** Server-side dialogs (ShowDialogAction): no domId, so the server finds the dialog by its id. */
function notifyDialogImpl(id, unused, dialogAction, el) {
	var p = "&action=performDialogAction&id=" + id + "&dialogAction=" + dialogAction;
	if (el && el.value !== undefined)
		p += "&value=" + el.value;
	return brSend(el, p, null, null, function() {
		if (dialogAction == "okDialog" || dialogAction == "cancelDialog" || dialogAction == "closeDialog")
			brCloseDialog(brById(id));
	});
}

// ------------------------------------------------------------------ requests of the markup

/**
 * A field changed: sends its value (checkboxes send true/false). A field that is one part of a
 * visualizer (data-visualizerid, e.g. the day of a date) is sent as that visualizer's part
 * (data-componentid).
 */
function saveData(el, domId, unused, nullSet) {
	var value;
	if (el.type == "checkbox")
		value = el.checked ? "true" : "false";
	else if (el.type == "radio" && !el.checked)
		return false;
	else
		value = el.value;
	return saveDataWithValue(el, el.getAttribute("data-visualizerid") || el.id, value, domId);
}

function saveDataWithValue(el, id, value, domId) {
	if (domId === undefined || domId === null)
		domId = brDomId(el);
	var p = [ [ "action", "saveData" ], [ "domId", domId ], [ "xpath", id ], [ "postData", value == null ? "" : value ] ];
	if (el && el.getAttribute && el.getAttribute("data-componentid"))
		p.push([ "componentid", el.getAttribute("data-componentid") ]);
	return brSend(el, p);
}

/** Adds &domId=<id of the form holding el> to params when they have none. */
function brWithDomId(params, el) {
	params = params || "";
	if (params.indexOf("domId=") < 0) {
		var domId = brDomId(el);
		if (domId)
			params += "&domId=" + domId;
	}
	return params;
}

/** A request for the visualizer visId (choice selection, ...); its HTML goes into div_<visId>. */
function sendActionRequest(el, visId, action, params, postActions) {
	return brSend(el, brWithDomId("&action=" + action + "&xpath=" + visId + (params || ""), el), "div_" + visId, postActions);
}

/** Links of lists, tabs, tree and errors: the HTML of the answer goes into the element target. */
function sendActionRequestHRef(el, target, xpath, action, params, postActions) {
	var p = "&action=" + action + (xpath ? "&xpath=" + xpath : "") + (params || "");
	return brSend(el, brWithDomId(p, el), target, postActions);
}

/** sendActionRequestHRef for the document domId (the row selection of a list with editMode="panel") */
function sendActionRequestHRefWithDomID(el, domId, target, xpath, action, params, postActions) {
	return sendActionRequestHRef(el, target, xpath, action, "&domId=" + domId + (params || ""), postActions);
}

/**
 * Links built by LinkHelper (tree nodes, form tabs, request loopbacks): the HTML answer goes into
 * the element divTarget; a divTarget that is no element of the page names a window, so the answer
 * is opened as the page. hrefTarget is "?..." or "<servlet>?...".
 */
function sendActionRequestHRefTarget(el, hrefTarget, divTarget, xpath, action, params, postActions) {
	var url = brServletURL(el);
	var query = "";
	if (hrefTarget) {
		var q = hrefTarget.indexOf("?");
		if (q > 0)
			url = hrefTarget.substring(0, q);
		query = q >= 0 ? hrefTarget.substring(q + 1) : "";
	}
	var p = (query ? "&" + query : "") + (action ? "&action=" + action : "") + (xpath ? "&xpath=" + xpath : "") + (params || "");
	p = brWithDomId(p.replace(/&app=brirelin/g, ""), el);
	if (divTarget && !brById(divTarget)) {
		window.location.href = url + "?app=brirelin&" + brEncodeParams(p);
		return false;
	}
	return brSend(el, p, divTarget, postActions, null, url);
}

/** Paging and tree next/previous: the server answers with setInnerHTML actions. */
function showPage(el, domId, action, params) {
	return brSend(el, "&action=" + action + "&domId=" + domId + (params || ""), null, null);
}

/** Buttons: the answer's HTML is shown above the form, its actions are applied. */
function performUserAction(name, flag, el) {
	return brSend(el, brWithDomId("&performUserAction=" + name, el), null, null, brShowResult);
}

function performUserActionWithParams(el, name, params) {
	var p = "&performUserAction=" + name + (params ? (params.charAt(0) == "&" ? "" : "&") + params : "");
	return brSend(el, brWithDomId(p, el), null, null, brShowResult);
}

function performUserActionWithResponse(name, el) {
	return brSend(el, brWithDomId("&performUserActionWithResponse=" + name, el), null, null, brShowResult);
}

/** Shows the HTML (or XML) part of an answer in the result area of the form (Main.html). */
function brShowResult(text, resp, el) {
	var html = text.replace(/<!--BrireLinActions>[\s\S]*?<BrireLinActions-->/g, "");
	if (/^\s*&*action=/.test(html))
		return;
	var area = document.querySelector(".jax-result");
	if (!area || html.replace(/\s+/g, "").length == 0)
		return;
	var type = resp ? resp.headers.get("Content-Type") || "" : "";
	if (type.indexOf("xml") >= 0 || /^\s*<\?xml/.test(html)) {
		var pre = document.createElement("pre");
		pre.textContent = html;
		area.innerHTML = "";
		area.appendChild(pre);
	} else {
		brSetInnerHTML(area, html);
	}
	area.style.display = "";
}

function performRule(el, ruleId, xpath) {
	return brSend(el, brWithDomId("&action=performRule&id=" + ruleId + "&xpath=" + xpath, el), null, null);
}

/** Calls a public method of a visualizer (list actions, ...); params start with &domId=. */
function performVisualizerAction(xpath, functionName, params, postActions, el) {
	var p = "&action=performVisualizerAction&actionName=" + functionName + "&xpath=" + xpath + (params || "");
	return brSend(el, brWithDomId(p, el), null, postActions, brShowResult);
}

/** Redraws the tree of the form. */
function refreshTree(el) {
	var domId = brDomId(el);
	var tree = document.querySelector("[id^='div_tree_']");
	return brSend(el, "&action=refreshTree&domId=" + domId, tree ? tree.id : null, null);
}

/** Redraws the visualizer id (its HTML goes into div_<id>). */
function refreshVisualizer(id, target) {
	return brSend(null, brWithDomId("&action=visualize&innerFrame=true&xpath=" + id, null), target || "div_" + id, null);
}

/** Redraws the whole form. */
function refreshDOM(id) {
	var domId = id || brDomId(null);
	// the answer is the whole form (Main.html): it takes the place of the form's element
	return brSend(null, "&action=refresh&domId=" + domId, null, null, function(text) {
		brSetInnerHTML(brById("MAINVIEW_" + domId), text.replace(/<!--BrireLinActions>[\s\S]*?<BrireLinActions-->/g, ""), true);
	});
}

/** Shows or hides the field ids (markers) of the form; the server keeps the choice for the fields it draws later. */
function toggleFieldID(domId) {
	return brSend(null, "&action=toggleFieldMarker&domId=" + domId, null, null, function() {
		var markers = document.querySelectorAll("#MAINVIEW_" + domId + " .jax-field-id");
		var show = markers.length > 0 && markers[0].classList.contains("jax-invisible");
		markers.forEach(function(m) { m.classList.toggle("jax-invisible", !show); });
	});
}

function getProgress(id, div) {
	return brSend(null, brWithDomId("&action=getProgress&progressID=" + id, null), div || null, null);
}

/** Actions sent inside a script block (base64). */
function postExecuteProtokol(b64) {
	brRunActions(decodeURIComponent(escape(atob(b64))));
}

// ------------------------------------------------------------------ page helpers

function doFocusByID(id) {
	var el = brById(id);
	if (el) {
		var target = el.matches("input,select,textarea,button,a") ? el : el.querySelector("input,select,textarea,button");
		if (target)
			target.focus();
		else
			el.scrollIntoView();
	}
}

function doFocus(el) {
	if (el)
		el.focus();
}

/** Shows the field id: a field that is not on the page is drawn by the server (showError) into the editor. */
function showAndSelectErrorForXPath(id) {
	if (brById(id)) {
		doFocusByID(id);
		return false;
	}
	var editor = document.querySelector("[id^='div_editor_']");
	return brSend(null, brWithDomId("&action=showError&xpath=" + id.replace(/^div_/, ""), null), editor ? editor.id : null, null,
		function() { doFocusByID(id); });
}

function markFirstFocusableElement(el) {
	if (el && el.jquery)
		el = el[0];
	var root = (typeof el == "string" ? document.querySelector(el) : el) || document;
	var field = root.querySelector("input:not([type=hidden]):not([disabled]),select:not([disabled]),textarea:not([disabled])");
	if (field)
		field.focus();
}

function markFocusForFirstInputField() {
	markFirstFocusableElement(brMain(null));
}

function markFocusForFirstInputFieldByID(flag, id) {
	doFocusByID(id);
}

function markFocusForFirstInputFieldForElement(flag, el) {
	markFirstFocusableElement(el);
}

function performOnClick(id, latency) {
	setTimeout(function() {
		var el = brById(id);
		if (el)
			el.click();
	}, latency || 0);
}

function performClick(selector) {
	var el = document.querySelector(selector);
	if (el)
		el.click();
}

/** [{"key":"ctrl+s","functionCall":"..."}]: runs functionCall when the key is pressed. */
function registerKeyBindings(json) {
	var bindings = typeof json == "string" ? (json.length ? JSON.parse(json) : []) : json;
	(bindings || []).forEach(function(b) {
		document.addEventListener("keydown", function(e) {
			var keys = String(b.key).toLowerCase().split("+");
			var key = keys.pop();
			if (e.key.toLowerCase() == key && keys.indexOf("ctrl") >= 0 == e.ctrlKey && keys.indexOf("alt") >= 0 == e.altKey
					&& keys.indexOf("shift") >= 0 == e.shiftKey) {
				e.preventDefault();
				brEval(b.functionCall);
			}
		});
	});
}

function setEnabledForElement(el, enabled, cssDisabled) {
	if (!el)
		return;
	var on = brIsTrue(enabled);
	el.disabled = !on;
	if (cssDisabled)
		el.classList.toggle(cssDisabled, !on);
}

function blockInputElement(el, id, block) {
	setEnabledForElement(el || brById(id), !block);
}

function initWatermark() {
}

function initAutoFields() {
}

function initCheckboxStates() {
}

/** Number fields: the value without grouping separators. */
function stripAutoNumericField(id) {
	var el = brField(id);
	if (!el)
		return "";
	var main = brMain(el);
	var sep = main ? main.getAttribute("data-thousandsep") : null;
	return sep ? el.value.split(sep).join("") : el.value;
}

/** Lets only digits (and the decimal separator sep) be typed. */
function isNumericKeyCode(event, sep) {
	var k = event.key;
	return !k || k.length > 1 || /[0-9\-]/.test(k) || k == sep;
}

var brLastKey = null;

function storeKeyDown(event) {
	brLastKey = event ? event.key : null;
}

/** Typing into a masked field (e.g. dates "##.##.####"): inserts the mask's separators. */
function formatByMask(event, el, mask, allowed) {
	var k = event.key;
	if (!k || k.length > 1 || event.ctrlKey || event.metaKey)
		return true;
	if (!allowed.test(k))
		return false;
	// a key typed over selected text (all of it after Tab) replaces it
	if (el.selectionEnd > el.selectionStart)
		el.value = el.value.substring(0, el.selectionStart) + el.value.substring(el.selectionEnd);
	var pos = el.value.length;
	while (pos < mask.length && mask.charAt(pos) != "#" && mask.charAt(pos) != "9") {
		el.value += mask.charAt(pos);
		pos++;
	}
	return pos < mask.length || mask.length == 0;
}

function handleAnchorClick(event) {
	if (event.key == "Enter" || event.key == " ") {
		event.target.click();
		return false;
	}
	return true;
}

function selectTableRow(row, event) {
	row.parentNode.querySelectorAll(".jax-row-selected").forEach(function(r) { r.classList.remove("jax-row-selected"); });
	row.classList.add("jax-row-selected");
}

function toggleCheckbox(groupId, box) {
	var group = brById(groupId);
	if (group)
		group.querySelectorAll("input[type=checkbox]").forEach(function(c) { c.checked = box.checked; });
}

/** Collapsible areas: shows or hides contentId, returns true if shown. */
function showHide(el, imageId, contentId) {
	var content = brById(contentId);
	if (!content)
		return false;
	var show = content.style.display == "none";
	content.style.display = show ? "" : "none";
	var image = brById(imageId);
	if (image)
		image.src = image.src.replace(show ? "expand_16x16" : "collapse_16x16", show ? "collapse_16x16" : "expand_16x16");
	return show;
}

/** Tells the server that a panel (id, "div_" + visualizer id for groups) was expanded or collapsed. */
function sendCollapseExpandBorder(id, unused, expand, domId) {
	return brSend(null, "&action=changeCollapse&xpath=" + id.replace(/^div_/, "") + "&expand=" + expand + "&domId=" + domId, null, null);
}

function legendTableVisibleFor(id) {
	var el = brById(id);
	if (el)
		el.style.display = el.style.display == "none" ? "" : "none";
}

function multiLineOnFocus() {
	return true;
}

/**
 * Date fields: a native date picker beside the field (which keeps the focus for typing); its choice
 * is written in the form's date pattern.
 */
var g_Calendar = {
	show : function(event, id) {
		var field = brField(id);
		if (!field)
			return;
		if (field.nextSibling && field.nextSibling.className == "jax-datepicker")
			field.nextSibling.remove();
		var main = brMain(field);
		var pattern = (main && main.getAttribute("data-datepattern")) || "yyyy-MM-dd";
		var picker = document.createElement("input");
		picker.type = "date";
		picker.className = "jax-datepicker";
		picker.tabIndex = -1;
		field.parentNode.insertBefore(picker, field.nextSibling);
		picker.addEventListener("change", function() {
			var p = picker.value.split("-");
			// a year still being typed (0002 of 2025) is no date yet
			if (p.length == 3 && p[0] >= "1000") {
				field.value = pattern.replace(/yyyy/, p[0]).replace(/yy/, p[0].substring(2)).replace(/MM/, p[1]).replace(/dd/, p[2]);
				field.dispatchEvent(new Event("change", { bubbles : true }));
				picker.remove();
			}
		});
		picker.addEventListener("blur", function() { setTimeout(function() { picker.remove(); }, 200); });
		field.addEventListener("blur", function() { setTimeout(function() { if (document.activeElement != picker) picker.remove(); }, 200); }, { once : true });
	}
};

/**
 * Tree (jstree): activating a node runs the link of the node's markup (an anchor with onclick
 * inside jstree's own anchor). A click on that link has run it already.
 */
function bindLinkToJSTree(selector) {
	if (!window.jQuery)
		return;
	jQuery(selector).on("activate_node.jstree", function(e, data) {
		var ev = data.event;
		if (ev && ev.type == "click" && ev.target.closest && ev.target.closest("a[onclick]"))
			return;
		var anchor = document.getElementById(data.node.a_attr.id);
		var link = anchor ? anchor.querySelector("a[onclick]") : null;
		if (link)
			link.click();
	});
}

/**
 * The HTML editor of SimpleHTMLEditorPlugin (FCKeditor calls): an editable area showing the value
 * of the hidden field named by the xpath; it saves the value when it loses the focus.
 */
function FCKeditor(name) {
	this.InstanceName = name;
	this.Height = 200;
	this.BasePath = "";
}

FCKeditor.prototype.CreateHtml = function() {
	var xpath = this.InstanceName.replace(/^HTMLEditor_/, "");
	var field = document.querySelector("input[name=\"" + xpath + "\"]");
	var value = field ? field.value.replace(/^<!\[CDATA\[/, "").replace(/\]\]>$/, "") : "";
	return "<div class=\"jax-html-editor\" contenteditable=\"true\" id=\"" + this.InstanceName + "\" style=\"min-height:"
		+ (parseInt(this.Height, 10) || 100) + "px\" onblur=\"brSaveHTMLEditor(this,'" + xpath + "')\">" + value + "</div>";
};

function brSaveHTMLEditor(el, xpath) {
	var field = document.querySelector("input[name=\"" + xpath + "\"]");
	if (field && field.value == el.innerHTML)
		return;
	if (field)
		field.value = el.innerHTML;
	saveDataWithValue(el, xpath, el.innerHTML, null);
}

/** The HTML text area of SimpleTypeHTMLView: saves its text when it changes. */
function createCLEditor(id, domId, maxLength) {
	var area = brById(id);
	if (!area)
		return;
	if (maxLength)
		area.maxLength = maxLength;
	area.addEventListener("change", function() { saveDataWithValue(area, id, area.value, domId); });
}
