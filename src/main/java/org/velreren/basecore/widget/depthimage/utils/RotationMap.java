/*
 * Maps two angles, such as orientation readings in radians, to bounded output offsets by linear
 * scaling. The first convert() after construction or reset() only stores the reference angles and
 * returns false. Later calls scale each angle's distance from the reference by output span over
 * angle span. The result is clamped to its range, and the reference moves by the overflow, so
 * turning back responds at once. With anti-shake on, inputs first pass through Direction
 * smoothers.
 */
package org.velreren.basecore.widget.depthimage.utils;

public class RotationMap {
    double INVALID = Math.PI  * 5, xlast, ylast, tempx, tempy;
    double rate, ratey, degEnd, degEndy, degStart, degStarty;
    double min, max, miny, maxy;
    Direction xDirection, yDirection;
    boolean antiShake;
    public RotationMap(int degree_start, int degree_end, double width_start, double width_end, int degree_start_y, int degree_end_y, double height_start, double height_end){
        // Starting above INVALID, like reset()'s INVALID, fails the xlast < INVALID test, so the
        // next convert() only takes a reference.
        ylast = xlast = INVALID + 1;
        xDirection = new Direction(5, 0.3f, .2);
        yDirection = new Direction(5, 0.1f, .3);
        // Equal bounds are widened by one degree each way so the rate never divides by zero. For
        // example, 0..0 becomes -1..1, then 0..1 after the clamp.
        if(degree_start == degree_end) {
            degree_start --;
            degree_end ++;
        }
        if(degree_start < 0)
            degree_start = 0;
        if(degree_end > 90){
            degree_end = 90;
        }
        if(degree_start_y == degree_end_y) {
            degree_start_y --;
            degree_end_y ++;
        }
        if(degree_start_y < 0)
            degree_start_y = 0;
        if(degree_end_y > 90){
            degree_end_y = 90;
        }
        degEnd = Math.toRadians(degree_end);
        degStart = Math.toRadians(degree_start);
        degStarty = Math.toRadians(degree_start_y);
        degEndy = Math.toRadians(degree_end_y);
        min = width_start;
        max = width_end;
        miny = height_start;
        maxy = height_end;
        // Output units per radian. For example, widths -100..100 over 0..30 degrees give 200 /
        // (π/6) ≈ 381.97.
        rate = (width_end - width_start) / (degEnd - degStart);
        ratey = (height_end - height_start) / (degEndy - degStarty);
    }
    
    public boolean convert(double xfrom, double yfrom, double[] pd){
        double vx , vy;
        if(xlast < INVALID){
            if(antiShake){
                vx = xDirection.feed(xfrom);
                vy = yDirection.feed(yfrom);
            }else{
                vx = xfrom;
                vy = yfrom;
            }
            //current pos
            tempx = vx - xlast;
            tempy = vy - ylast;
            pd[0] = rate * tempx ;
            pd[1] = ratey * tempy;
            //clamp to range and shift the reference point by the overflow
            if(pd[0] < min){
                // Moves the reference so that the current input maps exactly onto the bound. With
                // rate 381.97 and min -100, a raw -150 shifts xlast down by 50 / 381.97 ≈ 0.131
                // rad, and the same input then gives -100.
                xlast -= (min - pd[0]) / rate;
                pd[0] = min;
            }else if(pd[0] > max){
                xlast -= (max - pd[0]) / rate;
                pd[0] = max;
            }
            if(pd[1] < miny){
                ylast -= (miny - pd[1]) / ratey;
                pd[1] = miny;
            }else if(pd[1] > maxy){
                ylast -= (maxy - pd[1]) / ratey;
                pd[1] = maxy;
            }
            return true;
        }else{
            xlast = xfrom;
            ylast = yfrom;
            return false;
        }
    }
    
    public void enableAntiShake(boolean enable){
        antiShake = enable;
    }

    /**
     * reset the reference point, call it if need calculation between 2 event
     */
    public void reset(){
        xlast = ylast = INVALID;
    }
}
