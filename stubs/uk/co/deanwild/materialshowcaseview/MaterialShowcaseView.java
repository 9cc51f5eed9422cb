// Stand-in for the MaterialShowcaseView library (not served here): full-screen overlay with title, content and dismiss button.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final LinearLayout textBlock;
    private View target;
    private IShowcaseListener listener;
    private Runnable onDismissed;

    MaterialShowcaseView(Context context) {
        super(context);
        textBlock = new LinearLayout(context);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textBlock.setPadding(pad, pad, pad, pad);
        setClickable(true); // the overlay swallows touches meant for the views below
    }

    /** Adds this view over the activity's window; onDismissed runs after it is dismissed. */
    void show(Activity activity, ShowcaseConfig config, Runnable onDismissed) {
        this.onDismissed = onDismissed;
        // Fills the whole overlay with the mask colour and cuts no shaped hole around the target,
        // unlike the library, which highlights the target through the mask.
        if (config != null) setBackgroundColor(config.getMaskColor());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (target != null && target.getHeight() > 0 && decor.getHeight() > 0) {
            int[] loc = new int[2];
            target.getLocationInWindow(loc);
            if (loc[1] + target.getHeight() / 2 < decor.getHeight() / 2) {
                lp.gravity = Gravity.TOP;               // target in upper half: text below it
                lp.topMargin = loc[1] + target.getHeight();
            } else {
                lp.gravity = Gravity.BOTTOM;            // target in lower half: text above it
                lp.bottomMargin = decor.getHeight() - loc[1];
            }
        }
        addView(textBlock, lp);
        // Attaches at once with no fade-in, unlike the library, which fades its showcase in by
        // default.
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onShowcaseDisplayed(this);
    }

    private void dismiss() {
        if (!(getParent() instanceof ViewGroup)) return; // not shown, or already dismissed
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onShowcaseDismissed(this);
        if (onDismissed != null) onDismissed.run();
    }

    private TextView addText(CharSequence text, float sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        textBlock.addView(view);
        return view;
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private CharSequence title, content, dismissText;
        private boolean dismissOnTouch;
        private IShowcaseListener listener;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder setTarget(View target) { this.target = target; return this; }

        public Builder setTitleText(CharSequence title) { this.title = title; return this; }

        public Builder setContentText(CharSequence content) { this.content = content; return this; }

        public Builder setDismissText(CharSequence dismissText) { this.dismissText = dismissText; return this; }

        public Builder setDismissOnTouch(boolean dismissOnTouch) { this.dismissOnTouch = dismissOnTouch; return this; }

        public Builder setListener(IShowcaseListener listener) { this.listener = listener; return this; }

        public MaterialShowcaseView build() {
            MaterialShowcaseView view = new MaterialShowcaseView(activity);
            view.target = target;
            view.listener = listener;
            if (title != null) view.addText(title, 24);
            view.addText(content, 16);
            // The button is always added, even with null dismiss text, whereas the library hides
            // its dismiss button when that text is empty.
            Button button = new Button(activity);
            button.setText(dismissText);
            button.setOnClickListener(v -> view.dismiss());
            view.textBlock.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dismissOnTouch) view.setOnClickListener(v -> view.dismiss());
            return view;
        }
    }
}
