package todolist.hgTdlList;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Drag shadow APIs exist only from Honeycomb, API 11.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ItemDragShadowBuilder extends View.DragShadowBuilder {
    final hgTdlList owner;

    // The drag shadow image, defined as a drawable object.
    private Drawable shadowBackground;

    // Defines the constructor for ItemDragShadowBuilder
    public ItemDragShadowBuilder(hgTdlList owner, View v) {

        // Stores the View parameter passed to
        // ItemDragShadowBuilder.
        super(v);
        this.owner = owner;

        // Creates a draggable image that fills the Canvas provided by the
        // system.
        shadowBackground = new ColorDrawable(Color.LTGRAY);
        // Lets the drawable request redraws through the dragged view.
        shadowBackground.setCallback(v);
    }

    // Defines a callback that draws the drag shadow in a Canvas that
    // the system constructs from the dimensions passed in
    // onProvideShadowMetrics().
    @Override
    public void onDrawShadow(Canvas canvas) {
        // The light grey background is drawn first, then the view on top of it.
        super.onDrawShadow(canvas);
        // Draws the ColorDrawable in the Canvas passed in from the system.
        shadowBackground.draw(canvas);
        getView().draw(canvas);
    }

    // Defines a callback that sends the drag shadow dimensions and touch
    // point
    // back to the system.
    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {

        // Defines local variables
        int width, height, tWidth, tHeight;

        // Sets the width of the shadow to the width of the original
        // View
        width = getView().getWidth();
        // Sets the height of the shadow to the height of the original
        // View
        height = getView().getHeight();

        // Sets the size parameter's width and height values. These get
        // back
        // to the system through the size parameter.
        shadowBackground.setBounds(0, 0, width, height);
        // The shadow has the dragged view's own size.
        size.set(width, height);

        // Sets the touch point at 70% of the shadow's width and the middle
        // of its height
        tWidth = width * 7 / 10;
        tHeight = height / 2;
        touch.set(tWidth, tHeight);
    }
}
