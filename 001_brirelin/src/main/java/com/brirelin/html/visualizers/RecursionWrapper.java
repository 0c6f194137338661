/*
 * Wraps a recursive type so the user can create or drop its nested visualizer on demand, and shows
 * a create or delete button according to the current state. defaultBuild lays out a container
 * holding the buttons, with the nested visualizer's holder placed inside it after them.
 * createRecursion and deleteRecursion, guarded by _isBuilt, add or remove the visualizer in that
 * holder. populateView first brings the view into line with whether the model reports its
 * recursion as built, then populates the child and sets button visibility. The list and tab
 * methods forward to the nested visualizer only when it is a ListVisualizer.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Recursion;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;

import javax.swing.JDialog;

/**
 * Holds a visualizer wrapping a recursion type. Creates the recursion of the given type with the
 * createRecursion function and removes it with the deleteRecursion function.
 */
public class RecursionWrapper extends AbstractCompositeView implements TabbableView, Visualizer, ListVisualizer,
    RecursionVisualizer {

  /**
   * Tracks whether a nested visualizer is present. The create and delete guards depend on it
   * matching _visualizer.
   */
  protected boolean _isBuilt = false;
  boolean _actAsLabel = false;
  private Visualizer _visualizer;
  private HtmlDiv _recursionVisualizerHolder = null;
  private HtmlDiv _recursionActionHolder = null;
  private HtmlTag _createButton;
  private HtmlTag _deleteButton;


  public RecursionWrapper(Type type) {
    setModel(type);
  }


  public RecursionWrapper(Type type, Type context) {
    setContext(context);
    setModel(type);
  }


  /**
   * creates the HTML component
   */
  protected void defaultBuild() {
    // The container ID must be set before the buttons are made, because each button is given
    // getContainer().getID() as its target.
    setContainer(new HtmlDiv());
    getContainer().setID("recursion_" + getVisualizerID());
    _isBuilt = getModel().hasRecursionBeenBuilt();
    getContainer().removeHtmlWidget(_recursionActionHolder);
    _recursionActionHolder = new HtmlDiv(getContainer());
    _recursionActionHolder.setClassAttribute("recursion_holder");
    buildRecursionLinks(_recursionActionHolder, _isBuilt);
    _recursionVisualizerHolder = new HtmlDiv(_recursionActionHolder);
    // On a rebuild, an existing nested visualizer is attached again to the new holder.
    if (_visualizer != null) {
      addToRecursionPanel(_visualizer);
    }
  }

  public void populateView() {
    // an undo or redo may have built or dropped the recursion of the model, or the XML built it before it had a view
    if (getModel().hasRecursionBeenBuilt() != (_visualizer != null)) {
      _isBuilt = _visualizer != null;
      if (_isBuilt) {
        deleteRecursion();
      } else {
        createRecursion();
      }
    }
    if (_visualizer != null) {
      _visualizer.populateView();
    }
    getContainer().setID("recursion_" + getVisualizerID());
    updateRecursionLinks(_isBuilt);
  }

  /** The view is drawn in its container "recursion_<id>", so a redraw (after undo or redo) replaces that. */
  @Override
  public String getRenderedViewID() {
    return "recursion_" + getVisualizerID();
  }

  public void setLabelColor(Color color) {
  }

  /**
   * Create the actual Visualizer
   */
  public void createRecursion() {
    // A repeated call is a no-op. Requires defaultBuild to have created the holder.
    if (!_isBuilt) {
      _visualizer =
          Recursion.createRecursionVisualizer(this, getParentVisualizer());
      addToRecursionPanel(_visualizer);
      _isBuilt = true;
    }
  }


  public Document getDOM() {
    // Once a nested visualizer exists, its model's DOM takes precedence over the inherited one.
    if (_visualizer != null) {
      return _visualizer.getModel().getDOM();
    }
    return super.getDOM();
  }


  /**
   * Remove the actual Visualizer
   */
  public void deleteRecursion() {
    if (_isBuilt) {
      Recursion.deleteRecursion(this);
      addToRecursionPanel(null);
      _visualizer = null;
      _isBuilt = false;
    }
  }

  /**
   * Null only clears the holder. Any non-null visualizer is cast to HTMLVisualizer, so other
   * implementations cause a ClassCastException.
   */
  public void addToRecursionPanel(Visualizer visualizer) {
    _recursionVisualizerHolder.removeAllHtmlWidgets();
    if (visualizer != null)
      _recursionVisualizerHolder.appendChild(((HTMLVisualizer) visualizer).getHTMLComponent());
  }


  public void expand(boolean expand) {
  }

  /**
   * Buttons for recursion create/delete
   */
  protected void buildRecursionLinks(HtmlContainerWidget container, boolean created) {
    String createTitle =
        GUIComponentNLS.getInstance().getNLSText(getDOM(),
            "button_create_recursion", "create Recursion");
    String deleteTitle =
        GUIComponentNLS.getInstance().getNLSText(getDOM(),
            "button_delete_recursion", "delete Recursion");
    _createButton =
        HtmlUtils
            .createImageButton(
                getModel(),
                _recursionActionHolder,
                createTitle,
                getVisualizerID(),
                "new.png",
                getContainer().getID(),
                "createRecursion", null, null, "margin-right: 6px;");

    _deleteButton =
        HtmlUtils.createImageButton(getModel(), _recursionActionHolder, deleteTitle,
            getVisualizerID(),
            "delete.png", getContainer().getID(),
            "deleteRecursion", null, null, "margin-right: 6px;");

    // Only one of the two buttons is visible at a time, depending on created.
    _createButton.setVisible(!created);
    _deleteButton.setVisible(created);
  }


  /**
   * Buttons for recursion create/delete
   */
  protected void updateRecursionLinks(boolean created) {
    _createButton.setVisible(!created);
    _deleteButton.setVisible(created);
  }


  public void setRequired(boolean required) {
  }


  @Override
  public void removeLabel() {
  }


  public void setSize(String size) {
  }


  @Override
  public void selectType(Type type) {
    // instanceof is already false for null, so the extra null check adds nothing. Non-list
    // visualizers ignore the call.
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      ((ListVisualizer) _visualizer).selectType(type);
    }

  }


  public void selectType(Type type, boolean isUserAction) {
    selectType(type);

  }


  @Override
  public JDialog getEditDialog(Type selectedType,
      Type context) {
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      return ((ListVisualizer) _visualizer).getEditDialog(selectedType, context);
    }
    return null;
  }


  @Override
  public JAXDataTable getDataTable() {
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      return ((ListVisualizer) _visualizer).getDataTable();
    }
    return null;
  }


  @Override
  public void addTab(Type contentType) {
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      ((ListVisualizer) _visualizer).addTab(contentType);
    }
  }


  @Override
  public void removeTab(Type contentType) {
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      ((ListVisualizer) _visualizer).removeTab(contentType);
    }
  }


  /**
   * Throws ClassCastException when the model is not a ListType.
   */
  public ListType getListModel() {
    return (ListType) getModel();
  }

  public void resetView() {
    // The check is made on _visualizer, but the call goes to getImplementation().
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      ((ListVisualizer) getImplementation()).resetView();
    }
  }

  @Override
  public void showModel(Type type) {
    if (_visualizer instanceof ListVisualizer) {
      ((ListVisualizer) _visualizer).showModel(type);
    }
  }

  @Override
  public void showUpDownButtons(boolean showUpDownButtons) {
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      ((ListVisualizer) _visualizer).showUpDownButtons(showUpDownButtons);
    }
  }


  @Override
  public Type getSelectedType() {
    // Returns null when no nested list visualizer exists.
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      return ((ListVisualizer) _visualizer).getSelectedType();
    }
    return null;
  }


  @Override
  public void refresh() {
    if (_visualizer instanceof ListVisualizer && _visualizer != null) {
      ((ListVisualizer) _visualizer).refresh();
    }
  }

}
