package com.sellenex.codefellow.syntax;

/** The editor's colour themes. */
public enum ThemeName {
    MONOKAI,
    NOCTIS_WHITE,
    FIVE_COLOR,
    ORANGE_BOX
}
