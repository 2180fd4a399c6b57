package app.view;

/**
 * View utilities for API 23 to 28; they behave as on API 22.
 */
public class ViewUtilsApi23 extends ViewUtilsApi22 {

    public ViewUtilsApi23(int i) {
        super(i);
    }
}
