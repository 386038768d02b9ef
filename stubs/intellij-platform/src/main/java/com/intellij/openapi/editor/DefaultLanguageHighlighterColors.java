// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.editor;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** The colour keys that languages share by default. */
public interface DefaultLanguageHighlighterColors {
  /**
   * These keys get no fallback key here, unlike the platform, where many of them (CLASS_NAME falls
   * back to IDENTIFIER) take a more general key's colour when a scheme leaves them unset.
   */
  TextAttributesKey CLASS_NAME = createTextAttributesKey("DEFAULT_CLASS_NAME");
  TextAttributesKey CLASS_REFERENCE = createTextAttributesKey("DEFAULT_CLASS_REFERENCE");
  TextAttributesKey CONSTANT = createTextAttributesKey("DEFAULT_CONSTANT");
  TextAttributesKey DOC_COMMENT = createTextAttributesKey("DEFAULT_DOC_COMMENT");
  TextAttributesKey FUNCTION_CALL = createTextAttributesKey("DEFAULT_FUNCTION_CALL");
  TextAttributesKey FUNCTION_DECLARATION = createTextAttributesKey("DEFAULT_FUNCTION_DECLARATION");
  TextAttributesKey GLOBAL_VARIABLE = createTextAttributesKey("DEFAULT_GLOBAL_VARIABLE");
  TextAttributesKey INSTANCE_FIELD = createTextAttributesKey("DEFAULT_INSTANCE_FIELD");
  TextAttributesKey INTERFACE_NAME = createTextAttributesKey("DEFAULT_INTERFACE_NAME");
  TextAttributesKey KEYWORD = createTextAttributesKey("DEFAULT_KEYWORD");
  TextAttributesKey LABEL = createTextAttributesKey("DEFAULT_LABEL");
  TextAttributesKey METADATA = createTextAttributesKey("DEFAULT_METADATA");
  TextAttributesKey NUMBER = createTextAttributesKey("DEFAULT_NUMBER");
  TextAttributesKey OPERATION_SIGN = createTextAttributesKey("DEFAULT_OPERATION_SIGN");
  TextAttributesKey PARAMETER = createTextAttributesKey("DEFAULT_PARAMETER");
  TextAttributesKey PREDEFINED_SYMBOL = createTextAttributesKey("DEFAULT_PREDEFINED_SYMBOL");
  TextAttributesKey REASSIGNED_LOCAL_VARIABLE = createTextAttributesKey("DEFAULT_REASSIGNED_LOCAL_VARIABLE");
  TextAttributesKey REASSIGNED_PARAMETER = createTextAttributesKey("DEFAULT_REASSIGNED_PARAMETER");
  TextAttributesKey STATIC_FIELD = createTextAttributesKey("DEFAULT_STATIC_FIELD");
  TextAttributesKey STATIC_METHOD = createTextAttributesKey("DEFAULT_STATIC_METHOD");
  TextAttributesKey STRING = createTextAttributesKey("DEFAULT_STRING");
}
