/* Stand-in for an equalizer dialog library, which is not served. */
package d2;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * One SeekBar a band of a new Equalizer on the audio session q0, each starting flat; r0 is the text colour, s0 the
 * bars' background, t0 their accent.
 */
public class a_2 extends DialogFragment {
    public static int r0, s0, t0;
    public int q0;
    private Equalizer equalizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        equalizer = new Equalizer(0, q0);
        equalizer.setEnabled(true);
        short[] range = equalizer.getBandLevelRange();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFF212121);
        layout.setPadding(32, 32, 32, 32);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            final short current = band;
            TextView label = new TextView(getContext());
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            label.setTextColor(r0);
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(range[1] - range[0]);
            bar.setProgress(-range[0]);
            bar.setProgressTintList(ColorStateList.valueOf(t0));
            bar.setThumbTintList(ColorStateList.valueOf(t0));
            bar.setProgressBackgroundTintList(ColorStateList.valueOf(s0));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(current, (short) (progress + range[0]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(label);
            layout.addView(bar);
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (equalizer != null) equalizer.release();
    }
}
