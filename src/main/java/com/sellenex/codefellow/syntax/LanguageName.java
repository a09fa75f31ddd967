package com.sellenex.codefellow.syntax;

/** The editor's languages, in the spinner's order. */
public enum LanguageName {
    PYTHON,
    JAVA,
    C,
    CPP,
    JAVASCRIPT
}
