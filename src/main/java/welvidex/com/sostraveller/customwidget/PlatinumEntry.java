package welvidex.com.sostraveller.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field where a platinum code is typed.
 */
public class PlatinumEntry extends EditText {

    public PlatinumEntry(Context context) {
        super(context);
    }

    public PlatinumEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
