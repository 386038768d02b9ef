// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.editor;

/** A text editor showing a document, with a caret. */
public final class Editor {
  private final Document document;
  private final CaretModel caretModel;

  public Editor(Document document) {
    this.document = document;
    this.caretModel = new CaretModel(document);
  }

  public Document getDocument() {
    return document;
  }

  public CaretModel getCaretModel() {
    return caretModel;
  }
}
