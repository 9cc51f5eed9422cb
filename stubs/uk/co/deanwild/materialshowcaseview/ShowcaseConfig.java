// Stand-in for the MaterialShowcaseView library (not served here): settings shared by a showcase sequence.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private int maskColor = 0xDD000000;
    private long delay;

    public void setMaskColor(int maskColor) { this.maskColor = maskColor; }

    public int getMaskColor() { return maskColor; }

    public void setDelay(long delay) { this.delay = delay; }

    public long getDelay() { return delay; }
}
