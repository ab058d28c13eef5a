// Stand-in for the Typer library's Roboto typefaces, which no registry here serves: only the member
// that the app calls.
package com.rhexgomez.typer.roboto;

import android.graphics.Typeface;

public class TyperRoboto {
    /** Roboto Regular, the face that Android's sans-serif family is drawn with. */
    public static Typeface ROBOTO_REGULAR() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
