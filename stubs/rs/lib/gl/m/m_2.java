// Stand-in: the GL UI toolkit's button (sized from its label, font, paddings and minimum size; g is the click signal).
package rs.lib.gl.m;

import android.graphics.Paint;
import android.graphics.Typeface;

import rs.lib.mp.c0.EventSignal;

public class m_2 extends n_2 {
    public final EventSignal g = new EventSignal();
    public rs.lib.mp.c0.i.b_2 w;
    private String myLabel = "";
    private float myTop;
    private float myBottom;
    private float myLeft;
    private float myRight;
    private float myIconGap;
    private float myMinWidth;
    private float myMinHeight;
    private String myPressedProperty;
    private String mySelectedProperty;
    private g_2 myDefaultSkin;

    public void y(String label) {
        myLabel = label;
    }

    public void x(float padding) {
        myTop = padding;
    }

    public void s(float padding) {
        myBottom = padding;
    }

    public void u(float padding) {
        myLeft = padding;
    }

    public void v(float padding) {
        myRight = padding;
    }

    /** The gap between an icon and the label (the buttons here have no icon). */
    public void o(float gap) {
        myIconGap = gap;
    }

    public void setMinWidth(float width) {
        myMinWidth = width;
    }

    public void setMinHeight(float height) {
        myMinHeight = height;
    }

    /** The skin property that shows the pressed state. */
    public void l(String property) {
        myPressedProperty = property;
    }

    /** The skin property that shows the selected state. */
    public void m(String property) {
        mySelectedProperty = property;
    }

    public void setDefaultSkin(g_2 skin) {
        myDefaultSkin = skin;
    }

    public g_2 getDefaultSkin() {
        return myDefaultSkin;
    }

    @Override
    public float getWidth() {
        Paint paint = new Paint();
        paint.setTextSize(w.getSize());
        paint.setTypeface(Typeface.create(w.getName(), Typeface.NORMAL));
        return Math.max(myMinWidth, myLeft + paint.measureText(myLabel) + myRight);
    }

    @Override
    public float getHeight() {
        return Math.max(myMinHeight, myTop + w.getSize() + myBottom);
    }
}
