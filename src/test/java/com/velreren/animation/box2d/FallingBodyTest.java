package com.velreren.animation.box2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import host.HostRunner;
import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** FallingBody drops its children under jbox2d gravity, one 1/60 s step per drawn frame. */
@RunWith(HostRunner.class)
public class FallingBodyTest {

    private static FallingBody laidOut(FallingBody body, View child) {
        body.addView(child, new FrameLayout.LayoutParams(100, 100));
        body.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        body.layout(0, 0, 800, 1600);
        return body;
    }

    @Test
    public void childrenFallWhileRunningAndTheWorldIsClosedByFourEdges() {
        Context context = RuntimeEnvironment.getApplication();
        View child = new View(context);
        FallingBody body = laidOut(new FallingBody(context), child);

        // the first layout gives the child a body and appends the four border edges
        assertTrue(child.getTag() instanceof Body);
        assertEquals(4, body.getParameter().edges.size());

        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888));
        float startY = child.getY();
        for (int i = 0; i < 30; i++) {
            body.draw(canvas);
        }
        // half a second of 9.8 m/s^2 at 100 px per meter: the child has dropped well over 100 px
        assertTrue("fell to " + child.getY(), child.getY() > startY + 100);
        // and stays inside the right border
        assertTrue(child.getX() + child.getWidth() <= 800 + 1);
    }

    @Test
    public void nullParameterKeepsTheSetOneAndChildZeroStartsAtVelocityOneTwo() {
        Context context = RuntimeEnvironment.getApplication();
        FallingBody body = new FallingBody(context);
        FallingParameter parameter = body.createDefaultParameter();
        parameter.gravityY = 0f;
        body.setParameter(parameter);
        body.setParameter(null);
        View child = new View(context);
        laidOut(body, child);

        assertTrue(body.getParameter() == parameter);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888));
        body.draw(canvas);
        float y = child.getY();
        body.draw(canvas);
        // no gravity: only the start velocity (1, 2) m/s moves it, 2/60 m = about 3 px a frame
        assertEquals(y + 200f / 60f, child.getY(), 1f);
    }

    @Test
    public void aLaterLayoutPassDoesNotRestartTheFall() {
        Context context = RuntimeEnvironment.getApplication();
        View child = new View(context);
        FallingBody body = laidOut(new FallingBody(context), child);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            body.draw(canvas);
        }
        float y = child.getY();
        body.draw(canvas);
        float step = child.getY() - y;

        // another layout pass, as when a view on the screen asks for one
        body.requestLayout();
        body.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        body.layout(0, 0, 800, 1600);
        y = child.getY();
        body.draw(canvas);
        // the child keeps its speed instead of starting again at its start speed of 2 m/s
        assertTrue("moved " + (child.getY() - y), child.getY() - y >= step);
        assertEquals(4, body.getParameter().edges.size());
    }
}
