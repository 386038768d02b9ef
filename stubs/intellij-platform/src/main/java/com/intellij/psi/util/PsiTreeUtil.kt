// A stand-in for the IntelliJ Platform.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/** This element's parents, nearest first, up to the file; with [withSelf], the element itself first. */
fun PsiElement.parents(withSelf: Boolean): Sequence<PsiElement> =
  generateSequence(if (withSelf) this else parent) { it.parent }
