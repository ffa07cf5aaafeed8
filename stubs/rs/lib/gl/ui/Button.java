// Stand-in: the GL UI toolkit's button (sized from its label, font, paddings and minimum size).
package rs.lib.gl.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import lib.android.signal.Signal;
import rs.lib.mp.event.Event;
import rs.lib.mp.gl.FontStyle;

public class Button extends Control {
    public final Signal<Event> onClick = new Signal<>();
    public FontStyle fontStyle;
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
    private Skin myDefaultSkin;

    public void setLabel(String label) {
        myLabel = label;
    }

    public void setPaddingTop(float padding) {
        myTop = padding;
    }

    public void setPaddingBottom(float padding) {
        myBottom = padding;
    }

    public void setPaddingLeft(float padding) {
        myLeft = padding;
    }

    public void setPaddingRight(float padding) {
        myRight = padding;
    }

    /** The gap between an icon and the label (the buttons here have no icon). */
    public void setIconGap(float gap) {
        myIconGap = gap;
    }

    public void setMinWidth(float width) {
        myMinWidth = width;
    }

    public void setMinHeight(float height) {
        myMinHeight = height;
    }

    /** The skin property that shows the pressed state. */
    public void setPressedProperty(String property) {
        myPressedProperty = property;
    }

    /** The skin property that shows the selected state. */
    public void setSelectedProperty(String property) {
        mySelectedProperty = property;
    }

    public void setDefaultSkin(Skin skin) {
        myDefaultSkin = skin;
    }

    public Skin getDefaultSkin() {
        return myDefaultSkin;
    }

    @Override
    public float getWidth() {
        Paint paint = new Paint();
        paint.setTextSize(fontStyle.getSize());
        paint.setTypeface(Typeface.create(fontStyle.getName(), Typeface.NORMAL));
        return Math.max(myMinWidth, myLeft + paint.measureText(myLabel) + myRight);
    }

    @Override
    public float getHeight() {
        return Math.max(myMinHeight, myTop + fontStyle.getSize() + myBottom);
    }
}
