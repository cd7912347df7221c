// Stand-in for fisk.chipcloud.ChipCloud (ChipCloud): adds one rounded TextView chip per label to
// the given layout, in the config's unchecked colours; setChecked gives the chip at that index
// of the layout the checked colours. Chips do not react to taps (select mode none).
package fisk.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChipCloud {

    public enum SelectMode {
        none
    }

    private final Context context;
    private final ViewGroup layout;
    private final ChipCloudConfig config;

    public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void addChip(String label) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView chip = new TextView(context);
        chip.setText(label);
        chip.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (config.useInsetPadding) {
            int margin = (int) (4 * density);
            params.setMargins(margin, margin, margin, margin);
        }
        colour(chip, config.uncheckedChipColor, config.uncheckedTextColor);
        layout.addView(chip, params);
    }

    public void setChecked(int index) {
        colour((TextView) layout.getChildAt(index), config.checkedChipColor, config.checkedTextColor);
    }

    private void colour(TextView chip, int chipColor, int textColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        background.setColor(chipColor);
        chip.setBackground(background);
        chip.setTextColor(textColor);
    }
}
