// Stand-in for the MaterialShowcaseView library (not served here): shows showcase views one after another.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts each added view's show after the config delay; the callback given to show starts the next,
 * unless the activity is destroyed.
 */
public class MaterialShowcaseSequence {
    private final Activity activity;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config;
    private int next;

    public MaterialShowcaseSequence(Activity activity) { this.activity = activity; }

    public void setConfig(ShowcaseConfig config) { this.config = config; }

    public void addSequenceItem(MaterialShowcaseView item) { items.add(item); }

    public void start() { showNext(); }

    private void showNext() {
        if (next >= items.size()) return;
        MaterialShowcaseView item = items.get(next++);
        Runnable show = () -> {
            if (!activity.isDestroyed()) item.show(activity, config, this::showNext);
        };
        long delay = config != null ? config.getDelay() : 0;
        if (delay > 0) handler.postDelayed(show, delay); else handler.post(show);
    }
}
