/*
 * FrameLayout that drops its child views under a JBox2D physics simulation. onSizeChanged sets the
 * pixel-to-meter scale so the layout is unitSize meters wide. The first onLayout then builds the
 * world from the parameter, using a default one if none was set, adds four border edges, and
 * attaches a circular dynamic body to each child as its tag. Each onDraw steps the world one
 * frame, moves and rotates the children to match their bodies, and requests another frame while
 * running is true. A parameter set after the first layout no longer changes the world.
 */
package com.velreren.animation.box2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class FallingBody extends FrameLayout {

    private World world;

    private float unitSize = 8.0f;
    private float pixelsPerMeter;
    private float worldWidth;

    private float _toDegrees(float radians){
        // Converts radians to degrees: a body angle of PI/2 gives 90.
        return (float) (180.0f * radians / Math.PI);
    }

    private float _getHalfWidthMeters(View view){
        // At 100 px per meter, an 80 px wide view gives a radius of 0.4 m.
        return (float) view.getWidth() / pixelsPerMeter / 2;
    }
    private PointF _getViewCenter(View view){
        // Converts the view's center from pixels to meters, so it must run after onSizeChanged has
        // set pixelsPerMeter.
        return new PointF((view.getX() + view.getWidth()/2) / pixelsPerMeter, (view.getY() + view.getHeight()/2) / pixelsPerMeter);
    }
    private Body _createBody(View view,int id, float damping, float friction , float restitution){
        BodyDef def = new BodyDef ();
        def.type = BodyType.DYNAMIC;
        def.linearDamping = damping;
        PointF c = _getViewCenter(view);

        def.position.set(c.x,c.y);

        // each child is simulated as a circle with half the view's width as radius
        Shape shape = new CircleShape ();
        shape.setRadius(_getHalfWidthMeters(view));

        FixtureDef fixtureDef =new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = friction;
        fixtureDef.restitution = restitution;
        // one density for every child, so only their sizes set their relative masses
        fixtureDef.density = 1f;

        Body body = world.createBody(def);
        body.createFixture(fixtureDef);
        // The starting velocity depends on the child index, so child 0 starts at (1, 2) m/s and
        // child 1 at (2, 3), and children do not fall in lockstep.
        body.setLinearVelocity(new Vec2(id + 1,id +2));
        return body;
    }
    private EdgeShape _createEdge(Vec2 start, Vec2 end) {
        EdgeShape edge = new EdgeShape();
        edge.set(start, end);
        return edge;
    }

    /**
     * Appends the four border edges, in meters, to any edges already in the list. worldWidth holds
     * h / pixelsPerMeter, which is the layout's height in meters.
     */
    public void createBorders(FallingParameter param){
        if(param.edges == null){
            param.edges = new ArrayList<EdgeShape> ();
        }

        //top edge
        param.edges.add(_createEdge(new Vec2(0,0), new Vec2(unitSize,0)));
        //left edge
        param.edges.add(_createEdge(new Vec2(0,0), new Vec2(0,worldWidth)));
        //right edge
        param.edges.add(_createEdge(new Vec2(unitSize,0), new Vec2(unitSize,worldWidth)));
        //down edge
        param.edges.add(_createEdge(new Vec2(0,worldWidth), new Vec2(unitSize,worldWidth)));
    }

    private void enableDraw() {
        // ViewGroups skip onDraw by default. Clearing this flag lets onDraw run, and onDraw is
        // what steps the simulation.
        setWillNotDraw(false);
    }
    private void _addShapes(List<EdgeShape> shapes){
        // A BodyDef with default settings gives a static body, so every border edge becomes an
        // immovable fixture of this one ground body.
        BodyDef groundBodyDef=new BodyDef();
        Body groundBody = world.createBody(groundBodyDef);
        FixtureDef fixtureDef= new FixtureDef();

        for(int i = 0, size = shapes.size(); i< size; i++){
            fixtureDef.shape = shapes.get(i);
            groundBody.createFixture(fixtureDef);
        }
    }

    private FallingParameter parameter;

    public FallingBody(@NonNull Context context) {
        this(context, null);
    }

    public FallingBody(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FallingBody(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableDraw();
    }

    public FallingParameter createDefaultParameter(){
        FallingParameter param = new FallingParameter();
        param.running = true;
        param.gravityX = 0.0f;
        param.gravityY = 9.8f;
        param.linearDamping = 0.03f;
        param.friction = 0.5f;
        param.restitution = 0.3f;

        return param;
    }

    public void setParameter(FallingParameter param){
        // A null argument is ignored and keeps the current parameter.
        if(param != null) {
            this.parameter = param;
        }
    }

    private void initWorld() {
        if (parameter == null) {
            parameter = createDefaultParameter();
        }

        createBorders(parameter);

        // Screen y grows downward, so the default gravity (0, 9.8) pulls bodies toward the bottom
        // of the view.
        world = new World(new Vec2(parameter.gravityX, parameter.gravityY));
        _addShapes(parameter.edges);

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Body body = _createBody(view, i, parameter.linearDamping,parameter.friction, parameter.restitution);
            // onDraw reads the body back from the tag, and views without a Body tag are left
            // unmoved.
            view.setTag(body);
        }
    }

    public FallingParameter getParameter(){
        return parameter;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The world, bodies and borders are built on the first layout pass only.
        if (world == null) {
            initWorld();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the world is unitSize meters wide
        pixelsPerMeter = w / unitSize;
        worldWidth = h / pixelsPerMeter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses a fixed 1/60 s step with 8 velocity and 8 position iterations, whatever time really
        // passed between frames.
        world.step(1f/60f, 8, 8);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);

            if(view.getTag() != null && view.getTag() instanceof Body ) {
                Body body = (Body ) view.getTag();
                // A body's position is its center, so half the view's size is subtracted to get
                // the view's top-left corner.
                view.setX(body.getPosition().x * pixelsPerMeter - view.getWidth() / 2);
                view.setY(body.getPosition().y * pixelsPerMeter - view.getHeight() / 2);
                view.setRotation(_toDegrees(body.getAngle()));
            }
        }

        // Invalidating from inside onDraw schedules the next frame. Once running is false, motion
        // stops after the current frame.
        if(parameter.running) {
            invalidate();
        }
    }
}
