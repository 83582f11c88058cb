/**
 *
 * One localisation read from a data file: its coordinates and its time frame.
 *
 */
public class DataPoint {

    public double x;
    public double y;
    public int time;

    public DataPoint(int time, double x, double y) {

        this.time = time;
        this.x = x;
        this.y = y;
    }

    /**
     * Leaves time at 0, as for a format without a time column.
     */
    public DataPoint(double x, double y) {

        this.x = x;
        this.y = y;
    }
}
