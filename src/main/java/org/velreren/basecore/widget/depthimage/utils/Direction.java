package org.velreren.basecore.widget.depthimage.utils;

//A class to solve the question with event jitter 
public class Direction {
    int size;
    int pos;		//next element pos
    int vs = 0;		//current direction: -1 down, 1 up, 0 unknown
    double avg;		//average of stored values
    double lastAvg;
    double total;	//sum of stored values
    double[] ar;
    float  factor = .5f;
    public Direction(int cap, float fact, double val){
        size = cap;
        // A window below 3 is raised to 3 so the average smooths over at least three samples.
        if(size < 3){
            size = 3;
        }
        ar = new double[size];
        factor = fact;
        minDis = Math.abs(val);
    }
    double last;
    double minDis;
    private void figure(){
        double t = (avg - lastAvg);
        // Average moves smaller than minDis keep the previous direction, so small jitter never
        // flips vs.
        if(Math.abs(t) < minDis)
            return;
        vs = t < .0 ? -1 : 1;
    }
    
    //feed value and put it to container
    private void put(double val){
        // Ring-buffer slot: the running total drops the value being overwritten, so total always
        // holds the last size values.
        int index = pos % size;
        total = total + val - ar[index];
        ar[index] = val;
        last = val;
        pos ++;
        //figure avg
        lastAvg = avg;
        avg = total / size;
    }
    
    //feed to direction sensor and return result
    public double feed(double val){
        // Until the window fills, the average is over the pos values seen so far, e.g. 2 and 4
        // give 3.
        if(pos < size){
            //still initial
            ar[pos ++] = val;
            total += val;
            avg = total / pos;
            return avg; 
        }
        if(vs == 0){
            put(val);
            figure();
            return avg;
        }
        //figure out whether the value follows the current direction
        boolean hold = (val > last) == (vs == 1);
        if(hold){
            //keep the value as it is
            put(val);
            return val;
        }
        //damp the value against the current direction by factor
        val = last + factor * (val - avg);
        put(val);
        figure();
        return val;
    }
}
