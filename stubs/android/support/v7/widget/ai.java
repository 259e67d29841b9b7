// Shim: the support library's DefaultItemAnimator under its shrunk name; it is android.support.v7.widget.DefaultItemAnimator.
package android.support.v7.widget;

public class ai extends DefaultItemAnimator {
}
